/*
 * Sets the default locale to Germany and checks that MsgHandler finds no bundle for the default or
 * French locale, then returns the English default passed for message 24. The previous locale is
 * restored afterwards.
 */
package hp.ov.jovgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

/** Job 18: strings through MsgHandler; with no bundle for the locale, the English defaults. */
public class MsgHandlerTest {

    @Test
    public void nonEnglishLocaleWithoutBundleGivesEnglish() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertNull(MsgHandler.getResourceBundle(null));
            assertNull(MsgHandler.getResourceBundle(Locale.FRENCH));
            assertEquals("Grapher Messages", MsgHandler.getString(24, "Grapher Messages"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
