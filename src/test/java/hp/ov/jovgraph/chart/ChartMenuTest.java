/*
 * Sends pop-up menu commands straight to a chart view and checks the x range after each step. It
 * then opens the Messages and Controls dialogs from the menu.
 */
package hp.ov.jovgraph.chart;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;

import hp.ov.jovgraph.Page;

import java.awt.event.ActionEvent;

import org.junit.Test;

/** Job 10: the chart's pop-up menu moves the x range and opens the dialogs. */
public class ChartMenuTest {

    static void menu(ChartView view, String command) {
        // Calls the handler directly with command as the action command, without going through the
        // menu itself.
        view.popupMenuAction(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, command));
    }

    static String range(JCChartViewRenderer r) {
        // Formats doubles, so a full range reads 0.0..100.0.
        return r.getXMin() + ".." + r.getXMax();
    }

    @Test
    public void menuItemsZoomPageAndOpenTheDialogs() throws Exception {
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1\n50,3\n100,2\n");
        try {
            ChartView view = page.view(1);
            JCChartViewRenderer r = (JCChartViewRenderer) view.renderer;
            waitFor("all data shown", () -> range(r).equals("0.0..100.0"));
            // Each row is a command and the range it should leave. Zooming in 100 halves 0..100 to
            // 50..100, keeping the right end. Paging moves by 45, nine tenths of the width of 50.
            // Zooming in 30 cuts 50 to 35 and zooming out 30 restores 50. Zooming out 100 at full
            // range stays 0..100.
            String[][] steps = {
                {"zoomin100", "50.0..100.0"}, {"pageback", "5.0..55.0"}, {"pagestart", "0.0..50.0"},
                {"pageforward", "45.0..95.0"}, {"pageend", "50.0..100.0"}, {"zoomin30", "65.0..100.0"},
                {"zoomout30", "50.0..100.0"}, {"pageall", "0.0..100.0"}, {"zoomout100", "0.0..100.0"},
            };
            for (String[] step : steps) {
                menu(view, step[0]);
                assertEquals(step[0], step[1], range(r));
            }
            // The axis catches up with the renderer's range later, so it is polled.
            waitFor("the axis to follow", () -> r.xaxis.getMin() == 0 && r.xaxis.getMax() == 100);

            Page.onEventThread(() -> menu(view, "messages"));
            waitFor("Messages", () -> page.messagesDialog().isVisible());
            Page.onEventThread(() -> menu(view, "controls"));
            waitFor("Controls", () -> page.controlsDialog().isVisible());
        } finally {
            page.close();
        }
    }
}
