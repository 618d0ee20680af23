/*
 * Stand-in for the JClass chart string bundle (a commercial library, not available here):
 * label texts read from JCChartBundle.properties beside this class; an unknown key is
 * returned as it is.
 */
package jclass.chart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JCChartBundle
{
    protected static Properties strings;

    public static synchronized String string(String key)
    {
	if (strings == null)
	{
	    strings = new Properties();
	    try (InputStream in = JCChartBundle.class.getResourceAsStream("JCChartBundle.properties")) {
		strings.load(in);
	    } catch (IOException | NullPointerException e) {
		e.printStackTrace();
	    }
	}
	return strings.getProperty(key, key);
    }
}
