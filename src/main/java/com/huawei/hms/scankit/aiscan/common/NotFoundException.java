package com.huawei.hms.scankit.aiscan.common;

/**
 * Thrown when a row holds no barcode; one shared instance serves every failure.
 */
public final class NotFoundException extends Exception {
    private static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
    }

    public static NotFoundException getInstance() {
        return INSTANCE;
    }
}
