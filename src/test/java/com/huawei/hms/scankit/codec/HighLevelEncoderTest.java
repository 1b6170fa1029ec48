package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class HighLevelEncoderTest {
    private static String bits(byte[] text) {
        BitArray bits = HighLevelEncoder.encode(text);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bits.getSize(); i++) {
            out.append(bits.get(i) ? '1' : '0');
        }
        return out.toString();
    }

    private static String bits(String text) {
        return bits(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void encodesEachModeLatchShiftAndBinaryShift() {
        assertEquals("00010" + "00011", bits("AB"));
        assertEquals("11100" + "00010" + "11110" + "0011", bits("a1"));
        assertEquals("00010" + "00000" + "00110", bits("A!"));
        assertEquals("11100" + "00010" + "11100" + "00011" + "00100", bits("aBc"));
        assertEquals("11111" + "00001" + "10000000", bits("\u0080"));

        byte[] forty = new byte[40];
        Arrays.fill(forty, (byte) 0x80);
        assertEquals("11111" + "11111" + "10000000".repeat(31) + "11111" + "01001" + "10000000".repeat(9),
                bits(forty));
    }
}
