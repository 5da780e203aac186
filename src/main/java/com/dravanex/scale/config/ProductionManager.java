/*
 * Process-wide holder of the pending ProductionConfig, set by the app and read and cleared
 * elsewhere.
 */
package com.dravanex.scale.config;

/**
 * Holds the production config to write to the next scale, or null. The decoder clears it once the
 * scale reports its model.
 */
public class ProductionManager {

    private static final ProductionManager INSTANCE = new ProductionManager();

    /**
     * volatile, so a config set on one thread is seen by code on any other thread; null means
     * there is nothing to write.
     */
    private volatile ProductionConfig productionConfig;

    private ProductionManager() {
    }

    public static ProductionManager getInstance() {
        return INSTANCE;
    }

    public ProductionConfig getProductionConfig() {
        return productionConfig;
    }

    public void setProductionConfig(ProductionConfig productionConfig) {
        this.productionConfig = productionConfig;
    }
}
