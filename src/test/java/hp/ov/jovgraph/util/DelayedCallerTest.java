package hp.ov.jovgraph.util;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The delayed caller that flushes the sources' points: each callback once. */
public class DelayedCallerTest {

    final List<String> calls = new ArrayList<String>();

    public synchronized void call(String name) {
        calls.add(name);
    }

    synchronized List<String> sortedCalls() {
        List<String> copy = new ArrayList<String>(calls);
        copy.sort(null);
        return copy;
    }

    @Test
    public void eachCallbackOnceEvenWhenANewOneArrivesWhileWaiting() throws Exception {
        for (int round = 0; round < 4; round++) {
            synchronized (this) {
                calls.clear();
            }
            DelayedCaller dc = new DelayedCaller("test");
            dc.start();
            synchronized (dc) {                             // two due at the same time
                dc.callback(this, "call", "a", 300);
                dc.callback(this, "call", "b", 300);
            }
            Thread.sleep(20);
            dc.callback(this, "call", "c", 280);           // arrives while a is awaited, due with it
            waitFor("the calls", () -> sortedCalls().size() >= 3);
            Thread.sleep(300);
            assertEquals(List.of("a", "b", "c"), sortedCalls());
        }
    }
}
