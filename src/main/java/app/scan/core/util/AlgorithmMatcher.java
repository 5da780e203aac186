/*
 * Maps a user's shape and goal, and the athlete type, to an algorithm number. Only SHAPE_NONE
 * paired with GOAL_NONE yields an algorithm, and the athlete type never alters the algorithm
 * passed in.
 */
package app.scan.core.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * Chooses the body-composition algorithm from what the app tells about a user.
 */
public class AlgorithmMatcher {

    private AlgorithmMatcher() {
    }

    /**
     * @return 0 for no shape with no goal, which leaves the choice to the device's default
     * algorithm; -1 for any pairing without an algorithm, which rejects the user
     */
    public static int matchShapeGoal(UserShape userShape, UserGoal userGoal) {
        if (userShape == UserShape.SHAPE_NONE && userGoal == UserGoal.GOAL_NONE) {
            return 0;
        }
        // Any shape or goal that is set ends here, even when the other one is none.
        return -1;
    }

    /**
     * The algorithm sent to a user-management scale for a user of this athlete type. No athlete
     * type has an algorithm of its own, so the algorithm is kept.
     */
    public static int resolveAthlete(int athleteType, int algorithm) {
        return algorithm;
    }
}
