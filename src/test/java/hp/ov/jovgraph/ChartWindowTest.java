/*
 * Starts the applet with one inline xy source that holds cpu and disk points and three charts,
 * then checks where the charts end up. Chart 2 is assigned to a view called side with only the
 * disk series, and that view must sit in a Frame of its own, titled after the view, sized 350 by
 * 250 and showing. Chart 3 repeats chart 1's name and must be renamed but stay in the main view.
 * Stopping and starting the applet must hide and then show that same frame.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hp.ov.jovgraph.chart.ChartViewContainer;

import java.awt.Frame;

import org.junit.Test;

/** Job 8: several charts, one in a window of its own that the applet's stop and start hide and show. */
public class ChartWindowTest {

    @Test
    public void chartInAnotherViewGetsItsOwnWindow() throws Exception {
        // Parameters alternate key and value. Each data line is x, y, name, so cpu and disk each
        // get points at x 0 and 1.
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1,cpu\n1,2,cpu\n0,5,disk\n1,6,disk\n",
                               "chart.name.1", "a", "chart.name.2", "b", "chart.view.2", "side",
                               "chart.seriesList.2", "disk", "chart.name.3", "a");
        try {
            ChartViewContainer side = page.applet.chartMgr.getContainer("side");
            // The cast expects the side container's parent to be a Frame, so a container placed
            // anywhere else fails here.
            Frame frame = (Frame) side.getParent();
            assertEquals("side", frame.getTitle());
            assertEquals(350, frame.getWidth());
            assertEquals(250, frame.getHeight());
            assertTrue(frame.isShowing());
            // Series arrive from the source asynchronously, so the counts are polled. Chart 1,
            // given no series list, is expected to carry both series.
            waitFor("the charts' series", () -> page.chart(1).getNumSeries() == 2 && page.chart(2).getNumSeries() == 1);
            assertEquals("b", page.chart(2).getName());
            assertEquals("disk", page.chart(2).getSeries(0).getSeriesInfo().name());
            assertEquals(page.applet.mainView, page.applet.chartMgr.getChartView(page.chart(1)).getParent());
            assertEquals("a2", page.chart(3).getName());     // a repeated name, in its own view
            assertEquals(page.applet.mainView, page.applet.chartMgr.getChartView(page.chart(3)).getParent());

            // The frame captured before stop is checked again after start, so start must show that
            // same frame.
            page.host.stopApplet();
            assertFalse(frame.isVisible());
            page.host.startApplet();
            assertTrue(frame.isVisible());
        } finally {
            page.close();
        }
    }
}
