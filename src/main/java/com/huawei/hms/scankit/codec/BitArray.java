package com.huawei.hms.scankit.codec;

import java.util.BitSet;

/**
 * A row of bits that grows at its end; a set bit is a bar.
 */
public final class BitArray {
    private final BitSet bits = new BitSet();
    private int size;

    public int getSize() {
        return size;
    }

    public boolean get(int i) {
        return bits.get(i);
    }

    /**
     * Appends the low numBits bits of value, most significant first.
     */
    public void appendBits(int value, int numBits) {
        for (int i = numBits - 1; i >= 0; i--) {
            bits.set(size++, ((value >> i) & 1) != 0);
        }
    }

    /**
     * True when every bit from start to end (exclusive) has the given value. The part of the
     * range past the row's end counts as white when pastEndIsWhite is set, and fails otherwise.
     */
    public boolean isRange(int start, int end, boolean value, boolean pastEndIsWhite) {
        if (end > size && (value || !pastEndIsWhite)) {
            return false;
        }
        int firstOther = value ? bits.nextClearBit(start) : bits.nextSetBit(start);
        return firstOther < 0 || firstOther >= Math.min(end, size);
    }
}
