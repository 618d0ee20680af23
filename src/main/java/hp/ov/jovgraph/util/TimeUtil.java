/*
 * Parses date text and time intervals. parseAsDate tries epoch seconds and a short list of date
 * patterns, and records in the caller's DateFormatInfo which way last worked so that the next call
 * tries it first. Interval holds a count and a unit, either parsed from text like "5m" or
 * normalized from a given count and unit.
 */
package hp.ov.jovgraph.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

    protected TimeUtil() {}

    /**
     * Per-caller parse cache: dateFormat and dateFormatStr hold the last pattern that worked, and
     * epocTime tells whether epoch seconds did.
     */
    public static class DateFormatInfo {
        public DateFormat dateFormat = null;
        public String dateFormatStr = null;
        public boolean epocTime = true; // try epoc first...
    };

    /**
     * parseAsDate - Accept dates in a few ways, with different parse formats.
     */

    static public Date parseAsDate(String dateStr, DateFormatInfo dfi) throws ParseException {
        Date d = null;

        // A cached pattern that fails is dropped and the full search below runs. The quick epoch
        // attempt happens here only when no pattern is cached.
        if (dfi.dateFormat != null) {
            try {
                d = dfi.dateFormat.parse(dateStr);
            } catch (ParseException | NullPointerException e) {
                dfi.dateFormat = null; // try other formats...
            }
        } else if (dfi.epocTime) {
            try {
                Long ll = Long.valueOf(dateStr);
                d = new Date(ll.longValue() * 1000);
            } catch (NumberFormatException e) {
                dfi.epocTime = false; // try other tricks...
            }
        }

        if (d != null) return d; // that was easy

        // try epoc first...
        try {
            // This runs even after the quick path failed, so number text is still read as epoch
            // seconds (times 1000, so "86400" is one day after the epoch) and epocTime is switched
            // back on.
            Long ll = Long.valueOf(dateStr);
            d = new Date(ll.longValue() * 1000);
        } catch (NumberFormatException e) {}
        if (d != null) {
            dfi.epocTime = true;
            return d;
        }

        // DateFormat.parse may stop before the end of the text, so longer patterns come first;
        // otherwise "MM/dd/yy" would accept "01/02/03 10:00:00" and drop the time.
        String[] dateFormats = {
            "MM/dd/yy HH:mm:ss",
            "MM/dd/yy-HH:mm:ss",
            "MM/dd/yy",
            "HH:mm:ss",
        };
        for (int i = 0; i < dateFormats.length; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormats[i]);

            d = null;
            try {
                d = sdf.parse(dateStr);
            } catch (ParseException e) {
            } catch (NullPointerException e) {
            }
            if (d != null) {
                dfi.dateFormatStr = dateFormats[i];
                dfi.dateFormat = sdf;
                return d;
            }
        }
        // Null text also ends here, since each parse attempt catches its exception.
        throw new ParseException("Unable to find parse format", 0);
    }
    
    /**
     * Interval.
     * Defines a time interval in seconds, minutes, hours, days, weeks or years...
     */

    static public class Interval {
        public int count;
        public int unit;
        public static final int SEC  = 0;
        public static final int MIN  = 1;
        public static final int HOUR = 2;
        public static final int DAY  = 3;
        public static final int WEEK = 4;
        public static final int YEAR = 5;

        public static final char[] unitChar = {
            's', 'm', 'h', 'd', 'w', 'y'
        };
        public static final int[] unitMult = {
            1, 60, 3600, 86400, 604800, 86400 * 365
        };
        
        public Interval() {
            this(0, SEC);
        }
        /**
         * Normalizes upward one unit at a time while the total divides evenly into the next unit:
         * (120, SEC) becomes 2 MIN, and 7 DAY becomes 1 WEEK. Days reach YEAR only through whole
         * weeks, and a zero count climbs all the way to 0 YEAR.
         */
        public Interval(int count, int unit) {
            this.count = count;
            this.unit = unit;

            // convert to the largest unit that divides the interval evenly...
            while (this.unit != YEAR &&
                   this.count * unitMult[this.unit] % unitMult[this.unit + 1] == 0)
                this.count = this.count * unitMult[this.unit] / unitMult[++this.unit];
        }

        /**
         * Create an interval from a given string.  All fixed formats are an integer
         * count followed by a unit character which is one of those defined.
         *
         * Examples: "5m" "3h" "563s"
         **/

        public Interval(String intervalStr) throws ParseException {
            // Parsed text is stored without normalizing, so "120s" stays 120 seconds. Unit letters
            // are case-sensitive, an empty count such as "m" fails as an invalid integer, and a
            // bad unit reports the offset of the last character.
            this(0, SEC);
            String orig = intervalStr.trim();
            if (orig.length() == 0) throw new ParseException("Empty interval", 0);
            char ic = orig.charAt(orig.length()-1);

            int i = 0;
            for (; i <= YEAR; i++) {
                if (ic == unitChar[i]) {
                    unit = i;
                    // chop off the last char
                    intervalStr = orig.substring(0, orig.length()-1);
                    try { count = Integer.valueOf(intervalStr).intValue(); }
                    catch (NumberFormatException e) {
                        throw new ParseException("Invalid integer count: "+intervalStr, 0);
                    }
                    break;
                }
            }
            if (i > YEAR)
                throw new ParseException("Invalid unit character: "+ic, orig.length()-1);
        }

        public int secs() {
            // The product is an int, so intervals above 68 years overflow.
            return (count * unitMult[unit]);
        }
        public String toString() {
            return "" + count + unitChar[unit];
        }
    };
}
