/*
 * Feeds inline data through Page.start in the four reader formats (xy, time, statistic and
 * tabular) and checks the series the SeriesManager ends up with: their positions, their values and
 * the text from MSG lines. series() polls until a named series has exactly the expected number of
 * points. Where a bad field should stop the reading, a test then sleeps and checks that the size
 * did not grow. Other tests cover tab and semicolon delimiters, dates mixed with epoch seconds,
 * header rows as point labels, and an empty field finishing a source.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.list;
import static hp.ov.jovgraph.Page.positions;
import static hp.ov.jovgraph.Page.values;
import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesManager;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** Job 2 (inline data in each format) and job 5 (MSG lines), with the readers' rules. */
public class DataFormatsTest {

    /**
     * The wait ends only when the size equals size exactly, so a reader that keeps going past the
     * expected points never satisfies it.
     */
    static DataSeries series(Page page, String name, int size) throws InterruptedException {
        SeriesManager sm = page.applet.seriesMgr;
        waitFor(name + " with " + size + " points", () -> sm.getSeriesByName(name).size() == size);
        return sm.getSeriesByName(name);
    }

    @Test
    public void xyLinesFollowTheRules() throws Exception {
        // Trace: a gets (0,1). The MSG line becomes a message. "1,2" has no name, so it joins the
        // current series a. The comment line is skipped, b gets (2,3), and a gets (3,4). "4,x,a"
        // holds a bad value, so (5,6) is never read. Series a ends with positions 0, 1, 3 and
        // values 1, 2, 4.
        Page page = Page.start("source.type.1", "xy", "source.data.1",
                               "0,1,a\nMSG first note\n1,2\n# a comment\n2,3,b\n3,4,a\n4,x,a\n5,6,a\n");
        try {
            DataSeries a = series(page, "a", 3);
            assertEquals(list(0, 1, 3), positions(a));          // the line after MSG is data
            assertEquals(list(1, 2, 4), values(a));             // no name: the current series
            assertEquals(list(3), values(series(page, "b", 1)));
            // The pause gives the reader time to pass the bad line. The size staying 3 shows the
            // line after it was not read.
            Thread.sleep(1200);
            assertEquals(3, a.size());                          // a bad value ends the reading
            waitFor("the message", () -> page.messages().contains("first note\n"));
        } finally {
            page.close();
        }
    }

    @Test
    public void eachReaderKeepsDelimitersInMessagesAndALastLineWithoutLineEnd() throws Exception {
        // Every data string starts with a MSG line that contains a comma and ends with no line
        // break. Each reader must keep the comma in the message and still read its last,
        // unterminated line.
        Page page = Page.start("source.type.1", "xy", "source.data.1", "MSG x1, y\n1,5,s\n2,6,s\n3,7,s",
                               "source.type.2", "time", "source.data.2", "MSG t1, y\n1000000000,5,t\n1000000060,6,t",
                               "source.type.3", "statistic", "source.data.3", "MSG s1, y\n1000000000,1000000060,10,1,20,pool\n"
                                                                             + "1000000060,1000000120,30,2,40,pool",
                               "source.type.4", "tabular", "source.data.4", "MSG tab1, y\nmon,tue\nalpha,1,2");
        try {
            assertEquals(list(5, 6, 7), values(series(page, "s", 3)));
            assertEquals(list(5, 6), values(series(page, "t", 2)));
            assertEquals(list(10, 30), values(series(page, "pool", 2)));
            assertEquals(list(1, 2), values(series(page, "alpha", 2)));
            // Messages are matched together with their trailing newline.
            for (String message : new String[] {"x1, y\n", "t1, y\n", "s1, y\n", "tab1, y\n"})
                waitFor(message, () -> page.messages().contains(message));
        } finally {
            page.close();
        }
    }

    @Test
    public void delimitersTabAndSemicolon() throws Exception {
        // The Java literal "\\t" is a backslash and a t, so the tab delimiter is given to the page
        // as an escape, while the data itself holds real tab characters.
        Page page = Page.start("source.type.1", "xy", "source.delim.1", "\\t", "source.data.1", "0\t1\ttab\n1\t2\ttab\n",
                               "source.type.2", "xy", "source.delim.2", ";", "source.data.2", "0;5;semi\n1;6;semi\n");
        try {
            assertEquals(list(1, 2), values(series(page, "tab", 2)));
            assertEquals(list(5, 6), values(series(page, "semi", 2)));
        } finally {
            page.close();
        }
    }

    @Test
    public void timeInEpochSecondsAndDates() throws Exception {
        // Epoch seconds and a MM/dd/yy HH:mm:ss date mix in one series.
        Page page = Page.start("source.type.1", "time",
                               "source.data.1", "1000000000,5,t\n1000000060,6,t\n01/02/24 10:00:00,7,t\n");
        try {
            DataSeries t = series(page, "t", 3);
            // The expected position uses the same pattern in the JVM's default time zone, divided
            // by 1000 to turn milliseconds into seconds.
            long date = new SimpleDateFormat("MM/dd/yy HH:mm:ss").parse("01/02/24 10:00:00").getTime() / 1000;
            assertEquals(list(1000000000, 1000000060, date), positions(t));
            assertEquals(list(5, 6, 7), values(t));
            assertTrue(t.getSeriesInfo().isTimeBased());
        } finally {
            page.close();
        }
    }

    @Test
    public void statisticLinesGiveUtilAtTheirEndTime() throws Exception {
        // Each line is start, end, then values. A point's position is the end time and its value
        // is the third field, so 1000000060 gives 10 and 1000000120 gives 30. The third line has x
        // in its fourth field, so the fourth line is never read.
        Page page = Page.start("source.type.1", "statistic", "source.data.1",
                               "1000000000,1000000060,10,1,20,pool\n1000000060,1000000120,30,2,40,pool\n"
                               + "1000000120,1000000180,20,x,40,pool\n1000000180,1000000240,20,2,40,pool\n");
        try {
            DataSeries pool = series(page, "pool", 2);
            assertEquals(list(1000000060, 1000000120), positions(pool));
            assertEquals(list(10, 30), values(pool));
            Thread.sleep(1200);
            assertEquals(2, pool.size());                       // a bad act ends the reading
        } finally {
            page.close();
        }
    }

    @Test
    public void tabularRowsAreSeriesWithTheColumnsAsPointLabels() throws Exception {
        // The first row gives the point labels. Every later row is a series named by its first
        // field, with positions 1, 2, 3 for its values.
        Page page = Page.start("source.type.1", "tabular", "chart.type", "Bar",
                               "source.data.1", "mon,tue,wed\nalpha,1,2,3,\nbeta,3,1,2,9\n");   // extra fields dropped
        try {
            assertEquals(list(1, 2, 3), positions(series(page, "alpha", 3)));
            assertEquals(list(3, 1, 2), values(series(page, "beta", 3)));
            waitFor("both in the chart", () -> page.chart(1).getNumSeries() == 2);
            assertArrayEquals(new String[] {"mon", "tue", "wed"}, page.chart(1).getPointLabels());
            // The header row only supplies labels and does not become a series called mon.
            assertNull(page.applet.seriesMgr.getSeriesByName("mon"));
        } finally {
            page.close();
        }
    }

    @Test
    public void anEmptyFieldEndsTheReadingAndTheSourceFinishes() throws Exception {
        // Each source has one good line followed by a line with an empty or missing field. The x
        // source also has a third line that must not be read, so every series stops at one point.
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1,x\n1,,x\n2,3,x\n",
                               "source.type.2", "time", "source.data.2", "1000000000,5,t\n1000000060,,t\n",
                               "source.type.3", "time", "source.data.3", "01/02/24 10:00:00,5,u\n,6,u\n",
                               "source.type.4", "statistic", "source.data.4",
                               "1000000000,1000000060,10,1,20,pool\n1000000060,1000000120,30\n");
        try {
            for (String name : new String[] {"x", "t", "u", "pool"}) {
                DataSeries s = series(page, name, 1);
                // The series turning inactive shows that its source finished after the empty
                // field.
                waitFor(name + " finished", () -> !s.getSeriesInfo().getIsActive());
            }
        } finally {
            page.close();
        }
    }
}
