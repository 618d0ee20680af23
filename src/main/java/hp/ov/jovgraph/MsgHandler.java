package hp.ov.jovgraph;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized message handler, based on a java.util.ResourceBundle.
 * The Locale to use is taken from the OV session if available.
 * The message ID is a simple integer.
 *
 */
public final class MsgHandler
{
    /**
     * Returns localized version of a message ID, with default message in English.
     * @param msgID message ID
     * @param defaultMsg default message
     * @return localized message
     */
    public static String getString( int msgID, String defaultMsg )
    {
	// The bundle is looked up on the first call only. Its result, including null, is reused by
	// every later call.
	if ( initialized == false )
	{
	    rb = getResourceBundle(getOvSessionLocale());
	    initialized = true;
	}
	if ( rb == null )
	{
	    // No ResouceBundle found for Locale of OV session
	    return defaultMsg;
	}

	try
	{
	    // Keys are decimal message IDs, so 21 becomes "21". A missing key throws, and the English
	    // default is returned instead.
	    return rb.getString( msgID+"" );
	}
	catch ( Exception e )
	{
	    // Use default strings on partially localzied RB (if 'defaultMsg' uses appropriate original)
	    return defaultMsg;
	}
    }

    /**
     * Returns the ResourceBundle for the given Locale, or null if English or not found.
     *
     * @param lcl locale, null for the default locale
     */
    public static ResourceBundle getResourceBundle(java.util.Locale lcl)
    {
	if (lcl == null) lcl = java.util.Locale.getDefault();

	// If English, can just use default strings, no need for RB
	if (lcl.getLanguage().equals("en")) return null;

	try
	{
	    return java.util.ResourceBundle.getBundle("hp.ov.jovgraph.jovgraphRes", lcl);
	}
	catch (java.lang.Exception e)
	{
	    return null;
	}
    }

    /**
     * Get the locale to use for messages from the OV session, or null if unavailable.
     */
    private static Locale getOvSessionLocale()
    {
	// Try to get session locale, catching the Exceptions in case OvSession
	// is not in the classpath or Session.getLocale blows.
	try
	{
	    // Catching Error as well as Exception covers a Session class that cannot be loaded or
	    // linked.
	    Class.forName("hp.ov.session.Session");
	    return Session.getLocale();
	}
	catch (Exception e)
	{
	    // A null locale makes getResourceBundle use the JVM default locale.
	    return null;
	}
	catch (Error e)
	{
	    return null;
	}
    }

    private static java.util.ResourceBundle rb = null;
    private static boolean initialized = false;
}
