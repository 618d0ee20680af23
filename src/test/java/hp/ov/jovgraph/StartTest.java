/*
 * Opens the example page and a page with no source. It checks the chart's place in the applet, the
 * loaded points, the Nothing to graph. message and the contents of the control panel tabs.
 * example/example.html is resolved against the working folder, so these tests must run from the
 * project root.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.list;
import static hp.ov.jovgraph.Page.values;
import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.util.ControlPanel;

import java.io.File;

import jclass.table3.JCTable;
import org.junit.Test;

/** Job 1: the page starts and shows its chart; jobs 2 and 12 through the README's example page. */
public class StartTest {

    @Test
    public void examplePageChartGetsBothSeriesWithTheirPoints() throws Exception {
        Page page = Page.open(new File("example/example.html"));
        try {
            Chart chart = page.chart(1);
            // The chart manager's main container is the applet's mainView, and each chart view
            // sits directly inside it.
            assertSame(page.applet.chartMgr.getMainContainer(), page.applet.mainView);
            assertSame(page.applet.mainView, page.applet.chartMgr.getChartView(chart).getParent());
            // Both series must reach five points before their values are read.
            waitFor("two series of five points", () -> chart.getNumSeries() == 2
                    && chart.getSeries(0).size() == 5 && chart.getSeries(1).size() == 5);
            assertEquals("cpu", chart.getSeries(0).getSeriesInfo().name());
            assertEquals(list(1, 3, 2, 5, 4), values(chart.getSeries(0)));
            assertEquals(list(2, 2.5, 4, 3, 6), values(chart.getSeries(1)));
        } finally {
            page.close();
        }
    }

    @Test
    public void withNoSourceNothingToGraphReachesTheMessages() throws Exception {
        // Only a header parameter is given, so no source is set up.
        Page page = Page.start("chart.header", "empty");
        try {
            waitFor("the message, shown", () -> page.messages().contains("Nothing to graph.")
                    && page.applet.msgDlg.isVisible());
        } finally {
            page.close();
        }
    }

    @Test
    public void controlsTabsSwapInTheRealTabsAndListTheSeries() throws Exception {
        Page page = Page.open(new File("example/example.html"));
        try {
            waitFor("two series", () -> page.chart(1).getNumSeries() == 2 && page.chart(1).getSeries(1).size() == 5);
            // Controls are shown before the panel is read, and each tab is shown before its fields
            // are read.
            Page.onEventThread(() -> page.applet.showControls());
            ControlPanel cp = page.applet.controlPanel();
            assertEquals(3, cp.getTabCount());
            Page.onEventThread(() -> cp.showTab(1));
            SeriesConfigControlTab config = (SeriesConfigControlTab) cp.getTab(1);
            // One table row per series; list holds the raw series in chart order.
            assertEquals(2, config.table.getNumRows());
            assertEquals(page.chart(1).getRawSeries(1), config.list.elementAt(1));
            Page.onEventThread(() -> cp.showTab(2));
            StatsControlTab stats = (StatsControlTab) cp.getTab(2);
            JCTable grid = stats.grid;
            assertEquals(2, grid.getNumRows());
            // cpu values 1, 3, 2, 5, 4 sum to 15 over five points, giving 3; disk's last value is
            // the 6 at the end of its list.
            assertEquals("3", grid.getCell(0, 1));      // cpu average
            assertEquals("6", grid.getCell(1, 4));      // disk last value
        } finally {
            page.close();
        }
    }
}
