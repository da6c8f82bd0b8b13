// Stand-in for the streaming library (RootEncoder, JitPack only): its AV1 OBU holder, as
// CombinedFunctions.parseObus builds it.
package N

/** One AV1 OBU split by CombinedFunctions.parseObus: its header bytes, LEB128 size and payload. */
class a_2(
    @JvmField val header: ByteArray,
    @JvmField val leb128: ByteArray,
    @JvmField val data: ByteArray,
)
