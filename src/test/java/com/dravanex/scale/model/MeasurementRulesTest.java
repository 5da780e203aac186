/*
 * Builds ScaleMeasuredBean instances, calls generate, and reads back the BleScaleData it fills.
 * The tests pin how a ResistanceCalibrator installed in the ResistanceAdjustManager singleton
 * clamps resistances, how clothes weight is taken off, how height mode is chosen, how segment fat
 * follows the eight-electrode resistances, and how encryptResistance round-trips through a linear
 * inverse. tearDown clears the adapter because the singleton outlives each test.
 */
package com.dravanex.scale.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.scale.resistance.ResistanceCalibrator;

import com.dravanex.scale.config.ResistanceAdjustManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/** The rules under the measurement jobs: resistance clamping, clothes weight, height mode, the resistance pair. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementRulesTest {

    @After
    public void tearDown() {
        ResistanceAdjustManager.getInstance().setResistanceAdapter(null);
    }

    /**
     * The user is fixed at height 175, gender 1 and age 30 through getDataByAge, with method 3;
     * only weight, the two resistances and clothes weight vary between calls.
     */
    private static ScaleMeasuredBean bean(double weight, int r50, int r500, double clothes) {
        BleScaleData data = new BleScaleData();
        data.setMeasureTime(new Date());
        data.setWeight(weight);
        data.setMethod(3);
        data.setResistance50(r50);
        data.setResistance500(r500);
        BleUser user = new BleUser();
        user.setHeight(175);
        user.setGender(1);
        user.setBirthday(user.getDataByAge(30));
        user.setClothesWeight(clothes);
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(data);
        bean.setUser(user);
        return bean;
    }

    @Test
    public void calibratorClampsBothResistancesToTheTolerance() {
        // Tolerance 2.5 allows 50 ohm either side of 500 / 450.
        ResistanceAdjustManager.getInstance().setResistanceAdapter(new ResistanceCalibrator(500, 450, 2.5));
        // 580 is above 500 + 50, so it clamps to 550; 380 is below 450 - 50, so it clamps to 400.
        BleScaleData high = bean(70, 580, 380, 0).generate().getData();
        assertEquals(550, high.getResistance50());
        assertEquals(400, high.getResistance500());
        // 450 lies within 450 to 550 and 500 within 400 to 500, so both are kept unchanged.
        BleScaleData kept = bean(70, 450, 500, 0).generate().getData();
        assertEquals(450, kept.getResistance50());
        assertEquals(500, kept.getResistance500());
        assertTrue(kept.getBodyfat() > 0);
        // A zero resistance50 skips the clamping, and gives no fat values.
        BleScaleData none = bean(70, 0, 900, 0).generate().getData();
        assertEquals(900, none.getResistance500());
        assertEquals(0, none.getBodyfat(), 0);
        // BMI is still computed from weight and the user's height: 70 / 1.75² = 22.86, which is
        // reported as 22.9.
        assertEquals(22.9, none.getBmi(), 0);
    }

    @Test
    public void clothesWeightLeavesAtLeastHalf() {
        // 60 - 40 would leave 20, less than half of 60, so the result is held at 30; with 2 kg of
        // clothes the plain difference, 58, is kept.
        assertEquals(30, bean(60, 500, 450, 40).generate().getData().getWeight(), 0);
        assertEquals(58, bean(60, 500, 450, 2).generate().getData().getWeight(), 0);
    }

    @Test
    public void heightModeUsesTheMeasuredHeight() {
        // Zero resistances with height mode 1 give BMI from the measured 170 cm: 65 / 1.7² =
        // 22.49, shown as 22.5. The 2 kg of clothes is not taken off in this mode.
        ScaleMeasuredBean onlyHeight = bean(65, 0, 0, 2);
        onlyHeight.getData().setHeight(170);
        onlyHeight.getData().setHeightMode(1);
        BleScaleData data = onlyHeight.generate().getData();
        assertEquals(22.5, data.getBmi(), 0);
        assertEquals(65, data.getWeight(), 0);
        assertEquals(1, data.getHeightMode());
        assertEquals(0, data.getBodyfat(), 0);

        ScaleMeasuredBean withResistance = bean(65, 500, 450, 0);
        withResistance.getData().setHeight(170);
        withResistance.getData().setHeightMode(1);
        // The same setup with resistances present reports mode 2 instead of mode 1.
        assertEquals(2, withResistance.generate().getData().getHeightMode());

        // Outside height mode the measured height still drives the composition.
        ScaleMeasuredBean measured = bean(65, 500, 450, 0);
        // No height mode is set, yet BMI uses 170 rather than the user's 175, and the reported
        // mode is 2.
        measured.getData().setHeight(170);
        data = measured.generate().getData();
        assertEquals(22.5, data.getBmi(), 0);
        assertEquals(2, data.getHeightMode());
        // Lean mass is compared with the same bean without a measured height, that is at 175 cm,
        // and must come out lower.
        assertTrue(data.getBodyfat() > 0 && data.getLbm() < bean(65, 500, 450, 0).generate().getData().getLbm());
    }

    @Test
    public void segmentFatFollowsTheSegmentResistances() {
        ScaleMeasuredBean bean = bean(70, 0, 0, 0);
        BleScaleData data = bean.getData();
        // Method 7 with five 20 kHz segment resistances; calcEightData is called directly with the
        // single-BLE eight-electrode category instead of going through generate.
        data.setMethod(7);
        data.setResistanceRH20(320);
        data.setResistanceLH20(320);
        data.setResistanceT20(25);
        data.setResistanceRF20(250);
        data.setResistanceLF20(318);
        data.calcEightData(bean.getUser(), BleScaleData.CATEGORY_SINGLE_BLE_EIGHT);
        // The left leg's resistance is 27 % higher: so is its fat. The trunk's share is not fixed.
        assertEquals(1.27, data.getFatLF() / data.getFatRF(), 0.05);
        double all = data.getFatRH() + data.getFatLH() + data.getFatT() + data.getFatRF() + data.getFatLF();
        // With delta 2, the trunk's share of the summed segment fat must fall outside 48.4 to 52.4
        // percent.
        assertNotEquals(50.4, data.getFatT() / all * 100, 2);
    }

    @Test
    public void encryptedResistancesComeBackThroughTheTransform() {
        // The transform of QNBleApi.generateScaleData: 3b - 1.5a and 1.5a - b, rounded half-up.
        BleScaleData data = new BleScaleData();
        // The grid steps r50 by 7 from 0 to 693 and r500 by 13 from r50 / 2 up to below r50 + 40.
        for (int r50 = 0; r50 < 700; r50 += 7) {
            for (int r500 = r50 / 2; r500 < r50 + 40; r500 += 13) {
                // The result is two decimal integers separated by a comma.
                String[] ab = data.encryptResistance(70, r50, r500).split(",");
                double a = Integer.parseInt(ab[0]), b = Integer.parseInt(ab[1]);
                // String.valueOf gives BigDecimal the double's short decimal text rather than its
                // binary expansion; HALF_UP then rounds halves away from zero, negative values
                // included.
                int back50 = new BigDecimal(String.valueOf(b * 3 - a * 1.5)).setScale(0, RoundingMode.HALF_UP).intValue();
                int back500 = new BigDecimal(String.valueOf(a * 1.5 - b)).setScale(0, RoundingMode.HALF_UP).intValue();
                // Solving the inverse gives b = (r50 + r500) / 2 and a = r500 + r50 / 3, so both
                // are whole numbers when r50 is a multiple of 3 and the sum is even. Every other
                // case must miss by exactly 1 in total: for example, r50 = 7 has remainder 1 and
                // is never exact.
                boolean exact = (r50 % 3 == 0 && (r50 + r500) % 2 == 0) || (r50 % 3 == 2 && (r50 + r500) % 2 == 1);
                assertEquals(exact ? 0 : 1, Math.abs(back50 - r50) + Math.abs(back500 - r500));
            }
        }
    }
}
