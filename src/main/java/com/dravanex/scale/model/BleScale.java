/*
 * Plain holder of one scale's identity, feature flags and settings, filled through setters and
 * read by the connection code; ScaleVAManagerService takes the mac from it for both the link and
 * the callback. No setter checks its value, so unset fields keep Java defaults: false for flags, 0
 * for category and algorithm, and null for strings and both info objects.
 */
package com.dravanex.scale.model;

/**
 * The scale to connect: its address, model, category (see ScaleType), the algorithm to use and
 * the features and settings that the connection service needs.
 */
public class BleScale {

    /**
     * Nothing here checks the format; the value is used as given to open the link.
     */
    private String mac;
    /**
     * 型号id
     */
    private String modelId;
    /**
     * 秤的类别，取值见 ScaleType
     */
    private int scaleCategory;
    /**
     * 算法
     */
    private int algorithm;
    /**
     * 阻抗是否打乱
     */
    private boolean resistanceDisrupt;
    private boolean supportWSPReadDeviceInfo;
    /**
     * 是否支持双模八电极
     */
    private boolean supportWSPEight;
    /**
     * 是否支持访客阻抗调整
     */
    private boolean supportVisitorResistanceAdjust;
    private boolean supportBow;
    private boolean qardioScale;
    /**
     * 是否延迟息屏
     */
    private boolean delayScreenOff;
    /**
     * 是否读取SN
     */
    private boolean readSN;
    /**
     * Kept apart from readSN; the two flags are set and read independently.
     */
    private boolean supportWSPReadSN;
    /**
     * 是否支持反写阻抗，由秤的信息包决定
     */
    private boolean supportOverwriteResistance;
    /**
     * 经纬度
     */
    private String longitude;
    /**
     * Held as a string like longitude, with no parsing or range check.
     */
    private String latitude;
    /**
     * 配网信息，无配网时为null
     */
    private WSPWiFIInfo wspWiFIInfo;
    /**
     * OTA信息，无OTA时为null
     */
    private WspOTAInfo wspOTAInfo;

    /**
     * Read by ScaleVAManagerService.startConnect, where a null value reaches open() and VACallback
     * as it is.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    /**
     * Any int is accepted; matching it to a ScaleType value is left to whoever reads it.
     */
    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    /**
     * Any int is stored; nothing in this class picks behaviour from it.
     */
    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public boolean isResistanceDisrupt() {
        return resistanceDisrupt;
    }

    public void setResistanceDisrupt(boolean resistanceDisrupt) {
        this.resistanceDisrupt = resistanceDisrupt;
    }

    public boolean isSupportWSPReadDeviceInfo() {
        return supportWSPReadDeviceInfo;
    }

    /**
     * Like every setter here, it stores the value with no check and no effect on other fields.
     */
    public void setSupportWSPReadDeviceInfo(boolean supportWSPReadDeviceInfo) {
        this.supportWSPReadDeviceInfo = supportWSPReadDeviceInfo;
    }

    public boolean isSupportWSPEight() {
        return supportWSPEight;
    }

    public void setSupportWSPEight(boolean supportWSPEight) {
        this.supportWSPEight = supportWSPEight;
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return supportVisitorResistanceAdjust;
    }

    public void setSupportVisitorResistanceAdjust(boolean supportVisitorResistanceAdjust) {
        this.supportVisitorResistanceAdjust = supportVisitorResistanceAdjust;
    }

    public boolean isSupportBow() {
        return supportBow;
    }

    public void setSupportBow(boolean supportBow) {
        this.supportBow = supportBow;
    }

    public boolean isQardioScale() {
        return qardioScale;
    }

    public void setQardioScale(boolean qardioScale) {
        this.qardioScale = qardioScale;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isSupportWSPReadSN() {
        return supportWSPReadSN;
    }

    public void setSupportWSPReadSN(boolean supportWSPReadSN) {
        this.supportWSPReadSN = supportWSPReadSN;
    }

    public boolean isSupportOverwriteResistance() {
        return supportOverwriteResistance;
    }

    public void setSupportOverwriteResistance(boolean supportOverwriteResistance) {
        this.supportOverwriteResistance = supportOverwriteResistance;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public WSPWiFIInfo getWspWiFIInfo() {
        return wspWiFIInfo;
    }

    /**
     * Stored by reference, so later changes to the passed object show here too.
     */
    public void setWspWiFIInfo(WSPWiFIInfo wspWiFIInfo) {
        this.wspWiFIInfo = wspWiFIInfo;
    }

    public WspOTAInfo getWspOTAInfo() {
        return wspOTAInfo;
    }

    public void setWspOTAInfo(WspOTAInfo wspOTAInfo) {
        this.wspOTAInfo = wspOTAInfo;
    }

    /**
     * Leaves out the flags, coordinates and both info objects, so log lines from it can't tell
     * feature sets apart.
     */
    @Override
    public String toString() {
        return "BleScale{" +
                "mac='" + mac + '\'' +
                ", modelId='" + modelId + '\'' +
                ", scaleCategory=" + scaleCategory +
                ", algorithm=" + algorithm +
                '}';
    }
}
