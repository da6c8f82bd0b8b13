// Stand-in for the streaming library (RootEncoder, JitPack only): a queued filter action (Filter):
// the action kind and the filter it applies.
package preview

import app.effect.GlRenderer

class FrameMessage(val kind: Int, val source: GlRenderer)
