package com.huawei.hms.scankit.codec;

/**
 * The Aztec modes, numbered 0 UPPER, 1 LOWER, 2 DIGIT, 3 MIXED, 4 PUNCT, and what moves between
 * them.
 */
final class EncodingTables {
    static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /**
     * LATCH_TABLE[from][to]: the bit cost in the upper 16 bits, the code bits in the lower 16;
     * where no single latch exists, the shortest run of latches.
     */
    static final int[][] LATCH_TABLE = {
        {0, (5 << 16) | 28, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
        {(9 << 16) | (30 << 4) | 14, 0, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
        {(4 << 16) | 14, (9 << 16) | (14 << 5) | 28, 0, (9 << 16) | (14 << 5) | 29,
            (14 << 16) | (14 << 10) | (29 << 5) | 30},
        {(5 << 16) | 29, (5 << 16) | 28, (10 << 16) | (29 << 5) | 30, 0, (5 << 16) | 30},
        {(5 << 16) | 31, (10 << 16) | (31 << 5) | 28, (10 << 16) | (31 << 5) | 30,
            (10 << 16) | (31 << 5) | 29, 0}
    };

    /** SHIFT_TABLE[from][to]: the shift code, or -1 where there is none. */
    static final int[][] SHIFT_TABLE = {
        {-1, -1, -1, -1, 0},
        {28, -1, -1, -1, 0},
        {15, -1, -1, -1, 0},
        {-1, -1, -1, -1, 0},
        {-1, -1, -1, -1, -1}
    };

    /** CHAR_MAP[mode][byte]: the byte's value in that mode, or 0 where the mode lacks it. */
    static final int[][] CHAR_MAP = new int[5][256];

    static {
        for (int mode = 0; mode < 4; mode++) {
            CHAR_MAP[mode][' '] = 1;
        }
        for (int c = 'A'; c <= 'Z'; c++) {
            CHAR_MAP[0][c] = c - 'A' + 2;
            CHAR_MAP[1][c - 'A' + 'a'] = c - 'A' + 2;
        }
        for (int c = '0'; c <= '9'; c++) {
            CHAR_MAP[2][c] = c - '0' + 2;
        }
        CHAR_MAP[2][','] = 12;
        CHAR_MAP[2]['.'] = 13;
        for (int c = 1; c <= 13; c++) {
            CHAR_MAP[3][c] = c + 1;
        }
        for (int c = 27; c <= 31; c++) {
            CHAR_MAP[3][c] = c - 12;
        }
        String mixed = "@\\^_`|~\u007f";
        for (int i = 0; i < mixed.length(); i++) {
            CHAR_MAP[3][mixed.charAt(i)] = i + 20;
        }
        CHAR_MAP[4]['\r'] = 1;
        String punct = "!\"#$%&'()*+,-./:;<=>?[]{}";
        for (int i = 0; i < punct.length(); i++) {
            CHAR_MAP[4][punct.charAt(i)] = i + 6;
        }
    }

    private EncodingTables() {
    }
}
