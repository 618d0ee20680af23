package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.SeriesListener;
import hp.ov.jovgraph.series.SeriesManager;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.ConfigProvider;
import hp.ov.jovgraph.util.EventDispatcher;
import hp.ov.jovgraph.util.EventMulticaster;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Creates and maintains a list of ChartView components.
* Holds lists of:
* <itemizedlist>
* <listitem> charts
* <listitem> chart views connect to charts
* </itemizedlist>
* Keeps track of pointer for "current" (default) chart view.
*/
public class ChartManager implements ConfigProvider, SeriesListener, ChartListener, ChartViewListener, WindowListener {

    static public final String rcsId = "$Revision: /main/NCIII/1 $ $Date: 2003/08/12 14:07 UTC $";

    public ConfigManager                configMgr;

    protected SeriesManager             seriesMgr;
    /**
     * Keys are unique chart names. Charts are also looked up by number with a linear scan in
     * getChart.
     */
    protected Hashtable                 chartTable; // indexed by name

    protected int                       chartCount;
    protected Hashtable                 viewNameTable;

    /**
    * Store table of chart -> graph view component,
    */
    protected Hashtable                 viewTable;
    protected Hashtable                 containerTable;
    protected int                       containerCount;

    /**
     * Holds windows between windowOpened and windowClosed. It is what showChartFrames reopens.
     */
    protected Vector      visibleFrameList;

    // broadcaster for broadcast, convert event, and pass to all chart listeners
    protected EventMulticaster chartEventMC;
    // broadcaster for broadcast, convert event, and pass to all chartview listeners
    protected EventMulticaster viewEventMC;
    protected EventDispatcher eventDispatch;

/**
* Construct chart manager and locate any resources (such as a configuration manager)
* required for creation of charts
*/
    public ChartManager(ConfigManager config) {
        configMgr = config;

        // Registers itself both as a property provider and under "!chartMgr!" so other components
        // can find it through the config.
        configMgr.addConfigProvider(this);
        configMgr.put("!chartMgr!", this);

        // A SeriesManager must already be stored under "!seriesMgr!" before this constructor runs.
        seriesMgr = (SeriesManager) config.get("!seriesMgr!").value();
        seriesMgr.addSeriesListener(this);

        chartTable = new Hashtable();
        chartCount = 0;

        viewNameTable = new Hashtable();
        viewTable = new Hashtable();
        containerTable = new Hashtable();
        containerCount = 0;

        visibleFrameList = new Vector();

        try
        {
            chartEventMC = new EventMulticaster("hp.ov.jovgraph.chart.Chart");
            chartEventMC.setMethod("chartEvent");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            viewEventMC = new EventMulticaster("hp.ov.jovgraph.chart.ChartView");
            viewEventMC.setMethod("chartViewEvent");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A dispatcher shared through the config is reused. Only when none is found is a separate
        // dispatcher thread started.
        eventDispatch = (EventDispatcher) config.get("!dispatcher!").value();

        if (eventDispatch == null)
        {
            eventDispatch = new EventDispatcher("Chart Event Dispatcher");
            eventDispatch.start();
        }

        // Both multicasters deliver events through the same dispatcher that charts and views are
        // given.
        chartEventMC.setDispatcher(eventDispatch);
        viewEventMC.setDispatcher(eventDispatch);
    }

/**
* Return an existing chart.
* Return <literal>null</literal> if no matching chart.
*/
    public synchronized Chart getChart(int num) {
        Chart record;

        Enumeration charts = chartTable.elements();
        while (charts.hasMoreElements()) {
            record = (Chart) charts.nextElement();
            if (record != null && record.num() == num) {
                return record;
            }
        }
        return null;
    }

/**
* Return newly created chart and record the name of the view it belongs to.
* It will not show up in window until it's view is shown.
*
* @param name Name (label) of chart.
*             Set to <literal>null</literal> to generate name from chart count.
* @param view Name of container window.
*             "main" is the main GUI window.
*             <literal>null</literal> uses the configured default view.
*/
    public synchronized Chart createChart(String name, String view) {
        // create a chart
        int number;
        StringBuffer nameBuf;
        Chart record;
        // Chart numbers start at 1 and are never reused, because removeChart does nothing.
        number = ++chartCount;
        record = new Chart(number, this);
        record.setEventDispatcher(eventDispatch);

        // store it in name table
        if (name == null || name.equals("")) {
            name = configMgr.get("chart.name", number).stringVal();
        }

        // put chart into the chart table
        // change name so it doesn't overwrite existing name
        while (chartTable.containsKey(name)) {
            number = 1;
            // where the digits that end the name begin; a new number replaces them
            int digits = name.length();
            try {
                for (int i = name.length() - 1; i >= 0; i--) {
                    number = Integer.parseInt(name.substring(i));
                    digits = i;
                }
            } catch (NumberFormatException e) {
            }
            number++;
            nameBuf = new StringBuffer(name.substring(0, digits));
            nameBuf.append(number);
            name = nameBuf.toString();
        }
        record.setName(name);
        chartTable.put(name, record);

        if (view == null || view.equals("")) {
            view = configMgr.get("chart.view", record.num()).stringVal();
        }
        // The view name is keyed by the Chart object. showChart later uses it to choose the
        // container.
        viewNameTable.put(record, view);

        // let others know about this
        fireEvent(new ChartEvent(record, ChartEvent.NEW_CHART));

        return record;
    }

/**
* Create a new chart with same series as old (default: main window)
*
* @param record the chart.
* @param view view name for displaying new chart
*/
    public synchronized Chart cloneChart(Chart record, String view) {
        Chart newchart = createChart(record.getName() + "_clone", view);
        // add them to new chart
        for (int i = 0; i < record.getNumSeries(); i++) {
            newchart.addSeries(record.getSeries(i));
        }
        return newchart;
    }

/**
* Chart removal is not supported; does nothing.
*/
    public synchronized void removeChart(Chart record) {
        // no op
    }

/**
* Get name of view for this chart.
*/
    public synchronized String getViewName(Chart record) {
        return (String) viewNameTable.get(record);
    }

/**
* Get an already made ChartView for this Chart or create a new one.
*<literal>
* <itemizedlist>
* <listitem> create a new chart view
* <listitem> add it to view list
* </itemizedlist>
* </literal>
*/
    public synchronized ChartView getChartView(Chart record) {

        // Try to find the chart view in the hashtable
        ChartView us = (ChartView) viewTable.get(record);

        if (us != null) {
            return us;
        }

        us = new ChartView(record, configMgr);
        // One view is cached per chart. Later calls return the same instance.
        viewTable.put(record, us);
        us.setEventDispatcher(eventDispatch);
        us.addChartViewListener(this);

        // The first view ever created becomes the current chart view if none has been set.
        if (configMgr.get("!currentChartView!").value() == null) {
            configMgr.put("!currentChartView!", us);
        }

        return us;
    }
/**
* Get an already made ChartViewContainer or create a new one.
*/
    public synchronized ChartViewContainer getContainer(String name) {
        ChartViewContainer our;
        our = (ChartViewContainer) containerTable.get(name);
        if (our == null) {
            our = new ChartViewContainer(name);
            containerTable.put(name, our);
        }
        return our;
    }
    public ChartViewContainer getMainContainer() {
        return getContainer("main");
    }

/**
* Show chart by getting it's view and adding it to the view name's
* visible list.
*/
    public void showChart(Chart record) {
        ChartView v = getChartView(record);
        ChartViewContainer c = getContainer( getViewName(record) );
        c.addChartView(v);
        // a view other than "main" gets a window of its own, sized for its first chart
        if (c != getMainContainer() && c.getParent() == null) {
            Frame f = new Frame(c.getName());
            f.add(c);
            f.setSize(record.getProperty("frameWidth").intVal(), record.getProperty("frameHeight").intVal());
            f.addWindowListener(this);
            f.setVisible(true);
        }
    }

/**
* Configure from current configuration properties.
* Create "main" window and display charts specified in configuration.
*/
    public synchronized void setupCharts() {
        Chart record;
        String view;
        Enumeration viewList;

        int i = 1;
        // Index 1 is always processed, so at least one chart exists. Processing stops at the first
        // index whose chart.name is null or "".
        while (i == 1 || configMgr.get("chart.name", i).stringVal() != null
                && configMgr.get("chart.name", i).stringVal() != "") {
            record = getChart(i);
            if (record == null) {
                // create this record
                createChart(null, null);
            }
            i++;
        }
        // After this, i is the number of chart indices processed.
        i--;

        // Each referenced container is created before any chart is shown in it.
        viewList = viewNameTable.elements();
        while (viewList.hasMoreElements()) {
            view = (String) viewList.nextElement();
            getContainer(view);
                // it is not displayed initially (no show())
        }
        for (int j = 1; j <= i; j++) {
            showChart(getChart(j));
        }
    }

/**
* Close all chart views that are currently visible.
*/
    public synchronized void hideChartFrames() {
        // The list is copied before hiding and restored afterwards. Any removals made by window
        // listeners during hiding therefore do not lose the windows that showChartFrames reopens.
        Vector old = (Vector) visibleFrameList.clone();
        for (int i = 0; i < visibleFrameList.size(); i++) {
            Window v = (Window) visibleFrameList.elementAt(i);
            v.setVisible(false);
        }
        visibleFrameList = old;
    }

/**
* Show all charts that were visible (shown in windows) before
* a hideChartFrames was issued.
*/
    public synchronized void showChartFrames() {
        for (int i = 0; i < visibleFrameList.size(); i++) {
            Window v = (Window) visibleFrameList.elementAt(i);
            v.show();
        }
    }

    public void destroy() {
        Enumeration views = viewTable.elements();
        while (views.hasMoreElements()) {
            ((ChartView) views.nextElement()).destroy();
        }
    }

/**
* When a new series event comes:
* <itemizedlist>
* <listitem> loop thru currently active charts
* <listitem> if the chart wants the series
* <listitem> add this series to (pre-rendered) chart 
* </itemizedlist>
*/
    public void seriesEvent(SeriesEvent evt) {

        // NEW_SERIES is the only series event handled, as the comment below states for creation.
        if (evt.type() != SeriesEvent.NEW_SERIES) {
            // we only deal with creates now
            return;
        }
        // loop thru active charts...
        Enumeration c = chartTable.elements();
        Chart record;
        while (c.hasMoreElements()) {

            record = (Chart) c.nextElement();
            // Each chart decides for itself whether to take the new series.
            if (record.wantsSeries(evt.series())) {
                // add series to (rendered) chart....
                record.addSeries(evt.series());
            }
        }
    }

    /** 
    * Receive a chart event; nothing to do here.
    */
    public void chartEvent(ChartEvent evt) {
    }

    /**
    * Add via the event multicaster...
    */
    public final void addChartListener(ChartListener listener)
    {
        chartEventMC.addListener(listener);
    }

    /**
    * Remove listener
    */
    public final void removeChartListener(ChartListener listener)
    {
        chartEventMC.removeListener(listener);
    }

    /**
    * Fire a ChartEvent off to the chart listeners.
    */
    protected final void fireEvent(ChartEvent evt)
    {
        try
        {
            chartEventMC.fireEvent(evt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** 
    * Receive a chartView event; nothing to do here.
    */
    public void chartViewEvent(ChartViewEvent evt) {}

    /**
    * Add via the event multicaster...
    */
    public final void addChartViewListener(ChartViewListener listener)
    {
        viewEventMC.addListener(listener);
    }

    /**
    * Remove listener
    */
    public final void removeChartViewListener(ChartViewListener listener)
    {
        viewEventMC.removeListener(listener);
    }

    /**
    * Fire a ChartViewEvent off to the chart view listeners.
    */
    protected final void fireEvent(ChartViewEvent evt)
    {
        try
        {
            viewEventMC.fireEvent("chartViewEvent", evt);
        }
        catch (NoSuchMethodException e)
        {
            return;
        }
    }

    public void windowActivated(WindowEvent e) {
    }
    public void windowClosed(WindowEvent e) {
        visibleFrameList.removeElement(e.getWindow());
    }
    public void windowClosing(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowOpened(WindowEvent e) {
        int i = visibleFrameList.indexOf(e.getWindow());
        // Each window is recorded at most once, even if windowOpened is seen again.
        if (i == -1) {
            visibleFrameList.addElement(e.getWindow());
        }
    }

    /**
    * Give value for string property.
    */
    public Object provideProperty(String name) {
        // The name is tried as given first, then with "chart." prepended. For example, "title"
        // resolves as "chart.title". Defaults such as chart.displayWidth ask for the plain name
        // again, which must not come back here.
        Object r = provideProperty(name, 1);
        if (r != null || providingChartDefault) {
            return r;
        }
        providingChartDefault = true;
        r = provideProperty("chart." + name, 1);
        providingChartDefault = false;
        return r;
    }
    private boolean providingChartDefault = false;
    public Object provideProperty(String name, int num) {
        // Only names starting with "chart." are answered, ignoring case. Anything else yields null
        // so other providers can answer.
        if (!name.toLowerCase().startsWith("chart.")) {
            return null;
        }
        if (name.equalsIgnoreCase("chart.name")) {
            return "";	// no name
        }
        if (name.equalsIgnoreCase("chart.view")) {
            return "main";
        }
        if (name.equalsIgnoreCase("chart.seriesList")) {
            return ".*";
        }
        if (name.equalsIgnoreCase("chart.background")) {
            // Falls back to the global "background" setting when one is configured, otherwise to
            // "white".
            if (configMgr.get("background").value() != null) {
                return configMgr.get("background");
            }
            return "white";
        }
        if (name.equalsIgnoreCase("chart.backgroundImage")) {
            return "";
        }
        if (name.equalsIgnoreCase("chart.foreground")) {
            if (configMgr.get("foreground").value() != null) {
                return configMgr.get("foreground");
            }
            return "black";
        }
        if (name.equalsIgnoreCase("chart.type")) {
            return "Line";
        }
        if (name.equalsIgnoreCase("chart.title")) {
            return "";
        }
        if (name.equalsIgnoreCase("chart.header")) {
            // Defaults chain through other properties of the same chart number. Here header
            // defaults to title, and below titleColor defaults to foreground, and header and
            // footer colours default to titleColor.
            return configMgr.get("chart.title", num);
        }
        if (name.equalsIgnoreCase("chart.footer")) {
            return null;
        }
        if (name.equalsIgnoreCase("chart.units")) {
            return null;
        }
        if (name.equalsIgnoreCase("chart.ylabel")) {
            return configMgr.get("units");
        }
        if (name.equalsIgnoreCase("chart.xlabel")) {
            return null;
        }
        if (name.equalsIgnoreCase("chart.titleColor")) {
            return configMgr.get("chart.foreground", num);
        }
        if (name.equalsIgnoreCase("chart.headerColor") || name.equalsIgnoreCase("chart.footerColor")) {
            return configMgr.get("chart.titleColor", num);
        }
        if (name.equalsIgnoreCase("chart.titleImage")) {
            return "";
        }
        if (name.equalsIgnoreCase("chart.axisColor")) {
            return configMgr.get("chart.foreground", num);
        }
        if (name.equalsIgnoreCase("chart.frameWidth")) {
            return "350";
        }
        if (name.equalsIgnoreCase("chart.frameHeight")) {
            return "250";
        }
        if (name.equalsIgnoreCase("chart.depth")) {
            return "10";
        }
        if (name.equalsIgnoreCase("chart.elevation")) {
            return "10";
        }
        if (name.equalsIgnoreCase("chart.rotation")) {
            return "7";
        }
        if (name.equalsIgnoreCase("chart.showGrid")) {
            return "true";
        }
        if (name.equalsIgnoreCase("chart.showLegend")) {
            return "true";
        }
        if (name.equalsIgnoreCase("chart.showAxis")) {
            return "true";
        }
        if (name.equalsIgnoreCase("chart.timeBased")) {
            return "false";
        }
        if (name.equalsIgnoreCase("chart.globalScale")) {
            return "false";
        }
        if (name.equalsIgnoreCase("chart.timeInterval")) {
            return "5m";
        }
	if (name.equalsIgnoreCase("chart.position")) {
	    return "-1,-1";
	}
	if (name.equalsIgnoreCase("chart.displayWidth")) {
	    return configMgr.get("displayWidth");
	}
	if (name.equalsIgnoreCase("chart.displayWidthError")) {
	    return configMgr.get("displayWidthError");
	}
	if (name.equalsIgnoreCase("chart.displayWidthValue")) {
	    return configMgr.get("displayWidthValue");
	}

        return null;
    }

    public String[][] providePropertyInfo() {
        return null;
    }
}
