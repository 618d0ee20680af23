/*
 * Stand-in for the browser's applet viewer, which does not run here. It does the host's part
 * and no more: it reads the HTML page given on the command line, takes the page's first
 * <applet> tag (code, width, height) and that tag's <param name=... value=...> tags (values as
 * written, line breaks included), creates the applet in a Frame with an AppletStub and an
 * AppletContext, shows it, calls init() then start(), and on closing the window calls stop() and
 * destroy() and exits. showStatus and showDocument print their argument.
 *
 *   java appletviewer.AppletHost example/example.html
 */
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext
{
    private static final Pattern TAG = Pattern.compile("<(/?\\w+)([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    public final Applet applet;
    public final Frame frame;
    protected final URL documentBase;
    protected final Map parameters = new HashMap();	// lower-case name -> value
    protected boolean active;

    /** Reads the page and creates its applet in a frame; nothing is started yet. */
    public AppletHost(String page) throws Exception
    {
	File file = new File(page).getAbsoluteFile();
	documentBase = file.toURI().toURL();
	String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
	Map applet = null;
	Matcher tag = TAG.matcher(html);
	while (tag.find())
	{
	    String name = tag.group(1).toLowerCase();
	    if (name.equals("applet") && applet == null)
		applet = attributes(tag.group(2));
	    else if (name.equals("/applet") && applet != null)
		break;
	    else if (name.equals("param") && applet != null)
	    {
		Map param = attributes(tag.group(2));
		if (param.get("name") != null && param.get("value") != null)
		    parameters.put(((String) param.get("name")).toLowerCase(), param.get("value"));
	    }
	}
	if (applet == null)
	    throw new IllegalArgumentException("no <applet> tag in " + page);
	String code = (String) applet.get("code");
	if (code.endsWith(".class"))
	    code = code.substring(0, code.length() - 6);
	this.applet = (Applet) Class.forName(code.replace('/', '.')).getDeclaredConstructor().newInstance();
	this.applet.setStub(this);
	this.applet.setPreferredSize(new Dimension(Integer.parseInt((String) applet.get("width")),
						   Integer.parseInt((String) applet.get("height"))));
	frame = new Frame(file.getName());
	frame.add(this.applet);
	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		stopApplet();
		AppletHost.this.applet.destroy();
		frame.dispose();
		System.exit(0);
	    }
	});
    }

    private static Map attributes(String text)
    {
	Map result = new HashMap();
	Matcher m = ATTRIBUTE.matcher(text);
	while (m.find())
	{
	    String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
	    result.put(m.group(1).toLowerCase(), value);
	}
	return result;
    }

    /** As in a browser, the applet's area is shown first; then init() and start(). */
    public void run()
    {
	frame.pack();
	frame.setVisible(true);
	applet.init();
	applet.validate();
	startApplet();
    }

    public void startApplet()
    {
	active = true;
	applet.start();
    }

    public void stopApplet()
    {
	active = false;
	applet.stop();
    }

    public static void main(String[] args) throws Exception
    {
	if (args.length != 1)
	{
	    System.err.println("usage: AppletHost page.html");
	    System.exit(2);
	}
	new AppletHost(args[0]).run();
    }

    // AppletStub
    public boolean isActive() { return active; }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase()
    {
	try {
	    return new URL(documentBase, ".");
	} catch (Exception e) {
	    return documentBase;
	}
    }
    public String getParameter(String name) { return (String) parameters.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setPreferredSize(new Dimension(width, height)); frame.pack(); }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return applet.getToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    public void showDocument(URL url) { System.out.println("showDocument: " + url); }
    public void showDocument(URL url, String target) { showDocument(url); }
    public void showStatus(String status) { System.out.println("showStatus: " + status); }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return Collections.emptyIterator(); }
}
