package http

/** Type of a local that LoginContinuation (app/download/SendContinuation.kt) keeps; nothing else uses it. */
class Location
