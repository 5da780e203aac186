package com.dravanex.scale.measure.ble.va;

import android.content.Context;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * Connection service for VA user scales. One instance per process, holding one connection.
 */
public class ScaleVAManagerService {

    private static volatile ScaleVAManagerService instance;

    private ScaleVAManagerService() {
    }

    public static ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            synchronized (ScaleVAManagerService.class) {
                if (instance == null) {
                    instance = new ScaleVAManagerService();
                }
            }
        }
        return instance;
    }

    public void startConnect(Context context, BleScale bleScale, BleUser bleUser) {
    }

    public void stopConnect() {
    }

    public boolean switchUser(BleUser bleUser) {
        return false;
    }

    public boolean deleteUser(List<Integer> deleteIndexList) {
        return false;
    }

    public boolean identifyWeight(double weight) {
        return false;
    }

    public boolean setFatMeasurementSwitch(boolean enableMeasureBodyFat, boolean isVisitor) {
        return false;
    }

    public void sendAdjustVisitorData(Context context, ScaleMeasuredBean bean) {
    }
}
