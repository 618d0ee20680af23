/*
 * Tests TimeUtil.parseAsDate, which reads whole seconds since the epoch or one of several date
 * patterns and records in a DateFormatInfo how the last text was read. It also tests
 * TimeUtil.Interval, which parses and prints counts with a unit letter.
 */
package hp.ov.jovgraph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.junit.Test;

/** Time parsing for time data, and the intervals of chart.timeInterval and the Time Interval tab. */
public class TimeUtilTest {

    @Test
    public void datesInEachFormatAndTheFormatIsRemembered() throws Exception {
        TimeUtil.DateFormatInfo dfi = new TimeUtil.DateFormatInfo();
        // A bare number counts seconds since the epoch, so 60 gives 60000 ms and sets epocTime.
        assertEquals(60000, TimeUtil.parseAsDate("60", dfi).getTime());
        assertTrue(dfi.epocTime);
        String text = "01/02/03 04:05:06";
        // Each expected Date is parsed with the same pattern, so the check holds in any default
        // time zone.
        assertEquals(new SimpleDateFormat("MM/dd/yy HH:mm:ss").parse(text), TimeUtil.parseAsDate(text, dfi));
        assertEquals("MM/dd/yy HH:mm:ss", dfi.dateFormatStr);
        assertEquals(new SimpleDateFormat("MM/dd/yy-HH:mm:ss").parse("01/02/03-04:05:06"),
                     TimeUtil.parseAsDate("01/02/03-04:05:06", dfi));
        assertEquals(new SimpleDateFormat("MM/dd/yy").parse("12/31/99"), TimeUtil.parseAsDate("12/31/99", dfi));
        // After date texts have been read, a bare number is still read as seconds.
        assertEquals(120000, TimeUtil.parseAsDate("120", dfi).getTime());
        try {
            TimeUtil.parseAsDate("yesterday", dfi);
            fail("parsed");
        } catch (ParseException e) {
        }
    }

    @Test
    public void intervals() throws Exception {
        // 5m is 5*60 = 300 seconds, and the spaces around " 2h " are ignored.
        assertEquals(300, new TimeUtil.Interval("5m").secs());
        assertEquals(7200, new TimeUtil.Interval(" 2h ").secs());
        assertEquals("120s", new TimeUtil.Interval("120s").toString());
        // toString uses the largest unit that divides evenly: 600 s prints as 10m, 5400 s as 90m
        // because 1.5 h is not whole, and 7 days as 1w.
        assertEquals("10m", new TimeUtil.Interval(600, TimeUtil.Interval.SEC).toString());
        assertEquals("90m", new TimeUtil.Interval(5400, TimeUtil.Interval.SEC).toString());
        assertEquals("1w", new TimeUtil.Interval(7, TimeUtil.Interval.DAY).toString());
        // An unknown unit, a non-numeric count and a missing count each throw ParseException.
        for (String bad : new String[] {"5x", "xm", "m"}) {
            try {
                new TimeUtil.Interval(bad);
                fail(bad);
            } catch (ParseException e) {
            }
        }
    }
}
