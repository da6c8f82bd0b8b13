// Stand-in for the streaming library (RootEncoder, JitPack only): its camera size-list helper.
package video

import android.util.Size

object SizeUtils {
  /** Copies the sizes; with [swap] each size has width and height swapped. */
  @JvmStatic
  fun toSizeList(sizes: List<Size>, swap: Boolean): List<Size> =
    sizes.map { if (swap) Size(it.height, it.width) else Size(it.width, it.height) }
}
