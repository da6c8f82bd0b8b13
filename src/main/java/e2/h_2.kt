package e2

/** Callback without arguments or result; CombinedFunctions implements it with an empty [a]. */
interface h_2 {
    fun a()
}
