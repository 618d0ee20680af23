/*
 * Checks that a Range widens only with values of the kind it holds: numbers for a numeric range
 * and Dates for a date range. A value of the other kind is ignored.
 */
package hp.ov.jovgraph.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** Ranges of numbers or dates, as the series and charts keep them. */
public class RangeTest {

    @Test
    public void widensByNumberOrDateOnly() {
        Range r = new Range();
        r.minimize(5);
        r.maximize(5);
        r.minimize(2.5);
        r.maximize(7L);
        // 3 is above the minimum 2.5, so the minimum stays.
        r.minimize(3);
        // The numeric range ignores a Date.
        r.maximize(new Date(0));
        assertEquals(2.5, r.getMinimum());
        assertEquals(7L, r.getMaximum());

        Range d = new Range(new Date(100), new Date(100), null);
        d.minimize(new Date(50));
        d.maximize(new Date(200));
        // The date range ignores a plain number.
        d.maximize(1000);
        assertEquals(new Date(50), d.getMinimum());
        assertEquals(new Date(200), d.getMaximum());
    }
}
