/*
 * Plots three xy points from x 0 to 100 and sends synthetic mouse events to the ZoomJCChart at
 * chosen data x positions. A shift-drag from 20 to 60 narrows the x axis to that range. A plain
 * click at 55 moves the 40-wide window to 56..96, and a click at 60 moves it back to 20..60. With
 * the Statistics tab open, a plain press shows a value label and turns on the tab's cursor column,
 * and releasing undoes both.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hp.ov.jovgraph.chart.ChartView;
import hp.ov.jovgraph.chart.ZoomJCChart;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import jclass.bwt.JCLabel;
import jclass.chart.JCAxis;
import org.junit.Test;

/** Job 11: clicks page, pressing shows the point value (and the Statistics cursor), shift-drag zooms. */
public class MouseTest {

    /**
     * Maps data x (with y fixed at 1) to pixels through the chart's first data view, then
     * dispatches a button-1 event on the event thread.
     */
    static void mouse(ZoomJCChart z, int id, int modifiers, double x) throws Exception {
        Point p = z.getDataView(0).unmap(x, 1);
        Page.onEventThread(() -> z.dispatchEvent(new MouseEvent(z, id, System.currentTimeMillis(), modifiers,
                                                                p.x, p.y, 1, false, MouseEvent.BUTTON1)));
    }

    static void waitForRange(JCAxis x, double min, double max) throws InterruptedException {
        // Each end may differ by less than one unit from the expected value, which allows for the
        // axis's own rounding.
        waitFor("x range " + min + ".." + max, () -> Math.abs(x.getMin() - min) < 1 && Math.abs(x.getMax() - max) < 1);
    }

    @Test
    public void clicksPagePressShowsTheValueShiftDragZooms() throws Exception {
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1\n50,3\n100,2\n");
        try {
            ChartView view = page.view(1);
            ZoomJCChart z = Page.find(view, ZoomJCChart.class);
            JCAxis x = z.getChartArea().getXAxis(0);
            waitForRange(x, 0, 100);

            // Shift plus button 1 makes the press, drag and release a zoom. Plain BUTTON1_MASK
            // clicks page the window instead.
            int shift = InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK;
            mouse(z, MouseEvent.MOUSE_PRESSED, shift, 20);
            mouse(z, MouseEvent.MOUSE_DRAGGED, shift, 40);
            mouse(z, MouseEvent.MOUSE_RELEASED, shift, 60);
            waitForRange(x, 20, 60);

            mouse(z, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 55);
            waitForRange(x, 56, 96);
            mouse(z, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 60);
            waitForRange(x, 20, 60);

            Page.onEventThread(() -> page.applet.showControls());
            Page.onEventThread(() -> page.applet.controlPanel().showTab(2));
            StatsControlTab stats = (StatsControlTab) page.applet.controlPanel().getTab(2);
            mouse(z, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 50);
            JCLabel value = Page.find(view, JCLabel.class);
            assertTrue(value.isVisible());
            assertTrue(value.getText(), value.getText().matches("(49\\.9\\d|50(\\.0\\d)?)\n1"));
            // The cursor column should show 3, the series value at x 50, to within 0.01.
            waitFor("the cursor column", () -> stats.updateCursorOn
                    && Math.abs(Double.parseDouble((String) stats.grid.getCell(0, 4)) - 3) < 0.01);
            mouse(z, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, 50);
            assertFalse(value.isVisible());
            waitFor("the last column back", () -> !stats.updateCursorOn);
        } finally {
            page.close();
        }
    }
}
