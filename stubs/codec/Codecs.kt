// Stand-in for the streaming library (RootEncoder, JitPack only): its codec enums.
package codec

enum class VideoCodec { H264, H265, AV1 }

enum class AudioCodec { G711, AAC, OPUS }
