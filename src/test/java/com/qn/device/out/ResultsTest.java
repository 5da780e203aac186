/*
 * Checks the SDK's offline calculations on readings built in memory rather than sent over
 * Bluetooth. setUp gives every test a ready API, a 175 cm male aged 30, a registry showing items 3
 * to 19, and no resistance adapter. measure() pushes a raw reading through the same steps a live
 * measurement takes, and its hmac is then fed back into setFatThreshold or generateScaleData. The
 * fixed TIME matters because generateScaleData only rebuilds a result when the time, weight, model
 * and resistances all match the hmac.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dravanex.scale.config.ResistanceAdjustManager;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.yl.pack.YLPacker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** setFatThreshold, physiqueCalculation, generateScaleData and convertWeightWithTargetUnit. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    private static final int OK = CheckStatus.OK.getCode();
    private static final int ILLEGAL = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
    /**
     * One fixed measure time is shared by every reading, hmac and generateScaleData call; a time
     * 60 s later is rejected.
     */
    private static final Date TIME = new Date(1700000000000L);

    private QNBleApi api;
    private QNUser user;
    /**
     * Its MAC matches the one each reading carries, and its model 0001 is the model the registry
     * fills.
     */
    private final QNBleDevice device = new QNBleDevice().withIdentity("C1:00:00:00:00:01", "0001");

    @Before
    public void setUp() {
        api = Sdk.ready();
        user = api.buildUser("u1", 175, "male", Sdk.yearsAgo(30), new Sdk.Codes());
        registry(true);
        // ResistanceAdjustManager is a single shared instance; clearing its adapter keeps a
        // calibration set by an earlier test from shifting this test's values.
        ResistanceAdjustManager.getInstance().setResistanceAdapter(null);
    }

    /** The registry as a passed licence check leaves it: model 0001 shows items 3 to 19. */
    private static void registry(boolean physique) {
        Sdk.registry(physique, 0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19);
    }

    /**
     * A two-electrode reading of 70 kg at method 3. Raw and true resistances are set alike, so
     * either path sees the same values.
     */
    private static BleScaleData reading(int r50, int r500) {
        BleScaleData data = new BleScaleData();
        data.setMac("C1:00:00:00:00:01");
        data.setMeasureTime(TIME);
        data.setWeight(70);
        data.setMethod(3);
        data.setResistance50(r50);
        data.setResistance500(r500);
        data.setTrueResistance50(r50);
        data.setTrueResistance500(r500);
        return data;
    }

    /** Eight-electrode reading (method 7), every segment scaled by k. */
    private static BleScaleData eight(double k) {
        // With both two-electrode resistances at zero, only the ten segment values carry the
        // reading.
        BleScaleData data = reading(0, 0);
        data.setMethod(7);
        data.setResistanceRH20(320 * k);
        data.setResistanceLH20(330 * k);
        data.setResistanceT20(25 * k);
        data.setResistanceRF20(250 * k);
        data.setResistanceLF20(260 * k);
        data.setResistanceRH100(290 * k);
        data.setResistanceLH100(300 * k);
        data.setResistanceT100(22 * k);
        data.setResistanceRF100(225 * k);
        data.setResistanceLF100(235 * k);
        return data;
    }

    /** What a measurement goes through before it reaches the app. */
    private QNScaleData measure(BleScaleData data) {
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(data);
        bean.setUser(user.toBleUser(user, false));
        // Segment values are worked out before generate, and only after setUser, because
        // calcEightData reads the bean's user.
        if (data.isEightData()) {
            data.calcEightData(bean.getUser(), BleScaleData.CATEGORY_SINGLE_BLE_EIGHT);
        }
        bean.generate();
        return new QNScaleData().convertData(device, data, user);
    }

    @Test
    public void setFatThresholdRecalculatesFromHmac() throws Exception {
        Sdk.Codes codes = new Sdk.Codes();
        QNScaleData two = measure(reading(501, 447));
        int items = two.getAllItem().size();
        // Six calls go to this one Codes object in the test, so the final size check of 6 counts
        // every reply.
        two.setFatThreshold(two.getHmac(), 2.5, codes);
        assertEquals(OK, codes.last());
        assertEquals(items, two.getAllItem().size());
        // After the recalculation, the hmac still holds the original 501 as its 50-resistance
        // adjust value.
        assertEquals(501, new JSONObject(YLPacker.unpack(two.getHmac())).getInt("last_resistance_50_adjust"));

        // Eight electrodes: the segments of the given hmac decide the new values.
        QNScaleData a = measure(eight(1.0));
        QNScaleData b = measure(eight(1.3));
        // Scaling every segment by 1.3 moves item 3 by more than 0.1, so the equalities below show
        // a real change.
        assertNotEquals(a.getItemValue(3), b.getItemValue(3), 0.1);
        b.setFatThreshold(a.getHmac(), 2.5, codes);
        assertEquals(OK, codes.last());
        assertEquals(a.getItemValue(3), b.getItemValue(3), 0.01);
        assertEquals(a.getItemValue(101), b.getItemValue(101), 0.01);
        assertEquals(a.getItemValue(117), b.getItemValue(117), 0.01);

        two.setFatThreshold("", 2.5, codes);
        assertEquals(ILLEGAL, codes.last());
        QNScaleData noResistance = measure(reading(0, 0));
        // With both resistances at zero there is no fat value, and the hmac leaves setFatThreshold
        // nothing to work from.
        assertEquals(0, noResistance.getItemValue(3), 0);
        noResistance.setFatThreshold(noResistance.getHmac(), 2.5, codes);
        assertEquals(ILLEGAL, codes.last());
        two.setFatThreshold("not an hmac", 2.5, codes);
        assertEquals(ILLEGAL, codes.last());
        // A failed call on an unparceled instance leaves no calibrator for later measurements.
        double fat = measure(reading(600, 540)).getItemValue(3);
        new QNScaleData().setFatThreshold(two.getHmac(), 2.5, codes);
        assertEquals(ILLEGAL, codes.last());
        assertEquals(fat, measure(reading(600, 540)).getItemValue(3), 0.001);
        // The six calls above give two OK, then four ILLEGAL.
        assertEquals(6, codes.codes.size());
    }

    @Test
    public void physiqueCalculationFollowsRegistryAndArea() {
        registry(false);
        // With physique off in the registry, physiqueCalculation returns null for any input.
        assertNull(api.physiqueCalculation(user, QNAreaType.AreaTypeAsia.getCode(), 70, TIME));

        registry(true);
        QNScaleData asia = api.physiqueCalculation(user, QNAreaType.AreaTypeAsia.getCode(), 70, TIME);
        QNScaleData other = api.physiqueCalculation(user, 1, 70, TIME);
        assertEquals(6, asia.getAllItem().size());
        assertEquals(6, other.getAllItem().size());
        assertEquals(70, other.getItemValue(1), 0);
        // 70 / 1.75² = 22.857, held here as exactly 22.9, so the BMI is rounded to one decimal
        // before the formulas use it.
        assertEquals(22.9, other.getItemValue(2), 0);
        // Deurenberg: 1.2 * 22.9 + 0.23 * 30 - 10.8 - 5.4; in Asia the BMI counts 3 more.
        assertEquals(18.2, other.getItemValue(3), 0.05);
        // Asia case: 1.2 × 25.9 + 6.9 − 16.2 = 21.78.
        assertEquals(21.8, asia.getItemValue(3), 0.05);
        // This matches 70 × (1 − 0.182) ≈ 57.3.
        assertEquals(57.3, other.getItemValue(12), 0.05);
        assertEquals(60.4, other.getItemValue(6), 0.05);
    }

    @Test
    public void generateScaleDataRebuildsOnlyWhatTheHmacHolds() {
        QNScaleData first = measure(reading(501, 447));
        double w = first.getWeight();
        int r1 = first.getResistance50(), r2 = first.getResistance500();
        String hmac = first.getHmac();

        // Same user, model, weight, resistances, zero argument, hmac and time as the live
        // measurement, so the items come back identical.
        QNScaleData again = api.generateScaleData(user, "0001", w, r1, r2, 0, hmac, TIME);
        assertNotNull(again);
        assertEquals(first.getAllItem().size(), again.getAllItem().size());
        assertEquals(first.getItemValue(3), again.getItemValue(3), 0);
        assertEquals(first.getItemValue(9), again.getItemValue(9), 0);
        assertEquals(r1, again.getResistance50());
        assertEquals(r2, again.getResistance500());

        // Each call below changes one input (weight, time, model, the zero argument, r50, or the
        // hmac), and each one gets null.
        assertNull(api.generateScaleData(user, "0001", w + 1, r1, r2, 0, hmac, TIME));
        assertNull(api.generateScaleData(user, "0001", w, r1, r2, 0, hmac, new Date(TIME.getTime() + 60000)));
        assertNull(api.generateScaleData(user, "0002", w, r1, r2, 0, hmac, TIME));
        assertNull(api.generateScaleData(user, "0001", w, r1, r2, 72, hmac, TIME));
        assertNull(api.generateScaleData(user, "0001", w, r1 + 1, r2, 0, hmac, TIME));
        assertNull(api.generateScaleData(user, "0001", w, r1, r2, 0, "not an hmac", TIME));

        // A stored eight-electrode record: computed for its user, from a fresh copy each time.
        QNScaleStoreData stored = new QNScaleStoreData().fillFrom(eight(1.0), device);
        // Without a user the stored record cannot be computed, so it gives null.
        assertNull(stored.generateScaleData());
        stored.setUser(user);
        QNScaleData fromStore = stored.generateScaleData();
        assertEquals(70, fromStore.getItemValue(1), 0);
        assertNotEquals(0, fromStore.getItemValue(103), 0);
        // A second call still gives 70 kg, so the first call left the stored reading as it was.
        assertEquals(70, stored.generateScaleData().getItemValue(1), 0);
    }

    @Test
    public void clothesWeightComesOffOnce() {
        // This user carries 1.5 kg of clothes weight.
        user = api.buildUser("u2", 175, "male", user.getBirthday(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 1.5,
                new Sdk.Codes());
        BleScaleData data = reading(501, 447);
        QNScaleData live = measure(data);
        // The 70 kg reading minus 1.5 kg of clothes.
        assertEquals(68.5, live.getWeight(), 0.001);
        QNScaleData again = api.generateScaleData(user, "0001", live.getWeight(), live.getResistance50(),
                live.getResistance500(), 0, live.getHmac(), TIME);
        // Feeding 68.5 back in gives the same items, so generateScaleData does not take the
        // clothes off a second time.
        assertEquals(live.getAllItem().toString(), again.getAllItem().toString());
        // A stored record reaches the app generated, as measure() leaves the reading.
        QNScaleStoreData stored = new QNScaleStoreData().fillFrom(data, device);
        stored.setUser(user);
        // The stored record built from the same reading gives the live items too.
        assertEquals(live.getAllItem().toString(), stored.generateScaleData().getAllItem().toString());
    }

    @Test
    public void convertWeightWithTargetUnitWritesEachUnit() {
        assertEquals("70.0kg", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_KG));
        // 70 kg × about 2.2046 = 154.32 lb, shown to one decimal.
        assertEquals("154.3lb", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_LB));
        assertEquals("140.0jin", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_JIN));
        // 154.3 lb splits into 11 stone (154 lb) plus 0.3 lb.
        assertEquals("11st0.3lb", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_ST_LB));
        // 154.32 / 14 = 11.02 st, shown as 11.0.
        assertEquals("11.0st", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_ST));
    }
}
