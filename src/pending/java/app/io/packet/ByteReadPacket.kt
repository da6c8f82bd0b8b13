package app.io.packet

import app.io.buffer.ChunkBuffer
import app.io.pool.ObjectPool

public class ByteReadPacket(
    head: ChunkBuffer,
    remaining: Long,
    pool: ObjectPool<ChunkBuffer>
) : ByteReadPacketBase(head, remaining, pool) {

    init {
        // A packet built from existing chunks is marked complete right away.
        if (!isComplete) {
            isComplete = true
        }
    }

    override fun toString(): String = "ByteReadPacket($remaining bytes remaining)"

    companion object {
        /**
         * A shared zero-byte packet over ChunkBuffer.Empty, with remaining fixed at 0.
         */
        val Empty: ByteReadPacket = ByteReadPacket(ChunkBuffer.Empty, 0, ChunkBuffer.Pool)
    }
}
