package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.MsgHandler;
import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.SeriesInfo;
import hp.ov.jovgraph.util.ControlPanel;
import hp.ov.jovgraph.util.Range;
import hp.ov.jovgraph.util.TimeUtil;
import hp.ov.jovgraph.util.Timer;
import hp.ov.util.InfoDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import jclass.bwt.JCLabel;
import jclass.chart.ChartDataModel;
import jclass.chart.ChartDataModelUpdate;
import jclass.chart.ChartDataView;
import jclass.chart.ChartDataViewSeries;
import jclass.chart.JCAxis;
import jclass.chart.JCChartArea;
import jclass.chart.JCChartLabel;
import jclass.chart.JCChartStyle;
import jclass.chart.JCDataCoord;
import jclass.chart.PlotArea;

/**
 * Renderer-based chart view.  Uses an instance of JCChart to
 * show actual data.  This class extends ChartViewRenderer.
 *
 *@see     ChartViewRenderer
 */


public final class JCChartViewRenderer extends ChartViewRenderer
                                    implements ActionListener, MouseListener, MouseMotionListener
{
    /**
     * -1 means no displayWidth was configured; 0 means show all data.
     */
    private int displayWidthValue = -1;
    private String displayWidth = null;
    
    public static final String rcsId = "$Revision: /main/NCIII/1 $ $Date: 2003/08/12 14:07 UTC $";

    protected ChartDataModelAdapter chartAdapter;
    protected Panel subpanel;
    protected ZoomJCChart jcchart;
    protected JCAxis xaxis, yaxis;
    protected ChartLegend legend;
    protected ChartDataView dview;
    protected Vector cdvsUpdateList;
    protected boolean timeBased;
    protected JCChartLabel timeBeginLabel;
    protected String _timeBeginStr;
    protected JCChartLabel timeEndLabel;
    protected String _timeEndStr;
    protected DateFormat timeLabelFormat;

    // used to decouple updates to slow things down
    protected boolean updating;
    protected static long updateDelay;
    protected long lastUpdateTime;
    protected int numNewPoints;
    protected long totalNewPoints;

    // protected update stuff; some of these make no sense any more
    protected int pendingUpdateMask;
    protected static int FORCEUPDATE        = 1 << 8;
    protected static int XAXISCHANGE        = 1 << 9;
    protected static int YAXISCHANGE        = 1 << 10;
    protected static int LEGENDCHANGE       = 1 << 11;
    protected static int VIEWSERIESCHANGE   = 1 << 12;
    protected static int TIMELABELCHANGE    = 1 << 13;
    protected static int HIDEMESSAGE        = 1 << 14;
    protected static int RESETDATAVIEW      = 1 << 15;
    /**
     * The low bits 1, 2 and 4 pass straight through to jcchart.setChanged.
     */
    protected static int UPDATEALL = 
                         LEGENDCHANGE      |
                         VIEWSERIESCHANGE  |
                         TIMELABELCHANGE   |
                         RESETDATAVIEW     |
                         2 | 4 | 1;
    protected Timer updateTimer;

    protected int startTime;
    protected int timeInterval;

    // Our own record of the requested axis ranges, since JCChart
    // keeps its own idea of the axis ranges and adjusts them itself.
    private double _xaxisMin;
    private double _xaxisMax;
    private double _yaxisMin;
    private double _yaxisMax;

    // zoomedx/zoomedy means that automatic tracking of data should
    // not occur.  didZoomOrPageAction indicates that we might
    // possibly be tracking data (not showing all), and showRecent
    // indicates that "recent" data is what we're tracking.  This last
    // is done by checking if the most recently requested zoom/page
    // happened to be looking at the "end" of the axis; if so, and
    // more data extends past the end, we follow the data over.
    protected boolean zoomedx;
    protected boolean zoomedy;
    protected boolean didZoomOrPageAction;
    protected boolean showRecent;

    // should scaling initially be done based on all data, or just
    // the currently visible data?
    protected boolean globalScale;

    // The context menu we pop up on right mouse clicks.
    protected PopupMenu chartControlMenu;

    // Labels and action commands for the popup menu
    protected static String[][] popupMenuItems = {
        { MsgHandler.getString(11, "Zoom In 100%"), "zoomin100" },
        { MsgHandler.getString(12, "Zoom In 30%"), "zoomin30" },
        { MsgHandler.getString(13, "Zoom Out 30%"), "zoomout30" },
        { MsgHandler.getString(14, "Zoom Out 100%"), "zoomout100" },
        { null, null },
        { MsgHandler.getString(15, "Page Forward"), "pageforward" },
        { MsgHandler.getString(16, "Page Backward"), "pageback" },
        { MsgHandler.getString(17, "Page to Start"), "pagestart" },
        { MsgHandler.getString(18, "Page to End"), "pageend" },
        { MsgHandler.getString(19, "Show All"), "pageall" },
        { null, null }
    };

    // Info for the "point value" thing that pops up on MouseDown
    protected JCLabel pointValLabel;
    protected Point pointValLoc;
    protected NumberFormat pointValYFmt, pointValXFmt;
    protected DateFormat pointValDateFmt;

    protected Point lastMouseLoc, lastMouseDelta, currMouseDelta;


    /**
     * Construct a JCChartViewRenderer for the specified chart and
     * chartview.
     */
    JCChartViewRenderer (Chart chart, ChartView view) {
        super(chart, view);

        // Construct our rendering component (a JCChart inside a
        // Panel, for use with Layouts)
        subpanel = new Panel();
        subpanel.setLayout(new BorderLayout(0, 0));
        subpanel.addComponentListener(new ComponentAdapter() {
            public void componentResized (ComponentEvent ev) {
                handleResize();
            }
        });

        // The J-Chart itself.  Inits aren't trivial as reasonable
        // defaults are *not* selected for you...
        jcchart = new ZoomJCChart(this);
        subpanel.add(jcchart, BorderLayout.CENTER);

        // The legend
        legend = new ChartLegend();
        legend.setVisible(false);
        jcchart.setLegend(null);   // use our own legend instead

        // set up the ChartDataView/ChartDataModel to adapt from
        // libhpclass representation to JCChart representation.  The
        // dataview is where the challenging rendering stuff happens.
        jcchart.setIsBatched(true);
        dview = jcchart.getDataView(0);
        dview.setAutoLabel(false);
        dview.setHoleValue(DataSeries.HOLE_VALUE);
        timeBased = false;
        timeInterval = 300;

        // Mouse events
        jcchart.addMouseListener(this);
        jcchart.addMouseMotionListener(this); // to see motion events (only
                                              // occur while drag is active)
        lastMouseLoc = new Point(0,0);
        lastMouseDelta = new Point(100,100); // arbitrarily greater thresholds
        currMouseDelta = new Point(0,0);

        // get the X and Y axes; JCChart automatically creates initial guys
        xaxis = jcchart.getChartArea().getXAxis(0);
        yaxis = jcchart.getChartArea().getYAxis(0);

        // before anyone adds any series or does anything, set up the
        // initial min/max for no data to 1.  This starts us at the
        // right scale (1 is a bad idea for logarithmic scale, but
        // JCChart makes that painful and rather difficult...)
        xaxis.setMin(0.0);
        // The axes start at 0..1 with their defaults turned off, so JCChart does not choose its
        // own range before any data arrives. The fields below mirror these values.
        xaxis.setMax(1.0);
        xaxis.setMinIsDefault(false);
        xaxis.setMaxIsDefault(false);
        yaxis.setMin(0.0);
        yaxis.setMax(1.0);
        yaxis.setMinIsDefault(false);
        yaxis.setMaxIsDefault(false);

        // Initial state for auto-tracking when zoomed in
        _xaxisMin = 0.0; _xaxisMax = 1.0;
        _yaxisMin = 0.0; _yaxisMax = 1.0;
        zoomedx = false;
        zoomedy = false;
        didZoomOrPageAction = false;
        showRecent = true;
        startTime = (int) (System.currentTimeMillis() / 1000);

        // Turn on a timer for automatic update as new data comes in
        globalScale = true;
        updateDelay = 500;
        updating = false;
        pendingUpdateMask = 0;
        lastUpdateTime = 0;
        numNewPoints = 0;
        totalNewPoints = 0;
        // The timer's command string has to match the one actionPerformed checks.
        updateTimer = new Timer(this, "updateTimer", updateDelay);
        updateTimer.setRepeat(true);
        updateTimer.start();

        // set the data source for the dataview (a ChartDataModel)
        //  note that we don't call update on this guy explicitly,
        //  since one isn't really relevant... all we do is deliver
        //  it to the dataview, and tell the dataview to look at the
        //  new source
        chartAdapter = new ChartDataModelAdapter(this);
        dview.setDataSource(chartAdapter);
        doChartLayout();
        // With no series, no time base and no zoom, this pages to show all data.
        checkActiveState(false);
        
        displayWidth = chart.getProperty("displayWidth").stringVal();
		// The dialogs are shown only when a displayWidth property was supplied. displayWidthValue
		// keeps -1 otherwise.
		if(displayWidth != null && !displayWidth.equals(""))
		{
			String displayErrorWarning = chart.getProperty("displayWidthError").stringVal();
			
			if(displayErrorWarning != null && !displayErrorWarning.equals(""))
			{
				InfoDialog infoDlg = new InfoDialog(new Frame(), "Error", displayErrorWarning);
				infoDlg.setVisible(true);
			}
			
			displayWidthValue = chart.getProperty("displayWidthValue").intVal();
			if(displayWidthValue == 0)
			{
				InfoDialog infoDlg = new InfoDialog(new Frame(), "Information", "displayWidth has been set to \"0\". Showing all the data.");
				infoDlg.setVisible(true);
			}
		}        
    }


    /**
     * Return the component for the renderer.  In our case, this will be a Panel.
     */
    public Component getRenderComponent () {
        return subpanel;
    }

    /**
     * Perform an action initiated by the user selecting a menu item
     * or such.
     */
    public void performMenuAction (String action) {
        // Commands without these prefixes are ignored here.
        if (!(action.startsWith("zoom") ||
              action.startsWith("page") ||
              action.startsWith("display")))  return;

        try {
            Cursor cur = this.subpanel.getCursor();
            Cursor waiting = new Cursor(Cursor.WAIT_CURSOR);

            subpanel.setCursor(waiting);
            doZoomOrPageAction(action);
            subpanel.setCursor(cur);
        } catch (NullPointerException e) {}
    }


    /////////////////////////////////////////////////////////////////
    //
    // Layout of the view based on the "chart" side of things.
    // Tells JCChart to represent things appropriately.
    //
    /////////////////////////////////////////////////////////////////

    /**
     * Handles changes in chart appearance... this may or may not be
     * related to Chart data being altered.
     */
    protected void doChartLayout () {
        synchronized (chartView) {
            if (chart == null)  return;

            // The timer is held off while the chart is reconfigured, so no tick redraws a
            // half-set-up chart.
            pauseUpdates();

            // Set internal booleans from the chart properties
            setGlobalScale(chart.getProperty("globalScale").boolVal());
            setTimeBased(chart.getProperty("timeBased").boolVal());

            int chartType = 0;
            int baseType = chart.baseType();

            if (baseType == Chart.LINE)       chartType = 0;
            else if (baseType == Chart.BAR)   chartType = 9;
            else if (baseType == Chart.PIE)   chartType = 11;
            else if (baseType == Chart.AREA)  chartType = 8;
            else if (baseType == Chart.PLOT)  chartType = 1;

            // view-specific stuff
            dview.setChartType(chartType);

            JCChartArea area = jcchart.getChartArea();

            // area, grid, legend
            xaxis.setGridIsShowing(chart.getProperty("showGrid").boolVal());
            yaxis.setGridIsShowing(chart.getProperty("showGrid").boolVal());

            if (chart.getProperty("showLegend").boolVal()) {
                // change to legend class...
                legend.setOrientation(ChartLegend.HORIZ);
                legend.setVisible(true);
                // Adding the legend again while it is already in place just moves it back to the
                // south position.
                this.subpanel.add(legend, BorderLayout.SOUTH);
            } else {
                legend.setVisible(false);
            }

            xaxis.setIsShowing(chart.getProperty("showAxis").boolVal());
            yaxis.setIsShowing(chart.getProperty("showAxis").boolVal());

            setXLabel(chart.getProperty("xlabel").stringVal());
            setYLabel(chart.getProperty("ylabel").stringVal());

            if (chart.getProperty("3d").boolVal()) {
                area.setDepth(chart.getProperty("depth").intVal());
                area.setElevation(chart.getProperty("elevation").intVal());
                area.setRotation(chart.getProperty("rotation").intVal());
            }

            // Now, much depends on type of plot...
            switch (chartType) {
                case 9:
                    if (chart.getProperty("stacked").boolVal())
                        dview.setChartType(10);
                    // Size of clusters
                    dview.getBarChartFormat().setClusterWidth(80);
                    
                    dview.setPointLabels(chart.getPointLabels());
                    break;

                case 11:
                    dview.getPieChartFormat();
                    break;
            }

            // Header and footer...
            String header = chart.getProperty("header").stringVal();
            String footer = chart.getProperty("footer").stringVal();
            if (header != null && !header.equals(""))  {
                jcchart.getHeader().setIsShowing(true);
                jcchart.getHeader().getLabel().setText(header, false);
            } else {
                jcchart.getHeader().setIsShowing(false);
            }
            if (footer != null && !footer.equals(""))  {
                jcchart.getFooter().setIsShowing(true);
                jcchart.getFooter().getLabel().setText(footer, false);
            } else {
                jcchart.getFooter().setIsShowing(false);
            }

            // tell things to re-layout as appropriate
            this.subpanel.validate();
            this.subpanel.setVisible(true);

            updateTimeLabels();

            // tell the dview to pay attention to the new source
            update(UPDATEALL);

            resumeUpdates();
        }
    }


    /**
     * Handles the event where the component resizes: re-adds the
     * chart, re-validates and updates the time labels.
     */
    protected void handleResize() {
        // The chart is placed in the centre again and the layout redone after every resize. The
        // time labels are recomputed for the new size.
        this.subpanel.add(this.jcchart, BorderLayout.CENTER);
        this.subpanel.validate();
        updateTimeLabels();
    }


    /////////////////////////////////////////////////////////////////
    //
    // Update support for ChartDataViewSeries... adjusting # of
    // things for the view as appropriate.
    //
    /////////////////////////////////////////////////////////////////

    /**
     * Externally exposed... fully update the list of ChartDataViewSeries
     * objects for the JCDataView in use for the dataview in the
     * renderer.  If there are no series in the chart, displays a
     * message instead.  Guaranteed-not-reentrant-safe.
     */
    protected void updateChartDataViewSeries () {
        synchronized (chartView) {
            // This return comes before pauseUpdates, so no pause is left without its resume.
            if (chart.getNumSeries() == 0)  {
                chartView.showMessage("Waiting for data...");
                return;
            }

            pauseUpdates();

            // Take the queued list and reset the field before the work, so series queued during
            // this pass start a new list. A null list means a full rebuild. The legend is emptied
            // first because each series adds its own entry again.
            Vector l = cdvsUpdateList;
            cdvsUpdateList = null;

            if (l != null) {
                for (int i = 0; i < l.size(); i++)
                    reallyUpdateChartDataViewSeries((DataSeries) l.elementAt(i));
            } else {
                // full update; remove all current labels in legend and...
                legend.removeAll();
                
                // ...do work
                for (int i = 0; i < chart.getNumSeries(); i++)
                    reallyUpdateChartDataViewSeries(chart.getSeries(i));
            }

            resumeUpdates();
        }
    }


    /**
     * Externally exposed... queue an update of the ChartDataViewSeries
     * object associated with a single DataSeries; the work is done
     * on the next periodic update.
     */
    protected void updateChartDataViewSeries (DataSeries s) {
        synchronized (chartView) {

            if (cdvsUpdateList == null)  cdvsUpdateList = new Vector();
            // A series is queued at most once however many events arrive before the next tick.
            if (cdvsUpdateList.indexOf(s) == -1)  cdvsUpdateList.addElement(s);
            update(VIEWSERIESCHANGE);
        }
    }


    /**
     * Do the actual work supporting the exposed updateChartDataViewSeries.
     * If the dataview has too few series, adds them and requests
     * another update instead.
     */
    protected void reallyUpdateChartDataViewSeries (DataSeries s) {
        // Check if we need to expand things first and bail if so
        int which = chart.getSeriesIndex(s);
        // The dataview has fewer series than the chart. Add slots up to this index and ask for
        // another VIEWSERIESCHANGE pass. This series is not styled now. Because the queued list
        // was already cleared, the next pass sees a null list and rebuilds every series.
        if (which >= dview.getNumSeries()) {
            // Create new cdvse's until it gets bigger
            while (which >= dview.getNumSeries()) {
                dview.addSeries(which);
            }

            update(VIEWSERIESCHANGE);
            return;
        }

        SeriesInfo info = s.getSeriesInfo();

        try {
            ChartDataViewSeries cdvs = dview.getSeries(which);

            if (cdvs != null) {
                cdvs.setName(info.name());
                cdvs.setLabel(info.label());

                JCChartStyle style = cdvs.getStyle();

                style.setLineColor(info.lineColor());
                style.setFillColor(info.fillColor());

                style.setSymbolStyle(SeriesLabelPainter.jcSymbolStyle(info));
                legend.addEntry(info);
                update(LEGENDCHANGE);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        update(3);
    }

    
    /////////////////////////////////////////////////////////////////
    //
    // JCChart redraw protection.  We accumulate update bits
    // ourselves, and push them onto the JCChart from the update
    // timer.  Setting FORCEUPDATE (1<<8 or 256) forces the update
    // to happen right away.
    //
    /////////////////////////////////////////////////////////////////

    /**
     * Accumulate update mask bits; with FORCEUPDATE set, the pending
     * updates are pushed out right away.
     */
    protected void update (int mask) {
        synchronized (chartView) {
            // OK, don't stall things a whole 1/2 sec if we're forced
            // to do something right now!

            pendingUpdateMask |= mask & ~FORCEUPDATE;
            if ((mask & FORCEUPDATE) != 0)  doPeriodicUpdate();
        }
    }

    
    /**
     * Push our accumulated update bits onto the JCChart for a
     * good redraw.
     */
    private void doPeriodicUpdate () {
        synchronized (chartView) {
            // The chartView monitor is reentrant, so this flag is what stops a nested pass.
            // Without it, work done below (series updates, axis changes) could start a second pass
            // inside this one before the first has finished.
            if (updating)  return;   // an update is already in progress
            
            long now = System.currentTimeMillis();
            if (pendingUpdateMask == 0)  {
                // Nothing to do ;-)
                return;
            }
            
            updating = true;
            boolean hadNewData = false;
            int updMask = pendingUpdateMask;
            // Take a snapshot of the pending bits and clear them before doing any work. Bits
            // raised while this pass runs then land in pendingUpdateMask and run on the next tick.
            // reallyUpdateChartDataViewSeries raises VIEWSERIESCHANGE this way after it grows the
            // dataview.
            pendingUpdateMask = 0;

            // numNewPoints is counted up by the series and chart event handlers between ticks. Any
            // new data makes the X axis follow it and forces a dataview reset in this same pass.
            if (this.numNewPoints > 0) {
                totalNewPoints += this.numNewPoints;
                this.numNewPoints = 0;

                // Follow the new data with the X axis and reset the
                // dataview
                updMask |= followNewPoints();
                updMask |= RESETDATAVIEW;
                hadNewData = true;
            }

            // Reset the data before the axis, legend and label steps, so the redraw below uses the
            // current data. Bits 1 and 2 then pass to the chart.
            if ((updMask & RESETDATAVIEW) != 0) {
                // Probably should cut down on how much this happens, as it
                // slows things up a lot.
                dview.update(chartAdapter, ChartDataModelUpdate_RESET);
                updMask &= ~RESETDATAVIEW;
                updMask |= 3;
            }

            if ((updMask & HIDEMESSAGE) != 0) {
                hadNewData = true;
                updMask &= ~HIDEMESSAGE;
            }

            if ((updMask & VIEWSERIESCHANGE) != 0) {
                updMask &= ~VIEWSERIESCHANGE;
                updateChartDataViewSeries();
            }

            if ((updMask & XAXISCHANGE) != 0) {
                // Re-order to ensure that increasing is likely in the
                // right order (avoid throwing of JCChart range
                // exceptions!)
                if (this._xaxisMin >= xaxis.getMax()) {
                    xaxis.setMax(_xaxisMax);
                    xaxis.setMin(_xaxisMin);
                } else {
                    xaxis.setMin(_xaxisMin);
                    xaxis.setMax(_xaxisMax);
                }
                updMask &= ~XAXISCHANGE;
                // Bits 1, 2 and 4 pass through to the chart for the redraw.
                updMask |= 7;
            }

            if ((updMask & YAXISCHANGE) != 0) {
                // Re-order to ensure that increasing is likely in the
                // right order (avoid throwing of JCChart range
                // exceptions!)
                if (this._yaxisMin >= yaxis.getMax()) {
                    yaxis.setMax(_yaxisMax);
                    yaxis.setMin(_yaxisMin);
                } else {
                    yaxis.setMin(_yaxisMin);
                    yaxis.setMax(_yaxisMax);
                }
                updMask &= ~YAXISCHANGE;
                updMask |= 7;
            }

            if ((updMask & LEGENDCHANGE) != 0) {
                updMask &= ~LEGENDCHANGE;
                this.legend.repaint();
            }

            if ((updMask & TIMELABELCHANGE) != 0) {
                updMask &= ~TIMELABELCHANGE;
                if (timeBased && timeBeginLabel != null) {
                    timeBeginLabel.setText(_timeBeginStr);
                    timeEndLabel.setText(_timeEndStr);
                    positionTimeLabels();
                }
            }

            // Push the remaining bits onto the chart and redraw it
            if (updMask != 0) {
                // The chart stays batched between ticks so that individual changes do not redraw
                // it. Batching is lifted only around this single update() call.
                jcchart.setChanged(true, updMask);
                jcchart.setIsBatched(false);
                jcchart.update();
                jcchart.setIsBatched(true);
            }


            // The "Waiting for data..." message is hidden only after new data or an explicit
            // HIDEMESSAGE.
            if (hadNewData) chartView.hideMessage();
            lastUpdateTime = now;
            updating = false;
        }
    }

    protected final void pauseUpdates () {
        synchronized (chartView) {
            updateTimer.pause();
        }
    }

    protected final void resumeUpdates () {
        synchronized (chartView) {
            updateTimer.resume();
        }
    }


    // Update used to make the dataview re-read all of its data
    private static final ChartDataModelUpdate ChartDataModelUpdate_RESET =
        new ChartDataModelUpdate(14, 0, 0);


    /////////////////////////////////////////////////////////////////
    //
    // Support for automatic scaling.
    //
    /////////////////////////////////////////////////////////////////

    /**
     * Checks to see if this chart has any series which are active.
     * If not, and also not time-based and not zoomed, calls
     * doZoomOrPageAction("pageall").
     *
     * @return true if any series is active, false otherwise.
     */

    boolean checkActiveState (boolean queryOnly) {
        boolean foundActive = false;

        for (int i = 0; i < chart.getNumSeries(); i++) {
            if (chart.getSeries(i).getSeriesInfo().getIsActive()) {
                foundActive = true;
                break;
            }
        }
        if (queryOnly)  return foundActive;

        if (!foundActive && !timeBased && !zoomedx)  doZoomOrPageAction("pageall");

        return foundActive;
    }
    
    /**
     * Sets the time-based display on or off.  Turning it on creates
     * the timeBeginLabel and timeEndLabel if the axis is shown;
     * turning it off removes them.
     */
    private void setTimeBased (boolean on) {
        synchronized (chartView) {
            if (timeBased == on)  return;
            timeBased = on;

            if (timeBased) {
                // these are the labels which display the beginning and
                // ending time information for time-based views
                xaxis.setTimeUnit(1000);   // in millis!
                // Use the UNIX epoch
                xaxis.setTimeBase(new Date(0));
                xaxis.setAnnotationMethod(2);
                xaxis.setPlacement(1);
                // The labels exist only while the axis is shown. updateTimeLabels and
                // positionTimeLabels do nothing when they are null.
                if (chart.getProperty("showAxis").boolVal()) {
                    timeBeginLabel = new JCChartLabel();
                    timeBeginLabel.setAttachMethod(1);
                    timeBeginLabel.setAnchor(1);
                    timeBeginLabel.setIsDwellLabel(false);
                    this.jcchart.addChartLabel(timeBeginLabel);
                    timeBeginLabel.setOffset(new Point(0,-1));
                    timeEndLabel = new JCChartLabel();
                    timeEndLabel.setAttachMethod(1);
                    timeEndLabel.setAnchor(3);
                    timeEndLabel.setIsDwellLabel(false);
                    this.jcchart.addChartLabel(timeEndLabel);
                    timeEndLabel.setOffset(new Point(0,-1));
                
                    timeLabelFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
                    timeLabelFormat.setTimeZone(TimeZone.getDefault());
                    updateTimeLabels();
                } else {
                    timeBeginLabel = timeEndLabel = null;
                }
                
                // Set how many seconds wide our default interval is, and
                // force the scale to match by changing the values.
                setTimeInterval(chart.getProperty("timeInterval").stringVal());
                double startValue = getXDataMin();
                // A data minimum of 0 is taken to mean no data, and the window starts at the
                // construction time. X positions are treated as seconds from the epoch: startTime
                // is in seconds and timeInterval comes from secs().
                if (startValue == 0)  startValue = startTime;
                setXRange(startValue, startValue + timeInterval);
                
                // if we're the current chartview, send the GUI some info
                if (chartView.configMgr.get("!currentChartView!").value() == chartView)  
                    chartView.configMgr.put("@timeIntervalControlTab@", new Boolean(true));
            } 
            else {
                // reset plotview and remove labels
                xaxis.setAnnotationMethod(0);
                xaxis.setPlacement(1);
                
                if (timeBeginLabel != null) {
                    jcchart.removeChartLabel(timeBeginLabel);
                    timeBeginLabel = null;
                }
                if (timeEndLabel != null) {
                    jcchart.removeChartLabel(timeEndLabel);
                    timeEndLabel = null;
                }
                // if we're the current chartview, send the GUI some info
                if (chartView.configMgr.get("!currentChartView!").value() == chartView)  
                    chartView.configMgr.put("@timeIntervalControlTab@", new Boolean(false));
            }
        }
    }


    /**
     * Set or reset the label for the X axis.
     */
    protected void setXLabel (String label) {
        if (label != null) {
            xaxis.getTitle().setText(label);
            xaxis.getTitle().setAdjust(1);
            xaxis.getTitle().setPlacement(32);
        } else {
            xaxis.getTitle().setText("");
        }
        update(5);
    }

    /**
     * Attempt to forcefully reset the range on the X axis.
     */
    protected int setXRange (double min, double max) {
        synchronized (chartView) {
            if (min == _xaxisMin && max == _xaxisMax)  return 0;

            // get the *real* data extents
            double dmin = getXDataMin();
            double dmax = getXDataMax();

            // clamp to the data unless time-based, where the user
            // easily asks for time that hasn't passed yet!
            if (!timeBased)  {
                // Outside time mode the request is clamped to the data. For example, data 0..100
                // with a request for 20..150 gives 20..100. zoomedx is set only after a user zoom
                // or page, and only if the clamped window differs from the full data extent.
                if (min < dmin)  min = dmin;
                if (max > dmax)  max = dmax;
            }

            // update "are we zoomed?" status after we've clamped things
            zoomedx = didZoomOrPageAction && ((min != dmin) || (max != dmax));

            _xaxisMin = min;
            _xaxisMax = max;
            // A window of zero or negative width is widened to one unit. A single point at 5 gives
            // 5..6, which keeps min below max for the ordered axis update.
            if (_xaxisMax <= _xaxisMin)  _xaxisMax = _xaxisMin+1;

            // Y is recomputed together with X because, when global scaling is off, the Y range
            // depends on the visible X window.
            int changeMask = XAXISCHANGE | updateYRange();
            update(changeMask);

            if (timeBased)
                updateTimeLabels();

            return changeMask;
        }
    }

    /**
     * Protected subaccessor method for trapping calls to
     * anything where data may not yet exist.
     */
    protected double getXDataMin () {
        synchronized (chartView) {
            try {
                double lo = ((Number) chart.getPosRange().getMinimum()).doubleValue();
                // For a BAR chart the X extent is padded by half a unit on each side. Positions
                // 1..5 give 0.5..5.5, and getXDataMax adds the matching half.
                if (chart.baseType() == Chart.BAR)  lo -= 0.5;
                return lo;
            } catch (NullPointerException e) {
            }
            // With no data, 0..1 is returned, the same range the constructor gives the axes.
            return 0;
        }
    }

    /**
     * Protected subaccessor method for trapping calls to
     * anything where data may not yet exist.
     */
    protected double getXDataMax () {
        synchronized (chartView) {
            try {
                double hi = ((Number) chart.getPosRange().getMaximum()).doubleValue();
                if (chart.baseType() == Chart.BAR)  hi += 0.5;
                return hi;
            } catch (NullPointerException e) {
            }
            return 1;
        }
    }

    /**
     * Returns the requested minimum of the X axis.
     */
    protected double getXMin () {
        synchronized (chartView) {
            return _xaxisMin;
        }
    }

    /**
     * Returns the requested maximum of the X axis.
     */
    protected double getXMax () {
        synchronized (chartView) {
            return _xaxisMax;
        }
    }

    /**
     * For time-based data views, set the width of the visible time
     * window, given as a string understood by TimeUtil.Interval.
     */
    void setTimeInterval (String intervalStr) {
        synchronized (chartView) {
            try  {
                TimeUtil.Interval interval = 
                    new TimeUtil.Interval(intervalStr);
                timeInterval = interval.secs();
                if (timeBased) {
                    // adjust window if set and timeBased
                    double lo = getXDataMin();
                    if (lo == 0)  lo = startTime;
                    double hi = getXDataMax();

                    // The window ends at the newest data. If the interval reaches back past the
                    // first data, it starts there instead. For example, data 1000..1600 with
                    // interval 300 gives 1300..1600; with interval 3600 it gives 1000..4600.
                    double newLo = hi - timeInterval;
                    if (newLo < lo) {
                        // not enough time in the interval, so shed the
                        // window-following-kind of behavior...
                        newLo = lo; hi = newLo + timeInterval;
                    }
                    setXRange(newLo, hi);
                }

                update(VIEWSERIESCHANGE | 2 | 1);
            }
            catch (ParseException e1) {
            } 
        }
    }

    /**
     * Places the labels for the begin and end times relative to the
     * plot area of the chart, hiding the end label when the two
     * would overlap.
     */
    private boolean positionTimeLabels () {
        if (timeBeginLabel == null)  return false;

        pauseUpdates();

        JCChartArea carea = this.jcchart.getChartArea();
        PlotArea parea = carea.getPlotArea();
        this.timeBeginLabel.setCoord(
              new Point(carea.getLeft() + parea.getLeft(),
                        carea.getTop() + parea.getTop()));
        this.timeEndLabel.setCoord(
              new Point(carea.getLeft() + carea.getWidth() -
                                          parea.getRight(),
                        carea.getTop() + parea.getTop()));

        // The end label is hidden when it would come within 15 pixels of the begin label.
        if (timeBeginLabel.getLeft() + timeBeginLabel.getWidth() >=
                timeEndLabel.getLeft() - 15)
            timeEndLabel.setIsShowing(false);
        else timeEndLabel.setIsShowing(true);

        resumeUpdates();
        return true;
    }


    /**
     * Recompute the begin and end time label strings from the
     * current X range.
     */
    private void updateTimeLabels () {
        synchronized (chartView) {
            if (!timeBased || timeBeginLabel == null)  return;

            // Only the strings are built here. They are set on the labels in the TIMELABELCHANGE
            // step of the next periodic pass.
            Date frontDate = this.xaxis.valueToDate(_xaxisMin);
            Date backDate = this.xaxis.valueToDate(_xaxisMax);

            // prepare the strings for when (and if) they are
            // actually needed
            this._timeBeginStr = "" + this.timeLabelFormat.format (frontDate);
            this._timeEndStr = "" + this.timeLabelFormat.format (backDate);
            update(TIMELABELCHANGE);
        }
    }
        

    /**
     * Set or reset the label for the Y axis.
     */
    protected void setYLabel (String label) {
        if (label != null) {
            yaxis.getTitle().setText(label);
            yaxis.getTitle().setRotation(1);
            yaxis.getTitle().setAdjust(1);
            yaxis.getTitle().setPlacement(2);
        } else {
            yaxis.getTitle().setText("");
        }
        update(5);
    }
    

    /**
     * Attempt to forcefully reset the range on the Y axis.  Unless
     * permanent, this does nothing while zoomed in Y.
     */
    protected int setYRange (double min, double max, boolean permanent) {
        synchronized (chartView) {
            // While the user is zoomed in Y, only a permanent request may move the axis. Automatic
            // rescaling from updateYRange is dropped.
            if (zoomedy && !permanent)  return 0;

            // get the *real* data extents
            double dmin = getYDataMin();
            double dmax = getYDataMax();

            // zoomedy is updated even when the range itself does not change, so the early return
            // below cannot leave it stale.
            zoomedy = didZoomOrPageAction && globalScale &&
                        ((min > dmin) || (max < dmax));
 
            if (min == _yaxisMin && max == _yaxisMax)
                return 0;

            _yaxisMin = min;
            _yaxisMax = max;
            if (_yaxisMax <= _yaxisMin)  _yaxisMax = _yaxisMin+1;

            update(YAXISCHANGE);
            return YAXISCHANGE;
        }
    }
    

    /**
     * Protected subaccessor method for trapping calls to
     * anything where data may not yet exist.
     */
    protected double getYDataMin () {
        synchronized (chartView) {
            try {
                return ((Number) chart.getValRange().getMinimum()).doubleValue();
            } catch (NullPointerException e) {
            }
            return 0;
        }
    }

    /**
     * Protected subaccessor method for trapping calls to
     * anything where data may not yet exist.
     */
    protected double getYDataMax () {
        synchronized (chartView) {
            try {
                return ((Number) chart.getValRange().getMaximum()).doubleValue();
            } catch (NullPointerException e) {
            }
            return 1;
        }
    }

    /**
     * Returns the requested minimum of the Y axis.
     */
    protected double getYMin () {
        synchronized (chartView) {
            return _yaxisMin;
        }
    }


    /**
     * Returns the requested maximum of the Y axis.
     */
    protected double getYMax () {
        synchronized (chartView) {
            return _yaxisMax;
        }
    }


    /**
     * Turn automatic global scaling on or off.  If global scaling is
     * on, the Y range covers all data of the chart; otherwise only
     * the data within the current X range.
     */
    void setGlobalScale (boolean on) {
        globalScale = on;
        updateYRange();
    }


    /**
     * Update the Y range when not zoomed... if globalScale is on,
     * uses all data.  Otherwise, only the data within the current
     * X range.  The minimum never lies above 0.
     *
     * @return info on whether update was significant (did anything)
     */
    private int updateYRange () {
        if (zoomedy)  return 0;

        double min = 0, max = 1;
        
        if (globalScale) {
            min = getYDataMin();
            max = getYDataMax();
        } else {
            // fall back to the full data range if the visible range
            // can't be computed
            try {
                Range r = this.chart.getValRange(this.getXMin(), this.getXMax());
                min = ((Number) r.getMinimum()).doubleValue();
                max = ((Number) r.getMaximum()).doubleValue();
            } catch (RuntimeException e) {
                min = getYDataMin();
                max = getYDataMax();
            }
        }
        // The Y range always includes zero. Data 20..80 shows 0..80, and a negative minimum is
        // kept as it is.
        if (min > 0)  min = 0;
        return setYRange(min, max, false);
    }

        
    /**
     * Zoom or page the X axis according to a menu action.
     */
    void doZoomOrPageAction (String action) {
        try {
            this.pauseUpdates();

            // Compute the new lo and hi in X that we want...
            double hi = getXMax();
            double lo = getXMin();
            double diff = hi - lo;

            double newLo = lo;
            double newHi = hi;

            // Get the largest possible data range we should pass through
            double dataLo = getXDataMin();
            double dataHi = getXDataMax();

            if (action.equals("zoomin30")) {
                // keep the start if past the data end, otherwise keep the end
                if (hi > dataHi) {
                    newLo = lo;
                    newHi = lo + diff*0.7;
                } else {
                    newHi = hi;
                    newLo = hi - (diff*0.7);
                }
            } else if (action.equals("zoomin100")) {
                if (hi > dataHi) {
                    newLo = lo;
                    newHi = lo + diff*0.5;
                } else {
                    newHi = hi;
                    newLo = hi - (diff*0.5);
                }
            } else if (action.equals("zoomout30")) {
                newLo = lo;
                // Zooming out widens the window by 1/0.7, so 0..100 becomes about 0..142.86.
                // Outside time mode the wider window is moved back to end at dataHi. setXRange
                // then clamps any start before the data.
                double dlta = diff * (1.0 / 0.7);
                newHi = lo + dlta;

                if (newHi > dataHi && !this.timeBased) {
                    newHi = dataHi;
                    newLo = newHi - dlta;
                }
            }  else if (action.equals("zoomout100")) {
                newLo = lo;
                double dlta = diff * (1.0 / 0.5);
                newHi = lo + dlta;

                if (newHi > dataHi && !this.timeBased) {
                    newHi = dataHi;
                    newLo = newHi - dlta;
                }
            } else if (action.equals("displayWidth")) {
				if(displayWidthValue != 0)
				{
	                // The window is displayWidthValue X units wide, ending at the newest data when
	                // there is enough data, else starting at the first point. A value of 0 means
	                // show all.
	                if (dataHi-dataLo >= displayWidthValue) {
	                    // show the last displayWidth of the data
	                    newLo = (dataHi - displayWidthValue);
	                    newHi = dataHi;
	                } else {
	                    // Dataset is smaller than the window, start at
	                    // the beginning
	                    newLo = dataLo;
	                    newHi = newLo + displayWidthValue;
	                }
				}
				else
				{
					newLo = dataLo;
                    newHi = dataHi;
                    InfoDialog infoDlg = new InfoDialog(new Frame(), "Information", "displayWidth has been set to \"0\". Showing all the data.");
                    infoDlg.setVisible(true);
				}
            } else if (action.equals("zoomedx")) {
                // ZoomJCChart has set the x axis to the range dragged with the mouse
                newLo = xaxis.getMin();
                newHi = xaxis.getMax();
            } else if (action.equals("pageall")) {
                newLo = dataLo;
                newHi = dataHi;
            } else if (action.equals("pageforward")) {
                if (hi >= dataHi)  return;   // already at the end of the data
                // Paging moves the window by 90% of its width, so 10% stays on screen. For
                // example, 0..100 becomes 90..190. With dataHi 150 it is pulled back to 50..150 at
                // the same width.
                newLo = lo + 0.9*diff;
                newHi = hi + 0.9*diff;
                if (newHi > dataHi) {
                    // don't page off the right pad
                    newHi = dataHi;
                    newLo = newHi - diff;
                }
            } else if (action.equals("pageback")) {
                if (lo <= dataLo)  return;
                newLo = lo - 0.9*diff;
                newHi = hi - 0.9*diff;
                if (newLo < dataLo) {
                    // don't page off the left pad
                    newLo = dataLo;
                    newHi = newLo + diff;
                }
            } else if (action.equals("pagestart")) {
                // The width is kept here. Outside time mode, setXRange clamps the far edge to the
                // data.
                newLo = dataLo;
                newHi = newLo + diff;
            } else if (action.equals("pageend")) {
                newHi = dataHi;
                newLo = newHi - diff;
            }
            
            this.setXRange(newLo, newHi);
            this.updateYRange();

            // Remember whether this window reaches the end of the data. followNewPoints tracks new
            // data only in that case.
            this.showRecent = (newHi >= dataHi) && (newLo <= dataHi);
            this.hidePointVal();
            this.didZoomOrPageAction = true;
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        finally {
            this.resumeUpdates();
        }
    }


    private int followNewPoints() {
        double dataLo = getXDataMin();
        double axisLo = getXMin();
        double dataHi = getXDataMax();
        double axisHi = getXMax();
        double diff;
        
        // The window width follows the current axis width when no displayWidth was configured
        // (value still -1) or when the user has zoomed. Otherwise it is the configured
        // displayWidthValue in X units.
        if( (displayWidthValue < 0) || zoomedx)
        	diff = axisHi - axisLo;
        else
        	diff = (double)displayWidthValue;
        
        double newLo = axisLo;
        double newHi = axisHi;

		if(timeBased)
        {
			if(!zoomedx && displayWidthValue > 0)
			{
				// For example, with displayWidthValue 300 and data covering 1000..1600 the window
				// is 1300..1600. With data covering only 1000..1200 it is 1000..1300.
				if (dataHi-dataLo >= displayWidthValue) {
	                // show the last displayWidth of the data
					newLo = dataHi - diff;
					newHi = dataHi;
	            } else {
	                // Dataset is smaller than the window, start at the beginning
					newLo = dataLo;
					newHi = dataLo + diff;
	            }
			}
			else if(!zoomedx && displayWidthValue == 0)
			{
				newLo = dataLo;
				newHi = dataHi;
			}
			else if (!zoomedx && dataLo < axisLo && dataLo < followedDataLo)
            {
            	// Lower edge changed
            	newLo = dataLo;
				newHi = axisHi;

	            if (newHi < newLo) 
	                newHi = newLo + diff;
	        }
			else if (!zoomedx && dataLo > axisHi)
            {
            	newLo = dataLo;
				newHi = dataLo + diff;
            }
            else if (showRecent && dataHi > axisHi) {
                newHi = dataHi + diff*0.15;
                newLo = newHi - diff;
            }
        } 
        else
        {
        	// Without a time base, new data simply widens the view to all data unless the user has
        	// zoomed.
        	if(!zoomedx)
        	{
        		newLo = dataLo; newHi = dataHi;
        	}
        }

        followedDataLo = dataLo;
        return setXRange(newLo, newHi);
    }

    // The data's lower edge when new points were last followed
    private double followedDataLo = Double.MAX_VALUE;


    /////////////////////////////////////////////////////////////////
    //
    // Point-value mouse tracking.
    //
    /////////////////////////////////////////////////////////////////

    /**
     * Pop up the point-value label at the position specified (for
     * mouse driver purposes, likely a MouseDown).
     */
    void showPointVal (Point pt) {
        if (pointValLabel == null) {
            pointValLabel = new JCLabel();
            pointValLabel.setForeground(this.subpanel.getForeground());
            pointValLabel.setBackground(this.subpanel.getBackground());
            pointValLabel.setShadowType(5);
            pointValLabel.setShadowThickness(1);
            pointValLabel.setAlignment(4);
            pointValLoc = new Point(pt);
            // The formatters are created only on the first call, for both time modes, since the
            // chart may switch between them later.
            pointValYFmt = NumberFormat.getInstance();
            pointValYFmt.setMaximumFractionDigits(2);
            pointValDateFmt = new SimpleDateFormat("MM/dd/yy\nHH:mm:ss");
            pointValDateFmt.setTimeZone(TimeZone.getDefault());
            pointValXFmt = NumberFormat.getInstance();
            pointValXFmt.setMaximumFractionDigits(2);
        }
        // Index 0 puts the label first in the container, which AWT paints on top of the chart.
        this.subpanel.add(pointValLabel, 0);
        this.pointValLabel.setVisible(true);

        // Event for GUI to get the information it needs
        fireEvent(new ChartViewEvent(chartView, ChartViewEvent.CURSOR_ON));

        this.updatePointVal(pt);
    }


    /**
     * Update the pop-up data value label to the new pixel
     * coordinates requested, clamped to the plot area.  Does
     * nothing unless the label is visible.
     */
    void updatePointVal (Point pt) {
        if (pointValLabel == null ||
            !pointValLabel.isVisible())  return;

        if (pt == null)  pt = pointValLoc;

        JCChartArea carea = this.jcchart.getChartArea();
        PlotArea parea = carea.getPlotArea();
        Point min = new Point(carea.getLeft() + parea.getLeft(),
                              carea.getTop() + parea.getTop());
        Point max = new Point(carea.getLeft() + carea.getWidth() - parea.getRight(),
                              carea.getTop() + carea.getHeight() - parea.getBottom());

        // The point is clamped to the plot area so the value shown always lies on the axes. The
        // caller's Point is modified in place. A null point reuses the last location.
        if (pt.x < min.x)  pt.x = min.x;
        else if (pt.x > max.x)  pt.x = max.x;
        if (pt.y < min.y)  pt.y = min.y;
        else if (pt.y > max.y)  pt.y = max.y;

        JCDataCoord coord = dview.map(pt.x, pt.y);
        if (coord != null) {
            try {
                // custom time formatting is done here (if appropriate)
                StringBuffer buf = new StringBuffer();

                if (this.timeBased) {
                    buf.append (pointValDateFmt.format(this.xaxis.valueToDate(coord.getX())));
                } else {
                    buf.append (pointValXFmt.format(coord.getX()));
                }

                buf.append ("\n" + pointValYFmt.format(coord.getY()));
                pointValLabel.setText(buf.toString());
                Dimension d = pointValLabel.getPreferredSize();
                pointValLabel.setSize(d);
                // The label is centred horizontally over the point and drawn 16 pixels above it.
                pointValLabel.setLocation(pt.x - d.width/2,
                                          pt.y - d.height - 16);

                pointValLoc.x = pt.x;
                pointValLoc.y = pt.y;

                fireEvent(new ChartViewEvent(chartView, ChartViewEvent.CURSOR_MOVED, 
                            new Double(coord.getX())));
            } catch(RuntimeException e) {
            }
        } else {
            hidePointVal();
        }
    }


    /**
     * Hides the point value label, until next call to showPointVal().
     */
    void hidePointVal () {
        if (pointValLabel != null) {
            subpanel.remove(pointValLabel);
            pointValLabel.setVisible(false);
            fireEvent(new ChartViewEvent(chartView, ChartViewEvent.CURSOR_OFF));
        }
    }


    //////////////
    //
    //  Handler methods for ChartEvent and SeriesEvent actions.
    //  These fix up UI aspects and do any post-change housekeeping.
    //
    //////////////

    void finishPaintComponent(Graphics g)
    {
    }
    
    public void actionPerformed (ActionEvent e) {
        if (e.getActionCommand().equals("updateTimer")) {
            doPeriodicUpdate();
        }
    }

    public void chartEvent (ChartEvent e) {
        if (e.chart() != chart)
            return;

        int which = e.type();
        // Every branch ends at resumeUpdates below, keeping the timer pause balanced.
        pauseUpdates();

        if (which == ChartEvent.RESOLUTION_CHANGED) {
            updateYRange();
            update(UPDATEALL);
        }
        else if (which == ChartEvent.SERIES_ADDED) {
            // series added
            Vector data = (Vector) e.data();
            DataSeries s = (DataSeries) data.elementAt(0);
            int index = ((Integer) data.elementAt(1)).intValue();
            
            try {
                dview.addSeries(index);
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            }

            updateYRange();
            // The initial points of an added series count as new data, so the next tick moves the
            // X axis to them.
            numNewPoints += s.size();
            
            update(UPDATEALL);
            checkActiveState(false);      // update the autoshow
        }
        else if (which == ChartEvent.SERIES_REMOVED) {
            // series removed
            Vector data = (Vector) e.data();
            int index = ((Integer) data.elementAt(1)).intValue();

            try  {
                dview.removeSeries(index);
            } catch (RuntimeException e2) {
                e2.printStackTrace();
            }

            updateYRange();
            update(UPDATEALL);
            checkActiveState(false);      // update the autoshow
        }
        else if (which == ChartEvent.SERIES_REORDERED) {
            updateYRange();
            update(UPDATEALL);
        }

        resumeUpdates();
    }



    public void seriesEvent (SeriesEvent e) {
        DataSeries s = e.series();
        int which = chart.getSeriesIndex(s);
        int type = e.type();

        // Events from series not in this chart are ignored, before any pause, so pause and resume
        // stay paired.
        if (which < 0)  return;
        pauseUpdates();

        if (type == SeriesEvent.FORCE_REDRAW) {
            updateYRange();
            // The series' data changed (a transform answers added points this way), so the X
            // axis follows its points on the next tick, as for an added series.
            numNewPoints += s.size();
            update(UPDATEALL);
        }
        else if (type == SeriesEvent.FINISHED) {
            checkActiveState(false);   
        }
        else if (type == SeriesEvent.ADD_POINT) {
            updateYRange();
            // Only the count and the flags are recorded here. The axis follow and the data reset
            // happen on the next timer tick.
            numNewPoints++;

            update(RESETDATAVIEW);
        }
        else if (type == SeriesEvent.ADD_POINTS) {
            int num = ((Integer) e.data()).intValue();
            
            updateYRange();
            numNewPoints += num;

            update(RESETDATAVIEW);
        }
        else if (type == SeriesEvent.CHANGE_POINT) {
            updateYRange();
            numNewPoints++;
            update(RESETDATAVIEW);
        }
        else if (type == SeriesEvent.SET_NAME ||
                 type == SeriesEvent.SET_LABEL ||
                 type == SeriesEvent.SET_LINE_COLOR ||
                 type == SeriesEvent.SET_FILL_COLOR ||
                 type == SeriesEvent.SET_SYMBOL) {
            // Appearance changes are queued per series and applied on the next periodic pass.
            updateChartDataViewSeries(s);
        }

        resumeUpdates();
    }



    ///////////////////////////////////////////////////////////
    //
    // Implementation of ChartRenderer interface stuff.
    //
    ///////////////////////////////////////////////////////////


    /**
     * Fix up popup menu items as necessary for renderer control.
     */
    public void customizePopupMenu (PopupMenu m, ActionListener l) {
        MenuItem mi;

        // Going backwards and inserting at 0 puts the items at the top of the menu in array order,
        // ahead of whatever the menu already held. Null entries become separators.
        for (int i = this.popupMenuItems.length - 1; i >= 0; i--) {
            if (this.popupMenuItems[i][0] != null) {
                mi = new MenuItem(popupMenuItems[i][0]);
                mi.setActionCommand(popupMenuItems[i][1]);
                mi.addActionListener(l);
                m.insert(mi, 0);
            } else {
                m.insertSeparator(0);
            }
        }
        
        // show preset displayWidth value in popup menu
        if(displayWidthValue >= 0)
        {
            mi = new MenuItem("displayWidth " +displayWidth);
            mi.setActionCommand("displayWidth");
            mi.addActionListener(l);
            m.insert(mi, 4);
        }        
    }


    /**
     * Callback invoked by ControlPanel as it comes up for use.
     * Tells the GUI whether the time interval tab applies.
     */
    public void controlStarting (ControlPanel p) {
        if (timeBased) {
            this.chartView.configMgr.put("@timeIntervalControlTab@",
                new Boolean(true));
        } else {
            this.chartView.configMgr.put("@timeIntervalControlTab@",
                new Boolean(false));
        }
    }


    /**
     * Callback from ControlPanel as it is being removed from the view.
     */
    public void controlStopping (ControlPanel p) {
        if (timeBased) {
        }
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Mouse event handling for chart stuff like dragging the cursor
    // and stuff like that.
    //
    //////////////////////////////////////////////////////////////////////

    public void mouseClicked (MouseEvent e) {
        // Exact equality means a click with any modifier key held does nothing. The left half of
        // the plot pages back and the right half pages forward.
        if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
            int x = e.getX();
            int y = e.getY();
  
            JCChartArea carea = this.jcchart.getChartArea();
            PlotArea parea = carea.getPlotArea();
            Point min = new Point(carea.getLeft() + parea.getLeft(),
                                  carea.getTop() + parea.getTop());
            Point max = new Point(carea.getLeft() + carea.getWidth() - parea.getRight(),
                                  carea.getTop() + carea.getHeight() - parea.getBottom());
            
            if (x < min.x || x > max.x || y < min.y || y > max.y)
                return;
            
            // page backward or forward depending on which half of the
            // plot area was clicked
            try {
                Cursor cur = this.subpanel.getCursor();
                Cursor waiting = new Cursor(Cursor.WAIT_CURSOR);
                subpanel.setCursor(waiting);
                if (x < (min.x + max.x)/2)  doZoomOrPageAction("pageback");
                else                        doZoomOrPageAction("pageforward");
                subpanel.setCursor(cur);
            } catch (RuntimeException e3)  {
            }
        }
    }


    public void mousePressed (MouseEvent e) {
    	synchronized (chartView) {
    		// Button 1 shows the point-value label, button 3 the popup menu.
    		if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
    			showPointVal(e.getPoint());
    		}
    		else if (e.getModifiers() == InputEvent.BUTTON3_MASK)
    		{
    			chartView.showPopupMenu(e.getComponent(), e.getX(), e.getY());
    		}    			
    	}       
    }


    public void mouseReleased (MouseEvent e) {
        if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
        	hidePointVal();
        }
    }

    public void mouseEntered (MouseEvent e) {
    }
    
    
    public void mouseExited (MouseEvent e) {
    }

    public void mouseMoved (MouseEvent e) {
    }

    
    public void mouseDragged (MouseEvent e) {
        updatePointVal(e.getPoint());
    }
    

    ///////////////////////////////////////////////////////////////////////////////
    //
    // This is an adapter to JCChart specifying how to treat our data.
    //
    ///////////////////////////////////////////////////////////////////////////////

    static class ChartDataModelAdapter extends ChartDataModel {

        private final JCChartViewRenderer renderer;

        ChartDataModelAdapter(JCChartViewRenderer renderer) {
            super();
            this.renderer = renderer;
        }

        // //////////////////////////////////////////////////////////
        //
        // Mapping between layers -- JCChart thinks in rows/columns,
        // we think in DataSeries structs.  Each series takes two
        // rows: positions, then values.
        //
        // //////////////////////////////////////////////////////////

        /**
         * Given a DataSeries, tell what row index it appears on
         * (index * 2), or -1 if it is not in the chart.
         */
        int getSeriesRow (DataSeries s) {
            int row = renderer.chart.getSeriesIndex(s) * 2;

            return (row >= 0) ? row : -1;
        }

        int getSeriesRow (int index) {
            if (index < 0 ||
                index >= renderer.chart.getNumSeries())  return -1;
            
            return 2*(index);
        }

        /**
         * Check if a row holds the values of a series (odd rows)
         * rather than its positions (even rows).
         */
        private boolean isValueRow (int row) {
            return (row % 2 == 1);
        }

        // ////////////////////////////////////////////////////////
        //
        // ChartDataModel API.
        //
        // ////////////////////////////////////////////////////////

        public String getName () {
            return "";
        }

        public int getDataInterpretation() {
            return 1;
        }

        public Object getDataItem (int row, int col) {
            // The row is mapped back to its series by integer division, and isValueRow picks
            // positions or values.
            int seriesIndex = row / 2;
            DataSeries theSeries = renderer.chart.getSeries(seriesIndex);

            // There is no bounds check: the row has to be below getNumRows().
            return (isValueRow(row)) ? theSeries.getVal(col) :
                   theSeries.getPos(col);
        }

        public Vector getRow (int row) {
            int seriesIndex = row / 2;
            DataSeries theSeries = renderer.chart.getSeries(seriesIndex);

            return (isValueRow(row)) ? theSeries.getValues() : 
                   theSeries.getPositions();
        }


        /**
         * Tell the number of rows in the current adapted model.
         * Rows are equal to 2*(number of series).
         */
        public int getNumRows () {
            return 2 * renderer.chart.getNumSeries();
        }

        
        /**
         * Returns the point labels of the chart.
         */
        public String[] getPointLabels() {
            return renderer.chart.getPointLabels();
        }
        
        
        /**
         * Returns the series name that corresponds to the given row.
         */
        public String getSeriesName (int row) {
            int seriesIndex = row / 2;
            DataSeries theSeries = renderer.chart.getSeries(seriesIndex);

            return theSeries.getSeriesInfo().name();
        }
                        
            
        /**
         * Returns the series label that corresponds to the given row.
         */
        public String getSeriesLabel (int row) {
            int seriesIndex = row / 2;
            DataSeries theSeries = renderer.chart.getSeries(seriesIndex);

            return theSeries.getSeriesInfo().label();
        }


        /**
         * The model is read-only; edits coming from the chart are refused.
         */
        public boolean setDataItem (int row, int col, Object newItem) {
            return false;
        }
    }
}
