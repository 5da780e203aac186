package app.scale.core.util;

import com.dravanex.scale.model.BleScaleData;
import com.qn.device.out.QNScaleItemData;
import com.qn.device.out.QNUser;

/**
 * Builds the measurement items of {@code QNScaleData} that need more than one value of the
 * measurement.
 */
public class ScaleItemFactory {

    private ScaleItemFactory() {
    }

    /**
     * @param type the item type
     */
    public static QNScaleItemData createItem(QNUser user, BleScaleData data, int type) {
        // LATER
        return null;
    }

    /**
     * @param isEightData whether the value comes from eight-electrode data
     */
    public static QNScaleItemData createItemByElectrodes(QNUser user, BleScaleData data, int type, boolean isEightData) {
        // LATER
        return null;
    }
}
