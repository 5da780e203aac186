/*
 * Runs the single VA scale connection and turns the decoder's results into broadcast Intents. The
 * call order is fixed: startConnect closes any earlier link, stores the scale, the user and a
 * fresh VACallback, and only then opens. It must, because onReady reads all three to build the
 * decoder and hand it back to the callback. Until onReady has run, the inherited decoder field is
 * null and each user-slot call returns false or does nothing. A live measurement runs onGetData,
 * then generate(), then onGetVATNData, which broadcasts it; stored records and user-slot answers
 * go out under their own actions.
 */
package com.dravanex.scale.measure.ble.va;

import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.decoder.ble.va.VADecoderCallback;
import com.dravanex.scale.decoder.ble.va.VADecoderImpl;
import com.dravanex.scale.measure.ble.ScaleConnection;
import com.dravanex.scale.measure.ble.ScaleDecoderCallback;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection service for VA user scales. One instance per process, holding one connection: the
 * scale's notifications go to a {@link VADecoderImpl}, made once the link is ready; its callback
 * writes to the scale and broadcasts the results. The user-slot calls answer false while no link is
 * ready or when the decoder refuses.
 */
public class ScaleVAManagerService extends ScaleConnection<VADecoderImpl> {

    private static final String TAG = "ScaleVAManagerService";

    /**
     * volatile is what makes the double-checked locking in getInstance hold: without it another
     * thread could see the reference before the object is fully built.
     */
    private static volatile ScaleVAManagerService instance;

    /**
     * These three are replaced together by startConnect and read by onReady; switchUser also reads
     * bleUser's area settings.
     */
    private BleScale bleScale;
    private BleUser bleUser;
    private VACallback callback;

    private ScaleVAManagerService() {
        super(BleConst.UUID_VA_NOTIFY, BleConst.UUID_VA_WRITE);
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
        // Closing first ends any earlier link before its scale, user and callback are replaced.
        stopConnect();
        this.bleScale = bleScale;
        this.bleUser = bleUser;
        // Built before open() because onReady calls callback.setDecoder; a null bleScale fails
        // here, before any link is opened.
        callback = new VACallback(context, bleScale.getMac());
        open(context, bleScale.getMac());
    }

    public void stopConnect() {
        close();
    }

    /**
     * Returns false before onReady; otherwise the caller's user object itself is changed by the
     * two setters, and true means only that the switch was handed to the decoder.
     */
    public boolean switchUser(BleUser bleUser) {
        if (decoder == null) {
            return false;
        }
        // The connection's area setting and custom config stay with the switched user.
        bleUser.setFatGrade(this.bleUser.getFatGrade());
        bleUser.setVaCustomConfig(this.bleUser.getVaCustomConfig());
        decoder.switchUser(bleUser);
        return true;
    }

    public boolean deleteUser(List<Integer> deleteIndexList) {
        if (decoder == null) {
            return false;
        }
        // True only says the indexes reached the decoder; the deletion outcome is broadcast from
        // onDeleteUserResult.
        decoder.deleteUserByIndexes(deleteIndexList);
        return true;
    }

    /**
     * False both when no link is ready and when the decoder declines.
     */
    public boolean identifyWeight(double weight) {
        return decoder != null && decoder.identifyWeight(weight);
    }

    public boolean setFatMeasurementSwitch(boolean enableMeasureBodyFat, boolean isVisitor) {
        return decoder != null && decoder.setFatMeasurementSwitch(enableMeasureBodyFat, isVisitor);
    }

    public void sendAdjustVisitorData(Context context, ScaleMeasuredBean bean) {
        // With no decoder yet, the data is dropped without any signal to the caller.
        if (decoder != null) {
            decoder.sendAdjustVisitorData(bean);
        }
    }

    @Override
    public void onReady() {
        // A fresh decoder for each ready link, built from the scale and user of the latest
        // startConnect; it is assigned first so that setDecoder passes this one and not the
        // earlier one.
        decoder = new VADecoderImpl(bleScale, bleUser, callback);
        callback.setDecoder(decoder);
    }

    /**
     * The scale decoder's answers, plus the user-slot results as the VA broadcasts that
     * ScaleEventReceiver reads.
     */
    private class VACallback extends ScaleDecoderCallback implements VADecoderCallback {

        VACallback(Context context, String mac) {
            super(context, mac, ScaleVAManagerService.this);
        }

        private void send(String action, String extra, boolean value) {
            broadcast(new Intent(action).putExtra(extra, value));
        }

        @Override
        public void onStartInteracting() {
            // The action is spelled out here instead of coming from DecoderConst, so receivers
            // must match this exact string.
            broadcast(new Intent("com.dravanex.ble.BROADCAST_ON_START_INTERACTING"));
        }

        @Override
        public void onSetScaleConfigResult(boolean success) {
            send(DecoderConst.BROADCAST_SET_USER_SCALE_CONFIG_RESULT, DecoderConst.EXTRA_SET_USER_SCALE_CONFIG_RESULT, success);
        }

        @Override
        public void onUserRegisterResult(UserRegisterResult result) {
            // A failed registration goes out as index 0 instead of the scale's index.
            broadcast(new Intent(DecoderConst.BROADCAST_VA_USER_REGISTER_DATA)
                    .putExtra(DecoderConst.EXTRA_USER_REGISTER_DATA, result.isSuccess() ? result.getUserIndex() : 0));
        }

        @Override
        public void onUserVisitResult(UserVisitResult result) {
            // Only a visit result of 1 is sent as true; every other value is sent as false.
            send(DecoderConst.BROADCAST_VA_USER_VISIT_DATA, DecoderConst.EXTRA_USER_VISIT_DATA, result.getVisitResult() == 1);
        }

        @Override
        public void onDeleteUserResult(String userId, UserDefinedDeleteResult result) {
            send(DecoderConst.BROADCAST_VA_USER_DELETE_DATA, DecoderConst.EXTRA_USER_DELETE_DATA, result.isDeleteSuccess());
        }

        @Override
        public void onGetIdentifyWeightResult(boolean success) {
            send(DecoderConst.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT, DecoderConst.EXTRA_UPDATE_IDENTIFY_WEIGHT, success);
        }

        /**
         * No resistances to write back are held here, so the steps are only logged.
         */
        @Override
        public void tryOverwriteResistance(int step) {
            QNLogUtils.log(TAG, "overwrite resistance step " + step);
        }

        /**
         * The body fat is the one the scale measured; generate() fills in the rest.
         */
        @Override
        public void onGetData(ScaleMeasuredBean data) {
            // Read before generate() because the value is written back onto the generated bean,
            // replacing whatever generate() put there.
            double bodyFat = data.getData().getBodyfat();
            ScaleMeasuredBean bean = data.generate();
            // A null from generate() drops the measurement: nothing is broadcast.
            if (bean != null) {
                bean.getData().setBodyfat(bodyFat);
                onGetVATNData(bean);
            }
        }

        /**
         * The decoder's full result (the scale's own values; eight electrodes computed there) goes
         * out as it is.
         */
        @Override
        public void onGetVATNData(ScaleMeasuredBean data) {
            broadcast(new Intent(DecoderConst.BROADCAST_GET_REAL_TIME_DATA).putExtra(DecoderConst.EXTRA_MEASURED_DATA, data));
        }

        /**
         * The decoder hands over stored records finished (generated where they need it).
         */
        @Override
        public void onGetStoreData(List<ScaleMeasuredBean> storeList) {
            // Copied into an ArrayList because the extra needs that type; an empty list is still
            // broadcast, and a null list throws from the ArrayList constructor.
            broadcast(new Intent(DecoderConst.BROADCAST_GET_STORE_DATA)
                    .putParcelableArrayListExtra(DecoderConst.EXTRA_STORE_DATAS, new ArrayList<>(storeList)));
        }
    }
}
