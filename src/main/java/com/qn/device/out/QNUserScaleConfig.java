/*
 * A plain settings object read when connecting a user-management scale; it checks nothing itself.
 * The getters return the stored lists themselves, so changing a returned list changes the config.
 */
package com.qn.device.out;

import com.qn.device.constant.QNAreaType;

import java.util.ArrayList;
import java.util.List;

/**
 * How to connect a user-management scale: the current user and whether it registers, changes or
 * visits, users to delete, network setup and firmware. {@link QNWspConfig} adds the WSP-only
 * settings.
 */
public class QNUserScaleConfig {

    private QNUser curUser;
    /**
     * Visitor, register and change are separate flags; nothing here stops more than one of them
     * from being set.
     */
    private boolean visitor;
    private boolean regist;
    private boolean change;
    /**
     * Starts as an empty list and holds slot numbers as Integer values, not QNUser objects.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    /**
     * Users the app has registered on the scale; every slot 1..8 not in it is deleted.
     */
    private List<QNUser> userlist;
    /**
     * Null unless set; QNWiFiConfig offers a check for each of its SSID, password and server.
     */
    private QNWiFiConfig wifiConfig;
    private String otaUrl;
    private String encryption;
    private QNBleOTAConfig otaConfig;
    private boolean delayScreenOff;
    private boolean readSN;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    /**
     * Defaults to the Asia area code until setQnAreaType is called.
     */
    private int qnAreaType = QNAreaType.AreaTypeAsia.getCode();

    public QNUser getCurUser() {
        return curUser;
    }

    /**
     * The same QNUser instance is kept, so later changes to that user are seen through this
     * config.
     */
    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    /**
     * The given list is stored as is, not copied.
     */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers;
    }

    public List<QNUser> getUserlist() {
        return userlist;
    }

    /**
     * Stored as given; it is null by default.
     */
    public void setUserlist(List<QNUser> userlist) {
        this.userlist = userlist;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    /**
     * The 16-character key the scale encrypts its uploads with.
     */
    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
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

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }

    public void setLongTimeValid(boolean longTimeValid) {
        this.longTimeValid = longTimeValid;
    }

    /**
     * A {@link QNAreaType} code.
     */
    public int getQnAreaType() {
        return qnAreaType;
    }

    /**
     * Stored as given, with no check that the code belongs to a QNAreaType.
     */
    public void setQnAreaType(int qnAreaType) {
        this.qnAreaType = qnAreaType;
    }
}
