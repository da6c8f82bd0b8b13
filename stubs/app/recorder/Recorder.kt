// Stand-in for the streaming library (RootEncoder, JitPack only): a media component the tree only
// releases.
package app.recorder

abstract class Recorder {
  abstract fun release()
}
