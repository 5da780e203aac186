/*
 * Process-wide holder of the ScanConfig that each BleScanService.startScan reads; a config set
 * here applies from the next start on.
 */
package com.dravanex.qnble.scanner;

/**
 * Holds the {@link ScanConfig} that {@link BleScanService} scans with.
 */
public class ScanConfigManager {

    private static final ScanConfigManager INSTANCE = new ScanConfigManager();

    /**
     * volatile, so a config set on one thread is seen by a start on another; it is null until
     * setConfig is called.
     */
    private volatile ScanConfig config;

    private ScanConfigManager() {
    }

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public ScanConfig getConfig() {
        return config;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}
