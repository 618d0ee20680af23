/*
 * Drives a ControlPanel with recording tabs and controllables, which append each apply, reset,
 * start and stop to calls so the test can assert their exact order. The test adds tabs at an
 * insertion index and applies with nothing controlled. It then controls one object, applies and
 * cancels changes, switches to a second object, and finally removes a tab.
 */
package hp.ov.jovgraph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** ControlPanel: changed tabs are applied, all tabs reset on cancel, control switches its object. */
public class ControlPanelTest {

    /**
     * Shared by Tab and Thing. Each entry gives the call, the tab name and the object's toString.
     */
    final List<String> calls = new ArrayList<String>();

    class Tab extends ControlTab {
        Tab(String name) { super(name); }
        public void apply(Controllable c) { calls.add("apply " + getName() + " " + c); }
        public void reset(Controllable c) { calls.add("reset " + getName() + " " + c); }
    }

    class Thing implements Controllable {
        final String name;
        Thing(String name) { this.name = name; }
        public void controlStarting(ControlPanel p) { calls.add("start " + name); }
        public void controlStopping(ControlPanel p) { calls.add("stop " + name); }
        public String toString() { return name; }
    }

    @Test
    public void applyCancelAndControl() {
        ControlPanel cp = new ControlPanel();
        Tab a = new Tab("a"), b = new Tab("b");
        // Index -1 appends a, and index 0 then inserts b before it, so the order is b, a.
        cp.addTab(a, -1);
        cp.addTab(b, 0);
        assertEquals(List.of("b", "a"), List.of(cp.getTabNames()));
        assertEquals(a, cp.getTab("a"));

        a.setChanged();
        cp.applyChanges();                              // nothing controlled: dropped
        assertFalse(a.isChanged());
        Thing one = new Thing("one"), two = new Thing("two");
        cp.control(one);
        // control starts the object, then resets each tab in tab order, b before a.
        assertEquals(List.of("start one", "reset b one", "reset a one"), calls);
        calls.clear();

        // Two setChanged calls still produce one apply, and only the changed tab a is applied.
        a.setChanged();
        a.setChanged();
        assertTrue(a.isChanged());
        cp.applyChanges();
        assertEquals(List.of("apply a one"), calls);
        assertFalse(a.isChanged());
        calls.clear();

        b.setChanged();
        // Cancel resets every tab, changed or not, and clears the changed flag.
        cp.cancelChanges();
        assertFalse(b.isChanged());
        assertEquals(List.of("reset b one", "reset a one"), calls);
        calls.clear();

        cp.control(two);
        // Switching stops the old object before it starts the new one, then resets the tabs in
        // order.
        assertEquals(List.of("stop one", "start two", "reset b two", "reset a two"), calls);
        cp.removeTab(a);
        // After removal, setChanged leaves the tab unchanged, and the panel holds a single tab.
        a.setChanged();
        assertFalse(a.isChanged());
        assertEquals(1, cp.getTabCount());
    }
}
