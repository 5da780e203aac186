/*
 * Pairs a user slot on the scale with a set of eight-electrode resistances to write back to that
 * slot. Both values are set separately. The data reference is stored as given and may be null
 * until it is set.
 */
package com.dravanex.scale.wsp.model.recieve;

import com.dravanex.scale.model.EightResistanceData;

/**
 * Eight-electrode resistances to write back to the scale for one user slot.
 */
public class OverwriteResistanceData {

    /**
     * This defaults to 0, so it must be set before the object is sent.
     */
    private int userIndex;
    private EightResistanceData data;

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public EightResistanceData getData() {
        return data;
    }

    public void setData(EightResistanceData data) {
        this.data = data;
    }
}
