/*
 * Immutable holder of the model data written to a scale during production: the internal model,
 * weight limits in kilograms, and the battery and heart-rate settings.
 */
package com.dravanex.scale.config;

/**
 * 生产配置：连接时写入秤的型号数据。
 * The values are written as they are by the model-write command after the time reply.
 */
public class ProductionConfig {

    /**
     * 内部型号
     */
    private String internalModel;
    /**
     * 最大称重，kg
     */
    private double maxWeight;
    /**
     * 最小称重，kg
     */
    private double minWeight;
    /**
     * 超重提示重量，kg
     */
    private double overWeight;
    /**
     * 电池类型
     */
    private int batteryType;
    /**
     * 心率标志
     */
    private int heartRateFlag;

    /**
     * Values are kept as given with no checks. CmdBuilder.buildScaleData rounds each weight to
     * tenths of a kilogram (150.0 kg becomes 1500) and reads any non-zero heartRateFlag as flag
     * bit 0.
     */
    public ProductionConfig(String internalModel, double maxWeight, double minWeight, double overWeight,
                            int batteryType, int heartRateFlag) {
        this.internalModel = internalModel;
        this.maxWeight = maxWeight;
        this.minWeight = minWeight;
        this.overWeight = overWeight;
        this.batteryType = batteryType;
        this.heartRateFlag = heartRateFlag;
    }

    public String getInternalModel() {
        return internalModel;
    }

    public double getMaxWeight() {
        return maxWeight;
    }

    public double getMinWeight() {
        return minWeight;
    }

    public double getOverWeight() {
        return overWeight;
    }

    public int getBatteryType() {
        return batteryType;
    }

    public int getHeartRateFlag() {
        return heartRateFlag;
    }
}
