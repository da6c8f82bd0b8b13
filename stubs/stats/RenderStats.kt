// Stand-in for the streaming library (RootEncoder, JitPack only): its frame-rate limiter
// (FpsLimiter); the tree only holds one.
package stats

class RenderStats
