/*
 * Picks a user-defined resolution on the Time Interval tab of a time-based chart and applies it.
 * It then checks the chart's resolution and the quantized points and positions.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.list;
import static hp.ov.jovgraph.Page.positions;
import static hp.ov.jovgraph.Page.values;
import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.util.ControlPanel;

import org.junit.Test;

/** Job 9: the Time Interval tab of a time-based chart quantizes its series after Apply. */
public class TimeIntervalTabTest {

    @Test
    public void userDefinedResolutionQuantizesAfterApply() throws Exception {
        // Four points 30 s apart with values 1, 3, 5, 7.
        Page page = Page.start("source.type.1", "time", "chart.timeBased", "true",
                               "source.data.1", "1000000000,1\n1000000030,3\n1000000060,5\n1000000090,7\n");
        try {
            Chart chart = page.chart(1);
            waitFor("the points", () -> chart.getNumSeries() == 1 && chart.getSeries(0).size() == 4);
            Page.onEventThread(() -> page.applet.showControls());
            ControlPanel cp = page.applet.controlPanel();
            TimeIntervalControlTab tab = (TimeIntervalControlTab) cp.getTab("Time Interval");
            Page.onEventThread(() -> {
                cp.showTab("Time Interval");
                // A programmatic select fires no item event in AWT, so resChoiceChanged is called
                // by hand; entry 1 fills in 10m.
                tab.resChoice.select(1);
                tab.resChoiceChanged();
                assertEquals("10m", tab.resField.getText());
                tab.resField.setText("");                   // ignored, and the choice still applied
                page.applet.controlDlg.doApply();
                assertTrue(chart.getUseResolution());
                // The second Apply should take 1m, which the chart holds as 60 seconds.
                tab.resField.setText("1m");
                tab.setChanged();                           // as typing does
                page.applet.controlDlg.doApply();
            });
            assertTrue(chart.getUseResolution());
            assertEquals(60, chart.getResolution());
            // With 60 s buckets ending at each position, 1000000000 holds only 1, 1000000060 holds
            // 3 and 5 for 4, and 1000000120 holds 7.
            waitFor("quantized", () -> values(chart.getSeries(0)).equals(list(1, 4, 7)));
            assertEquals(list(1000000000, 1000000060, 1000000120), positions(chart.getSeries(0)));
        } finally {
            page.close();
        }
    }
}
