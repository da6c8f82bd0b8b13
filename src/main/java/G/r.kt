package G

/** A function from one value to another; CombinedFunctions implements it with its [apply]. */
interface r {
    fun apply(input: Any?): Any?
}
