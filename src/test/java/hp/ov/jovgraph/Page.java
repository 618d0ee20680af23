/*
 * Starts the applet through AppletHost, either from a given page file or from a page.html written
 * into a fresh temporary folder. It then gives tests access to the applet's charts, views and
 * dialogs. close stops the applet, destroys it and disposes of the host window, in that order. The
 * static helpers search AWT component trees and turn series into lists of doubles for
 * assertEquals. Other helpers poll a condition for about ten seconds and run code synchronously on
 * the AWT event thread.
 */
package hp.ov.jovgraph;

import static org.junit.Assert.fail;

import appletviewer.AppletHost;
import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.chart.ChartView;
import hp.ov.jovgraph.series.DataSeries;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A page with the applet, started through the host stand-in as a user's browser would start it.
 */
public class Page {
    public final AppletHost host;
    public final JovgraphApplet applet;
    /**
     * Tests put data and setup files in this folder so that relative source.url values name them.
     */
    public final File dir;

    private Page(AppletHost host, File dir) {
        this.host = host;
        this.applet = (JovgraphApplet) host.applet;
        this.dir = dir;
    }

    /** Starts the page at path. */
    public static Page open(File page) throws Exception {
        AppletHost host = new AppletHost(page.getPath());
        // The host must have run before the constructor reads host.applet.
        host.run();
        return new Page(host, page.getParentFile());
    }

    /** Writes a page with the given parameter names and values (and files beside it), then starts it. */
    public static Page start(String... nameValues) throws Exception {
        // Each call gets its own temporary folder, so tests never share page.html or data files.
        return open(write(Files.createTempDirectory("page").toFile(), nameValues));
    }

    public static File write(File dir, String... nameValues) throws Exception {
        // The applet tag always names JovgraphApplet at 500 by 350; only the param lines vary.
        StringBuilder html = new StringBuilder("<html><body>\n<applet code=\"hp.ov.jovgraph.JovgraphApplet\" width=\"500\" height=\"350\">\n");
        // nameValues is read in name, value pairs, and an odd count makes nameValues[i + 1] throw
        // ArrayIndexOutOfBoundsException. Names and values go in verbatim, so data rows separated
        // by newline characters keep those breaks inside the value attribute.
        for (int i = 0; i < nameValues.length; i += 2)
            html.append("<param name=\"" + nameValues[i] + "\" value=\"" + nameValues[i + 1] + "\">\n");
        html.append("</applet></body></html>\n");
        // The file is always named page.html, so a second write into the same folder replaces the
        // first page.
        File page = new File(dir, "page.html");
        Files.write(page.toPath(), html.toString().getBytes("UTF-8"));
        return page;
    }

    public void close() {
        // Applet life cycle order: stop, then destroy, and only then dispose of the host window.
        host.stopApplet();
        applet.destroy();
        host.frame.dispose();
    }

    public Chart chart(int num) {
        // Tests pass the N of the chart.*.N page parameters, starting at 1.
        return applet.chartMgr.getChart(num);
    }

    public ChartView view(int chart) {
        return applet.chartMgr.getChartView(chart(chart));
    }

    public String messages() {
        // The whole text area, so every message so far, whether or not the dialog is showing.
        return applet.msgDlg.messageText.getText();
    }

    public Dialog messagesDialog() {
        return applet.msgDlg;
    }

    public Dialog controlsDialog() {
        return applet.controlDlg;
    }

    /** The first component of the type inside c, depth first. */
    public static <T> T find(Container c, Class<T> type) {
        // Pre-order search: each child is tested before its descendants and before later siblings.
        // With no match under c, including no children, the result is null.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container && find((Container) child, type) != null)
                return find((Container) child, type);
        }
        return null;
    }

    /** Presses the button labelled so inside c, on the event thread. */
    public static void press(Container c, String label) throws Exception {
        for (Component child : c.getComponents()) {
            // Only Button children with an exactly equal label match. The event carries the
            // button's own action command, as a real click would.
            if (child instanceof Button && label.equals(((Button) child).getLabel())) {
                String command = ((Button) child).getActionCommand();
                // invokeAndWait makes the press, listeners included, finish before this method
                // returns.
                onEventThread(() -> child.dispatchEvent(new ActionEvent(child, ActionEvent.ACTION_PERFORMED, command)));
                return;
            }
            // A press found inside a nested container does not end this loop. With no matching
            // button nothing is pressed and no error is raised.
            if (child instanceof Container)
                press((Container) child, label);
        }
    }

    /** A showing window with the title, or null. */
    public static Window window(String title) {
        // Only Dialogs count, so a showing Frame with that title is never returned. The first
        // match in Window.getWindows order wins.
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
                return w;
        return null;
    }

    public static List<Double> values(DataSeries s) {
        List<Double> result = new ArrayList<Double>();
        // Reads indexes 0 up to size() in order, boxing each value as a Double so the result
        // compares equal to list(...).
        for (int i = 0; i < s.size(); i++)
            result.add(s.getVal(i).doubleValue());
        return result;
    }

    public static List<Double> positions(DataSeries s) {
        List<Double> result = new ArrayList<Double>();
        for (int i = 0; i < s.size(); i++)
            result.add(s.getPos(i).doubleValue());
        return result;
    }

    public static List<Double> list(double... v) {
        List<Double> result = new ArrayList<Double>();
        // Integer arguments widen to double, so list(4, 5) equals values of a series holding 4 and
        // 5.
        for (double d : v)
            result.add(d);
        return result;
    }

    /** Waits up to 10 s for the condition. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 tries with a 50 ms sleep after each give about 10 s, plus the time the condition
        // itself takes.
        for (int i = 0; i < 200; i++) {
            try {
                // A RuntimeException, such as a NullPointerException from a series not built yet,
                // counts as false. An AssertionError from the condition is not caught and ends the
                // wait.
                if (condition.getAsBoolean())
                    return;
            } catch (RuntimeException e) {
                // not there yet
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs r on the event thread, as a user's click would. */
    public static void onEventThread(Runnable r) throws Exception {
        // Blocks until r has run, and an exception or failed assertion in r comes back wrapped in
        // InvocationTargetException. It must not be called from the event thread itself, where
        // invokeAndWait throws an Error.
        EventQueue.invokeAndWait(r);
    }
}
