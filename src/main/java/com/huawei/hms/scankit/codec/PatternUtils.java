package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.NotFoundException;

import java.util.Arrays;

final class PatternUtils {
    private PatternUtils() {
    }

    /**
     * Fills counters with the widths of the runs of alternating colour that start at start. The
     * last run may end with the row; a row that ends before it begins throws.
     */
    static void recordPattern(BitArray row, int start, int[] counters) throws NotFoundException {
        Arrays.fill(counters, 0);
        int size = row.getSize();
        if (start >= size) {
            throw NotFoundException.getInstance();
        }
        int run = 0;
        boolean colour = row.get(start);
        for (int i = start; i < size; i++) {
            if (row.get(i) != colour) {
                if (++run == counters.length) {
                    return;
                }
                colour = !colour;
            }
            counters[run]++;
        }
        if (run < counters.length - 1) {
            throw NotFoundException.getInstance();
        }
    }

    /**
     * The average difference between the runs and the pattern scaled to the same total width,
     * per unit width; infinite when one run differs by more than maxIndividualVariance units or
     * the runs are narrower than the pattern has modules.
     */
    static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int total = 0;
        int modules = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            modules += pattern[i];
        }
        if (total < modules) {
            return Float.POSITIVE_INFINITY;
        }
        float unit = (float) total / modules;
        float totalVariance = 0;
        for (int i = 0; i < counters.length; i++) {
            float variance = Math.abs(counters[i] - pattern[i] * unit);
            if (variance > maxIndividualVariance * unit) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
