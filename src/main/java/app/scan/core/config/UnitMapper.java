/*
 * Translates an SDK weight-unit constant into the power-of-two flag the scale expects, using one
 * switch.
 */
package app.scan.core.config;

import com.qn.device.constant.QNUnit;

/**
 * Maps the SDK weight units ({@link QNUnit}) to the scale's unit flags: 1 kg, 2 lb, 4 jin,
 * 8 st:lb, 16 st.
 */
public class UnitMapper {

    private UnitMapper() {
    }

    /**
     * Unknown units give kg (1).
     */
    public static int toScaleUnit(int unit) {
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return 2;
            case QNUnit.WEIGHT_UNIT_JIN:
                return 4;
            case QNUnit.WEIGHT_UNIT_ST_LB:
                return 8;
            case QNUnit.WEIGHT_UNIT_ST:
                return 16;
            // Kilograms also land here, along with any value the switch does not list, so the
            // result is never 0.
            default:
                return 1;
        }
    }
}
