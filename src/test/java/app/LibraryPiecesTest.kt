/*
 * Runs standalone pieces under Robolectric and checks what each does on its own. The filters draw
 * with identity matrices, the frame loop ends when its coroutine is cancelled, the load-more
 * recycler tells its adapter again when the layout manager changes, and the logger factory caches
 * loggers and queues events. Each test builds its own objects, so no state passes between tests
 * and they may run in any order.
 */
package app

import android.graphics.Bitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.effect.ResolutionFilter
import app.effect.TimeFilter
import com.evlevel.oldphoneaswebcam.common.PangleView.LoadMoreRecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import logging.slf4j.LogEvent
import logging.slf4j.LoggerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.FrameRenderLoop
import ui.PreviewSession

/** The library pieces of the first commit that no job reaches, where a run shows what they do. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    @Test
    fun filtersBuiltWithAModeDrawTheirQuadWithIdentityTransforms() {
        // The expected matrix: setIdentityM writes 1 at indices 0, 5, 10 and 15 of the
        // column-major 4x4 array and 0 everywhere else.
        val identity = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }
        // Two resolution modes and one time mode; each must leave mvpMatrix at identity after
        // draw, so no mode changes the transform.
        for (filter in listOf(ResolutionFilter(0), ResolutionFilter(2), TimeFilter(1))) {
            filter.draw()
            assertEquals(identity.toList(), filter.mvpMatrix.toList())
        }
        // startTime is compared with epoch milliseconds, so this passes only if it was stamped
        // within a minute before now.
        assertTrue(System.currentTimeMillis() - TimeFilter(0).startTime < 60_000)
    }

    @Test
    fun frameLoopEndsWhenItsCoroutineIsCancelled() = runBlocking {
        // running is set to true, so cancellation of the coroutine, not a stopped session, is what
        // has to end the loop.
        val session = PreviewSession().apply { running = true }
        val loop = FrameRenderLoop(session, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        // Not a child of runBlocking, so a loop that ignores cancellation fails the test instead of hanging it.
        val job = CoroutineScope(Dispatchers.Default).launch { loop.run() }
        // Gives the loop 100 ms to get into its work before it is cancelled.
        delay(100)
        // cancelAndJoin returns only after the job has completed; if run() ignores cancellation,
        // the 5 s timeout throws and fails the test.
        withTimeout(5_000) { job.cancelAndJoin() }
    }

    @Test
    fun recyclerTellsItsAdapterAgainWhenTheLayoutManagerChanges() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val attached = ArrayList<RecyclerView>()
        val recycler = LoadMoreRecyclerView(context, null)
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) = throw UnsupportedOperationException()
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 0
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) { attached += recyclerView }
        }
        // Setting the adapter already attached it once, so clearing here leaves only the attach
        // caused by the layout manager.
        attached.clear()
        recycler.layoutManager = LinearLayoutManager(context)
        // Exactly one attach call, made with this recycler, after the layout manager is set.
        assertEquals(listOf<RecyclerView>(recycler), attached)
    }

    @Test
    fun loggerFactoryFromEitherConstructorGivesOneLoggerPerNameAndQueuesEvents() {
        for (factory in listOf(LoggerFactory(), LoggerFactory(LoggerFactoryTestTag::class.java))) {
            // assertSame checks identity, so a second lookup of the same name must return the
            // cached logger.
            assertSame(factory.getLogger("a"), factory.getLogger("a"))
            val event = LogEvent(1)
            factory.postEvent(event)
            // The queue holds exactly the posted event, which also shows that a new factory starts
            // with an empty queue.
            assertEquals(listOf(event), factory.eventQueue.toList())
        }
    }

    /**
     * Exists only as a class to pass to the factory's class-taking constructor.
     */
    private class LoggerFactoryTestTag
}
