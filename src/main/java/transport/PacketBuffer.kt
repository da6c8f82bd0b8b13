package transport

import java.io.ByteArrayOutputStream

/** An SRT packet being written: its bytes collect in [buffer], which Wrapper.sendStream sends whole. */
open class PacketBuffer {
    @JvmField
    val buffer: ByteArrayOutputStream = ByteArrayOutputStream()
}
