/*
 * Builds synthetic EAN-8 rows from digit run widths and checks that Ean8Reader decodes them at
 * module widths of 1 and 3 bits. It also checks that a wrong check digit or a missing quiet zone
 * makes decoding throw.
 */
package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.Result;

import org.junit.Test;

public class Ean8ReaderTest {
    /**
     * The run widths of each digit as strings, in the same order as UpcEanReader.digitPatterns.
     */
    private static final String[] DIGITS = {
        "3211", "2221", "2122", "1411", "1132", "1231", "1114", "1312", "1213", "3112"
    };

    /** The row of an EAN-8 number, each module scale bits wide, with quiet modules before it. */
    private static BitArray row(String number, int scale, int quiet) {
        // The quiet white modules come first, then the 101 start guard.
        StringBuilder modules = new StringBuilder("0".repeat(quiet)).append("101");
        for (int i = 0; i < 8; i++) {
            // The centre guard 01010 goes between the fourth and fifth digits.
            if (i == 4) {
                modules.append("01010");
            }
            String widths = DIGITS[number.charAt(i) - '0'];
            for (int run = 0; run < 4; run++) {
                // Left-half digits start with a space and right-half digits with a bar, so the
                // runs read space-bar-space-bar on the left and bar-space-bar-space on the right.
                boolean bar = (run % 2 == 1) == (i < 4);
                modules.append((bar ? "1" : "0").repeat(widths.charAt(run) - '0'));
            }
        }
        modules.append("101").append("0".repeat(7));
        BitArray row = new BitArray();
        for (char module : modules.toString().toCharArray()) {
            // Each module becomes scale equal bits; for a bar, (1 << scale) - 1 sets all of them,
            // for example 0b111 when scale is 3.
            row.appendBits(module == '1' ? (1 << scale) - 1 : 0, scale);
        }
        return row;
    }

    @Test
    public void decodesValidRowsAndRejectsBadOnes() throws NotFoundException {
        for (int scale : new int[] {1, 3}) {
            Result result = new Ean8Reader().decodeRow(row("96385074", scale, 7));
            assertEquals("96385074", result.getText());
            assertEquals(BarcodeFormat.EAN_8, result.getBarcodeFormat());
        }
        // A last digit of 5 makes the weighted sum 27+6+9+8+15+0+21+5 = 91 instead of 90, so the
        // check digit fails.
        assertThrows(NotFoundException.class, () -> new Ean8Reader().decodeRow(row("96385075", 1, 7)));
        // With no quiet modules the guard starts at 0, so findStartGuard's quietStart is 2*0-3,
        // which is negative, and the guard is rejected.
        assertThrows(NotFoundException.class, () -> new Ean8Reader().decodeRow(row("96385074", 1, 0)));
    }
}
