/*
 * Maps each adaptation setting to its two-bit control code; RESERVED is 0.
 */
package mpeg.ts;

public enum AdaptationType {
    PAYLOAD((byte) 1),
    ADAPTATION((byte) 2),
    ADAPTATION_PAYLOAD((byte) 3),
    RESERVED((byte) 0);
    
    public final byte typeCode;

    AdaptationType(byte typeCode) {
        this.typeCode = typeCode;
    }

}
