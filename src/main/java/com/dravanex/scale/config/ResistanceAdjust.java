/*
 * Declares three hooks: one says whether eight-resistance data is offered for a device and state,
 * and two take a measured bean and return an adjusted one.
 */
package com.dravanex.scale.config;

import com.dravanex.scale.model.ScaleMeasuredBean;

public interface ResistanceAdjust {

    boolean shouldOfferEightResData(String deviceMac, String deviceModel, String deviceOriginalName, int state);

    ScaleMeasuredBean adjustResistance(ScaleMeasuredBean scaleData);

    ScaleMeasuredBean eightElectrodesAdjustResistance(ScaleMeasuredBean scaleData, boolean isSingleBle);
}
