/*
 * Keeps one process-wide QNConfig in an eagerly created singleton. The config is null until
 * setConfig runs, and the volatile field lets getConfig on any thread see the latest config set.
 */
package app.scan.core.config;

import com.qn.device.out.QNConfig;

/**
 * Holds the app's {@link QNConfig}.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile QNConfig config;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
