// Stand-in for the streaming library (RootEncoder, JitPack only): the format of an encoded sample.
package media.format

class SampleFormat
