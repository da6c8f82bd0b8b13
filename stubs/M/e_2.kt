// Stand-in for the streaming library (RootEncoder, JitPack only): the obfuscated name of its
// connection-event listener, which is listener.CallEventListener.
package M

typealias e_2 = listener.CallEventListener
