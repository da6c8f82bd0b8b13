/*
 * Ids are stored as signed Java bytes, so values above 127 appear negative: VIDEO's -32 is 0xE0.
 */
package mpeg.ts;

public enum StreamId {
	AUDIO((byte) -64),
	VIDEO((byte) -32),
	METADATA((byte) -4),
	PRIVATE_STREAM_1((byte) -67),
	EXTENDED_STREAM((byte) -3);
	
	public final byte streamIdValue;

	StreamId(byte streamIdValue) {
		this.streamIdValue = streamIdValue;
	}

}
