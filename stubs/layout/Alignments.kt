// Stand-in for the streaming library (RootEncoder, JitPack only): the case number of its overlay
// position, as DownloadCache.applyAlignment switches on it.
package layout

/**
 * Position of an overlay in the frame, as used by DownloadCache.applyAlignment: 0 centre, 1 left,
 * 2 right, 3 top, 4 bottom, 5 top left, 6 top right, 7 bottom left, 8 bottom right.
 */
object Alignments {
    @JvmStatic
    fun ordinal(alignment: Int): Int = alignment
}
