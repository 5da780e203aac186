/*
 * Rounds values through a BigDecimal built from the double's decimal string, so 2.45 rounds to 2.5
 * as written rather than by its binary approximation.
 */
package app.scan.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number conversions for measurements: resistances to whole ohms and weights to the scale units
 * (1 kg, 2 lb, 4 jin, 8 st:lb, 16 st).
 */
public class ResistanceConverter {

    private static final double LB_PER_KG = 2.2046226;

    private static final int LB_PER_ST = 14;

    private ResistanceConverter() {
    }

    /**
     * Rounds half-up to a whole number; null gives 0.
     */
    public static int toInt(Double value) {
        if (value == null) {
            return 0;
        }
        // HALF_UP rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3.
        return new BigDecimal(String.valueOf(value)).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * Writes a kg weight in the scale unit, one decimal, with the unit: "70.0kg", "154.3lb",
     * "140.0jin", "11.0st", and "11st0.3lb" for st:lb. Unknown units give kg.
     */
    public static String convertWeight(double kgWeight, int scaleUnit) {
        switch (scaleUnit) {
            case 2:
                return oneDecimal(kgWeight * LB_PER_KG) + "lb";
            case 4:
                return oneDecimal(kgWeight * 2) + "jin";
            case 8: {
                // Pounds are rounded to one decimal before the split. For 70 kg, 154.3 lb divides
                // into 11 st with 0.3 lb left over.
                BigDecimal lb = new BigDecimal(oneDecimal(kgWeight * LB_PER_KG));
                BigDecimal[] stAndLb = lb.divideAndRemainder(BigDecimal.valueOf(LB_PER_ST));
                return stAndLb[0].intValue() + "st" + stAndLb[1].toPlainString() + "lb";
            }
            case 16:
                // For 70 kg: 154.32358 / 14 = 11.0231, written as "11.0st".
                return oneDecimal(kgWeight * LB_PER_KG / LB_PER_ST) + "st";
            default:
                return oneDecimal(kgWeight) + "kg";
        }
    }

    private static String oneDecimal(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
