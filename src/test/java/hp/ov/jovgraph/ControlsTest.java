/*
 * Drives the Controls dialog the way a user would: controls() shows the dialog and picks a tab,
 * then buttons are pressed by label and synthetic AWT and JClass table events are dispatched on
 * the event thread. One test presses the first tab's buttons and captures the Help link printed to
 * System.out. Another test reorders, hides and relabels series on tab 1 and checks which buttons
 * change the chart and which discard the edits. The last test starts an xy source against a local
 * Server and waits for the Statistics tab to follow the arriving data.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.press;
import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.util.ControlPanel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import jclass.bwt.JCLabel;
import jclass.table3.JCSelectEvent;
import org.junit.Test;

/** Job 12: the Controls dialog's tabs and buttons. */
public class ControlsTest {

    /**
     * Both steps run on the event thread, showing the dialog before switching tabs. The panel is
     * returned so callers can fetch the tab by the same index.
     */
    static ControlPanel controls(Page page, int tab) throws Exception {
        Page.onEventThread(() -> page.applet.showControls());
        Page.onEventThread(() -> page.applet.controlPanel().showTab(tab));
        return page.applet.controlPanel();
    }

    /**
     * Joins the series names in chart order, so "acb" means a, then c, then b. One-letter names
     * keep the result unambiguous.
     */
    static String names(Chart chart) {
        String s = "";
        for (int i = 0; i < chart.getNumSeries(); i++)
            s += chart.getSeries(i).getSeriesInfo().name();
        return s;
    }

    @Test
    public void miscButtonsAndHelp() throws Exception {
        Page page = Page.open(new File("example/example.html"));
        // The real System.out is kept so the finally block restores it even when an assertion
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            controls(page, 0);
            press(page.controlsDialog(), "Data Sources...");
            waitFor("sources", () -> page.messages().contains("Data source information not available!"));
            press(page.controlsDialog(), "About...");
            waitFor("about", () -> page.messages().contains("hp.ov.jovgraph.chart.Chart")
                    && page.messages().contains("$Revision: /main/1 $"));
            page.messagesDialog().setVisible(false);
            press(page.controlsDialog(), "Messages...");
            assertTrue(page.messagesDialog().isVisible());

            // Output is captured only from here on, so earlier presses add nothing to the buffer.
            // The autoflush stream lets the text be read right after the press.
            System.setOut(new PrintStream(printed, true));
            press(page.controlsDialog(), "Help");
            assertTrue(printed.toString(), printed.toString().contains("showDocument: file:/OvCgi/OvWebHelp.exe?Context=Grapher&Topic="));
        } finally {
            System.setOut(out);
            page.close();
        }
    }

    @Test
    public void seriesConfigEditsApplyAndCancelOrClosingDiscard() throws Exception {
        // Three series, a, b and c, with two points each, in that order.
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1,a\n1,2,a\n0,2,b\n1,3,b\n0,3,c\n1,4,c\n");
        try {
            Chart chart = page.chart(1);
            waitFor("three series", () -> names(chart).equals("abc"));
            Thread.sleep(500);                      // the chart's events settle, as before a user's click
            ControlPanel cp = controls(page, 1);
            SeriesConfigControlTab tab = (SeriesConfigControlTab) cp.getTab(1);
            Dialog dialog = page.controlsDialog();

            // Selecting row 2 (c) and pressing Up changes only the tab's list. The chart still
            // reads abc until Apply, after which it reads acb.
            Page.onEventThread(() -> tab.selectEnd(new JCSelectEvent(tab.table, 2)));
            press(dialog, "Up");
            assertEquals("abc", names(chart));
            press(dialog, "Apply");
            assertEquals("acb", names(chart));
            Thread.sleep(500);                  // the tab reloads on the chart's events

            // setState and setText fire no events in AWT, so each change is followed by the event
            // its listener waits for. Row 2 is now b, which gets hidden, and row 0 (a) is
            // relabelled Alpha.
            Page.onEventThread(() -> {
                tab.selectEnd(new JCSelectEvent(tab.table, 2));
                tab.showingCheckbox.setState(false);
                tab.showingCheckbox.dispatchEvent(new ItemEvent(tab.showingCheckbox, ItemEvent.ITEM_STATE_CHANGED,
                                                                "", ItemEvent.DESELECTED));
                tab.selectEnd(new JCSelectEvent(tab.table, 0));
                tab.labelField.setText("Alpha");
                tab.labelField.dispatchEvent(new ActionEvent(tab.labelField, ActionEvent.ACTION_PERFORMED, "Alpha"));
            });
            // The label already shows on the chart before OK, unlike the reordering and hiding,
            // which wait for Apply or OK.
            assertEquals("Alpha", chart.getSeries(0).getSeriesInfo().label());
            press(dialog, "OK");
            // OK applies the hidden b, leaving a and c, and closes the dialog.
            assertEquals("ac", names(chart));
            assertFalse(dialog.isVisible());
            Thread.sleep(500);

            controls(page, 1);
            Page.onEventThread(() -> tab.selectEnd(new JCSelectEvent(tab.table, 1)));
            press(dialog, "Up");
            // Cancel drops the pending Up. After reopening, the chart still reads ac and the tab's
            // list again starts with the chart's raw series 0.
            press(dialog, "Cancel");
            controls(page, 1);
            assertEquals("ac", names(chart));
            assertEquals(chart.getRawSeries(0), tab.list.elementAt(0));

            Page.onEventThread(() -> tab.selectEnd(new JCSelectEvent(tab.table, 1)));
            press(dialog, "Up");
            // Closing the window discards the pending Up like Cancel does, so the Apply that
            // follows has nothing to apply and the chart stays ac.
            Page.onEventThread(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            assertFalse(dialog.isVisible());
            press(dialog, "Apply");
            assertEquals("ac", names(chart));

            controls(page, 1);                          // hiding both: two removals in one apply
            Page.onEventThread(() -> {
                for (int i = 0; i < 2; i++) {
                    tab.selectEnd(new JCSelectEvent(tab.table, 0));
                    tab.showingCheckbox.setState(false);
                    tab.showingCheckbox.dispatchEvent(new ItemEvent(tab.showingCheckbox, ItemEvent.ITEM_STATE_CHANGED,
                                                                    "", ItemEvent.DESELECTED));
                }
            });
            press(dialog, "Apply");
            assertEquals("", names(chart));
            // With no series left, the view is expected to show a JCLabel message, detected once
            // layout gives it a nonzero width.
            waitFor("the message in the emptied view", () -> Page.find(page.view(1), JCLabel.class).getWidth() > 0);
        } finally {
            page.close();
        }
    }

    @Test
    public void statisticsFollowTheData() throws Exception {
        // The source reads from the local server's /slow path. try-with-resources closes the
        // server after the page is closed.
        try (Server server = new Server()) {
            Page page = Page.start("source.type.1", "xy", "source.url.1", server.url("/slow"));
            try {
                waitFor("points", () -> page.chart(1).getNumSeries() == 1 && page.chart(1).getSeries(0).size() > 1);
                StatsControlTab tab = (StatsControlTab) controls(page, 2).getTab(2);
                // Grid cells hold strings. Once row 0, column 4 is positive, its value becomes the
                // baseline. The next wait needs column 4 to grow past it and column 3 to match it.
                waitFor("stats", () -> Integer.parseInt((String) tab.grid.getCell(0, 4)) > 0);
                int last = Integer.parseInt((String) tab.grid.getCell(0, 4));
                assertEquals("0", tab.grid.getCell(0, 2));
                waitFor("new data in the stats", () -> Integer.parseInt((String) tab.grid.getCell(0, 4)) > last
                        && tab.grid.getCell(0, 3).equals(tab.grid.getCell(0, 4)));
            } finally {
                page.close();
            }
        }
    }
}
