/*
 * Calls the buildUser overloads on a ready QNBleApi and reads the last status code recorded in
 * Sdk.Codes, pinning which check fails first when several arguments are bad. A successful build
 * copies id, height and athlete type into the QNUser; every refusal returns null with its own
 * status code. Clearing QNBleApi.sdkReady at the end shows that the init check is reached even
 * when the arguments are valid.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** buildUser behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class BuildUserTest {

    @Test
    public void buildUserChecksEachArgumentInOrder() {
        QNBleApi api = Sdk.ready();
        Sdk.Codes codes = new Sdk.Codes();

        // Athlete type 1 is accepted; type 2 is refused further down.
        QNUser user = api.buildUser("u1", 170, "male", new Date(), 1, codes);
        assertNotNull(user);
        assertEquals(CheckStatus.OK.getCode(), codes.last());
        assertEquals("u1", user.getUserId());
        assertEquals(170, user.getHeight());
        assertEquals(1, user.getAthleteType());

        // Gender "x" together with a null id and a null birthday still reports the gender error,
        // so gender is checked before those two.
        assertNull(api.buildUser(null, 170, "x", null, codes)); // gender before id and birthday
        assertEquals(CheckStatus.ERROR_USER_GENDER.getCode(), codes.last());
        // Argument order in the longer overloads is id, height, gender, birthday, athlete type,
        // shape, goal, then clothes weight, index and secret; here a null shape is refused.
        assertNull(api.buildUser("u1", 170, "male", Sdk.yearsAgo(30), 0, null, UserGoal.GOAL_NONE, codes));
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), codes.last());
        // An index of -1 is refused as an illegal argument.
        assertNull(api.buildUser("u1", 170, "male", Sdk.yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0d, -1, 0, codes));
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), codes.last());
        // A secret of -1 is refused the same way.
        assertNull(api.buildUser("u1", 170, "male", Sdk.yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0d, 0, -1, codes));
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), codes.last());

        // Gender matching is case-sensitive: "Male" is refused where "male" passes.
        assertNull(api.buildUser("u1", 170, "Male", Sdk.yearsAgo(30), codes));
        assertEquals(CheckStatus.ERROR_USER_GENDER.getCode(), codes.last());
        assertNull(api.buildUser(null, 170, "female", Sdk.yearsAgo(30), codes));
        assertEquals(CheckStatus.ERROR_USER_ID_EMPTY.getCode(), codes.last());
        assertNull(api.buildUser("u1", 170, "female", null, codes));
        assertEquals(CheckStatus.ERROR_USER_BIRTHDAY.getCode(), codes.last());
        // A birthday one year in the future is refused like a null one.
        assertNull(api.buildUser("u1", 170, "female", Sdk.yearsAgo(-1), codes));
        assertEquals(CheckStatus.ERROR_USER_BIRTHDAY.getCode(), codes.last());
        assertNull(api.buildUser("u1", 170, "female", Sdk.yearsAgo(30), 2, codes));
        assertEquals(CheckStatus.ERROR_USER_ATHLETE_TYPE.getCode(), codes.last());
        // A negative clothes weight is refused.
        assertNull(api.buildUser("u1", 170, "female", Sdk.yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, -1d, codes));
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), codes.last());

        // A static flag shared with other tests; it is set only at the end, so every earlier call
        // ran with the SDK ready.
        QNBleApi.sdkReady = false;
        assertNull(api.buildUser("u1", 170, "male", Sdk.yearsAgo(30), codes));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), codes.last());
    }
}
