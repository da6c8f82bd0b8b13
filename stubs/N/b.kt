// Stand-in for the streaming library (RootEncoder, JitPack only): its AV1 OBU type enum, as
// CombinedFunctions.obuTypeOf reads it.
package N

/**
 * AV1 OBU type, the 4-bit obu_type of an OBU header as the AV1 bitstream specification numbers
 * it. [a] is that number and [f] lists all types, as CombinedFunctions.obuTypeOf reads them.
 */
enum class b(@JvmField val a: Int) {
    RESERVED(0),
    SEQUENCE_HEADER(1),
    TEMPORAL_DELIMITER(2),
    FRAME_HEADER(3),
    TILE_GROUP(4),
    METADATA(5),
    FRAME(6),
    REDUNDANT_FRAME_HEADER(7),
    TILE_LIST(8),
    PADDING(15);

    companion object {
        @JvmField
        val f: List<b> = entries
    }
}
