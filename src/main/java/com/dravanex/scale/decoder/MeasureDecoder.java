/*
 * Keeps the state that scale decoders share and builds their results. The constructor stores the
 * scale, user and callback and makes a main-thread handler. Subclasses change mBleState only
 * through changeMeasureState, which tells the callback just when the value differs. Raw readings
 * become weights by division or multiplication. buildData fills a two-electrode BleScaleData, and
 * buildEightData builds on it for eight electrodes, forcing method 7 and storing a comma-joined
 * origin resistance string. buildBean pairs a finished record with a user for the callback's
 * result methods.
 */
package com.dravanex.scale.decoder;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.decoder.ble.QNDecoderCallback;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.utils.ConvertUtils;

import java.util.Date;

/**
 * State and helpers shared by the scale decoders: the scale and user of the connection, a main
 * thread handler for delayed writes, the decoder's state and the firmware versions.
 */
public abstract class MeasureDecoder {

    protected BleScale mScale;
    protected BleUser mUser;
    protected Handler mHandler;
    /**
     * A decoder is made for a link that is ready, so it starts connected; the measurement states
     * (5..9) replace it.
     */
    protected int mBleState = BleConst.STATE_CONNECTED;
    protected int scaleVersion;
    protected int bleVersion;
    protected QNDecoderCallback mCallback;

    public MeasureDecoder(BleScale scale, BleUser user, QNDecoderCallback callback) {
        this.mScale = scale;
        this.mUser = user;
        this.mCallback = callback;
        // Any runnable posted through mHandler runs on the main thread, whichever thread made the
        // decoder.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the state and tells the callback when it changed.
     */
    protected void changeMeasureState(int state) {
        // A repeated state is dropped, so the callback hears each change once. A null callback is
        // allowed and only silences the notice.
        if (mBleState == state) {
            return;
        }
        mBleState = state;
        if (mCallback != null) {
            mCallback.onMeasureStateChange(state);
        }
    }

    /**
     * A raw weight divided by ratio. For example, 6543 with ratio 100 gives 65.43.
     */
    protected double decodeWeight(int raw, double ratio) {
        // This is double division, so a zero ratio gives infinity (or NaN for a zero raw value)
        // instead of throwing.
        return raw / ratio;
    }

    /**
     * A raw weight times ratio. For example, 655 with ratio 0.1 gives 65.5.
     */
    protected double decodeWeightByMultiplication(int raw, double ratio) {
        // The product comes from ConvertUtils.multiply rather than the plain operator, so its
        // precision is that helper's.
        return ConvertUtils.multiply(raw, ratio);
    }

    /**
     * One two-electrode measurement of this scale, with the scale's algorithm as its method. The
     * raw resistances are kept as the true ones as well.
     */
    protected BleScaleData buildData(double weight, Date measureTime, int resistance50,
                                     int resistance500, boolean hasAllResistance) {
        BleScaleData scaleData = new BleScaleData();
        scaleData.setHasMeasured(hasAllResistance);
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(measureTime);
        // mac and algorithm are read from mScale, so a decoder made with a null scale throws
        // NullPointerException here.
        scaleData.setMac(mScale.getMac());
        scaleData.setMethod(mScale.getAlgorithm());
        scaleData.setResistance50(resistance50);
        scaleData.setResistance500(resistance500);
        // The true resistances start as copies of the raw values passed in.
        scaleData.setTrueResistance50(resistance50);
        scaleData.setTrueResistance500(resistance500);
        return scaleData;
    }

    /**
     * One eight-electrode measurement (method 7). The combined resistances are the truncated sums
     * of the two foot readings; the origin values are kept as the origin resistances.
     */
    protected BleScaleData buildEightData(double weight, Date measureTime, boolean hasAllResistance,
                                          double LH20K, double LH100K, double RH20K, double RH100K,
                                          double LF20K, double LF100K, double RF20K, double RF100K,
                                          double T20K, double T100K,
                                          double originLH20K, double originLH100K,
                                          double originRH20K, double originRH100K,
                                          double originLF20K, double originLF100K,
                                          double originRF20K, double originRF100K,
                                          double originT20K, double originT100K) {
        // The int casts truncate the foot sums toward zero. For example, LF20K 250.7 plus RF20K
        // 260.6 gives 511.3, stored as 511. buildData also sets the method from the scale's
        // algorithm.
        BleScaleData scaleData = buildData(weight, measureTime, (int) (LF20K + RF20K),
                (int) (LF100K + RF100K), hasAllResistance);
        // This must come after buildData, because buildData sets the method from the algorithm and
        // would otherwise leave that value.
        scaleData.setMethod(7);

        scaleData.setResistanceLH20(LH20K);
        scaleData.setResistanceLH100(LH100K);
        scaleData.setResistanceRH20(RH20K);
        scaleData.setResistanceRH100(RH100K);
        scaleData.setResistanceLF20(LF20K);
        scaleData.setResistanceLF100(LF100K);
        scaleData.setResistanceRF20(RF20K);
        scaleData.setResistanceRF100(RF100K);
        scaleData.setResistanceT20(T20K);
        scaleData.setResistanceT100(T100K);

        // The argument order differs from the parameter order: all five 20K values come first,
        // then the five 100K values, as joinResistances expects.
        scaleData.setOriginResistances(joinResistances(originLH20K, originRH20K, originLF20K,
                originRF20K, originT20K, originLH100K, originRH100K, originLF100K, originRF100K,
                originT100K));
        return scaleData;
    }

    /**
     * Keeps the eight resistances as measured, before any adjustment, as the origin resistances.
     */
    protected void buildOriginResistances(BleScaleData scaleData) {
        // The ten fields are copied as they are at the call, in the same 20K-then-100K order as
        // buildEightData. If they were changed before this call, the changed values are what gets
        // recorded.
        scaleData.setOriginResistances(joinResistances(scaleData.getResistanceLH20(),
                scaleData.getResistanceRH20(), scaleData.getResistanceLF20(),
                scaleData.getResistanceRF20(), scaleData.getResistanceT20(),
                scaleData.getResistanceLH100(), scaleData.getResistanceRH100(),
                scaleData.getResistanceLF100(), scaleData.getResistanceRF100(),
                scaleData.getResistanceT100()));
    }

    protected ScaleMeasuredBean buildBean(BleScaleData scaleData, BleUser user) {
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(scaleData);
        bean.setUser(user);
        return bean;
    }

    /**
     * The order is 20 kHz left hand, right hand, left foot, right foot, trunk, then the same at
     * 100 kHz; the receiver appends the weight.
     */
    private static String joinResistances(double... values) {
        // Each double is appended with Double.toString, so whole numbers keep their ".0". For
        // example, 500.0 and 480.5 give "500.0,480.5".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
