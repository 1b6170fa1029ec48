/*
 * Pins exact bit strings for texts that use a plain run, a latch, a punctuation shift and a binary
 * shift.
 */
package com.huawei.hms.scankit.codec;

import static com.huawei.hms.scankit.codec.CodecExample.bits;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighLevelEncoderTest {
    @Test
    public void encodesEachModeLatchShiftAndBinaryShift() {
        assertEquals("00010" + "00011", bits("AB"));
        assertEquals("11100" + "00010" + "11110" + "0011", bits("a1"));
        assertEquals("00010" + "00000" + "00110", bits("A!"));
        assertEquals("11100" + "00010" + "11100" + "00011" + "00100", bits("aBc"));
        assertEquals("11111" + "00001" + "10000000", bits("\u0080"));
        // 40 bytes exceed 31, so after 31 bytes a second B/S with length 40-31 = 9 (01001) comes
        // before byte 32.
        assertEquals("11111" + "11111" + "10000000".repeat(31) + "11111" + "01001" + "10000000".repeat(9),
                bits("\u0080".repeat(40)));
    }
}
