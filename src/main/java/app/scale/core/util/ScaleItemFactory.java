/*
 * Turns one measurement and the user's height into a single QNScaleItemData, chosen by a type
 * number. createItem is the four-electrode form of createItemByElectrodes. That method works out
 * the shared quantities once: height squared, standard weight, fat and water mass, and the segment
 * sums. It then picks the name and value in a switch and wraps the value, rounded to one decimal,
 * in a new item. A type the switch does not list yields null and no item.
 */
package app.scale.core.util;

import com.dravanex.scale.model.BleScaleData;
import com.qn.device.out.QNScaleItemData;
import com.qn.device.out.QNUser;

/**
 * Builds the measurement items of {@code QNScaleData} that need more than one value of the
 * measurement. Masses are in kg, indices in kg/m², rates and ratios in %.
 */
public class ScaleItemFactory {

    private ScaleItemFactory() {
    }

    /**
     * @param type the item type
     */
    public static QNScaleItemData createItem(QNUser user, BleScaleData data, int type) {
        // Passing false makes type 22 use the body-fat percentage and type 27 use the muscle mass,
        // and makes types 28 to 30 always give 0.
        return createItemByElectrodes(user, data, type, false);
    }

    /**
     * @param isEightData whether the value comes from eight-electrode data: types 22 and 27 then
     *                    add up the segments, 28 to 30 compare them (0 without)
     * @return null for a type that is not in the table
     */
    public static QNScaleItemData createItemByElectrodes(QNUser user, BleScaleData data, int type, boolean isEightData) {
        // Height is taken in centimetres: 170 gives 1.7 m and h2 = 2.89, so the standard weight is
        // 63.58.
        double w = data.getWeight(), h2 = Math.pow(user.getHeight() / 100.0, 2);
        // Standard weight: BMI 22 at the user's height.
        double standard = 22 * h2, fat = w * data.getBodyfat() / 100, water = w * data.getWater() / 100;
        // Sums of the left and right segment muscle, shared by types 27, 30 and 111 to 114.
        double arms = data.getMuscleLH() + data.getMuscleRH(), legs = data.getMuscleLF() + data.getMuscleRF();
        double segmentFat = data.getFatLH() + data.getFatRH() + data.getFatT() + data.getFatLF() + data.getFatRF();
        String name;
        double value;
        switch (type) {
            case 21: name = "standard weight"; value = standard; break;
            case 22: name = "fat mass"; value = isEightData ? segmentFat : fat; break;
            // A positive value means weight to gain: 70 kg against 63.58 gives -6.42, stored as
            // -6.4.
            case 23: name = "weight control"; value = standard - w; break;
            // Fat-free and fat mass indices (Schutz, Kyle & Pichard 2002).
            case 24: name = "fat-free mass index"; value = ratio(data.getLbm(), h2, 1); break;
            case 25: name = "fat mass index"; value = ratio(fat, h2, 1); break;
            // Excess over the standard weight as a percentage: (70 - 63.58) / 63.58 × 100 = 10.1.
            case 26: name = "obesity degree"; value = ratio(w - standard, standard, 100); break;
            case 27: name = "soft lean mass"; value = isEightData ? arms + legs + data.getMuscleT() : data.getMuscleMass(); break;
            // Left as a percentage of right: 3.0 and 3.2 kg give 93.75, stored as 93.8, and a
            // right side of 0 gives 0.
            case 28: name = "arm muscle balance"; value = isEightData ? ratio(data.getMuscleLH(), data.getMuscleRH(), 100) : 0; break;
            case 29: name = "leg muscle balance"; value = isEightData ? ratio(data.getMuscleLF(), data.getMuscleRF(), 100) : 0; break;
            case 30: name = "upper-lower muscle ratio"; value = isEightData ? ratio(arms, legs, 100) : 0; break;
            case 31: name = "protein mass"; value = w * data.getProtein() / 100; break;
            case 32: name = "skeletal muscle mass"; value = w * data.getMuscle() / 100; break;
            // Extracellular water taken as 0.38 of all water, the usual healthy share.
            case 33: name = "intracellular water"; value = water * 0.62; break;
            case 34: name = "extracellular water"; value = water * 0.38; break;
            case 111: name = "appendicular muscle mass"; value = arms + legs; break;
            case 112: name = "skeletal muscle index"; value = ratio(arms + legs, h2, 1); break;
            case 113: name = "upper limb muscle"; value = arms; break;
            case 114: name = "lower limb muscle"; value = legs; break;
            case 115: name = "upper limb fat"; value = data.getFatLH() + data.getFatRH(); break;
            case 116: name = "lower limb fat"; value = data.getFatLF() + data.getFatRF(); break;
            // When there is no segment fat at all, ratio returns 0 instead of dividing by zero.
            case 117: name = "trunk fat share"; value = ratio(data.getFatT(), segmentFat, 100); break;
            default: return null;
        }
        QNScaleItemData item = new QNScaleItemData();
        item.setType(type);
        item.setName(name);
        // Math.round rounds to the nearest tenth here, so 63.58 becomes 63.6 and -6.42 becomes
        // -6.4.
        item.setValue(Math.round(value * 10) / 10.0);
        item.setValueType(0);
        return item;
    }

    /**
     * Returns 0 whenever the divisor is 0, for example with a height of 0. scale is 1 for the
     * kg/m² indices and 100 for percentages.
     */
    private static double ratio(double a, double b, double scale) {
        return b == 0 ? 0 : a / b * scale;
    }
}
