/*
 * Starts a page with a time-based chart over canned time data and checks, through the chart's
 * renderer, how the displayWidth, displayWidthValue and displayWidthError parameters set the shown
 * x range and which dialogs appear. Each test builds its page with Page.start from name/value
 * pairs, takes the renderer of view 1, and polls with waitFor until the x bounds settle. The page
 * is closed in finally, so a failed assertion still closes it.
 */
package hp.ov.jovgraph.chart;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import hp.ov.jovgraph.Page;

import java.awt.PopupMenu;
import java.awt.Window;

import org.junit.Test;

/** Job 15: displayWidth, displayWidthValue and displayWidthError. */
public class DisplayWidthTest {

    /**
     * Builds 21 "time,value" lines: times run from 1000000000 to 1000000200 in steps of 10, and
     * values cycle 0 to 6 through i % 7; for example, i = 20 gives "1000000200,6".
     */
    static String data() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i <= 20; i++)
            s.append(1000000000 + 10 * i).append(',').append(i % 7).append('\n');
        return s.toString();
    }

    static JCChartViewRenderer renderer(Page page) {
        // The renderer of view 1 is cast to JCChartViewRenderer, so a page whose first view holds
        // another renderer fails here with ClassCastException.
        return (JCChartViewRenderer) page.view(1).renderer;
    }

    @Test
    public void windowIsDisplayWidthValueWideAtTheNewestData() throws Exception {
        Page page = Page.start("source.type.1", "time", "source.data.1", data(), "chart.timeBased", "true",
                               "displayWidth", "1 minute", "displayWidthValue", "60");
        try {
            JCChartViewRenderer r = renderer(page);
            // A displayWidthValue of 60 ending at the newest time, 1000000200, gives the expected
            // left edge 1000000200 - 60 = 1000000140.
            waitFor("the last minute", () -> r.getXMin() == 1000000140 && r.getXMax() == 1000000200);
            PopupMenu menu = new PopupMenu();
            r.customizePopupMenu(menu, null);
            // The test expects the displayWidth entry as the fifth popup item, at index 4,
            // labelled with the configured width.
            assertEquals("displayWidth 1 minute", menu.getItem(4).getLabel());
            assertNull(Page.window("Error"));
        } finally {
            page.close();
        }
    }

    @Test
    public void errorAndZeroWidthShowTheirDialogs() throws Exception {
        Page page = Page.start("source.type.1", "time", "source.data.1", data(), "chart.timeBased", "true",
                               "displayWidth", "all", "displayWidthValue", "0", "displayWidthError", "bad width");
        try {
            // Both dialogs must be open: Error for the displayWidthError text and Information for
            // the zero displayWidthValue. They are disposed before the range is checked.
            Window error = Page.window("Error"), information = Page.window("Information");
            assertNotNull(error);
            assertNotNull(information);
            error.dispose();
            information.dispose();
            JCChartViewRenderer r = renderer(page);
            // With width "all", the range spans the whole data set, from the first time 1000000000
            // to the last, 1000000200.
            waitFor("all data", () -> r.getXMin() == 1000000000 && r.getXMax() == 1000000200);
        } finally {
            page.close();
        }
    }
}
