package app.concurrent

/**
 * Illegal-state exception for client failures.
 *
 *  - [kind] == 2 → "Bad response: {response}. Text: {body}"
 *  - [kind] == 4 → message and cause
 *  - [kind] == 0 → getCause() always returns null
 */
open class ClientException : IllegalStateException {
  val kind: Int

  constructor(
    message: String,
    kind: Int,
  ) : super(message) {
    this.kind = kind
  }

  /** Build a (message, cause) exception. kind = 4. */
  constructor(
    message: String,
    cause: Throwable,
  ) : super(message, cause) {
    kind = 4
  }

  /** Construct the exception with a descriptive message.
   *  kind = 2. */
  constructor(
    response: io.ktor.client.statement.HttpResponse,
    cachedResponseText: String,
  ) : super(
    "Bad response: $response. " +
      "Text: \"$cachedResponseText\"",
  ) {
    kind = 2
  }

  /**
   * For kind 0 the cause is always null, even if one was attached later.
   */
  override val cause: Throwable?
    get() = when (kind) {
      0 -> null
      else -> super.cause
    }
}
