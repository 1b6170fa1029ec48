/*
 * Enumerates the barcode formats a Result can report; here only EAN_8.
 */
package com.huawei.hms.scankit.aiscan.common;

public enum BarcodeFormat {
    EAN_8
}
