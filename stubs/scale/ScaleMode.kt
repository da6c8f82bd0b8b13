// Stand-in for the streaming library (RootEncoder, JitPack only): its aspect-ratio modes.
package scale

enum class ScaleMode { Adjust, Fill, NONE }
