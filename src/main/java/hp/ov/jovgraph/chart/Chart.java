package hp.ov.jovgraph.chart;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.DataTransform;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.SeriesInfo;
import hp.ov.jovgraph.series.SeriesListener;
import hp.ov.jovgraph.transform.ScaledTransform;
import hp.ov.jovgraph.transform.TimeQuantizedTransform;
import hp.ov.jovgraph.transform.TransformPipeline;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.EventDispatcher;
import hp.ov.jovgraph.util.EventMulticaster;
import hp.ov.jovgraph.util.Property;
import hp.ov.jovgraph.util.PropertyList;
import hp.ov.jovgraph.util.Range;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps three parallel vectors, seriesList, seriesPropList and pipelines; one index names the same
 * series in all three, so every add, remove and move changes them together.
 */
final public class Chart implements SeriesListener {
	static final public String rcsId = "$Revision: /main/1 $ $Date: 1998/12/17 15:12 UTC $";

	// supported base types
	final public static int	LINE = 0;	// line graph
	final public static int	BAR	 = 1;	// bar graph
	final public static int	PIE	 = 2;	// pie graph
	final public static int	AREA = 3;	// area graph
	final public static int	PLOT = 4;   // xy plot
	final public static String[]	baseTypeStr = {"Line", "Bar", "Pie", "Area", "Plot"};

	protected int number;						// chart number
	protected String name;						// chart name

	protected ChartManager chartMgr;			// ref to Chart Manager
	protected long createTime;					// ms time vars created

	// series info
	protected int baseType;						// base line type
	protected Vector seriesList;				// list of DataSeries
	protected Vector seriesPropList;			// parallel list of Property lists for each series
	protected Pattern seriesMatchList[];			// list of patterns which match series in this chart
	protected Vector pipelines;					// list of TransformPipelines
	/**
	 * Stage indexes into each TransformPipeline; STAGE_NUM is the stage count passed to its
	 * constructor.
	 */
	final protected int STAGE_FILTER = 0;
	final protected int STAGE_RESOLUTION = 1;
	final protected int STAGE_ADAPT = 2;
	final protected int STAGE_NUM = 3;			// # of stages

	// display info
	protected PropertyList propList;			// stores property vars val,type,flags
	protected Range posRange;					// position range for all series
	protected Range valRange;					// value range for all series

	// resolution info
	protected boolean useResolution;			// resolution applied?
	/**
	 * Defaults to 600 secs, so a new chart quantizes to 10 minutes once resolution is turned on.
	 */
	protected int resolution;					// resolution in secs

	// eventing capability
	protected EventMulticaster chartEventMC;	// for listeners of charts
	protected EventMulticaster seriesEventMC;	// for listeners of series

	Chart(int num, ChartManager mgr) {
		number = num;
		chartMgr = mgr;

		// create a multicaster with events of the following type
		try {
			chartEventMC = new EventMulticaster("hp.ov.jovgraph.chart.Chart");
			chartEventMC.setMethod("chartEvent");
		} catch(Exception e) { e.printStackTrace(); }
		try {
			seriesEventMC = new EventMulticaster("hp.ov.jovgraph.series.Series");
			seriesEventMC.setMethod("seriesEvent");
		} catch(Exception e) { e.printStackTrace(); }

		// init series
		seriesList = new Vector();
		seriesPropList = new Vector();
		pipelines = new Vector();
		useResolution = false;
		resolution = 600;
		baseType = LINE;
		posRange = new Range();
		valRange = new Range();
		createTime = System.currentTimeMillis();

		propList = new PropertyList();

		// setup initial values from config manager section 'chart'
		ConfigManager cfgMgr = mgr.configMgr;
		// Routed through setProperty so that the type is parsed and seriesMatchList is compiled
		// before wantsSeries can be called.
		setProperty("type", cfgMgr.get("chart.type", num).stringVal());
		setProperty("seriesList", cfgMgr.get("chart.seriesList", num).stringVal());
	}

	// getNum - get number assigned to this chart
	public int num() {
		return number;
	}

	// getCreateTime - get time this chart was created
	public long createTime() {
		return createTime;
	}

	// setName - set the name of this chart used for display
	synchronized public void setName(String name) {
		this.name = name;
	}

	// getName - get the name of this chart used for display
	synchronized public String getName() {
		// A null or empty name falls back to the number, e.g. chart 3 shows as "3".
		if(name == null || name.equals(""))
			return "" + num();
		else
			return name;
	}

	// addSeries - add a series to the end of the series list for this chart
	synchronized public void addSeries(DataSeries series)
	{
		// don't re-add to sereises
		if(series == null)
			return;
		// Adding the same series twice is ignored.
		if(seriesList.contains(series))
			return;

		// add to series list
		seriesList.addElement(series);
		// The series was just appended, so this is the last index.
		int idx = seriesList.indexOf(series);
		seriesPropList.addElement(new PropertyList());

		// attach listener
		TransformPipeline p = new TransformPipeline(STAGE_NUM);
		// share the event dispatcher with the pipeline so that each
		// series will get events from the same data source in the
		// same order
		p.setDispatcher(series.getDispatcher());
		p.setInput(series);
		p.addSeriesListener(this);
		pipelines.addElement(p);

		// Ranges only widen on add; they shrink only through recalculateRange on removal.
		p.setSeriesInfo(series.getSeriesInfo());

		// update graph ranges
		posRange.minimize(p.minPosition());
		posRange.maximize(p.maxPosition());
		valRange.minimize(p.minValue());
		valRange.maximize(p.maxValue());

		// add event
		Vector info = new Vector();
		info.addElement(series);
		info.addElement(new Integer(idx));
		fireEvent(new ChartEvent(this, ChartEvent.SERIES_ADDED, info));

		// apply the default multiplier
		setSeriesMultiplier(series, series.getSeriesInfo().defaultMultiplier(), true);
	}

	// removeSeries - remove series from series list
	synchronized public void removeSeries(DataSeries series)
	{
		// don't remove a nonexistant series
		if(series == null)
			return;

		// series to be removed might actually be a pipeline
		int idx = seriesList.indexOf(series);
		// Callers may pass either the raw series or its pipeline; both lists share the same index.
		if(idx == -1)
			if(series instanceof TransformPipeline)
				idx = pipelines.indexOf(series);

		// delete series and clean up
		if(idx >= 0) {
			// fix series list
			seriesList.removeElementAt(idx);

			// remove listener
			series.removeSeriesListener(this);
			TransformPipeline pipe = (TransformPipeline)pipelines.elementAt(idx);
			pipe.removeSeriesListener(this);
			// Detaches the pipeline from the raw series before the pipeline is dropped.
			pipe.setInput(null);
			pipelines.removeElementAt(idx);

			// remove series properties
			seriesPropList.removeElementAt(idx);

			// calc range values
			recalculateRange();

			// send event
			Vector info = new Vector();
			info.addElement(series);
			info.addElement(new Integer(idx));
			fireEvent(new ChartEvent(this, ChartEvent.SERIES_REMOVED, info));
		}
	}

	// moveSeries - moves series from from to to
	synchronized public void moveSeries(DataSeries series, int to) {
		// some sanity checking
		if(series == null || to < 0 || to >= seriesList.size())
			return;

		// series to be moved might actually be a pipeline
		int from = seriesList.indexOf(series);
		if(from == -1)
			if(series instanceof TransformPipeline)
				from = pipelines.indexOf(series);

		// move datas series from -> to; a series not in this chart stays out
		if(from != to && from != -1) {
			// fix series list, which holds the raw series also when a pipeline was given
			Object obj;
			obj = seriesList.elementAt(from);
			seriesList.removeElementAt(from);
			seriesList.insertElementAt(obj, to);

			// fix series prop list
			obj = seriesPropList.elementAt(from);
			seriesPropList.removeElementAt(from);
			seriesPropList.insertElementAt(obj, to);

			// fix pipelines list
			obj = pipelines.elementAt(from);
			pipelines.removeElementAt(from);
			pipelines.insertElementAt(obj, to);

			// send event
			Vector info = new Vector();
			info.addElement(series);
			info.addElement(new Integer(from));
			info.addElement(new Integer(to));
			// Event data is the series, the old index and the new index.
			fireEvent(new ChartEvent(this, ChartEvent.SERIES_REORDERED, info));
		}
	}

	// wantsSeries - do we want these series in the chart?
	synchronized public boolean wantsSeries(DataSeries s)
	{
		if(s == null)
			return false;

		if(s.getSeriesInfo() == null)
			return false;

		String name = s.getSeriesInfo().name();
		int num = s.getSeriesInfo().num();

		Perl5Matcher expr = new Perl5Matcher();

		// Each pattern is tried against the series name, then against its number as decimal text;
		// matches() must cover the whole string. Null entries come from malformed patterns and are
		// skipped.
		for(int i=0; i<seriesMatchList.length; i++) {
			if(seriesMatchList[i] != null) {
				if(expr.matches(name, seriesMatchList[i]))
					return true;
				if(expr.matches("" + num, seriesMatchList[i]))
					return true;
			}
		}
		return false;
	}

	// setSeriesProp - stores a series property
	synchronized protected void setSeriesProp(int idx, Property p) {
		PropertyList list = (PropertyList)seriesPropList.elementAt(idx);
		list.put(p.name(), p);
	}

	// getSeriesProp - returns named property for specified series index
	synchronized protected Property getSeriesProp(int idx, String name) {
		PropertyList list = (PropertyList)seriesPropList.elementAt(idx);
		return list.get(name);
	}

	// getSeries - gets a series
	synchronized public DataSeries getSeries(int idx)
	{
		// Returns the pipeline, so callers see transformed data; an index out of range yields
		// null.
		try{ return (DataSeries)pipelines.elementAt(idx); }
		catch(ArrayIndexOutOfBoundsException e) { return null; }
	}

	// getSeries - get a vector of all the series associated with this chart
	synchronized public Vector getSeries()
	{ return (Vector)pipelines.clone(); }

	/**
	 * Returns the untransformed input series at the same index as getSeries.
	 */
	synchronized public DataSeries getRawSeries(int idx)
	{
		try{ return (DataSeries)seriesList.elementAt(idx); }
		catch(ArrayIndexOutOfBoundsException e) { return null; }
	}

	synchronized public Vector getRawSeries()
	{ return (Vector)seriesList.clone(); }

	// getNumSeries - get the number of series currently associated with this chart
	synchronized public int getNumSeries()
	{ return seriesList.size(); }

	// getSeriesIndex - returns index of a series or -1 if not present in list
	public int getSeriesIndex(DataSeries s)
	{
		// could be a raw or pipeline series
		if(s instanceof TransformPipeline) {
			int num = pipelines.indexOf(s);
			if(num >= 0)
				return num;
		}

		// try raw list, will be -1 if not found
		return seriesList.indexOf(s);
	}

	// getPosRange - obtain the position range (x axis)
	public Range getPosRange() {
		return posRange;
	}

	// getValRange - obtain the value range (y axis)
	public Range getValRange() {
		return valRange;
	}

	// getValRange - obtain the value range for specified range of pos range
	public Range getValRange(double begin, double end) {
		// With no series this returns an empty Range; any RuntimeException from a series yields
		// null.
		try {
		Range range = new Range();

		// get all my series and merge them to get data range
		for(int i=0; i<getNumSeries(); i++) {
			DataSeries series = (DataSeries)getSeries(i);

			Range sr = series.valueRange(begin, end);

			// cumulative ranges
			range.maximize(sr.getMaximum());
			range.minimize(sr.getMinimum());
		}

		return range;
		} catch (RuntimeException e) {
		}
		return null;
	}

	// recalculateRange - recalculate x & y ranges for all series
	private void recalculateRange() {
		// recalculate x and y ranges
		DataSeries s = getSeries(0);

		// With no series left, all bounds are reset to null.
		if(s == null) {
			posRange.setMinimum(null);
			posRange.setMaximum(null);
			valRange.setMinimum(null);
			valRange.setMaximum(null);
			return;
		}

		// The first pipeline seeds the bounds and the rest only widen them, so ranges reflect
		// transformed values.
		posRange.setMinimum(s.minPosition());
		posRange.setMaximum(s.maxPosition());
		valRange.setMinimum(s.minValue());
		valRange.setMaximum(s.maxValue());

		for(int i=1; i<getNumSeries(); i++) {
			s = getSeries(i);

			posRange.minimize(s.minPosition());
			posRange.maximize(s.maxPosition());
			valRange.minimize(s.minValue());
			valRange.maximize(s.maxValue());
		}
	}

	// setUseResolution - turn time resolution on/off
	synchronized public void setUseResolution(boolean oor) {

		// Setting the current value again is a no-op and fires no event.
		if(oor == useResolution)
			return;

		useResolution = oor;

		// reset the time resolution for each series
		for (int i = 0; i < getNumSeries(); i++) {
			// add or remove a TimeQuantizedTransform from the series
			TransformPipeline p =
			  (TransformPipeline)pipelines.elementAt(i);
			// Events are held while the resolution stage is swapped, so listeners never see a
			// half-built pipeline.
			p.blockEvents();
			if (useResolution){
				// Built with the chart's current resolution; the transform shares the pipeline's
				// dispatcher so events keep their order.
				DataTransform t = new TimeQuantizedTransform(null, resolution);
				t.setDispatcher(p.getDispatcher());
				p.addToStage(t, STAGE_RESOLUTION);
			}
			else
				p.removeAllInStage(STAGE_RESOLUTION);
			// request garbage collection
			Runtime.getRuntime().gc();
			p.unblockEvents();
		}

		// send event
		fireEvent(new ChartEvent(this, ChartEvent.RESOLUTION_CHANGED));
	}

	// getUseResolution - are we using resolution for each series
	public boolean getUseResolution() {
		return useResolution;
	}

	// setResolution - set the resolution of this chart in secs
	synchronized public void setResolution(int secs) {

		// While resolution is off the value is only stored; it takes effect when
		// setUseResolution(true) creates the transforms.
		if(resolution == secs)
			return;

		resolution = secs;
		if(useResolution) {
			for (int i = 0; i < getNumSeries(); i++) {
				TimeQuantizedTransform t =
				  (TimeQuantizedTransform)(
					((TransformPipeline)pipelines.elementAt(i))
					.getFromStage(STAGE_RESOLUTION, 0));
				try {
					t.setResolution(resolution);
				} catch(NullPointerException e) { } // caused by no resolution being applied.

			}
			// send event
			fireEvent(new ChartEvent(this, ChartEvent.RESOLUTION_CHANGED));
		}
	}

	// getResolution - get the resolution (secs) of this chart
	public int getResolution() {
		return resolution;
	}

	// setSeriesMultiplier - set the multiplier which adjusts each value of the series considered
	// using the specified series object
	synchronized public void setSeriesMultiplier(DataSeries s, double multiplier, boolean isDefault)
	{
		// sanity check
		if(s == null)
			return;

		// get pipeline for s
		int idx = getSeriesIndex(s);
		TransformPipeline p = (TransformPipeline)pipelines.elementAt(idx);

		// block pipeline events
		p.blockEvents();

		// try to get scaled transform 0
		ScaledTransform t = null;
		try {
			// The filter stage's first transform is taken as the multiplier; if it is absent or
			// not a ScaledTransform, no multiplier is assumed.
			t = (ScaledTransform)p.getFromStage(STAGE_FILTER, 0);
		} catch(ArrayIndexOutOfBoundsException e) {
		} catch(ClassCastException e) {
		}

		// set multiplier value
		if(multiplier != 1.0) {	// add or set scaledTransform
			if(t == null) {
				// add scaled transform
				ScaledTransform ts = new ScaledTransform(null, multiplier);
				ts.setDispatcher(p.getDispatcher());
				p.addToStage(ts, STAGE_FILTER);
			} else {
				// just set scaler
				t.setScalar(multiplier);
			}
		} else {		// remove scaledTransform if present
			if(t != null)
				p.removeTransform(t);
		}

		// unblock and fire event
		p.unblockEvents();
		// Records whether this is the series' default, which seriesEvent checks before reapplying
		// defaults.
		setSeriesProp(idx, new Property("isDefaultMultiplier", new Boolean(isDefault)));
		fireEvent(new SeriesEvent(s, SeriesEvent.FORCE_REDRAW));
	}

	// getSeriesMultiplier - return multiplier associated with series s
	public double getSeriesMultiplier(DataSeries s)
	{
		// sanity check
		if(s == null)
			return 1.0;

		// get pipeline for s
		int idx = getSeriesIndex(s);
		TransformPipeline p = (TransformPipeline)pipelines.elementAt(idx);

		// try to get scaled transform f(x) = x (just in case)
		ScaledTransform t = null;
		try {
			t = (ScaledTransform)p.getFromStage(STAGE_FILTER, 0);
		} catch(ArrayIndexOutOfBoundsException e) {
		} catch(ClassCastException e) {
		}

		// With no ScaledTransform in place the multiplier is 1.0.
		if(t != null)
			return t.getScalar();
		else
			return 1.0;
	}

	/*
	 *  Point Labels
	 */

	// getLabels - return a String[] of point labels (only BAR has labels now)
	public String[] getPointLabels()
	{
		if(seriesList.size() == 0)
			return new String[0];

		// Only BAR charts have point labels; they come from the first pipeline and each must be a
		// String.
		if(baseType != BAR)
			return new String[0];

		// pull labels from first series for now
		DataSeries series = (DataSeries)pipelines.elementAt(0);
		String[] labels = new String[series.size()];
		for(int i=0; i<labels.length; i++)
			labels[i] = (String)series.getLabel(i);
		return labels;
	}

	// getPointLabel - get individual label
	public String getPointLabel(int i)
	{
		if(seriesList.size() == 0)
			return null;

		if(baseType != BAR)
			return null;

		// pull label from first series for now
		DataSeries series = (DataSeries)pipelines.elementAt(0);
		return (String)series.getLabel(i);
	}

	/*
	 *  Property functions
	 */

	// setProperty - store named property in chart's property list
	synchronized public void setProperty(String name, Property prop) {
		// convert name to lowercase
		name = name.toLowerCase();

		// add to property list
		propList.put(name, prop);

		// take care properties which should be used prior to recreate()
		if(name.equalsIgnoreCase("type"))
			setType(prop.stringVal());
		else if(name.equalsIgnoreCase("seriesList"))
			setSeriesMatchList(prop.stringVal());

		fireEvent(new ChartEvent(this, ChartEvent.PROPERTY_CHANGED, prop));
	}

	public void setProperty(String name, Object obj) {
		setProperty(name, new Property(name, obj));
	}

	// getProperty - get named property value from chart's property list
	synchronized public Property getProperty(String name) {
		// convert to lowercase
		name = name.toLowerCase();
		// see if chart has it
		Property prop = propList.get(name);
		// A config value is cached under the lowercased name on first lookup; a config property
		// with a null value is returned but not cached.
		if(prop == null) {
			// get from config
			prop = chartMgr.configMgr.get("chart." + name, num());
			if(prop != null && prop.value() != null) {
				// store chart property
				prop = new Property(name, prop.value());
				propList.put(name, prop);
			}
		}
		return prop;
	}

	// baseType - return the current base type for this chart
	public int baseType() {
		return baseType;
	}

	// setType - set the type of chart (bar/line/area)
	synchronized protected void setType(String str) {
		int i;
		// Format is base type then "-"-separated modifiers, e.g. "bar-3d-stacked" gives BAR with
		// 3d and stacked set to TRUE. Modifiers only set flags and never clear them.
		StringTokenizer tok = new StringTokenizer(str, "-");
		String name = tok.nextToken();	// get base type

		// find baseType and storing in 'baseType'
		for(i=0; i<=PLOT; i++)
			if(name.equalsIgnoreCase(baseTypeStr[i])) {
				baseType = i;
				break;
			}
		// An unknown base type leaves baseType unchanged, skips the modifiers and fires no event.
		if(i > PLOT)	// invalid type
			return;

		// parse modifier type(s)
		while(tok.hasMoreTokens()) {
			name = tok.nextToken();
			if(name.equalsIgnoreCase("3d"))
				setProperty("3d", Boolean.TRUE);

			if(name.equalsIgnoreCase("stacked"))
				setProperty("stacked", Boolean.TRUE);
			else if(name.equalsIgnoreCase("connected"))
				setProperty("connected", Boolean.TRUE);
		}

		// send event
		fireEvent(new ChartEvent(this, ChartEvent.CHANGE_TYPE));
	}

	// setSeriesMatchList - build list of regular expressions which the name/number of
	// all matching series must match
	synchronized protected void setSeriesMatchList(String str) {
		// Patterns are split on commas and line breaks and trimmed, e.g. "cpu.*, 12" gives two
		// patterns. A malformed pattern keeps its slot as null.
		StringTokenizer t = new StringTokenizer(str, ",\n\r");
		seriesMatchList = new Pattern[t.countTokens()];

		int i=0;
		Perl5Compiler expr = new Perl5Compiler();
		String s;
		while(t.hasMoreTokens()) {
			s = t.nextToken().trim();
			try {
				seriesMatchList[i++] = expr.compile(s);
			} catch(MalformedPatternException e) {
				seriesMatchList[i - 1] = null;
			}
		}
	}

	/*
	 * 	Event code
	 */

	// addChartListener - adds an object which want to be notified
	// on chart events
	final public void addChartListener(ChartListener l)
	{
		chartEventMC.addListener(l);

		// for the convenience of the ChartListeners, get the events
		// for the series in this Chart as well
		seriesEventMC.addListener(l);
	}

	// removeChartListener - removes an object from chart changing
	// event notification
	final public void removeChartListener(ChartListener l)
	{
		chartEventMC.removeListener(l);
		seriesEventMC.removeListener(l);
	}

	// fireEvent - send chart event to all listeners
	final protected void fireEvent(ChartEvent e) {
		// Listener failures are printed, not propagated to the caller.
		try {
			chartEventMC.fireEvent(e);
		} catch(Exception exc) { exc.printStackTrace(); }
	}

	// fireEvent - send series event to all listeners
	final protected void fireEvent(SeriesEvent e) {
		try {
			seriesEventMC.fireEvent(e);
		} catch(Exception exc) { exc.printStackTrace(); }
	}

	// setDispatcher - set event dispatcher for this chart's events
	final public void setEventDispatcher(EventDispatcher dispatcher)
	{
		// Both multicasters use the same dispatcher, so chart and series events are delivered in
		// one order.
		chartEventMC.setDispatcher(dispatcher);
		seriesEventMC.setDispatcher(dispatcher);
	}

	// seriesEvent - process events from the pipelines of this chart: update the
	// ranges and resend the event with the underlying DataSeries as its source
	public void seriesEvent(SeriesEvent e) {
		// Only events from this chart's pipelines are handled; ranges widen on every such event.
		if(!(e.getSource() instanceof TransformPipeline))
			return;

		TransformPipeline p = (TransformPipeline)e.getSource();
		DataSeries source = p.getInput();

		posRange.minimize(p.minPosition());
		posRange.maximize(p.maxPosition());
		valRange.minimize(p.minValue());
		valRange.maximize(p.maxValue());

		if(source == null || e == null)
			return;

		// default multipliers
		if(e.type() == SeriesEvent.SET_MULTIPLIER) {
			SeriesInfo info = source.getSeriesInfo();
			Property prop =
				getSeriesProp(getSeriesIndex(source), "isDefaultMultiplier");
			if(prop != null && prop.boolVal())
				setSeriesMultiplier(source, info.defaultMultiplier(), true);
			return;	// do not send this event
		}

		// copy event
		e = new SeriesEvent(source, e.type(), e.data());

		// send event to this object's listeners
		fireEvent(e);
	}

}
