/*
 * Keeps a single static scale connection. start closes any earlier one, builds a service with the
 * scale notify and write uuids, and opens its GATT link. Once the link is ready, onReady makes the
 * decoder and hands it to the callback. Values that arrive before that are dropped by
 * ScaleConnection.
 */
package com.dravanex.scale.measure.ble;

import android.content.Context;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.decoder.ble.QNDecoderImpl;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * Connection service for ordinary BLE scales (categories 100, 127 and 130). One connection at a
 * time: the scale's notifications go to a {@link QNDecoderImpl}, made once the link is ready, whose
 * callback writes to the scale and broadcasts the results.
 */
public class ScaleBleService extends ScaleConnection<QNDecoderImpl> {

    /**
     * start and stop read and replace this field without locking.
     */
    private static ScaleBleService current;

    private final BleScale bleScale;
    private final BleUser bleUser;
    private final ScaleDecoderCallback callback;

    private ScaleBleService(Context context, BleScale bleScale, BleUser bleUser) {
        super(BleConst.UUID_SCALE_NOTIFY, BleConst.UUID_SCALE_WRITE);
        this.bleScale = bleScale;
        this.bleUser = bleUser;
        // The callback exists before any decoder, so until onReady calls setDecoder its fat and
        // BMI level requests do nothing.
        this.callback = new ScaleDecoderCallback(context, bleScale.getMac(), this);
    }

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        // Stopping first means two links never run at once. stop does nothing when no service is
        // running.
        stop(context);
        current = new ScaleBleService(context, bleScale, bleUser);
        current.open(context, bleScale.getMac());
    }

    public static void stop(Context context) {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    @Override
    public void onReady() {
        // Every onReady makes a fresh decoder, which starts in STATE_CONNECTED.
        decoder = new QNDecoderImpl(bleScale, bleUser, callback);
        callback.setDecoder(decoder);
    }
}
