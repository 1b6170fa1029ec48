/*
 * Finds the shortest Aztec bit encoding of a byte array by extending every surviving encoder state
 * one byte at a time. For each byte, each state branches into a latch, and where allowed a shift,
 * into every mode that holds the byte, and also into a branch from addCharacter. keepCheapest
 * prunes each new candidate against the others. After the last byte, the state with the fewest
 * bits is written out as a BitArray.
 */
package com.huawei.hms.scankit.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * Aztec high-level encoding: turns text into the data bits of an Aztec symbol, keeping for each
 * byte only the encodings that no other one beats.
 */
public final class HighLevelEncoder {
    /**
     * Highest mode number in EncodingTables, so the inner loop visits UPPER through PUNCT.
     */
    private static final int PUNCT = 4;

    private HighLevelEncoder() {
    }

    public static BitArray encode(byte[] text) {
        List<EncoderState> states = new ArrayList<>();
        states.add(EncoderState.INITIAL_STATE);
        for (int index = 0; index < text.length; index++) {
            int ch = text[index] & 0xFF;
            List<EncoderState> next = new ArrayList<>();
            for (EncoderState state : states) {
                // Latch and shift candidates grow from the state endBinaryShift returns, while
                // addCharacter below grows from state itself.
                EncoderState ended = state.endBinaryShift(index);
                for (int mode = 0; mode <= PUNCT; mode++) {
                    int value = EncodingTables.CHAR_MAP[mode][ch];
                    // A 0 means the mode lacks this byte, so nothing moves into it; space has
                    // value 1 in the first four modes, so it can be reached in each of them.
                    if (value == 0) {
                        continue;
                    }
                    keepCheapest(next, ended.latchTo(mode, value));
                    // SHIFT_TABLE has codes only from UPPER, LOWER, DIGIT or MIXED to PUNCT, and
                    // from LOWER or DIGIT to UPPER.
                    if (EncodingTables.SHIFT_TABLE[ended.getMode()][mode] >= 0) {
                        keepCheapest(next, ended.addShift(mode, value));
                    }
                }
                keepCheapest(next, state.addCharacter(index));
            }
            states = next;
        }
        // Empty text leaves only INITIAL_STATE, so get(0) never fails; on a tie the earlier state
        // wins because the test is strict.
        EncoderState best = states.get(0);
        for (EncoderState state : states) {
            if (state.getBits() < best.getBits()) {
                best = state;
            }
        }
        return best.toBitArray(text);
    }

    /**
     * Rejects candidate if any kept state is cheaper; otherwise it evicts every kept state the
     * candidate beats and then adds it.
     */
    private static void keepCheapest(List<EncoderState> states, EncoderState candidate) {
        for (EncoderState state : states) {
            if (state.isCheaperThan(candidate)) {
                return;
            }
        }
        // Eviction runs only after the check, so a losing candidate never removes anything.
        states.removeIf(candidate::isCheaperThan);
        states.add(candidate);
    }
}
