package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.Result;

/**
 * Decodes one row of a UPC/EAN barcode: start guard, the digits that the subclass reads, end
 * guard, then the check digit.
 */
public abstract class UpcEanReader {
    static final float MAX_AVG_VARIANCE = 0.43f;
    static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;
    private static final int[] GUARD_PATTERN = {1, 1, 1};

    /** Run widths of each digit, index = digit. */
    final int[][] digitPatterns = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };
    final int[] middlePattern = {1, 1, 1, 1, 1};

    public Result decodeRow(BitArray row) throws NotFoundException {
        int[] startRange = findStartGuard(row);
        StringBuilder result = new StringBuilder();
        int end = decodeMiddle(row, startRange, result);
        int[] endRange = findGuardPattern(row, end, false, GUARD_PATTERN);
        if (!isEndGuard(endRange[0], endRange[1], row) || !matchesGuardPattern(startRange, endRange)
                || !checkDigitMatches(result)) {
            throw NotFoundException.getInstance();
        }
        return new Result(result.toString(), getBarcodeFormat());
    }

    /** The first start guard with white before it at least as wide as itself. */
    private int[] findStartGuard(BitArray row) throws NotFoundException {
        int next = 0;
        while (true) {
            int[] range = findGuardPattern(row, next, false, GUARD_PATTERN);
            int quietStart = 2 * range[0] - range[1];
            if (quietStart >= 0 && row.isRange(quietStart, range[0], false, false)) {
                return range;
            }
            next = range[1];
        }
    }

    /** Weights 3, 1, 3, 1, ... from the left; the last digit makes the sum a multiple of 10. */
    private static boolean checkDigitMatches(CharSequence digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
        }
        return sum % 10 == 0;
    }

    /** Returns {start, end} of the first run of the pattern from rowOffset. */
    int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern)
            throws NotFoundException {
        int start = rowOffset;
        while (start < row.getSize() && row.get(start) == whiteFirst) {
            start++;
        }
        int[] counters = new int[pattern.length];
        while (true) {
            PatternUtils.recordPattern(row, start, counters);
            if (PatternUtils.patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE)
                    < MAX_AVG_VARIANCE) {
                int end = start;
                for (int counter : counters) {
                    end += counter;
                }
                return new int[] {start, end};
            }
            start += counters[0] + counters[1];
        }
    }

    protected abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder result)
            throws NotFoundException;

    abstract BarcodeFormat getBarcodeFormat();

    abstract boolean isEndGuard(int rowOffset, int patternEnd, BitArray row);

    abstract boolean matchesGuardPattern(int[] startRange, int[] endRange);
}
