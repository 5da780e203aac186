/*
 * Recognises this SDK's scales in BLE scan results and reads their category, model id and feature
 * flags from the manufacturer data. Every reader goes through getPayload, which returns null for a
 * missing result, record or payload, or for one shorter than 4 bytes. That check makes indices 0
 * to 3 safe everywhere else. Each call parses the record again, because nothing is cached between
 * calls.
 */
package com.dravanex.scale.utils;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;

/**
 * Reads what a scale advertises: whether a scan result is one of this SDK's scales, its category
 * (see {@code ScaleType}) and, for one-to-one broadcast scales, whether it is already connected.
 * <p>
 * The scale's manufacturer specific data (company id {@link #COMPANY_ID}) holds: [0] category,
 * [1-2] model id (uint16 big-endian), [3] feature flags (FLAG_*), [4..] category-specific data.
 */
public class ScaleBleUtils {

    /**
     * Every helper reads the payload stored under this id and ignores other manufacturer data.
     */
    public static final int COMPANY_ID = 0xFFFF;

    /**
     * Each flag is one bit of payload[3], so several flags can be set in the same byte.
     */
    public static final int FLAG_WIFI = 1;
    public static final int FLAG_EIGHT_ELECTRODES = 1 << 1;
    public static final int FLAG_BOW = 1 << 2;
    public static final int FLAG_READ_SN = 1 << 3;
    public static final int FLAG_ONE_TO_ONE = 1 << 4;
    public static final int FLAG_VISITOR_ADJUSTABLE = 1 << 5;
    public static final int FLAG_READ_DEVICE_INFO = 1 << 6;

    /**
     * Category of the tape ruler, the one device that is no scale (next free code after ScaleType).
     */
    public static final int CATEGORY_RULER = 135;

    private ScaleBleUtils() {
    }

    /**
     * @return the scale's manufacturer payload (at least 4 bytes), or null
     */
    public static byte[] getPayload(ScanResult scanResult) {
        ScanRecord record = scanResult == null ? null : scanResult.getScanRecord();
        byte[] payload = record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
        // Rejecting payloads shorter than 4 bytes is what lets callers index payload[0] to
        // payload[3] without checking the length again.
        return payload == null || payload.length < 4 ? null : payload;
    }

    /**
     * A scale advertising in this format; the ruler, which is no scale, is not one.
     */
    public static boolean isQNScale(ScanResult scanResult) {
        // This is false both for a missing or short payload and for category 135.
        return getPayload(scanResult) != null && checkScaleType(scanResult) != CATEGORY_RULER;
    }

    /**
     * @return the category (payload[0]), or -1 when the result is no scale of this SDK
     */
    public static int checkScaleType(ScanResult scanResult) {
        byte[] payload = getPayload(scanResult);
        // Masking keeps the category between 0 and 255, so it can never collide with the -1 that
        // means no scale.
        return payload == null ? -1 : payload[0] & 0xFF;
    }

    /**
     * @return the model id as 4 uppercase hex digits, or null
     */
    public static String getModelId(ScanResult scanResult) {
        byte[] payload = getPayload(scanResult);
        // %X on a Byte formats it as unsigned, so bytes 0x06 and 0xA4 give "06A4".
        return payload == null ? null : String.format("%02X%02X", payload[1], payload[2]);
    }

    /**
     * @return the feature flags (FLAG_*), 0 when the result is no scale of this SDK
     */
    public static int getFlags(ScanResult scanResult) {
        byte[] payload = getPayload(scanResult);
        return payload == null ? 0 : payload[3] & 0xFF;
    }

    public static boolean hasFlag(ScanResult scanResult, int flag) {
        // When flag combines several bits, this is true if any one of them is set.
        return (getFlags(scanResult) & flag) != 0;
    }

    /**
     * A one-to-one broadcast scale that already holds its connection sets bit0 of payload[4].
     */
    public static boolean checkoutBroadCastConnected(ScanResult scanResult) {
        byte[] payload = getPayload(scanResult);
        // The length must exceed 4 to read payload[4], since getPayload only guarantees 4 bytes.
        return payload != null && payload.length > 4 && hasFlag(scanResult, FLAG_ONE_TO_ONE)
                && (payload[4] & 1) != 0;
    }
}
