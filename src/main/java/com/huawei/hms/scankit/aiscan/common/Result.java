/*
 * Pairs a decoded barcode's text with its format; both fields are final, and
 * UpcEanReader.decodeRow builds one from the digits it read.
 */
package com.huawei.hms.scankit.aiscan.common;

public final class Result {
    private final String text;
    private final BarcodeFormat barcodeFormat;

    public Result(String text, BarcodeFormat barcodeFormat) {
        this.text = text;
        this.barcodeFormat = barcodeFormat;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }
}
