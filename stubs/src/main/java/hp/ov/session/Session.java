/*
 * Stand-in for the maker's OpenView session class, which is not available here.
 * Only the member the grapher calls: the session's locale, which here is the JVM default.
 */
package hp.ov.session;

import java.util.Locale;

public class Session
{
    public static Locale getLocale()
    {
	return Locale.getDefault();
    }
}
