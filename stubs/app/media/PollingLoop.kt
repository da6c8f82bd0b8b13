// Stand-in for the streaming library (RootEncoder, JitPack only): the codec loop of its encoders
// (BaseEncoder): the state the polling thread uses.
package app.media

abstract class PollingLoop {
  @Volatile var running = false
  var recoverOnError = false

  /** Handles one round of codec input and output. */
  abstract fun poll()

  /** Rebuilds the codec after an error. */
  abstract fun recover()
}
