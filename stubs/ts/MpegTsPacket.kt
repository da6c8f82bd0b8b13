// Stand-in for the streaming library (RootEncoder, JitPack only): its MPEG-TS packet, with the
// buffer that DownloadCache.sendPacket writes.
package ts

/** One MPEG-TS packet ready to send; DownloadCache.sendPacket writes its [buffer]. */
class MpegTsPacket(@JvmField val buffer: ByteArray)
