// Stand-in for the streaming library (RootEncoder, JitPack only): a raw media frame (Frame): data,
// its length and its timestamp in microseconds.
package app.media

class AudioFrame(val buffer: ByteArray, val size: Int, val timeStampUs: Long)
