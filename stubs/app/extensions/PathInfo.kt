// Stand-in for the streaming library (RootEncoder, JitPack only): the SRT handshake extension
// carrying the stream id.
package app.extensions

class PathInfo(val streamId: String)
