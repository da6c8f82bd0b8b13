// Stand-in for the streaming library (RootEncoder, JitPack only): its SRT packet-type enum, as
// CombinedFunctions.packetTypeOf reads it.
package X0

/**
 * Type of an SRT packet, from the flag in the first bit of its header: 0 data, 1 control.
 * [a] is the flag's value and [e] lists all types, as CombinedFunctions.packetTypeOf reads them.
 */
enum class c_2(@JvmField val a: Int) {
    DATA(0),
    CONTROL(1);

    companion object {
        @JvmField
        val e: List<c_2> = entries
    }
}
