/*
 * Validates a coordinate string by pattern and then by range, and rescales it to six decimals with
 * BigDecimal, so no binary floating-point rounding enters.
 */
package app.scan.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Checks and normalises the longitude and latitude given for a scale, as decimal degrees.
 */
public class CoordinateUtils {

    /**
     * One to three integer digits with an optional sign and fraction. Exponents and a leading "."
     * are rejected, so "1e2" and ".5" fail.
     */
    private static final Pattern DECIMAL = Pattern.compile("[+-]?\\d{1,3}(\\.\\d+)?");

    private static final int SCALE = 6;

    private CoordinateUtils() {
    }

    /**
     * @return whether value is a decimal number of degrees within -180..180
     */
    public static boolean isValid(String value) {
        if (value == null || !DECIMAL.matcher(value.trim()).matches()) {
            return false;
        }
        // The check uses the absolute value, so both -180 and 180 pass and 180.5 fails. Longitude
        // and latitude share this one bound.
        return new BigDecimal(value.trim()).abs().compareTo(BigDecimal.valueOf(180)) <= 0;
    }

    /**
     * Rounds a valid value half-up to six decimals, in plain notation: "120.1" gives
     * "120.100000".
     */
    public static String convert(String value) {
        // Text that isValid would reject as non-numeric makes the BigDecimal constructor throw
        // NumberFormatException, so check it first.
        return new BigDecimal(value.trim()).setScale(SCALE, RoundingMode.HALF_UP).toPlainString();
    }
}
