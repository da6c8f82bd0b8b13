package app.io.packet

import io.ktor.utils.io.bits.Memory
import io.ktor.utils.io.core.Input as ByteReadPacketBase
import io.ktor.utils.io.core.internal.ChunkBuffer
import io.ktor.utils.io.pool.ObjectPool

public class ByteReadPacket(
    head: ChunkBuffer,
    remaining: Long,
    pool: ObjectPool<ChunkBuffer>
) : ByteReadPacketBase(head, remaining, pool) {

    init {
        // A packet built from existing chunks is marked complete right away.
        markNoMoreChunksAvailable()
    }

    // Every chunk is already in memory, so there is nothing more to read and nothing to close.
    override fun fill(destination: Memory, offset: Int, length: Int): Int = 0

    override fun closeSource() {
    }

    override fun toString(): String = "ByteReadPacket($remaining bytes remaining)"

    companion object {
        /**
         * A shared zero-byte packet over ChunkBuffer.Empty, with remaining fixed at 0.
         * Its pool is EmptyPool, which takes back only ChunkBuffer.Empty.
         */
        val Empty: ByteReadPacket = ByteReadPacket(ChunkBuffer.Empty, 0, ChunkBuffer.EmptyPool)
    }
}
