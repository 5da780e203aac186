/*
 * Pins three utility rules with plain JUnit assertions. DateUtils.compareToToday compares calendar
 * days and ignores the time of day. CoordinateUtils accepts plain decimal degrees within range and
 * formats them to six places. AlgorithmMatcher finds an algorithm only for the no-shape, no-goal
 * pair.
 */
package app.scan.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The rules user building and the WSP coordinates rest on. */
public class UtilRulesTest {

    /**
     * Moves by whole days from now and replaces only the hour, so minutes and seconds keep their
     * current values; hours 0 and 23 are used so that any time-based comparison would disagree
     * with a day-based one.
     */
    private static Date daysFromNow(int days, int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        return calendar.getTime();
    }

    @Test
    public void compareToTodayComparesDaysNotTimes() {
        assertEquals(0, DateUtils.compareToToday(daysFromNow(0, 23)));
        assertEquals(0, DateUtils.compareToToday(daysFromNow(0, 0)));
        // Sign convention: an earlier day compares positive, a later day negative.
        assertTrue(DateUtils.compareToToday(daysFromNow(-1, 23)) > 0);
        assertTrue(DateUtils.compareToToday(daysFromNow(1, 0)) < 0);
    }

    @Test
    public void coordinatesAreDecimalDegreesWithinRange() {
        assertTrue(CoordinateUtils.isValid("-180"));
        assertTrue(CoordinateUtils.isValid(" 120.5 "));
        assertFalse(CoordinateUtils.isValid("180.01"));
        // Exponent notation is refused even though it would parse as 100, which is within range.
        assertFalse(CoordinateUtils.isValid("1e2"));
        assertFalse(CoordinateUtils.isValid(null));
        assertEquals("120.100000", CoordinateUtils.convert("120.1"));
        // Six decimal places, with the trailing 5 in the seventh place moving the last digit up in
        // magnitude: 0.1234565 becomes 0.123457 with the sign kept.
        assertEquals("-0.123457", CoordinateUtils.convert("-0.1234565"));
    }

    @Test
    public void onlyNoShapeWithNoGoalHasAnAlgorithm() {
        assertEquals(0, AlgorithmMatcher.matchShapeGoal(UserShape.SHAPE_NONE, UserGoal.GOAL_NONE));
        // A null goal yields -1 instead of an exception.
        assertEquals(-1, AlgorithmMatcher.matchShapeGoal(UserShape.SHAPE_NONE, null));
    }
}
