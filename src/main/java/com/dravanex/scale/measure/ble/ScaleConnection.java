/*
 * Connects a GATT transport and a decoder. open makes a transport that reports to this object and
 * connects it with the notify uuid. onReceive passes each value to the decoder once a subclass has
 * set one, and write and read send the decoder's requests to the transport. close clears the
 * decoder and then closes the transport.
 */
package com.dravanex.scale.measure.ble;

import android.content.Context;

import com.dravanex.scale.decoder.ble.QNDecoder;

import java.util.UUID;

/**
 * One GATT connection of a scale service: the scale's notifications go to the decoder, made by
 * the service once the link is ready; the decoder's writes and reads go to the GATT.
 */
public abstract class ScaleConnection<D extends QNDecoder> implements BleGattTransport.Listener, ScaleDecoderCallback.Link {

    private final UUID notifyUuid;
    private final UUID writeUuid;
    private BleGattTransport transport;
    protected D decoder;

    protected ScaleConnection(UUID notifyUuid, UUID writeUuid) {
        this.notifyUuid = notifyUuid;
        this.writeUuid = writeUuid;
    }

    protected void open(Context context, String mac) {
        transport = new BleGattTransport(context, this);
        // Only the notify uuid gets notifications enabled. The write uuid is used just as the
        // target of writes.
        transport.connect(mac, notifyUuid);
    }

    protected void close() {
        // The decoder is cleared before the transport closes, so no later value reaches it.
        decoder = null;
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }

    @Override
    public void onReceive(UUID uuid, byte[] data) {
        // Values that come before a subclass sets the decoder are dropped.
        if (decoder != null) {
            decoder.decode(uuid, data);
        }
    }

    /**
     * The decoder's delayed writes and reads may come after close(): they go nowhere.
     */
    @Override
    public void write(byte[] data) {
        if (transport != null) {
            transport.write(writeUuid, data);
        }
    }

    @Override
    public void read(UUID serviceUuid, UUID characteristicUuid) {
        if (transport != null) {
            // The service uuid is ignored, because the transport finds the characteristic by its
            // own uuid in any service.
            transport.read(characteristicUuid);
        }
    }
}
