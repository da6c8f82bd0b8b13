/*
 * Pairs each codec with its stream type code, stored as a byte.
 */
package mpeg.ts;

public enum CodecType {
    AAC((byte) 15),
    AVC((byte) 27),
    HEVC((byte) 36),
    OPUS((byte) 6);
    
    public final byte codecValue;

    CodecType(byte codecValue) {
        this.codecValue = codecValue;
    }

}
