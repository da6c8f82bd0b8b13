// Stand-in for the streaming library (RootEncoder, JitPack only): the obfuscated names of the stream
// controller stream.SettingsDialogBuilder.
package e0

typealias d = stream.SettingsDialogBuilder
typealias b = stream.SettingsDialogBuilder
