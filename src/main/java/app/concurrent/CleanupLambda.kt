package app.concurrent

import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.HttpResponseCancelled
import kotlinx.coroutines.cancel

/**
 * Multi-branch completion callback for a client session.
 *
 *  - [branch] == 0 (built with a response): on failure, raises
 *    HttpResponseCancelled for the response on the session's monitor.
 *  - otherwise: on failure, cancels the session's scope.
 */
class CleanupLambda : (Any?) -> Unit {
  val branch: Int
  val session: HttpClient
  val response: HttpResponse?

  constructor(session: HttpClient) {
    branch = 1
    this.session = session
    response = null
  }

  /**
   * The response selects branch 0 and is the value of the event raised.
   */
  constructor(session: HttpClient, response: HttpResponse) {
    branch = 0
    this.session = session
    this.response = response
  }

  override fun invoke(p1: Any?) {
    when (branch) {
      0 -> {
        // A non-null argument signals failure; a normal completion does nothing.
        if (p1 != null) {
          session.monitor.raise(HttpResponseCancelled, response!!)
        }
      }
      else -> {
        // Only a failed completion cancels the scope.
        if (p1 != null) {
          session.engine.cancel(null)
        }
      }
    }
  }
}
