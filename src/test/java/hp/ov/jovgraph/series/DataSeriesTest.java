/*
 * Checks DataSeries statistics, lookups and batch adds on small hand-built series whose numbers
 * can be traced by hand. Holes, marked by DataSeries.HOLE_VALUE, count toward size but are left
 * out of minimum, maximum and average, and they are not used as interpolation anchors.
 */
package hp.ov.jovgraph.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hp.ov.jovgraph.util.Range;

import java.util.Vector;

import org.junit.Test;

/** DataSeries: ranges and averages without holes, interpolation, values over a position interval. */
public class DataSeriesTest {

    /**
     * Reads alternating position and value pairs, so an odd-length argument throws
     * ArrayIndexOutOfBoundsException at its last position.
     */
    static DataSeries series(double... posVal) {
        DataSeries s = new DataSeries();
        for (int i = 0; i < posVal.length; i += 2)
            s.addPoint(posVal[i], posVal[i + 1]);
        return s;
    }

    @Test
    public void rangesSkipHoles() {
        DataSeries s = series(0, 2, 10, DataSeries.HOLE_VALUE, 20, 6);
        assertEquals(3, s.size());
        assertEquals(2.0, s.minValue());
        assertEquals(6.0, s.maxValue());
        // The non-hole values 2 and 6 give an average of 4 and a value range of 6 - 2 = 4.
        // Positions 0 to 20 give a position range of 20.
        assertEquals(4.0, s.avgValue());
        assertEquals(4.0, s.valueRange(), 0);
        assertEquals(20.0, s.positionRange(), 0);
        // An empty series reports -1 as its value range.
        assertEquals(-1.0, new DataSeries().valueRange(), 0);

        Vector pos = new Vector(), val = new Vector();
        pos.add(30.0);
        val.add(10.0);
        pos.add(40.0);
        val.add("not a number");
        s.addPoints(pos, val, null);
        assertEquals(4, s.size());                      // a bad element ends the batch
        assertEquals(10.0, s.maxValue());
        // Position 30 with value 10 was stored before the bad element, so the non-hole values 2, 6
        // and 10 average 6.
        assertEquals(6.0, s.avgValue());
        val.set(1, null);
        s.addPoints(pos, val, null);
        assertEquals(5, s.size());                      // so does a null value, before it is stored
        // The second batch stores 30 with 10 again: the values 2, 6, 10 and 10 average 7, and size
        // counts 5 including the hole.
        assertEquals(7.0, s.avgValue());
    }

    @Test
    public void valuesAtPositions() {
        DataSeries s = series(0, 2, 10, 6, 20, 4);
        assertEquals(6.0, s.getValueAt(10, false));
        assertNull(s.getValueAt(5, false));
        // Interpolating at 5 between (0,2) and (10,6) gives 2 + (6-2)*5/10 = 4, and at 15 between
        // 6 and 4 it gives 5.
        assertEquals(4.0, s.getValueAt(5, true));
        assertEquals(5.0, s.getValueAt(15, true));
        // Outside the data the end values are returned: 2 before the first position and 4 after
        // the last.
        assertEquals(2.0, s.interpolateValueAt(-5));
        assertEquals(4.0, s.interpolateValueAt(25));
        assertNull(new DataSeries().interpolateValueAt(1));
        DataSeries holes = series(0, 2, 10, DataSeries.HOLE_VALUE, 20, 6, 30, DataSeries.HOLE_VALUE);
        // Between (0,2) and (20,6), the value at 5 is 2 + 4*5/20 = 3.
        assertEquals(3.0, holes.interpolateValueAt(5));         // the hole is no anchor
        // Past the last non-hole point, (20,6), the trailing hole at 30 is passed over and 6 is
        // returned.
        assertEquals(6.0, holes.interpolateValueAt(25));

        // Only positions 10 and 20 fall in [5, 20], so the upper bound is included: minimum 4,
        // maximum 6, average 5.
        Range r = s.valueRange(5, 20);
        assertEquals(4.0, r.getMinimum());
        assertEquals(6.0, r.getMaximum());
        assertEquals(5.0, r.getAverage());
        // [-5, 15] holds positions 0 and 10, with values 2 and 6, giving a maximum of 6 and an
        // average of 4.
        assertEquals(6.0, s.valueRange(-5, 15).getMaximum());
        assertEquals(4.0, s.valueRange(-5, 15).getAverage());
        // No point lies in [21, 30], and the average of that empty range is 0.
        assertEquals(0.0, s.valueRange(21, 30).getAverage());
    }
}
