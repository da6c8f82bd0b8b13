// Stand-in for the streaming library (RootEncoder, JitPack only): another name of the stream
// controller stream.SettingsDialogBuilder.
package settings

typealias SettingsDialogBuilder = stream.SettingsDialogBuilder
