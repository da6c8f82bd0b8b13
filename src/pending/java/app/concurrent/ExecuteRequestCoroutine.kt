package app.concurrent

/**
 * Runs [request] on the client's engine; fails with a
 * [ClientException] once the client's job is no longer active.
 */
suspend fun executeRequest(
  client: RequestClient,
  request: H1.e_2,
): Any {
  // A context without a job counts as closed, as does a cancelled or completed one.
  if (
    ((client as z2.A_2).coroutineContext[z2.g0_2.a]
      as z2.h0_2?)?.isActive
    != true
  ) {
    // Kind 0 means this exception never reports a cause.
    throw ClientException("Client already closed", 0)
  }
  return (client as C1.j_2).a(request)
}
