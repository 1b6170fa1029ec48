package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.Result;

import java.nio.charset.StandardCharsets;

/**
 * The scan codec's example: "decode 0101..." reads an EAN-8 row (1 a bar, 0 a space); "encode
 * TEXT" prints TEXT's Aztec high-level bits.
 */
public final class CodecExample {
    public static void main(String[] args) {
        if (args[0].equals("decode")) {
            BitArray row = new BitArray();
            for (char bit : args[1].toCharArray()) {
                row.appendBits(bit == '1' ? 1 : 0, 1);
            }
            try {
                Result result = new Ean8Reader().decodeRow(row);
                System.out.println(result.getText() + " " + result.getBarcodeFormat());
            } catch (NotFoundException e) {
                System.out.println("no EAN-8 barcode found");
            }
        } else {
            System.out.println(bits(args[1]));
        }
    }

    /** The Aztec high-level bits of text's ISO-8859-1 bytes, as 1s and 0s. */
    static String bits(String text) {
        BitArray bits = HighLevelEncoder.encode(text.getBytes(StandardCharsets.ISO_8859_1));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bits.getSize(); i++) {
            out.append(bits.get(i) ? '1' : '0');
        }
        return out.toString();
    }
}
