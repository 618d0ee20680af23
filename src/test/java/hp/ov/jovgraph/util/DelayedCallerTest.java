/*
 * Checks DelayedCaller, which invokes a method on this test object by name after a delay, and
 * delivery through EventMulticaster and EventDispatcher. call and callWithList are reached through
 * callback(this, name, argument, delay). Every access to calls is synchronized on this object
 * because a caller thread adds to the list while the test thread reads it. waitFor polls until
 * enough calls have arrived, and a further sleep then shows that no call runs twice.
 */
package hp.ov.jovgraph.util;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The delayed caller that flushes the sources' points, and the event dispatcher beside it. */
public class DelayedCallerTest {

    final List<String> calls = new ArrayList<String>();

    public synchronized void call(String name) {
        calls.add(name);
    }

    public synchronized void callWithList(List<String> names) {
        calls.addAll(names);
    }

    /**
     * Returns a sorted copy taken under the lock, so the assertions ignore firing order and never
     * read the list while another thread adds to it.
     */
    synchronized List<String> sortedCalls() {
        List<String> copy = new ArrayList<String>(calls);
        copy.sort(null);
        return copy;
    }

    @Test
    public void eachCallbackOnceEvenWhenANewOneArrivesWhileWaiting() throws Exception {
        // The scenario runs four times, each time with a fresh DelayedCaller and a cleared list.
        for (int round = 0; round < 4; round++) {
            synchronized (this) {
                calls.clear();
            }
            DelayedCaller dc = new DelayedCaller("test");
            dc.start();
            // a and b are queued while this thread holds dc's monitor.
            synchronized (dc) {                             // two due at the same time
                dc.callback(this, "call", "a", 300);
                dc.callback(this, "call", "b", 300);
            }
            Thread.sleep(20);
            dc.callback(this, "call", "c", 280);           // arrives while a is awaited, due with it
            waitFor("the calls", () -> sortedCalls().size() >= 3);
            // The extra 300 ms lets any repeated call show up before the exact list is compared.
            Thread.sleep(300);
            assertEquals(List.of("a", "b", "c"), sortedCalls());
        }
    }

    @Test
    public void nothingRunsEarlyOrWhilePausedAndAnInterfaceParameterIsFound() throws Exception {
        DelayedCaller dc = new DelayedCaller("test");
        dc.start();
        dc.callback(this, "call", "a", 400);
        Thread.sleep(50);                                   // a is awaited
        synchronized (dc) {
            // The pause comes while a is awaited, and b is queued during it with a 100 ms delay.
            dc.pause();
            dc.callback(this, "call", "b", 100);
        }
        Thread.sleep(700);
        // Even 700 ms later, well past both delays, nothing has run.
        assertEquals(List.of(), sortedCalls());
        dc.unpause();
        dc.callback(this, "callWithList", new ArrayList<String>(List.of("c")), 0);   // ArrayList: List first of its interfaces
        waitFor("the calls", () -> sortedCalls().size() >= 3);
        // All three ran after unpause, and the wait checks that none of them runs a second time.
        Thread.sleep(500);
        assertEquals(List.of("a", "b", "c"), sortedCalls());
    }

    /**
     * The timeout fails the test if flush never returns.
     */
    @Test(timeout = 5000)
    public void dispatcherFlushReturnsOnceTheQueueIsTaken() throws Exception {
        EventDispatcher ed = new EventDispatcher("test");
        ed.start();
        // The multicaster is set to call propertyChanged on its listeners and to deliver through
        // ed.
        EventMulticaster mc = new EventMulticaster("hp.ov.jovgraph.util.Property");
        mc.setMethod("propertyChanged");
        mc.setDispatcher(ed);
        // Each delivery records the property name and then sleeps 300 ms, which keeps the
        // dispatcher busy with x while y is queued.
        mc.addListener((PropertyListener) pe -> {
            call(pe.property().name());
            try { Thread.sleep(300); } catch (InterruptedException e) { }
        });
        mc.fireEvent(new PropertyEvent(new PropertyList(), new Property("x", null)));
        mc.fireEvent(new PropertyEvent(new PropertyList(), new Property("y", null)));
        ed.flush();                                         // y waits while x is delivered
        // The list is sorted, so this checks that both names arrived, not their order.
        waitFor("both events", () -> sortedCalls().equals(List.of("x", "y")));
    }
}
