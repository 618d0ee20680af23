/*
 * Runs a time-based chart against live data from a local Server and checks that the renderer keeps
 * a 2-second x window that trails the newest point, with begin and end labels that show matching
 * times. The server is closed by try-with-resources around the page's own finally, so the page is
 * closed first and the server after it.
 */
package hp.ov.jovgraph.chart;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;

import hp.ov.jovgraph.Page;
import hp.ov.jovgraph.Server;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import jclass.chart.JCChartLabel;

import org.junit.Test;

/** Job 9: a time-based chart shows a window of chart.timeInterval following live data, with time labels. */
public class TimeBasedTest {

    /**
     * Parses the label text from position 0 with the given format. parse(String, ParsePosition)
     * returns null on text it cannot read, so such a label makes getTime throw
     * NullPointerException.
     */
    static long time(SimpleDateFormat f, JCChartLabel label) {
        return f.parse(label.getText(), new ParsePosition(0)).getTime();
    }

    @Test
    public void windowFollowsLiveDataWithTimeLabels() throws Exception {
        try (Server server = new Server()) {
            Page page = Page.start("source.type.1", "time", "source.url.1", server.url("/live"),
                                   "chart.timeBased", "true", "chart.timeInterval", "2s");
            try {
                JCChartViewRenderer r = (JCChartViewRenderer) page.view(1).renderer;
                SimpleDateFormat f = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
                // Holds once the window is 2 s wide (within 1e-6), its right edge is at or past
                // the newest position, the data reaches more than 2 s past r.startTime, and each
                // label lies within 2000 ms of its edge. The x bounds are in seconds, so they are
                // multiplied by 1000 to compare with Date milliseconds.
                waitFor("a 2 s window past the newest data, labelled", () -> {
                    double newest = page.chart(1).getSeries(0).getLastPos().doubleValue();
                    // the labels show whole seconds of the window's edges, set at the next update tick
                    return Math.abs(r.getXMax() - r.getXMin() - 2) < 1e-6 && r.getXMax() >= newest && newest > r.startTime + 2
                        && Math.abs(time(f, r.timeBeginLabel) - r.getXMin() * 1000) < 2000
                        && Math.abs(time(f, r.timeEndLabel) - r.getXMax() * 1000) < 2000;
                });
                // Once the time window is in place, the test expects annotation method 2 on the x
                // axis.
                assertEquals(2, r.xaxis.getAnnotationMethod());
                double before = r.getXMax();
                // The right edge must advance by at least one second while the width stays 2 s,
                // which shows the window moves with new data.
                waitFor("the window to move on, still 2 s wide", () -> r.getXMax() >= before + 1
                        && Math.abs(r.getXMax() - r.getXMin() - 2) < 1e-6);
            } finally {
                page.close();
            }
        }
    }
}
