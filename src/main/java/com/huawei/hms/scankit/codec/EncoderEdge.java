package com.huawei.hms.scankit.codec;

/**
 * One step of an encoding, linked to the step before it: either a value of bitCount bits, or a
 * binary shift of byteCount bytes of the text from start.
 */
final class EncoderEdge {
    static final EncoderEdge INITIAL = new EncoderEdge(null, 0, 0, 0, 0);

    private final EncoderEdge previous;
    private final int value;
    private final int bitCount;
    private final int start;
    private final int byteCount;

    private EncoderEdge(EncoderEdge previous, int value, int bitCount, int start, int byteCount) {
        this.previous = previous;
        this.value = value;
        this.bitCount = bitCount;
        this.start = start;
        this.byteCount = byteCount;
    }

    EncoderEdge addEdge(int value, int bitCount) {
        return new EncoderEdge(this, value, bitCount, 0, 0);
    }

    EncoderEdge addBinaryShift(int start, int byteCount) {
        return new EncoderEdge(this, 0, 0, start, byteCount);
    }

    EncoderEdge getPrevious() {
        return previous;
    }

    /**
     * A binary shift writes B/S and a 5-bit length for up to 31 bytes; for 32 to 62 a second
     * B/S with its own length before byte 32; above 62 B/S, five zero bits and an 11-bit length
     * less 31. Each byte takes 8 bits.
     */
    void appendTo(BitArray bits, byte[] text) {
        bits.appendBits(value, bitCount);
        for (int i = 0; i < byteCount; i++) {
            if (i == 0 || (i == 31 && byteCount <= 62)) {
                bits.appendBits(31, 5);
                if (byteCount > 62) {
                    bits.appendBits(byteCount - 31, 16);
                } else {
                    bits.appendBits(i == 0 ? Math.min(byteCount, 31) : byteCount - 31, 5);
                }
            }
            bits.appendBits(text[start + i] & 0xFF, 8);
        }
    }
}
