package tmpcheck

import com.evlevel.oldphoneaswebcam.AppStart
import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class TmpStubCheck {
    @Test
    fun ads() {
        MMKV.defaultMMKV().putBoolean("isTermsAgreed", true)
        System.setProperty("app.start.showAds", "true")
        System.setProperty("app.start.seconds", "8")
        AppStart().start()
        System.clearProperty("app.start.showAds")
    }

    @Test
    fun update() {
        System.setProperty("app.start.newestVersion", "2")
        System.setProperty("app.start.seconds", "5")
        AppStart().start()
        System.clearProperty("app.start.newestVersion")
    }
}
