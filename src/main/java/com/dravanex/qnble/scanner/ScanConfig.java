/*
 * Immutable scan settings whose only value, the ScanSettings scan mode, is fixed by the builder,
 * so every built config asks for low-latency scanning.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.le.ScanSettings;

/**
 * Settings of the LE scan run by {@link BleScanService}, built through {@link #builder()}.
 */
public class ScanConfig {

    private final int scanMode;

    private ScanConfig(int scanMode) {
        this.scanMode = scanMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the ScanSettings scan mode: low latency
     */
    public int getScanMode() {
        return scanMode;
    }

    public static class Builder {

        private final int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;

        private Builder() {
        }

        public ScanConfig build() {
            return new ScanConfig(scanMode);
        }
    }
}
