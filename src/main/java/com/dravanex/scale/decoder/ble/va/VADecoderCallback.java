/*
 * Extends the decoder callback with the answers of a user-slot scale. These cover the start of the
 * handshake, the config, register, visit and delete results, and identification by weight. They
 * also cover the stepwise writing of resistances and complete results that took several packets.
 */
package com.dravanex.scale.decoder.ble.va;

import com.dravanex.scale.decoder.ble.QNDecoderCallback;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

/**
 * What a VA decoder asks of its connection, beyond the scale decoder's callback.
 */
public interface VADecoderCallback extends QNDecoderCallback {

    /**
     * The scale answered the config command: the handshake goes on.
     */
    void onStartInteracting();

    void onSetScaleConfigResult(boolean success);

    void onUserRegisterResult(UserRegisterResult result);

    void onUserVisitResult(UserVisitResult result);

    /**
     * The delete result is paired with the id of the user it concerns.
     */
    void onDeleteUserResult(String userId, UserDefinedDeleteResult result);

    void onGetIdentifyWeightResult(boolean success);

    /**
     * Next step of writing resistances back: 1 or 2 sends that pack, 0 ends with success, -1 ends
     * with failure.
     */
    void tryOverwriteResistance(int step);

    /**
     * A complete multi-packet result (several indicators or eight electrodes).
     */
    void onGetVATNData(ScaleMeasuredBean data);
}
