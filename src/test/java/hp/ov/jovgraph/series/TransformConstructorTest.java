/*
 * Exercises TransformConstructor's error paths with a SeriesManager built over a ConfigManager
 * whose only provider reads the test's params table. parseError expects the constructor itself to
 * throw ParseException and returns its message, while construct() reports its own faults as an
 * exception or a null result. A listener collects the @addMessageAndShow@ properties, which is how
 * the test sees the message shown for a bad implicit transform.
 */
package hp.ov.jovgraph.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hp.ov.jovgraph.series.parser.ParseException;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.ConfigProvider;

import java.util.Hashtable;

import org.junit.Test;

/** The transform expressions' error paths, with a SeriesManager as the applet sets it up. */
public class TransformConstructorTest {

    /**
     * series.transform is put here before the SeriesManager is created from this config.
     */
    final Hashtable params = new Hashtable();
    final ConfigManager config = new ConfigManager(new ConfigProvider() {
        public Object provideProperty(String name) { return params.get(name); }
        // Indexed lookups read the key name.index, for example series.transform.2.
        public Object provideProperty(String name, int index) { return params.get(name + "." + index); }
        public String[][] providePropertyInfo() { return null; }
    });

    /**
     * Returns the ParseException message. fail throws AssertionError, so the trailing return only
     * satisfies the compiler.
     */
    static String parseError(SeriesManager sm, String expression) {
        try {
            new TransformConstructor(sm, expression, new DataSeries());
        } catch (ParseException e) {
            return e.getMessage();
        }
        fail("no ParseException for " + expression);
        return null;
    }

    @Test
    public void faultsInExpressionsAreReported() throws Exception {
        params.put("series.transform", "scale($,");
        SeriesManager sm = new SeriesManager(config);
        final StringBuffer shown = new StringBuffer();
        config.addPropertyListener(pe -> {
            if (pe.property().name().equals("@addMessageAndShow@"))
                shown.append(pe.property().stringVal());
        });

        // Each message gives the position where parsing stopped. "scale($, 2" is 10 characters
        // long, so position 10 is its end, where ',' or ')' was due. In "scale(2, $)", position 6
        // is the 2 that stands where a series was expected.
        assertTrue(parseError(sm, "sqrt($)").startsWith("at position 0: expected an operator"));
        assertEquals("at position 10: expected ',' or ')'", parseError(sm, "scale($, 2"));
        assertEquals("at position 6: expected a series", parseError(sm, "scale(2, $)"));

        try {
            // scale with only its series parses but throws TooFewOperandsException when built,
            // while abs with a surplus operand builds to null.
            new TransformConstructor(sm, "scale($)", new DataSeries()).construct();
            fail("scale without a factor");
        } catch (TooFewOperandsException e) {
        }
        assertNull(new TransformConstructor(sm, "abs($, $)", new DataSeries()).construct());

        // a malformed implicit transform is shown, and the raw series is registered
        DataSeries raw = new DataSeries();
        // With the malformed series.transform, addNewSeries returns the raw series itself, and the
        // shown message quotes the bad expression.
        assertSame(raw, sm.addNewSeries(raw, "cpu"));
        assertTrue(shown.toString().contains("is invalid: scale($,"));

        // an explicit transform naming a series that never appears is never built
        new TransformConstructor(sm, "abs($disk)", null);
        // Adding a series named net leaves abs($disk) with no series to use. After the 300 ms
        // wait, series number 201 is still absent.
        sm.addNewSeries(new DataSeries(), "net");
        Thread.sleep(300);
        assertNull(sm.getSeriesByNumber(201));
    }
}
