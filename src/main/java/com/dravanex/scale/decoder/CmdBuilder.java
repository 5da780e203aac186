/*
 * Static frame builders for commands sent to a scale. Every public builder lays out its data
 * values and passes them to buildCmd, which frames them and adds the checksum. The helpers turn
 * times into four little-endian bytes, a mac string into six bytes and the hex model text into a
 * 16-bit value. On missing or unreadable input the helpers fall back to 0 rather than throw.
 */
package com.dravanex.scale.decoder;

import com.dravanex.scale.constant.DecoderConst;

/**
 * Builds the frames written to a scale. A frame is the command, the frame length (checksum
 * included), the scale type, the data bytes, then a checksum that is the low byte of the sum of
 * all previous bytes. Each data value is sent as its low byte.
 */
public class CmdBuilder {

    /**
     * Acknowledges a measurement (0x10) or rejects it (0xff); also carries the fat and BMI levels.
     */
    public static final int CMD_OVER = 0x1F;
    /**
     * Sets the scale clock; the scale answers 0x21.
     */
    public static final int CMD_TIME = 0x20;
    /**
     * Production: test data, then model data (mac and time), then the model itself, which the
     * scale answers with 0x41 carrying its model.
     */
    public static final int CMD_TEST_DATA = 0x3E;
    public static final int CMD_MODEL_DATA = 0x3F;
    public static final int CMD_WRITE_MODEL = 0x40;
    /**
     * Ends the production automation. Its sub-code 0x71 sits where other frames hold the scale
     * type, and the scale's 0xFD answer carries it in the same place.
     */
    public static final int CMD_END_AUTOMATION = 0xFD;
    public static final int END_AUTOMATION_CODE = 0x71;

    private CmdBuilder() {
    }

    public static byte[] buildCmd(int cmd, int scaleType, int... data) {
        byte[] bytes = new byte[data.length + 4];
        bytes[0] = (byte) cmd;
        // (byte) keeps the low eight bits, so the length byte is exact only for frames of up to
        // 255 bytes.
        bytes[1] = (byte) bytes.length;
        bytes[2] = (byte) scaleType;
        for (int i = 0; i < data.length; i++) {
            // Each value keeps its low byte: 0x1234 is sent as 0x34, and negative values wrap, so
            // -1 becomes 0xFF.
            bytes[3 + i] = (byte) data[i];
        }
        int sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            // Summing signed bytes gives the same low byte as summing them unsigned.
            // buildCmd(0x1F, 0x02, 0x10) gives 1F 05 02 10 with sum 0x36, so the frame is 1F 05 02
            // 10 36.
            sum += bytes[i];
        }
        bytes[bytes.length - 1] = (byte) sum;
        return bytes;
    }

    /**
     * The over command with its result code (0x10 accepted, 0xff rejected).
     */
    public static byte[] buildOverCmd(int scaleType, int code) {
        return buildCmd(CMD_OVER, scaleType, code);
    }

    /**
     * The clock command: the seconds since {@link DecoderConst#BASE_TIME_2000_YEAR_SECONDS} as four
     * little-endian bytes. A scale turns a stored raw time back into epoch milliseconds as
     * (raw + 946656000) × 1000.
     */
    public static byte[] builderTimeCmd(int scaleType, long timeMillis) {
        // Integer division drops the milliseconds before the base is subtracted.
        long seconds = timeMillis / 1000 - DecoderConst.BASE_TIME_2000_YEAR_SECONDS;
        int[] time = littleEndian4(seconds);
        return buildCmd(CMD_TIME, scaleType, time[0], time[1], time[2], time[3]);
    }

    public static byte[] buildTestData(int scaleType) {
        return buildCmd(CMD_TEST_DATA, scaleType);
    }

    /**
     * Model data: the six mac bytes, then the clock as in {@link #builderTimeCmd}.
     */
    public static byte[] buildModelData(int scaleType, String mac, long currentTime) {
        int[] macBytes = macBytes(mac);
        int[] time = littleEndian4(currentTime / 1000 - DecoderConst.BASE_TIME_2000_YEAR_SECONDS);
        return buildCmd(CMD_MODEL_DATA, scaleType, macBytes[0], macBytes[1], macBytes[2],
                macBytes[3], macBytes[4], macBytes[5], time[0], time[1], time[2], time[3]);
    }

    /**
     * The model write: the internal model (hex text such as "1234") low byte first, as the scale
     * answers it in 0x41; max, min and overload weight in 0.1 kg, high byte first; the battery
     * type; and flags (bit 0 heart rate, bit 1 heart-rate modify, bit 2 connect modify). The mac
     * and time went out with the model data just before.
     */
    public static byte[] buildScaleData(boolean isSupportHeartModify, int scaleType, String mac,
                                        boolean isConnectModify, long currentTime, String internalModel,
                                        double maxWeight, double minWeight, double overWeight,
                                        int batteryType, int heartRateFlag) {
        int model = parseModel(internalModel);
        int max = (int) Math.round(maxWeight * 10);
        int min = (int) Math.round(minWeight * 10);
        int over = (int) Math.round(overWeight * 10);
        // heartRateFlag 1 with connect modify on and heart modify off gives 0x01 | 0x04 = 0x05.
        int flags = (heartRateFlag != 0 ? 0x01 : 0)
                | (isSupportHeartModify ? 0x02 : 0)
                | (isConnectModify ? 0x04 : 0);
        // For model "1234" and a max of 150.0 kg, this sends 34 12, then 05 DC for 1500. Min and
        // over follow in the same way, then the battery type and the flags.
        return buildCmd(CMD_WRITE_MODEL, scaleType, model & 0xFF, model >> 8,
                max >> 8, max, min >> 8, min, over >> 8, over, batteryType, flags);
    }

    public static byte[] buildEndAutomationCmd() {
        // With no data values and the sub-code in the scale-type slot, the frame has four bytes:
        // FD 04 71 and checksum 0x72, the low byte of 0xFD + 0x04 + 0x71 = 0x172.
        return buildCmd(CMD_END_AUTOMATION, END_AUTOMATION_CODE);
    }

    private static int[] littleEndian4(long value) {
        // Only the low 32 bits are sent, so 0x12345678 gives 78 56 34 12. A time before the base
        // gives a negative count whose two's-complement bytes are sent, so -1 gives FF FF FF FF.
        return new int[]{(int) value & 0xFF, (int) (value >> 8) & 0xFF,
                (int) (value >> 16) & 0xFF, (int) (value >> 24) & 0xFF};
    }

    /**
     * "AA:BB:CC:DD:EE:FF" as six bytes; missing or unreadable parts are 0.
     */
    private static int[] macBytes(String mac) {
        int[] bytes = new int[6];
        if (mac == null) {
            return bytes;
        }
        String[] parts = mac.split(":");
        // Only the first six parts are read, and missing parts stay 0; "AA:BB" gives AA BB 00 00
        // 00 00.
        for (int i = 0; i < bytes.length && i < parts.length; i++) {
            try {
                // & 0xFF keeps one byte when a part has more hex digits, so "1AB" gives 0xAB.
                bytes[i] = Integer.parseInt(parts[i], 16) & 0xFF;
            } catch (NumberFormatException e) {
                bytes[i] = 0;
            }
        }
        return bytes;
    }

    private static int parseModel(String internalModel) {
        if (internalModel == null) {
            return 0;
        }
        try {
            // The text is read as hex and the mask keeps 16 bits, so "12345" gives 0x2345. Text
            // that is not hex, or that exceeds int range, gives 0.
            return Integer.parseInt(internalModel.trim(), 16) & 0xFFFF;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
