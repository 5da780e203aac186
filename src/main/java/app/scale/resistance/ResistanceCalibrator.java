/*
 * Corrects scale measurement resistances in one of two ways. For ordinary data it clamps the two
 * readings in BleScaleData into a band around fixed reference values. For eight-electrode data it
 * feeds values set earlier through its setters into the bean's eight-electrode calculation. The
 * references and tolerance come from the constructor, while the ten resistances and the weight
 * must be set before eightElectrodesAdjustResistance runs, since unset double fields read as 0.0.
 * Both adjust methods change the bean's data in place and return the same bean they were given.
 */
package app.scale.resistance;

import app.scan.core.util.ResistanceConverter;

import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.EightResistanceData;
import com.dravanex.scale.model.ScaleMeasuredBean;

public class ResistanceCalibrator implements ResistanceAdjust {

    /**
     * Centres of the clamping band in adjustResistance, one per reading; nothing in this class
     * changes them after construction.
     */
    private int refResistance50;
    private int refResistance500;

    /**
     * The band half-width is this value times 20. It is unboxed in adjustResistance, so it must
     * not be null whenever a nonzero resistance50 arrives.
     */
    private Double tolerance;

    /**
     * These are held only to be copied, field by field, into EightResistanceData. Each name ending
     * in 20 or 100 goes to the setter with the same ending.
     */
    private double lh20Resistance;
    private double lf20Resistance;
    private double rh20Resistance;
    private double rf20Resistance;
    private double lh100Resistance;
    private double lf100Resistance;
    private double rh100Resistance;
    private double rf100Resistance;
    private double t20Resistance;
    private double t100Resistance;
    private double weight;
    private long timestamp;

    public ResistanceCalibrator(int refResistance50, int refResistance500, Double tolerance) {
        this.refResistance50 = refResistance50;
        this.refResistance500 = refResistance500;
        this.tolerance = tolerance;
    }

    public void setLh20Resistance(double lh20Resistance) {
        this.lh20Resistance = lh20Resistance;
    }

    public void setLf20Resistance(double lf20Resistance) {
        this.lf20Resistance = lf20Resistance;
    }

    public void setRh20Resistance(double rh20Resistance) {
        this.rh20Resistance = rh20Resistance;
    }

    public void setRf20Resistance(double rf20Resistance) {
        this.rf20Resistance = rf20Resistance;
    }

    public void setLh100Resistance(double lh100Resistance) {
        this.lh100Resistance = lh100Resistance;
    }

    public void setLf100Resistance(double lf100Resistance) {
        this.lf100Resistance = lf100Resistance;
    }

    public void setRh100Resistance(double rh100Resistance) {
        this.rh100Resistance = rh100Resistance;
    }

    public void setRf100Resistance(double rf100Resistance) {
        this.rf100Resistance = rf100Resistance;
    }

    public void setT20Resistance(double t20Resistance) {
        this.t20Resistance = t20Resistance;
    }

    public void setT100Resistance(double t100Resistance) {
        this.t100Resistance = t100Resistance;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean shouldOfferEightResData(String deviceMac, String deviceModel, String deviceOriginalName, int state) {
        // Returns false for every device and state.
        return false;
    }

    @Override
    public ScaleMeasuredBean adjustResistance(ScaleMeasuredBean scaleData) {
        BleScaleData data = scaleData.getData();
        int resistance50 = data.getResistance50();
        int resistance500 = data.getResistance500();
        // A zero resistance50 skips all clamping, so resistance500 is left as it is too, even when
        // it is far from its reference.
        if (resistance50 != 0){
            // Example: a tolerance of 5.0 gives a max of 100.0. With refResistance50 at 500, a
            // reading of 650 has a delta of 150 and is replaced by toInt(600.0), while a reading
            // of 450 (delta -50) is kept.
            double max = tolerance * 20;
            int deltaR50 = resistance50 - refResistance50;
            int deltaR500 = resistance500 - refResistance500;

            // The test is strictly greater, so a delta exactly equal to max is not clamped.
            if (Math.abs(deltaR50) > max) {
                int newResistance;
                if (deltaR50 > 0) {
                    newResistance = ResistanceConverter.toInt(refResistance50 + max);
                } else {
                    newResistance = ResistanceConverter.toInt(refResistance50 - max);
                }
                data.setResistance50(newResistance);
            }

            // The 500 reading uses the same max as the 50 reading, not a band scaled to its own
            // reference.
            if (Math.abs(deltaR500) > max) {
                int newResistance;
                if (deltaR500 > 0) {
                    newResistance = ResistanceConverter.toInt(refResistance500 + max);
                } else {
                    newResistance = ResistanceConverter.toInt(refResistance500 - max);
                }
                data.setResistance500(newResistance);
            }
        }

        return scaleData;
    }

    @Override
    public ScaleMeasuredBean eightElectrodesAdjustResistance(ScaleMeasuredBean scaleData, boolean isSingleBle) {

        // Built only from the fields set through the setters; nothing from scaleData goes into it.
        EightResistanceData eightResistanceData = new EightResistanceData();
        eightResistanceData.setWeight(weight);
        eightResistanceData.setResistanceRH20(rh20Resistance);
        eightResistanceData.setResistanceLH20(lh20Resistance);
        eightResistanceData.setResistanceT20(t20Resistance);
        eightResistanceData.setResistanceRF20(rf20Resistance);
        eightResistanceData.setResistanceLF20(lf20Resistance);
        eightResistanceData.setResistanceRH100(rh100Resistance);
        eightResistanceData.setResistanceLH100(lh100Resistance);
        eightResistanceData.setResistanceT100(t100Resistance);
        eightResistanceData.setResistanceRF100(rf100Resistance);
        eightResistanceData.setResistanceLF100(lf100Resistance);

        BleScaleData data = scaleData.getData();
        // This first pass picks its category from isSingleBle. The second pass below then runs
        // with the stored resistances, so the two calls must stay in this order.
        data.calcEightData(scaleData.getUser(), isSingleBle ? BleScaleData.CATEGORY_SINGLE_BLE_EIGHT : BleScaleData.CATEGORY_DOUBLE_EIGHT);

        data = scaleData.getData();
        data.calcEightDataNotChangeRes(scaleData.getUser(), eightResistanceData);
        return scaleData;
    }
}
