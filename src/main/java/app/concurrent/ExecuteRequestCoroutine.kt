package app.concurrent

import io.ktor.client.engine.HttpClientEngine as RequestClient
import io.ktor.client.request.HttpRequestData
import io.ktor.util.InternalAPI
import kotlinx.coroutines.Job

/**
 * Runs [request] on the client's engine; fails with a
 * [ClientException] once the client's job is no longer active.
 */
@OptIn(InternalAPI::class)
suspend fun executeRequest(
  client: RequestClient,
  request: HttpRequestData,
): Any {
  // A context without a job counts as closed, as does a cancelled or completed one.
  if (
    (client.coroutineContext[Job]
      as Job?)?.isActive
    != true
  ) {
    // Kind 0 means this exception never reports a cause.
    throw ClientException("Client already closed", 0)
  }
  return client.execute(request)
}
