/*
 * Starts pages whose sources read from a file beside the page, a local HTTP server, an unused
 * port, a named source class or a setup properties file. It checks the resulting series, error
 * messages and inactive state. Most checks poll with waitFor because data arrives after the page
 * starts. A fixed sleep is used where a test must show that something does not happen.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.list;
import static hp.ov.jovgraph.Page.values;
import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import hp.ov.jovgraph.source.SourceManager;
import hp.ov.jovgraph.source.URLDataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/** Jobs 3, 4 and 22: URL data, a source class, and setup information from a plain source.url. */
public class SourceSetupTest {

    @Test
    public void urlDataFromAFileByPostAndFromAMissingServer() throws Exception {
        // Binds an ephemeral loopback port and closes it at once, leaving a port number with no
        // listener for source 3.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        // try-with-resources stops the server only after the page inside has been closed.
        try (Server server = new Server()) {
            File dir = Files.createTempDirectory("page").toFile();
            Files.write(new File(dir, "data.txt").toPath(), "0,4,file\n1,5,file\n".getBytes());
            // Source 1 is a relative file URL resolved beside the page. Source 2 POSTs to /echo,
            // whose reply is the posted rows. Source 3 points at the closed port.
            Page page = Page.open(Page.write(dir, "source.type.1", "xy", "source.url.1", "data.txt",
                                             "source.type.2", "xy", "source.url.2", server.url("/echo"),
                                             "source.post.2", "0,7,posted\n1,8,posted\n",
                                             "source.type.3", "xy", "source.url.3", "http://127.0.0.1:" + closedPort + "/x"));
            try {
                waitFor("both series", () -> page.applet.seriesMgr.getSeriesByName("file").size() == 2
                        && page.applet.seriesMgr.getSeriesByName("posted").size() == 2);
                assertEquals(list(4, 5), values(page.applet.seriesMgr.getSeriesByName("file")));
                assertEquals(list(7, 8), values(page.applet.seriesMgr.getSeriesByName("posted")));
                // The file source ends after its two rows, which should mark its series inactive.
                waitFor("the ended source's series inactive",
                        () -> !page.applet.seriesMgr.getSeriesByName("file").getSeriesInfo().getIsActive());
                // The message names the failing URL, port included.
                waitFor("the error", () -> page.messages().contains("Unable to open data stream to url: http://127.0.0.1:" + closedPort));
            } finally {
                page.close();
            }
        }
    }

    @Test
    public void sourceClassIsBuiltAndAMissingOneIsReported() throws Exception {
        File dir = Files.createTempDirectory("page").toFile();
        Files.write(new File(dir, "data.txt").toPath(), "0,4,byclass\n1,5,byclass\n".getBytes());
        // Source 1 names a class that does not exist; source 2 builds URLDataSource by name and
        // must still load its file.
        Page page = Page.open(Page.write(dir, "source.class.1", "hp.ov.jovgraph.source.NoSuchSource",
                                         "source.class.2", "hp.ov.jovgraph.source.URLDataSource",
                                         "source.url.2", "data.txt", "source.type.2", "xy"));
        try {
            waitFor("the series", () -> page.applet.seriesMgr.getSeriesByName("byclass").size() == 2);
            waitFor("the error", () -> page.messages().contains("ERROR: Unable to load class for data source: hp.ov.jovgraph.source.NoSuchSource"));
        } finally {
            page.close();
        }
    }

    @Test
    public void setupInformationFromURLSetsUpItsSources() throws Exception {
        File dir = Files.createTempDirectory("page").toFile();
        // In the file each source.data value stays on one line with backslash-n between its rows,
        // and series 2 is listed before series 1.
        Files.write(new File(dir, "setup.properties").toPath(),
                    ("source.data.2=0,5,two\\n1,4,two\\n\nsource.type.2=xy\n"
                     + "source.data.1=0,1,one\\n1,2,one\\n\nsource.type.1=xy\n").getBytes());
        Page page = Page.open(Page.write(dir, "source.url", "setup.properties"));
        try {
            waitFor("two series", () -> page.applet.seriesMgr.getSeriesByName("one").size() == 2
                    && page.applet.seriesMgr.getSeriesByName("two").size() == 2);
            assertEquals(list(5, 4), values(page.applet.seriesMgr.getSeriesByName("two")));
            // Waits half a second before checking that no series arrive beyond the two the file
            // defines.
            Thread.sleep(500);
            assertEquals(2, page.applet.seriesMgr.getSeriesList().size());
            assertEquals(2, page.chart(1).getNumSeries());
        } finally {
            page.close();
        }
    }

    @Test
    public void missingSetupInformationIsReportedOnce() throws Exception {
        Page page = Page.start("source.url", "missing.properties");
        try {
            waitFor("the messages", () -> page.messages().contains("Nothing to graph."));
            String m = page.messages();
            // Equal first and last indexes mean the phrase occurs at most once. The next line also
            // requires the file name to come before the final message.
            assertEquals(m.indexOf("Unable to read setup information"), m.lastIndexOf("Unable to read setup information"));
            assertEquals(true, m.indexOf("missing.properties") < m.indexOf("Nothing to graph."));
        } finally {
            page.close();
        }
    }

    /** A source class that takes a while to build and then fails. */
    public static class SlowFailingSource extends URLDataSource {
        /**
         * Builds its URLDataSource part, waits 500 ms and then throws, so construction fails only
         * after an earlier source may have ended.
         */
        public SlowFailingSource(SourceManager sourceMgr, int num, Object info) throws InterruptedException {
            super(sourceMgr, num, info);
            Thread.sleep(500);
            throw new IllegalStateException("no source here");
        }
    }

    @Test
    public void aSourceThatEndsWhileLaterOnesAreSetUpStillCounts() throws Exception {
        // Source 1 carries only an MSG line and no points; source 2 is the slowly failing class.
        Page page = Page.start("source.type.1", "xy", "source.data.1", "MSG only a note\n",
                               "source.class.2", SlowFailingSource.class.getName());
        try {
            waitFor("the note", () -> page.messages().contains("only a note"));
            // Outlasts the 500 ms build of source 2, so any end-of-setup message would have
            // appeared by now.
            Thread.sleep(500);
            // Source 1 ending while source 2 is still being built must still count, so the page
            // must not report nothing to graph.
            assertFalse(page.messages().contains("Nothing to graph."));
        } finally {
            page.close();
        }
    }
}
