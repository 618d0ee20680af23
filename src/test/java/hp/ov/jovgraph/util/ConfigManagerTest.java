/*
 * Tests ConfigManager's lookup over a chain of ConfigProviders, PropertyList's indexed storage,
 * parent fallback and events, a locking case between a child list and its parent, and Property's
 * conversions from text. Providers are Hashtables wrapped by provider(), so the test can change a
 * table after a lookup to show which answers are kept. The constructor's provider is asked first,
 * then added providers in the order they were added. A provider that throws still leaves the
 * lookup with a null value.
 */
package hp.ov.jovgraph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/** The configuration lookup the jobs rest on: providers, caching, indexed properties, conversions. */
public class ConfigManagerTest {

    /**
     * Indexed requests are looked up as name.index, so the key "c.2" in other answers get("c", 2).
     */
    static ConfigProvider provider(Hashtable values) {
        return new ConfigProvider() {
            public Object provideProperty(String name) { return values.get(name); }
            public Object provideProperty(String name, int index) { return values.get(name + "." + index); }
            public String[][] providePropertyInfo() { return null; }
        };
    }

    @Test
    public void providersAreAskedInOrderAndTheAnswerKept() {
        Hashtable page = new Hashtable(), other = new Hashtable(), third = new Hashtable();
        page.put("a", "from page");
        other.put("a", "from other");
        other.put("b", "from other");
        third.put("b", "from third");
        other.put("c.2", "two");
        ConfigManager cm = new ConfigManager(provider(page));
        cm.addConfigProvider(provider(other));
        cm.addConfigProvider(provider(third));

        // The page provider answers a because it is asked first, though other also has a. Other
        // answers b before third is asked.
        assertEquals("from page", cm.get("a").stringVal());
        assertEquals("from other", cm.get("b").stringVal());
        other.put("b", "changed");
        assertEquals("from other", cm.get("b").stringVal());         // kept from the first answer
        assertEquals("two", cm.get("c", 2).stringVal());
        assertEquals("two", cm.get("c.2").stringVal());              // a dotted index asks for c, 2
        // No provider has c.3, so the property comes back with a null value rather than as null.
        assertNull(cm.get("c", 3).value());
        assertNull(cm.get("nothing").value());
        assertFalse(cm.contains("nothing"));

        cm.addConfigProvider(new ConfigProvider() {
            public Object provideProperty(String name) { throw new IllegalStateException(); }
            public Object provideProperty(String name, int index) { return null; }
            public String[][] providePropertyInfo() { return null; }
        });
        // The throwing provider is last in line, and the lookup of d still returns a property
        // whose value is null.
        assertNull(cm.get("d").value());
    }

    @Test
    public void indexedPropertiesAndEvents() {
        PropertyList parent = new PropertyList();
        PropertyList child = new PropertyList(parent);
        List<String> seen = new ArrayList<String>();
        // The listener records name=value for each event the child reports, including those that
        // come from its parent's puts.
        child.addPropertyListener(pe -> seen.add(pe.property().name() + "=" + pe.property().value()));

        parent.put("plain", "p");
        assertEquals("p", child.get("plain", 7).value());                // a plain property answers any index
        parent.put("plain", 2, "two");
        assertEquals("p", parent.getLocal("plain", 0).value());          // kept at index 0
        assertEquals("two", parent.get("plain", 2).value());
        // Index 1 was never stored, and getLocal answers null for it instead of falling back to
        // index 0 or the parent.
        assertNull(parent.getLocal("plain", 1));
        parent.put("plain", 1, "one");
        assertEquals("two", parent.getLocal("plain", 2).value());        // storing index 1 keeps index 2
        child.put("own", "mine");
        parent.put("own", "theirs");
        assertEquals("mine", child.get("own").value());
        // own=theirs is absent: after the child stores its own value, the parent's put of the same
        // name is not reported to it.
        assertEquals(List.of("plain=p", "plain=two", "plain=one", "own=mine"), seen);
    }

    /**
     * The timeout turns a deadlock into a failure instead of a hung build.
     */
    @Test(timeout = 5000)
    public void aChildAskingItsParentDoesNotDeadlockWithTheParentsEvent() throws Exception {
        PropertyList parent = new PropertyList();
        PropertyList child = new PropertyList(parent);
        Thread asking;
        // This thread holds the parent's monitor while the asking thread sits BLOCKED inside
        // child.get. parent.put then sends its event to the child, and the test completes only if
        // neither thread waits on the other.
        synchronized (parent) {
            asking = new Thread(() -> child.get("x"));
            asking.start();
            while (asking.getState() != Thread.State.BLOCKED)      // waiting for the parent
                Thread.sleep(10);
            parent.put("y", "told to the child");
        }
        // child.get can finish only after the parent's monitor is released at the end of the
        // synchronized block.
        asking.join();
    }

    @Test
    public void propertyConversions() {
        // Colors come from hex digits or from a name in any case, and an unknown name gives null.
        assertEquals(Color.red, new Property("c", "ff0000").colorVal());
        assertEquals(Color.orange, new Property("c", "Orange").colorVal());
        assertNull(new Property("c", "mauve").colorVal());
        // "on" and even "red" read as true, while "0" reads as false.
        assertTrue(new Property("b", "on").boolVal());
        assertFalse(new Property("b", "0").boolVal());
        assertTrue(new Property("b", "red").boolVal());
        assertEquals(350, new Property("i", "350").intVal());
        // Text that is not a number gives 0, but a color name gives the color's hashCode, here
        // Color.red's.
        assertEquals(0, new Property("i", "xyz").intVal());
        assertEquals(Color.red.hashCode(), new Property("i", "red").intVal());
        assertEquals(2.5, new Property("d", "2.5").doubleVal(), 0);
        // A null value stays null through stringVal.
        assertNull(new Property("s", null).stringVal());
    }
}
