/*
 * Calls the applet methods and @...@ configuration keys a page script uses, and checks their
 * effect on the message and control dialogs and on the control panel. Work touching AWT state runs
 * in Page.onEventThread blocks. Assertions inside those blocks still fail the test because
 * invokeAndWait rethrows them.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.util.Controllable;

import org.junit.Test;

/** Job 16: the calls a page script makes on the applet, and the @...@ properties. */
public class ScriptCallsTest {

    @Test
    public void scriptCallsAndProperties() throws Exception {
        Page page = Page.start("source.type.1", "xy", "source.data.1", "0,1\n1,2\n");
        try {
            JovgraphApplet applet = page.applet;
            Page.onEventThread(() -> {
                // msg only appends text; the dialog stays hidden until showMsg.
                applet.msg("quiet");
                assertFalse(applet.msgDlg.isVisible());
                applet.showMsg();
            });
            // Each message ends with a newline in the dialog text.
            assertTrue(page.messages().contains("quiet\n"));
            assertTrue(applet.msgDlg.isVisible());
            assertEquals("JovGraph X.XX", applet.getAppletInfo());
            assertTrue(applet.about().startsWith("HP OpenView Grapher (jovgraph)"));
            assertTrue(applet.about().contains("hp.ov.jovgraph.series.TransformConstructor"));
            Page.onEventThread(() -> applet.showAbout());
            assertTrue(page.messages().contains("hp.ov.jovgraph.util.ControlPanel"));

            Page.onEventThread(() -> {
                applet.msgDlg.setVisible(false);
                // @addMessage@ appends without showing and @addMessageAndShow@ appends and shows;
                // endsWith checks that both landed in that order.
                applet.configMgr.put("@addMessage@", "added");
                assertFalse(applet.msgDlg.isVisible());
                applet.configMgr.put("@addMessageAndShow@", "shown");
            });
            assertTrue(applet.msgDlg.isVisible());
            assertTrue(page.messages().endsWith("added\nshown\n"));
            Page.onEventThread(() -> {
                applet.msgDlg.setVisible(false);
                // The value passed is the test object itself; only each key's effect on visibility
                // is checked.
                applet.configMgr.put("@showMessages@", this);
                applet.configMgr.put("@showControls@", this);
            });
            assertTrue(applet.msgDlg.isVisible());
            assertTrue(applet.controlDlg.isVisible());

            ControlTab extra = new ControlTab("Extra") {
                public void apply(Controllable c) {}
                public void reset(Controllable c) {}
            };
            Page.onEventThread(() -> applet.configMgr.put("@addControlTab@", extra));
            // A tab added through the key is found again by its title.
            assertEquals(extra, applet.controlPanel().getTab("Extra"));
            Page.onEventThread(() -> {
                applet.controlDlg.setVisible(false);
                applet.showControls();
            });
            // Polled rather than asserted at once, so the dialog may become visible after the
            // event-thread block returns.
            waitFor("controls", () -> applet.controlDlg.isVisible());
        } finally {
            page.close();
        }
    }
}
