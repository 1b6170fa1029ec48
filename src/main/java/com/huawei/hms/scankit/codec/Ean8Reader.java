/*
 * Decodes the eight digits of an EAN-8 row and checks its guard proportions. decodeMiddle reads
 * four digits from the end of the start guard, finds the middle guard with findGuardPattern, then
 * reads four more. decodeDigit matches each digit's four run widths against digitPatterns.
 * isEndGuard tests the span after the end guard, and matchesGuardPattern tests the overall width.
 * All digit reads share the counts array.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;

public final class Ean8Reader extends UpcEanReader {

    /**
     * Holds the widths of the four bars and spaces of one digit, reused by every decodeMiddle call
     * on this reader.
     */
    private final int[] counts = new int[4];

    /**
     * Returns the index of the pattern with the lowest variance against the recorded widths, as
     * long as that variance is below MAX_AVG_VARIANCE. An earlier index wins a tie, and no match
     * throws NotFoundException.
     */
    private int decodeDigit(BitArray row, int[] counters, int startPos, int[][] patterns)
            throws NotFoundException {
        PatternUtils.recordPattern(row, startPos, counters);
        int bestMatch = -1;
        float bestMatchError = MAX_AVG_VARIANCE;

        for (int i = 0; i < patterns.length; i++) {
            int[] pattern = patterns[i];
            float error = PatternUtils.patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE);
            if (error < bestMatchError) {
                bestMatch = i;
                bestMatchError = error;
            }
        }

        if (bestMatch < 0) {
            throw NotFoundException.getInstance();
        } else {
            return bestMatch;
        }
    }

    @Override
    public boolean isEndGuard(int rowOffset, int patternEnd, BitArray row){
        // The checked span is 1.5 times the guard width: rowOffset 100 and patternEnd 106 check
        // from 106 to 115.
        int endOfQuietZone = patternEnd + (int)((patternEnd - rowOffset)*1.5);
        return row.isRange(patternEnd,endOfQuietZone,false, true);
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws NotFoundException {
        int[] counters = this.counts;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;

        int end = row.getSize();
        int rowOffset = startRange[1];

        // Read off four digits:
        for (int x = 0; x < 4 && rowOffset < end; ++x) {
            int bestMatch = decodeDigit(row, counters, rowOffset, digitPatterns);
            // The pattern index is the digit, so index 7 appends '7'.
            result.append((char) ('0' + bestMatch));
            // The next digit starts where this one's four widths end. If rowOffset reaches the row
            // end, fewer than four digits are appended.
            for (int counter : counters) {
                rowOffset += counter;
            }
        }

        int[] middleRange = findGuardPattern(row, rowOffset, true, middlePattern);
        rowOffset = middleRange[1];

        for (int y = 0; y < 4 && rowOffset < end; ++y) {
            int bestMatch = decodeDigit(row, counters, rowOffset, digitPatterns);
            result.append((char) ('0' + bestMatch));
            for (int counter : counters) {
                rowOffset += counter;
            }
        }
        return rowOffset;
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.EAN_8;
    }

    @Override
    boolean matchesGuardPattern(int[] startRange, int[] endRange){
        // An EAN-8 symbol is 67 modules wide, and its two 3-module guards make charLen / 6 one
        // module.
        int nominal_count = 67;
        int guardLen = startRange[1] - startRange[0];
        int charLen = ((endRange[1] - endRange[0]) + (startRange[1] - startRange[0]))  ;
        double averageCodelen = charLen / 6.0;
        // The span from the start guard's start to the end guard's end is measured in units of
        // charLen / 6. E.g. startRange [10,16] and endRange [140,146] give charLen 12, unit 2.0,
        // and codeLen round(136 / 2) = 68.
        int codeLen = (int) Math.round((endRange[1] - startRange[0]) / averageCodelen);
        int err1 = Math.abs(codeLen - nominal_count);
        // guard width compared with the width of the second range
        double err2 = 1 - guardLen / 3.0 / ((endRange[1] - endRange[0]) / 3.0);

        // codeLen must lie within 6 of 67, and guardLen / endLen must lie within 0.2 of 1. With a
        // 6-wide end guard, the start guard may be 5 to 7 wide.
        return   err1 > 6.7 ? false : Math.abs(err2) < 0.2;

    }

}
