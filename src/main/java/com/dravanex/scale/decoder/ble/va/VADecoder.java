/*
 * Adds the commands of a user-slot scale to the scale decoder. They keep time and users in sync,
 * remove and switch users, identify a user by weight, and send visitor data and resistance
 * adjustments back to the scale. Two of these commands report through a false return that the
 * request cannot be taken, instead of sending it.
 */
package com.dravanex.scale.decoder.ble.va;

import com.dravanex.scale.decoder.ble.QNDecoder;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.model.recieve.OverwriteResistanceData;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Decoder of a VA user-management scale: the scale decoder plus the user-slot commands.
 */
public interface VADecoder extends QNDecoder {

    void syncTime();

    void syncUserInfo();

    void deleteUser(ArrayList<VisitUser> deleteUsers);

    void deleteUserByIndexes(List<Integer> deleteUserIndexes);

    void deleteUser(int deleteMask, int extraData);

    void switchUser(BleUser switchUser);

    /**
     * @return false when the scale or the current user cannot take the weight
     */
    boolean identifyWeight(Double weight);

    /**
     * @return false when the scale cannot switch fat measurement or has not sent its info yet
     */
    boolean setFatMeasurementSwitch(boolean isOpen, boolean isAlwaysUseLastConfig);

    void sendAdjustVisitorData(ScaleMeasuredBean bodyFatData);

    /**
     * pack chooses which part of the data goes out. VADecoderCallback.tryOverwriteResistance asks
     * for pack 1 or 2 in turn.
     */
    void overwriteResistance(int pack, OverwriteResistanceData overwriteResistanceData);
}
