package com.dravanex.scale.decoder.ble;

import java.util.UUID;

/**
 * Decodes the notifications of one scale connection and answers the scale through its callback.
 */
public interface QNDecoder {

    /**
     * A value the scale sent on the characteristic uuid (a notification or a read).
     */
    void decode(UUID uuid, byte[] data);

    /**
     * A notification of the scale's own data characteristic.
     */
    void decodeData(UUID uuid, byte[] data);

    /**
     * Sends the fat and BMI levels a heart-rate scale waits for before its final result.
     */
    void sendFatAndBmiLevel(UUID uuid, double fat, int fatLevel, double bmi, int bmiLevel);

    /**
     * Ends the scale's production automation.
     */
    void endAutomation();
}
