// Stand-in for the streaming library (RootEncoder, JitPack only): an MPEG-TS service (program).
package app.net.provider

class Service(val serviceId: Short)
