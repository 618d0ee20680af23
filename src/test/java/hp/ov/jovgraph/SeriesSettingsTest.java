/*
 * Checks that series.* parameters for series 1 and 2 reach the series the data creates, and that
 * series with no settings get default colors and symbols.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.list;
import static hp.ov.jovgraph.Page.values;
import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import hp.ov.jovgraph.series.SeriesInfo;
import hp.ov.jovgraph.series.SeriesManager;
import hp.ov.jovgraph.series.SeriesSymbol;

import java.awt.Color;

import org.junit.Test;

/** Job 6: series.name, title, color, fillColor and symbol; default colors. */
public class SeriesSettingsTest {

    @Test
    public void seriesSettingsReachTheSeries() throws Exception {
        // Rows are x,y,name, and the test expects names numbered by first appearance: cpu is
        // series 1, disk series 2, net series 3. fillColor is hex rgb, and ffff00 equals
        // Color.yellow.
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1,cpu\n1,3,cpu\n0,2,disk\n1,1,disk\n2,2,disk\n0,3,net\n",
                               "series.title.1", "CPU load", "series.color.1", "green", "series.symbol.1", "triangle",
                               "series.fillColor.1", "ffff00", "series.name.2", "second");
        try {
            SeriesManager sm = page.applet.seriesMgr;
            // Waiting for all three disk points makes sure the source has read past series 2
            // before anything is checked.
            waitFor("three series", () -> page.chart(1).getNumSeries() == 3 && sm.getSeriesByNumber(2).size() == 3);
            SeriesInfo cpu = sm.getSeriesByNumber(1).getSeriesInfo();
            assertEquals("cpu", cpu.name());
            assertEquals("CPU load", cpu.label());
            assertEquals(Color.green, cpu.lineColor());
            assertEquals(Color.yellow, cpu.fillColor());
            assertEquals(SeriesSymbol.TRIANGLE, cpu.symbol().shape());

            SeriesInfo second = sm.getSeriesByNumber(2).getSeriesInfo();
            assertEquals("second", second.name());
            assertEquals(list(2, 1, 2), values(sm.getSeriesByNumber(2)));   // the data still names it disk
            // Only three names occur in the data, so there is no series 4.
            assertNull(sm.getSeriesByNumber(4));
            SeriesInfo net = sm.getSeriesByNumber(3).getSeriesInfo();
            assertNotNull(second.lineColor());
            // With no series.color settings, series 2 and 3 still get distinct colors.
            assertFalse(second.lineColor().equals(net.lineColor()));
            assertEquals(SeriesSymbol.TRIANGLE, net.symbol().shape());          // shape 3 for series 3
        } finally {
            page.close();
        }
    }
}
