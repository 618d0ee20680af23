/*
 * Runs an xy source against a local Server's /slow path and checks the applet's lifecycle. Stop
 * and start must freeze and then resume point growth, and hide and bring back the message dialog.
 * Destroy must end the source thread, hide the chart view, end the threads the ConfigManager holds
 * under !dispatcher! and !caller!, and dispose the message dialog.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import hp.ov.jovgraph.chart.ChartView;

import org.junit.Test;

/** Job 17: stop and start pause and resume the sources; destroy stops sources and chart views. */
public class LifecycleTest {

    /**
     * Finds the source's thread by its name among all live threads, or returns null when none has
     * that name.
     */
    static Thread sourceThread() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("xy data from URL"))
                return t;
        return null;
    }

    @Test
    public void stopPausesAndStartResumesTheSources() throws Exception {
        try (Server server = new Server()) {
            Page page = Page.start("source.type.1", "xy", "source.url.1", server.url("/slow"));
            try {
                waitFor("points", () -> page.chart(1).getSeries(0).size() >= 2);
                page.applet.showMsg();
                page.host.stopApplet();
                assertFalse(page.applet.msgDlg.isVisible());
                // Points already on their way at stop may still land, so the count is taken only
                // after this wait. It must then stay the same over the next one.
                Thread.sleep(1500);                       // points queued before the pause arrive
                int paused = page.chart(1).getSeries(0).size();
                Thread.sleep(1500);
                assertEquals(paused, page.chart(1).getSeries(0).size());
                page.host.startApplet();
                waitFor("more points", () -> page.chart(1).getSeries(0).size() > paused);
                // The message dialog shown before stop must come back after start.
                waitFor("the dialog back", () -> page.applet.msgDlg.isVisible());
            } finally {
                page.close();
            }
        }
    }

    @Test
    public void destroyEndsTheSourcesTheChartViewsAndTheAppletsThreads() throws Exception {
        try (Server server = new Server()) {
            Page page = Page.start("source.type.1", "xy", "source.url.1", server.url("/slow"));
            try {
                waitFor("points", () -> page.chart(1).getSeries(0).size() >= 2);
                // The thread, view and dispatcher and caller threads are fetched before destroy,
                // since they are checked after it.
                Thread source = sourceThread();
                ChartView view = page.applet.chartMgr.getChartView(page.chart(1));
                page.applet.showMsg();
                Thread dispatcher = (Thread) page.applet.configMgr.get("!dispatcher!").value();
                Thread caller = (Thread) page.applet.configMgr.get("!caller!").value();
                page.applet.destroy();
                waitFor("the source thread to end", () -> !source.isAlive());
                assertFalse(view.isVisible());
                waitFor("the applet's threads to end", () -> !dispatcher.isAlive() && !caller.isAlive());
                assertFalse(page.applet.msgDlg.isDisplayable());
            } finally {
                // After destroy, only the host frame is disposed; page.close is not called.
                page.host.frame.dispose();
            }
        }
    }
}
