package app.download

/** Type of a local that LoginContinuation (SendContinuation.kt) keeps; nothing else uses it. */
class RequestPlan
