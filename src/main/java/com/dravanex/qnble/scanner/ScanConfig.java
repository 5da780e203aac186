package com.dravanex.qnble.scanner;

/**
 * Settings of the LE scan run by {@link BleScanService}, built through {@link #builder()}.
 */
public class ScanConfig {

    private ScanConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
