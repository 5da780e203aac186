package com.dravanex.scale.measure.ble;

import android.content.Context;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.decoder.ble.QNDecoderImpl;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

import java.util.UUID;

/**
 * Connection service for ordinary BLE scales (categories 100, 127 and 130). One connection at a
 * time: the scale's notifications go to a {@link QNDecoderImpl}, made once the link is ready, whose
 * callback writes to the scale and broadcasts the results.
 */
public class ScaleBleService implements BleGattTransport.Listener, ScaleDecoderCallback.Link {

    private static ScaleBleService current;

    private final BleScale bleScale;
    private final BleUser bleUser;
    private final BleGattTransport transport;
    private final ScaleDecoderCallback callback;
    private QNDecoderImpl decoder;

    private ScaleBleService(Context context, BleScale bleScale, BleUser bleUser) {
        this.bleScale = bleScale;
        this.bleUser = bleUser;
        this.transport = new BleGattTransport(context, this);
        this.callback = new ScaleDecoderCallback(context, bleScale.getMac(), this);
    }

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        stop(context);
        current = new ScaleBleService(context, bleScale, bleUser);
        current.transport.connect(bleScale.getMac(), BleConst.UUID_SCALE_NOTIFY);
    }

    public static void stop(Context context) {
        if (current != null) {
            current.decoder = null;
            current.transport.close();
            current = null;
        }
    }

    @Override
    public void onReady() {
        decoder = new QNDecoderImpl(bleScale, bleUser, callback);
        callback.setDecoder(decoder);
    }

    @Override
    public void onReceive(UUID uuid, byte[] data) {
        if (decoder != null) {
            decoder.decode(uuid, data);
        }
    }

    @Override
    public void write(byte[] data) {
        transport.write(BleConst.UUID_SCALE_WRITE, data);
    }

    @Override
    public void read(UUID serviceUuid, UUID characteristicUuid) {
        transport.read(characteristicUuid);
    }
}
