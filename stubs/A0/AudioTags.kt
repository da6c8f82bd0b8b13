// Stand-in for the streaming library (RootEncoder, JitPack only): its FLV audio tag values.
package A0

enum class AacProfile(val value: Int) { AAC_MAIN(1), AAC_LC(2) }

enum class BitDepth(val value: Int) { SND_8_BIT(0), SND_16_BIT(1) }

enum class SampleRate(val value: Int) { SR_5_5K(0), SR_11K(1), SR_22K(2), SR_44_1K(3) }
