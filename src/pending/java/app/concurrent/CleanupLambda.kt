package app.concurrent

/**
 * Multi-branch completion callback for a client session.
 *
 *  - [branch] == 0 (built with a response): on failure, closes
 *    the session's `l` with `J1.b.d`.
 *  - otherwise: on failure, cancels the session's scope.
 */
class CleanupLambda : (Any?) -> Unit {
  val branch: Int
  val session: y1.b

  constructor(session: y1.b) {
    branch = 1
    this.session = session
  }

  /**
   * The response only selects branch 0; it is not kept.
   */
  constructor(session: y1.b, response: I1.c_2) {
    branch = 0
    this.session = session
  }

  override fun invoke(p1: Any?) {
    when (branch) {
      0 -> {
        // A non-null argument signals failure; a normal completion does nothing.
        if (p1 != null) {
          session.l.A(J1.b.d)
        }
      }
      else -> {
        // Only a failed completion cancels the scope.
        if (p1 != null) {
          z2.C_2.f(session.a, null)
        }
      }
    }
  }
}
