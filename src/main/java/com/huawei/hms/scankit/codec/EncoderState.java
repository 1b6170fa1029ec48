/*
 * Records one partial encoding of a byte text as an immutable state: a mode, a running bit total,
 * a count of bytes waiting in a binary shift, and the chain of edges that produced it. latchTo,
 * addShift and addCharacter each return a new state with edges appended. endBinaryShift turns the
 * pending byte count into one edge, and isCheaperThan compares two states. toBitArray replays the
 * edge chain from first to last into bits.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;

final class EncoderState {
    /**
     * Start of every chain: mode 0, no pending bytes and zero bits.
     */
    static final EncoderState INITIAL_STATE =
            new EncoderState(EncoderEdge.INITIAL,0,0,0);

    //encoding edge
    private final EncoderEdge edge;
    /**
     * Row and column index into LATCH_TABLE and SHIFT_TABLE, and index into MODE_NAMES.
     */
    private final int mode;
    //number of newly handled bytes in binary shift mode
    private final int count;
    /**
     * Bits of all edges so far, plus bytes already charged by addCharacter but not yet emitted.
     */
    private final int bits;

    private EncoderState(EncoderEdge edge,int mode,int count,int bits){
        this.edge = edge;
        this.mode = mode;
        this.count = count;
        this.bits = bits;
    }

    int getCount(){
        return count;
    }

    int getBits(){
        return bits;
    }

    @Override
    public String toString(){
        String[] modeName = EncodingTables.MODE_NAMES;
        if(ArrayUtils.isValidIndex(modeName,mode)){
            return String.format(Locale.ENGLISH,"%s bits=%d bytes=%d",
                    modeName[mode],bits,count);
        }else{
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    EncoderState latchTo(int newMode,int value){
        int latch_cost;
        int latch_table_value;
        EncoderEdge currentEdge = edge;
        int currentBits = bits;
        if(newMode != mode){
            // Each LATCH_TABLE entry packs the bit cost in its high 16 bits and the code in its
            // low 16; an entry of (5 << 16) | 3 writes code 3 in 5 bits.
            latch_table_value = EncodingTables.LATCH_TABLE[mode][newMode];
            latch_cost = latch_table_value >> 16;
            currentEdge = currentEdge.addEdge(latch_table_value & 0xFFFF,latch_cost);
            currentBits += latch_cost;
        }

        int bit_length = 5;

        // Mode 2 takes a 4-bit value; the other modes take 5 bits.
        if(newMode == 2){
            bit_length = 4;
        }
        currentEdge = currentEdge.addEdge(value, bit_length);

        currentBits += bit_length;
        return new EncoderState(currentEdge,newMode,0,currentBits);
    }

    EncoderState addShift(int shiftMode, int value) {
        EncoderEdge currentEdge = edge;
        int bit_length = 5;
        int value_bit_length = 5;
        int currentMode = mode;
        // The shift code uses the width of the current mode, but the shifted value is always 5
        // bits.
        if(currentMode == 2){
            bit_length = 4;
        }
        if (currentMode >= 0 && currentMode < EncodingTables.SHIFT_TABLE.length && shiftMode >= 0 && shiftMode < EncodingTables.SHIFT_TABLE[currentMode].length) {
            int shiftCode = EncodingTables.SHIFT_TABLE[currentMode][shiftMode];
            currentEdge = currentEdge.addEdge(shiftCode,bit_length);
        }
        currentEdge = currentEdge.addEdge(value,value_bit_length);
        // Mode is unchanged, and bits grow by bit_length + 5: the shift code and the value.
        return new EncoderState(currentEdge,mode,0,bits + bit_length+ value_bit_length);
    }

    EncoderState addCharacter(int index){
        EncoderEdge currentEdge = edge;
        int currentMode = mode;
        int currentBits = bits;

        // Bytes are collected from mode 0, so modes 2 and 4 latch there first and pay that latch
        // cost.
        if(currentMode == 2 || currentMode == 4){
            int latch_table_value = EncodingTables.LATCH_TABLE[currentMode][0];
            currentEdge = currentEdge.addEdge(latch_table_value & 0xFFFF,latch_table_value >> 16);
            currentBits += latch_table_value >> 16;
            currentMode = 0;
        }

        int binaryShiftCost;
        // The first byte costs 18 bits, the 32nd costs 18, the 63rd costs 9, and the others cost 8
        // each; three bytes from an empty run cost 18 + 8 + 8 = 34.
        switch(this.count){
            case 0:
                binaryShiftCost = 18;
                break;
            case 31:
                binaryShiftCost = 18;
                break;
            case 62:
                binaryShiftCost = 9;
                break;
            default:
                binaryShiftCost = 8;
        }

        EncoderState t = new EncoderState(currentEdge,currentMode,count+1,currentBits + binaryShiftCost);
        // When the count reaches 2078, the shift is closed at once at index + 1, so one shift
        // never holds more than 2078 bytes.
        return t.count == 2078 ? t.endBinaryShift(index + 1):t;

    }

    EncoderState endBinaryShift(int index){
        if(this.count == 0){
            return this;
        }

        // The edge covers the count bytes ending just before index, so index 10 with count 3 marks
        // bytes 7 to 9. bits is unchanged because addCharacter already charged those bytes.
        EncoderEdge currentEdge = edge.addBinaryShift(index - this.count,this.count);
        return new EncoderState(currentEdge,mode,0,bits);
    }

    boolean isCheaperThan(EncoderState otherState){
        // Adds the cost of latching into the other state's mode, plus 10 when the other has
        // pending bytes and this has none or more. For example, bits 40 and latch cost 5 against
        // such an other give 55, which loses to an other state of 50 bits.
        int currentBits = bits;
        int latch_table_value = EncodingTables.LATCH_TABLE[mode][otherState.mode];
        currentBits += latch_table_value >> 16;
        if(otherState.count > 0 && (count == 0 || count > otherState.count)){
            currentBits += 10;
        }

        return currentBits <= otherState.bits;
    }

    BitArray toBitArray(byte[] text){
        Deque<EncoderEdge> edges = new LinkedList<>();
        // Pending bytes run to the end of text, so the last shift is closed before the edges are
        // replayed.
        EncoderState endState = this.endBinaryShift(text.length);

        for(EncoderEdge edge = endState.edge;edge != null;edge = edge.getPrevious()){
            // Edges link backward through getPrevious, and addFirst puts them in first-to-last
            // order.
            edges.addFirst(edge);
        }

        BitArray result = new BitArray();
        for(EncoderEdge edge:edges){
            edge.appendTo(result,text);
        }
        return result;
    }

    int getMode(){
        return mode;
    }
}
