/*
 * Bridges the decoder to a Bluetooth link the app owns. Incoming bytes go from onGetBleData into
 * QNDecoderImpl, and the writes and reads the decoder asks for come back through the Link methods
 * to the delegate. The constructor wires a cycle: the callback needs this handler as its link, the
 * decoder needs the callback, and the callback is then given the decoder.
 */
package com.qn.device.out;

import android.content.Context;

import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.decoder.ble.QNDecoderImpl;
import com.dravanex.scale.measure.ble.ScaleDecoderCallback;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

import java.util.UUID;

/**
 * Runs the scale protocol for an app that drives the Bluetooth link itself, talking to the scale
 * through the app's {@link QNBleProtocolDelegate}. The app subscribes to the scale's
 * notifications and hands each received value to {@link #onGetBleData}; results reach the data
 * listener as with connectDevice.
 */
public class QNBleProtocolHandler implements ScaleDecoderCallback.Link {

    private final BleScale bleScale;
    private final BleUser bleUser;
    private final QNBleDevice device;
    private final QNBleProtocolDelegate delegate;
    private final Context context;
    private final QNDecoderImpl decoder;

    public QNBleProtocolHandler(BleScale bleScale, BleUser bleUser, QNBleDevice device, QNBleProtocolDelegate delegate, Context context) {
        this.bleScale = bleScale;
        this.bleUser = bleUser;
        this.device = device;
        this.delegate = delegate;
        this.context = context;
        // Created first because the decoder needs it; it learns the decoder only through
        // setDecoder below, so these steps must keep this order.
        ScaleDecoderCallback callback = new ScaleDecoderCallback(context, bleScale.getMac(), this);
        this.decoder = new QNDecoderImpl(bleScale, bleUser, callback);
        callback.setDecoder(decoder);
    }

    /**
     * A value the scale sent (a notification or a read) on the characteristic of the service.
     */
    public void onGetBleData(String serviceUUID, String characteristicUUID, byte[] data) {
        // UUID.fromString throws IllegalArgumentException when the string is not a UUID, so the
        // app must pass the characteristic in its standard text form.
        decoder.decode(UUID.fromString(characteristicUUID), data);
    }

    @Override
    public void write(byte[] data) {
        // Writes always go to the fixed scale service and write characteristic, whatever the
        // decoder is handling.
        delegate.writeCharacteristicValue(BleConst.UUID_SCALE_SERVICE.toString(), BleConst.UUID_SCALE_WRITE.toString(), data, device);
    }

    @Override
    public void read(UUID serviceUuid, UUID characteristicUuid) {
        // Reads go to whatever service and characteristic the decoder names; the app returns the
        // value through onGetBleData.
        delegate.readCharacteristic(serviceUuid.toString(), characteristicUuid.toString(), device);
    }
}
