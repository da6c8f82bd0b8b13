/*
 * Immutable PES packet holding a stream id, a timestamp and a payload reference, plus header
 * fields that the constructor fixes to constants.
 */
package mpeg.ts;

import java.nio.ByteBuffer;

public final class PesPacket extends PesHeader {

	public final StreamId streamId;
	public final long timestamp;
	public final ByteBuffer payload;
	public final int packetLength;
	public final int markerBits;
	public final boolean dataAlignment;
	public final int copyright;
	public final int headerSize;

	public PesPacket(int streamIndex, boolean hasPayload, StreamId streamId, long timestamp, ByteBuffer payload) {
		super(streamIndex, hasPayload);
		this.streamId = streamId;
		this.timestamp = timestamp;
		this.payload = payload;
		// Computed once from the payload's remaining bytes at construction: 100 remaining gives
		// 114. Later reads that move the buffer's position do not update it.
		this.packetLength = payload.remaining() + 14;
		this.markerBits = 2;
		this.dataAlignment = true;
		this.copyright = 2;
		this.headerSize = 5;
	}

}
