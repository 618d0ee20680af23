package hp.ov.jovgraph;

import hp.ov.jovgraph.chart.ChartManager;
import hp.ov.jovgraph.chart.ChartView;
import hp.ov.jovgraph.chart.ChartViewContainer;
import hp.ov.jovgraph.series.SeriesManager;
import hp.ov.jovgraph.source.DataSourceEvent;
import hp.ov.jovgraph.source.DataSourceListener;
import hp.ov.jovgraph.source.SourceManager;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.ConfigProvider;
import hp.ov.jovgraph.util.ControlPanel;
import hp.ov.jovgraph.util.ControlPanelDialog;
import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.util.DelayedCaller;
import hp.ov.jovgraph.util.EventDispatcher;
import hp.ov.jovgraph.util.Property;
import hp.ov.jovgraph.util.PropertyEvent;
import hp.ov.jovgraph.util.PropertyListener;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Embeddable grapher applet.
 *
 */
public final class JovgraphApplet extends Applet implements ConfigProvider, PropertyListener, DataSourceListener,
	ActionListener
{
    //
    // Constants
    //
    public static final String rcsId = "$Revision: /main/2 $ $Date: 2000/03/24 18:50 UTC $";

    //
    // Instance variables
    //
    protected ChartViewContainer mainView;

    /**
     * These stay null when the loadOnly parameter is non-empty. start, stop and destroy then
     * return before touching them.
     */
    protected ConfigManager configMgr;
    protected SeriesManager seriesMgr;
    protected SourceManager sourceMgr;
    protected ChartManager chartMgr;

    protected MessagesDialog	msgDlg;
    protected ControlPanelDialog controlDlg;
    protected TimeIntervalControlTab timeIntervalControlTab;

    /**
     * These record that a dialog should reappear once the applet is active again: it was hidden by
     * stop() or requested while inactive. start() raises it and clears the flag.
     */
    protected boolean msgDlgShouldShow;
    protected boolean controlDlgShouldShow;

    /**
     * Set by every successful start() and never cleared by stop().
     */
    public boolean started = false;

    /**
     * Allocate and initialize our major subcomponents (but don't start them).
     */
    public void init()
    {
	// Don't do anything if we just want the applet
	// loaded but nothing else done.
	String loadOnly = getParameter("loadOnly");
	// Any non-empty loadOnly value skips all setup. start, stop and destroy repeat this check, so
	// they never reach the unset fields.
	if ( loadOnly != null && !loadOnly.equals("") ) return;

	msgDlg = new MessagesDialog(new Frame(), MsgHandler.getString(24, "Grapher Messages"));
	controlDlg = null;

	timeIntervalControlTab = null;

	msgDlgShouldShow = false;
	controlDlgShouldShow = false;

	// Getting and dispatching properties -------------------------------------------------------
	configMgr = new ConfigManager(this);
	configMgr.put("!applet!", this);
	configMgr.addPropertyListener(this);

	// The dispatcher and delayed caller are started and stored before the managers below are
	// constructed. That way the entries already exist in the configMgr the managers receive.
	EventDispatcher ed = new EventDispatcher("Default event dispatcher");
	ed.start();
	configMgr.put("!dispatcher!", ed);

	DelayedCaller dc = new DelayedCaller("Default delayed caller");
	dc.start();
	configMgr.put("!caller!", dc);
    	// ------------------------------------------------------------------------------------------

	seriesMgr = new SeriesManager(configMgr);
	chartMgr = new ChartManager(configMgr);
	sourceMgr = new SourceManager(configMgr);
	// MESSAGE and MESSAGE_SHOW source events end up in the Messages dialog through
	// dataSourceEvent.
	sourceMgr.addDataSourceListener(this);

	setLayout(new BorderLayout());

	mainView = chartMgr.getMainContainer();
	mainView.setVisible(true);
	add(mainView, BorderLayout.CENTER);

	// Initialize charts -------------------------------------------------------------------------
	chartMgr.setupCharts();

	URL codeBase = getCodeBase();
	configMgr.put("!codeBase!", codeBase);
	configMgr.put("!applet!", this);
    }

    /**
     * Start the graphing (either for the first time or to re-start after having been stopped).
     */
    public void start()
    {
	// Don't do anything if we just want the applet
	// loaded but nothing else done.
	String loadOnly = getParameter("loadOnly");
	if ( loadOnly != null && !loadOnly.equals("") ) return;

	// Sources are set up only on the first start. A start after stop() resumes the sources that
	// stop() paused.
	if (!sourceMgr.isStarted())
	    sourceMgr.setupDataSources();
	if (sourceMgr.isPaused())
	    sourceMgr.resume();

	chartMgr.showChartFrames();

	if (msgDlgShouldShow)
	{
	    msgDlg.setVisible(true);
	    msgDlgShouldShow = false;
	}
	if (controlDlg != null && controlDlgShouldShow)
	{
	    controlDlg.setVisible(true);
	    controlDlgShouldShow = false;
	}

	started = true;
    }

    /**
     * Stop graphing, i.e. pause all processes with a minimum of processor usage.
     */
    public void stop()
    {
	// Don't do anything if we just want the applet
	// loaded but nothing else done.
	String loadOnly = getParameter("loadOnly");
	if ( loadOnly != null && !loadOnly.equals("") ) return;

	// Visibility is recorded before hiding so the next start() can restore it.
	if (msgDlg.isVisible())
	{
	    msgDlgShouldShow = true;
	    msgDlg.setVisible(false);
	}
	if (controlDlg != null &&
	    controlDlg.isVisible())
	{
	    controlDlgShouldShow = true;
	    controlDlg.setVisible(false);
	}

	// Charts are hidden and sources paused, not destroyed, so start() can bring them back.
	chartMgr.hideChartFrames();
	sourceMgr.pause();
    }

    /**
     * This method will be called at the time the applet is unloaded.
     * As a result we we should make sure that to the greatest extent
     * possible we clean up after everything we've done. Hopefully, in this
     * case, that isn't too much.
     */
    public void destroy()
    {
	// Don't do anything if we just want the applet
	// loaded but nothing else done.
	String loadOnly = getParameter("loadOnly");
	if ( loadOnly != null && !loadOnly.equals("") ) return;

	chartMgr.destroy();
	sourceMgr.destroy();
	seriesMgr.destroy();
	// The threads and the dialogs' frames made in init go with the applet.
	((Thread) configMgr.get("!dispatcher!").value()).stop();
	((Thread) configMgr.get("!caller!").value()).stop();
	msgDlg.getOwner().dispose();
	if (controlDlg != null)
	    controlDlg.getOwner().dispose();

	System.gc();
    }

    /**
     * Add a message to the Messages dialog, without raising the dialog.
     */
    public void msg(String s)
    {
	msg(false, s);
    }

    /**
     * Add a new message to Messages dialog.
     * @param s String to add
     * @param show true if dialog should be made visible too
     */
    public synchronized void msg(boolean show, String s)
    {
	msgDlg.append(s);
	if (show)
	{
	    // An inactive applet does not raise the dialog. The flag defers that to the next start().
	    if (isActive())
		msgDlg.setVisible(true);
	    else
		msgDlgShouldShow = true;
	}
    }

    /**
     * Shows the Messages dialog.
     */
    public void showMsg()
    {
	msgDlg.setVisible(true);
    }

    /**
     * Creates if necessary and returns the ControlPanel associated with this applet.
     */
    public synchronized ControlPanel controlPanel()
    {
	// The dialog is created lazily on first use. Tab order is General at index 0, then the series
	// and statistics tabs added by class name, then the time interval tab. That last tab is added
	// only if a property already requested it.
	if (controlDlg == null)
	{
	    controlDlg = new ControlPanelDialog(new Frame(), MsgHandler.getString( 25, "Grapher Controls"));

	    ControlPanel cp = controlDlg.getControls();
	    cp.addTab(new GeneralControlTab(this), 0);
	    cp.addTab(MsgHandler.getString(26, "Series Config"), "hp.ov.jovgraph.SeriesConfigControlTab", -1);
	    cp.addTab(MsgHandler.getString(27, "Statistics"), "hp.ov.jovgraph.StatsControlTab", -1);

	    if (timeIntervalControlTab != null)
	    {
		cp.addTab(timeIntervalControlTab, -1);
	    }

	    controlDlg.setHelpTarget(this);

	    // Set controls to current view
	    if (configMgr.get("!currentChartView!").value() != null)
		cp.control((ChartView)configMgr.get("!currentChartView!").value());
	}
	return controlDlg.getControls();
    }

    /**
     * Shows the applet's set of controls.
     */
    public synchronized void showControls()
    {
	// controlPanel() creates the dialog when needed, so controlDlg is non-null from here on.
	controlPanel().cancelChanges();
	if (isActive())
	    controlDlg.setVisible(true);
	else
	    controlDlgShouldShow = true;
    }

    /**
     * Shows a help topic in a web browser.
     * @param topic null for topic string given by configMgr
     * @param context null for context string given by configMgr
     */
    public synchronized void showHelp(String topic, String context)
    {
	// A null or empty argument falls back to the configured value, then to "". With the built-in
	// defaults the query becomes "?Context=Grapher&Topic=".
	if (topic == null || topic.equals(""))
	{
	    topic = configMgr.get("helpTopic").stringVal();
	    if (topic == null)
		topic = "";
	}
	if (context == null || context.equals(""))
	{
	    context = configMgr.get("helpContext").stringVal();
	    if (context == null)
		context = "";
	}

	try
	{
	    String helpURL = configMgr.get("helpURL").stringVal() +
		"?" +
		"Context=" + URLEncoder.encode(context) +
		"&" +
		"Topic=" + URLEncoder.encode(topic);
	    // A relative helpURL resolves against the code base. One starting with "/" replaces the
	    // whole path of the code base.
	    URL u = new URL(getCodeBase(), helpURL);
	    getAppletContext().showDocument(u);
	}
	catch (MalformedURLException e)
	{
	    // Only a malformed URL is reported, and only on the status line.
	    showStatus( "Couldn't display help topic: " + topic );
	}
    }

    /**
     * Shows version information in the Messages dialog.
     */
    public synchronized void showAbout()
    {
	msg(true, "------------------------------------------");
	msg(true, about());
	msg(true, "------------------------------------------");
    }

    /**
     * Get a string describing the applet, its version, etc.
     * @return about string
     */
    public String about()
    {
	StringBuffer s = new StringBuffer();

	s.append("HP OpenView Grapher (jovgraph)" + "\n" + "\n");
	String[] classNames = {
	    "hp.ov.jovgraph.JovgraphApplet",
	    "hp.ov.jovgraph.chart.Chart",
	    "hp.ov.jovgraph.chart.ChartLegend",
	    "hp.ov.jovgraph.chart.ChartManager",
	    "hp.ov.jovgraph.chart.ChartView",
	    "hp.ov.jovgraph.chart.ChartViewContainer",
	    "hp.ov.jovgraph.chart.ChartViewRenderer",
	    "hp.ov.jovgraph.chart.JCChartViewRenderer",
	    "hp.ov.jovgraph.chart.ZoomJCChart",
	    "hp.ov.jovgraph.series.DataSeries",
	    "hp.ov.jovgraph.series.DataTransform",
	    "hp.ov.jovgraph.series.SeriesInfo",
	    "hp.ov.jovgraph.series.SeriesManager",
	    "hp.ov.jovgraph.series.TransformConstructor",
	    "hp.ov.jovgraph.source.DataSource",
	    "hp.ov.jovgraph.source.DataSourceReader",
	    "hp.ov.jovgraph.source.SourceManager",
	    "hp.ov.jovgraph.transform.TimeQuantizedTransform",
	    "hp.ov.jovgraph.transform.TransformPipeline",
	    "hp.ov.jovgraph.util.PropertyList",
	    "hp.ov.jovgraph.util.ConfigManager",
	    "hp.ov.jovgraph.util.ControlPanel",
	};

	// Names are padded to one column. The inner loop starts at -2, so it appends (longest - length
	// + 2) spaces. The longest name has 47 characters, so the 29-character applet class name gets
	// 20 spaces.
	int maxClassNameLen = 0;
	for (int i = 0; i < classNames.length; i++)
	    if (classNames[i].length() > maxClassNameLen)
		maxClassNameLen = classNames[i].length();

	for (int i = 0; i < classNames.length; i++)
	{
	    Class classObject = null;
	    String curClassName = classNames[i];
	    Object r;

	    try
	    {
		// Each class's static rcsId is read by reflection. A missing class or field yields "<
		// unknown >" and a stack trace, and the remaining classes are still listed.
		classObject = Class.forName(curClassName);
		Field f = classObject.getDeclaredField("rcsId");
		r = f.get(null);
	    }
	    catch (Exception e)
	    {
		r = "< unknown >";
		e.printStackTrace();
	    }

	    s.append(curClassName);
	    for (int j = -2; j < maxClassNameLen - curClassName.length(); j++)
		s.append(' ');
	    s.append(r + "\n");
	}

	return s.toString();
    }

    public void actionPerformed(ActionEvent evt)
    {
	// These are the commands that GeneralControlTab and the Controls dialog's Help button forward.
	String cmd = evt.getActionCommand();

	if (cmd == "messages")
	    showMsg();
	else if (cmd == "sources")
	    msg(true, "Data source information not available!");
	else if (cmd == "about")
	    showAbout();
	else if (cmd == "controlPanel help")
	    showHelp(null, null);

    }

    public synchronized void dataSourceEvent(DataSourceEvent dse)
    {
	// Only MESSAGE and MESSAGE_SHOW are handled, and their data must be a String. All other types
	// are ignored.
	int type = dse.getType();

	// MESSAGE: informational message, MESSAGE_SHOW: message that also raises the dialog
	if (type == DataSourceEvent.MESSAGE)
	    msg(false, (String)dse.getData());
	else if (type == DataSourceEvent.MESSAGE_SHOW)
	    msg(true, (String)dse.getData());
    }

    public void propertyChanged(PropertyEvent pe)
    {
	Property p = pe.property();
	String pname = p.name();
	if (pname == "!currentChartView!")
	{
	    // Change view for controls
	    ChartView cv = (ChartView)p.value();
	    // Without a dialog there is nothing to retarget. controlPanel() reads the current view
	    // when it creates the dialog.
	    if (controlDlg != null)
		controlPanel().control(cv);
	}
	else if (pname == "@showControls@")
	    showControls();
	else if (pname == "@showMessages@")
	    showMsg();
	else if (pname == "@addMessage@")
	{
	    Object val = p.value();
	    if (val != null) msg(false, val.toString());
	}
	else if (pname == "@addMessageAndShow@")
	{
	    Object val = p.value();
	    if (val != null) msg(true, val.toString());
	}
	else if (pname == "@addControlTab@")
	{
	    try
	    {
		ControlTab ct = (ControlTab)p.value();
		// controlPanel() creates the dialog if needed, so the tab is added even before the
		// controls are first shown.
		controlPanel().addTab(ct, -1);
	    }
	    catch (Exception e)		// Probably a ClassCastException
	    {
		e.printStackTrace();
	    }
	}
	else if (pname == "@timeIntervalControlTab@")
	{
	    // The value must be a non-null Boolean: true shows the tab, false removes it.
	    Boolean b = (Boolean)p.value();
	    if (b.booleanValue())
	    {
		// Show
		if (timeIntervalControlTab == null)
		{
		    // One tab instance is kept and reused across hide and show, so its state survives.
		    timeIntervalControlTab = new TimeIntervalControlTab();
		}
		// The scan keeps a repeated "show" from adding the same tab twice.
		if (controlDlg != null)
		{
		    boolean alreadyAdded = false;
		    ControlPanel cp = controlPanel();
		    for (int i = 0; i < cp.getTabCount(); i++)
			if (cp.getTab(i) == timeIntervalControlTab)
			    alreadyAdded = true;
		    if (!alreadyAdded)
			cp.addTab(timeIntervalControlTab, -1);
		}
	    }
	    else
	    {
		// Hide
		if (timeIntervalControlTab != null)
		{
		    // Hiding removes the tab from an existing dialog and keeps the tab object. Without a
		    // dialog the tab is dropped, so that the dialog made later does not add it.
		    if (controlDlg != null)
			controlPanel().removeTab(timeIntervalControlTab);
		    else
			timeIntervalControlTab = null;
		}
	    }
	}
    }

    public Object provideProperty(String key)
    {
	Object propertyVal = null;
	// Applet parameters override the built-in defaults below. Default keys match
	// case-insensitively, and unknown keys give null.
	if ((propertyVal = getParameter(key)) != null)
	    return propertyVal;
	else if (key.equalsIgnoreCase("helpURL")) return "/OvCgi/OvWebHelp.exe";
	else if (key.equalsIgnoreCase("helpContext")) return "Grapher";
	else if (key.equalsIgnoreCase("helpTopic")) return "";
	else if (key.equalsIgnoreCase("foreground")) return getForeground();
	else if (key.equalsIgnoreCase("background")) return getBackground();
	return null;
    }

    public Object provideProperty(String key, int seriesNumber)
    {
	Object propertyVal = null;
	// The series-specific "key.N" is tried first, and only series 1 also falls back to the plain
	// key. For key "color", series 1 tries "color.1" then "color"; series 2 tries only "color.2".
	if ((propertyVal = getParameter(key + "." + seriesNumber)) != null)
	    return propertyVal;
	if (seriesNumber == 1 && (propertyVal = getParameter(key)) != null)
	    return propertyVal;
	return null;
    }

    public String[][] providePropertyInfo()
    {
	return null;
    }
    public String[][] getPropertyInfo()
    {
	return configMgr.getPropertyInfo();
    }
    public String getAppletInfo()
    {
	return "JovGraph X.XX";
    }
}
