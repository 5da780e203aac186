/*
 * Holds static byte helpers used to decode scale packets and build commands. Every multi-byte
 * helper treats the first byte as the most significant one. Scaled values are multiplied as
 * decimals so that ratios like 0.1 do not pick up binary rounding error.
 */
package com.dravanex.scale.utils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Byte conversions used by the decoders and the command builder. Multi-byte values in the scale
 * protocol are big-endian and unsigned unless a caller says otherwise.
 */
public class ConvertUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ConvertUtils() {
    }

    /**
     * One byte as an unsigned value, 0..255.
     */
    public static int byte2Int(byte b) {
        // Masking keeps the sign from carrying over, so 0xFF gives 255 rather than -1.
        return b & 0xFF;
    }

    /**
     * Two bytes, high first, as an unsigned value. For example, 0x19, 0x8F gives 6543.
     */
    public static int bytes2Int(byte high, byte low) {
        // Both bytes are masked before shifting. Otherwise a negative low byte would sign-extend
        // and overwrite the high byte.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * Two bytes, high first, times ratio. The product is taken in decimal, so 5123 × 0.1 gives
     * exactly 512.3.
     */
    public static double twoByte2Double(byte high, byte low, double ratio) {
        return multiply(bytes2Int(high, low), ratio);
    }

    /**
     * value × ratio, computed in decimal and rounded to the nearest double.
     */
    public static double multiply(int value, double ratio) {
        // BigDecimal.valueOf(double) goes through the shortest decimal text of the double, so 0.1
        // enters as exactly 0.1 and only the final result is rounded to a double.
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(ratio)).doubleValue();
    }

    /**
     * The low len bytes of value, highest first. For example, (1700, 2) gives 0x06, 0xA4.
     */
    public static byte[] int2Bytes(int value, int len) {
        // A negative len throws NegativeArraySizeException, and a len of 0 gives an empty array.
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[len - 1 - i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * ASCII text up to the first zero byte, with surrounding blanks removed. Null gives "".
     */
    public static String asciiToStr(byte[] data) {
        if (data == null) {
            return "";
        }
        int end = 0;
        // Reading stops at the first zero byte, so any padding after it is ignored. With no zero
        // byte, the whole array is used.
        while (end < data.length && data[end] != 0) {
            end++;
        }
        // trim removes every character at or below a space from both ends.
        return new String(data, 0, end, StandardCharsets.US_ASCII).trim();
    }

    /**
     * Upper-case hex, two digits a byte, separated by spaces. Null gives "".
     */
    public static String bytesToHexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The high nibble is shifted down and masked, so for example a byte 0x0A followed by
            // 0xFF gives "0A FF".
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * A null list, or a null element when it is unboxed, throws NullPointerException.
     */
    public static byte[] listToBytes(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }
}
