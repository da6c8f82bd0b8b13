package app.agreement

/** Constants the dialog bodies pass to their dialog's callback. */
object Dialog {
    const val TYPE_NOTIFICATION = 0
    const val TYPE_INPUT = 1
    const val RETURN_TYPE_STRING = 0
    const val RETURN_TYPE_INT = 1
}
