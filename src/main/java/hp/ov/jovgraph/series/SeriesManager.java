package hp.ov.jovgraph.series;

import hp.ov.jovgraph.series.parser.ParseException;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.ConfigProvider;
import hp.ov.jovgraph.util.EventDispatcher;
import hp.ov.jovgraph.util.EventMulticaster;
import hp.ov.jovgraph.util.Property;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manager of data series in the program.  This class manages all the series that have been created
 * during the execution of the program.  It is the place where the correct color is given to
 * new series that are created.  It is also the center for event dispatching:  it will pass to all
 * listeners changes to any series in the program.
 *
 * @see         DataSeries
 */

public final class SeriesManager implements ConfigProvider, SeriesListener {
  
  protected int seriesCount = 0;
  protected int transformCount = 0;
  protected static final int XFORM_BASENUM = 200;

  /**
   * Series that are being managed, indexed by number
   */  
  protected Hashtable seriesNumTable = new Hashtable();

  /**
   * Series that are being managed, indexed by name
   */  
  protected Hashtable seriesNameTable = new Hashtable();

  /**
   * Raw series that sources add points to, indexed by the implicit transform registered for them
   */
  protected Hashtable rawSeriesTable = new Hashtable();
  
  /**
   * Object that has access to configuration info
   */
  public ConfigManager configMgr;

  /**
   * Default transform to apply to new series if no transform is explicitly applied.
   */
  protected String defaultImplicitTransformStr;

  /**
   * Dispatcher used for series themselves and by the multicaster.
   */ 
  EventDispatcher eventDispatch;

  /**
   * Default colors for new series without explicit color selection.  Series colors are selected
   * from a range of colors based on the background color.
   */
  protected SeriesColorSchema seriesColors;
  protected int lastDefaultSeriesColorNum;

  /**
   * Construct the series manager and register it with the configuration.
   * @param ec  configuration manager
   */
  public SeriesManager(ConfigManager ec) {
    configMgr = ec;
    configMgr.addConfigProvider(this);

    // put reference to self into configMgr, so it is not constructed again
    configMgr.put("!seriesMgr!", this);

    try {
      eventMC = new EventMulticaster("hp.ov.jovgraph.series.Series");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // dispatching owned by configMgr
    eventDispatch = (EventDispatcher) configMgr.get("!dispatcher!").value();
    if (eventDispatch == null) {
      // Without a dispatcher in the configuration, the manager creates and starts its own.
      eventDispatch = new EventDispatcher("Series Event Dispatcher");
      eventDispatch.start();
    }
    eventMC.setDispatcher(eventDispatch);
    DataSeries.defaultDispatcher = eventDispatch;

    // register operators and get implicit xform
    TransformConstructor.setupOperators(configMgr);
    // provideProperty answers "" for series.transform, so by default no implicit transform is
    // built. The plain value is kept as element 0 of the indexed name, so that addNewSeries still
    // asks for series.transform.N.
    Property defaultXform = configMgr.get("series.transform");
    configMgr.put("series.transform", 0, defaultXform);
    defaultImplicitTransformStr = defaultXform.stringVal();


    // Operators are registered first so the explicit transform strings can be parsed.
    setupExplicitTransforms();
  }


  /**
   * Create series descriptor using configMgr information, with specified number if possible.
   * If a series with the same number or name is already found, the info for that series is returned.
   * If a name is contained in configMgr for this number, it overrides the suggested name.
   */
  protected SeriesInfo createSeriesInfo(int num, String name) {
    SeriesInfo sInfo;
    DataSeries ds;
    String tempStr;

    // new series can have number in range [1..XFORM_BASENUM], or [XFORM_BASENUM+1..]
    // the series with num >XFORM_BASENUM are transforms

    // finished if series already there
    ds = getSeriesByNumber(num);
    if (ds != null) { return ds.getSeriesInfo(); }
    ds = getSeriesByName(name);
    if (ds != null) { return ds.getSeriesInfo(); }

    // create info descriptor
    sInfo = new SeriesInfo(num);

    // read series name from configManager
    tempStr = configMgr.get("series.name", num).stringVal();
    // A configured name overrides the suggested one; that name is not checked against the name
    // table.
    if (tempStr != null) { name = tempStr; }
    sInfo.setName(name);

    // custom label for series
    tempStr = configMgr.get("series.title", num).stringVal();
    sInfo.setLabel(tempStr);

    // series symbol and colors
    sInfo.setLineColor(configMgr.get("series.color", num).colorVal());
    // A null fill makes fillColor() return the line color.
    sInfo.setFillColor(configMgr.get("series.fillColor", num).colorVal());
    sInfo.setSymbol(new SeriesSymbol(configMgr.get("series.symbol", num).stringVal()));

    return sInfo;
  }
 
  /**
   * Add a new series.  This indicates that data is coming from this series.
   * Null is returned if the series is null.  If a series with the given name
   * is already registered, that series is returned instead.
   *<p>If an implicit transform has been given in the configuration database,
   * it is constructed on top of the series and returned in place of it.
   * @param newSeries  new data series
   * @param seriesName  suggested name of the series
   * @return the registered series or transform
   */
  public synchronized DataSeries addNewSeries(DataSeries newSeries,
                                              String seriesName) {
    SeriesInfo sInfo = null;
    String transformStr;
    TransformConstructor tc;
    DataSeries ts;
    int num;

    // ensure series is not null
    if (newSeries == null) { return null; }

    // finished if series already there
    ts = getSeriesByName(seriesName);
    if (ts != null) { return ts; }

    // make sure series events are dispatched on known thread
    newSeries.setDispatcher(eventDispatch);

    // allocate a number for sri descriptor 
    while (sInfo == null) {
      // Numbers already taken are skipped, so the counter only moves forward; series numbers start
      // at 1.
      ++seriesCount;
      if (getSeriesByNumber(seriesCount) == null) {
        sInfo = createSeriesInfo(seriesCount, seriesName);
      }
    }
    num = sInfo.num();

    // create implicit transform if necessary
    transformStr = configMgr.get("series.transform", num).stringVal();
    // The per-series setting wins; null or empty falls back to the default string, and an empty
    // default means the raw series is returned.
    if (transformStr == null || transformStr.equals("")) {
      transformStr = defaultImplicitTransformStr;
    }
    if (transformStr == null || transformStr.equals("")) {
      ts = null;   // data series is returned directly

    } else {

      // create and initialize transform
      try {
 
        // implicit xform may have syntax errors
        tc = new TransformConstructor(this, transformStr, newSeries);

        // construction may fail at runtime (config error)
        try {
          // Any RuntimeException, TooFewOperandsException included, turns into a null result and a
          // shown message instead of leaving this method.
          ts = tc.construct();
        } catch (RuntimeException e) { ts = null; }
        
        // report a transform that could not be constructed
        if (ts == null) {
          String message = "The implicit transform for series " + num +
                           "could not be constructed: " + transformStr;
          configMgr.put("@addMessageAndShow@", message);
        }

      } catch (ParseException e) {
        e.printStackTrace();
        String message = "The implicit transform for series " + num +
                         " is invalid: " + transformStr + "\n" + e.getMessage();
        configMgr.put("@addMessageAndShow@", message);
        ts = null;
      }
    }

    // When no transform was configured or it failed, the raw series takes the descriptor and is
    // registered.
    if (ts == null) { ts = newSeries; }
    // the raw series keeps the descriptor too, and is found again by getRawSeriesByName
    else { newSeries.setSeriesInfo(sInfo); rawSeriesTable.put(ts, newSeries); }

    // attach descriptor to series
    ts.setSeriesInfo(sInfo);

    // add series to known series table
    seriesNumTable.put(new Integer(sInfo.num()), ts);
    seriesNameTable.put(sInfo.name(), ts);
    // a configured name replaces the one the data gives, which must still find the series
    if (seriesName != null) { seriesNameTable.put(seriesName, ts); }
 
    // notify listeners of new series
    fireEvent(new SeriesEvent(ts, SeriesEvent.NEW_SERIES));

    return ts;
  }


  /**
   * Transforms are numbered from XFORM_BASENUM + 1, e.g. 201, 202, and no implicit transform is
   * wrapped around them.
   */
  synchronized DataSeries addNewTransform(DataTransform newSeries,
                                          String seriesName) {
    SeriesInfo sInfo = null;
    DataSeries ts;

    // ensure series is not null
    if (newSeries == null) { return null; }

    // finished if series already there
    ts = getSeriesByName(seriesName);
    if (ts != null) { return ts; }

    // make sure series events are dispatched on known thread
    newSeries.setDispatcher(eventDispatch);

    // allocate a number for sri descriptor 
    while (sInfo == null) {
      ++transformCount;
      if (getSeriesByNumber(XFORM_BASENUM + transformCount) == null) {
        sInfo = createSeriesInfo(XFORM_BASENUM + transformCount, seriesName);
      }
    }

    ts = newSeries;


    // attach descriptor to series
    ts.setSeriesInfo(sInfo);

    // add series to known series table
    seriesNumTable.put(new Integer(sInfo.num()), ts);
    seriesNameTable.put(sInfo.name(), ts);
 
    // notify listeners of new series
    fireEvent(new SeriesEvent(ts, SeriesEvent.NEW_SERIES));

    return ts;
  }



  /**
   * Get the series with the given number, or null if not found.
   * @param num  series number
   */
  public DataSeries getSeriesByNumber(int num) {
    // Integer keys match by value, so a new wrapper finds the stored entry.
    return (DataSeries) seriesNumTable.get(new Integer(num));
  }


  /**
   * Get the series with the given name, or null if not found.
   * @param name  series name
   */
  public DataSeries getSeriesByName(String name) {
    // Hashtable throws NullPointerException on a null key, hence the early return.
    if (name == null) { return null; }
    return (DataSeries) seriesNameTable.get(name);
  }

  /**
   * Get the series that points are added to for the given name: the raw series under an
   * implicit transform, else the registered series; null if not found.
   * @param name  series name
   */
  public DataSeries getRawSeriesByName(String name) {
    DataSeries ds = getSeriesByName(name);
    DataSeries raw = (ds == null) ? null : (DataSeries) rawSeriesTable.get(ds);
    return (raw != null) ? raw : ds;
  }

  /**
   * Get the series with the given name or number, or null if not found.
   * @param series  name or number of series
   */
  public DataSeries getSeriesByNameOrNumber(String series) {
    // Any text that parses as an integer is looked up only by number, so a series named "5" is
    // found here only if it is also number 5.
    try {
      return getSeriesByNumber(new Integer(series).intValue());
    } catch (NumberFormatException e) {
      return getSeriesByName(series);
    }
  }

  /**
   * Returns a vector of currently known series.
   */
  public Vector getSeriesList() {
    Vector sList;
    Enumeration sEnum;
    DataSeries ds;

    // copy enumeration into vector
    sList = new Vector();
    // Hashtable enumeration order is unspecified, so the vector is not sorted by number. Entries
    // without a descriptor are left out.
    sEnum = seriesNumTable.elements();
    while (sEnum.hasMoreElements()) {
      ds = (DataSeries) sEnum.nextElement();
      if (ds.getSeriesInfo() != null) {
        sList.addElement(ds);
      }
    }
    return sList;
  }

  /**
   * Force any charts to redraw all series.
   */
  public void updateAllSeries() {

    try {
      // With no series 1 the null source makes the SeriesEvent constructor throw, which is caught,
      // so no redraw is sent.
      fireEvent(new SeriesEvent(getSeriesByNumber(1), SeriesEvent.FORCE_REDRAW));
    } catch (IllegalArgumentException e) {}
  }

  /**
   * Get explicit transform strings from configMgr and add to series manager.
   */
  private void setupExplicitTransforms() {
    int tNum;
    String transformStr;
    String message;
    Property xformProp;

    // Indices are read from 1 until the first one with no value; with transforms 1, 2 and 4
    // configured, 4 is never read.
    for (tNum = 1; ; tNum++) {
      xformProp = configMgr.get("transform", tNum);
      if (xformProp.value() == null) { break; }

      // create and initialize transform, syntax exceptions
      transformStr = xformProp.stringVal();
      try {
        new TransformConstructor(this, transformStr, null);

      } catch (ParseException e) {
        e.printStackTrace();
        message = "The explicit transform " + tNum + " is invalid: " +
                transformStr + "\n" + e;
        configMgr.put("@addMessageAndShow@", message);
      }
    }
  }

  /**
   * Notify listeners that all series created from the data sources have been completed.
   * This causes an event of type ALL_SERIES_DONE.
   */
  public void allSourcesFinished() {
    // The manager is the source, so ev.series() is null for ALL_SERIES_DONE.
    fireEvent(new SeriesEvent(this, SeriesEvent.ALL_SERIES_DONE, null));
  }


  /**
   * Cleanup.
   */
  public void destroy() {
  }

  // -------- code for event handling and triggering ---------

  // listeners for changes in all series are passed with this multicaster

  protected EventMulticaster eventMC;


  /**
   * Add a series listener.
   * @param l  listener to add
   */
  public final void addSeriesListener(SeriesListener l) {
    eventMC.addListener(l);
  }


  /**
   * Remove a series listener.
   * @param l  listener to remove
   */
  public final void removeSeriesListener(SeriesListener l) {
    eventMC.removeListener(l);
  }

  /**
   * Notify listeners of some change in the series provided.
   * @param ev  an object that describes the series change.
   */
  protected final void fireEvent(SeriesEvent ev) {
    try {
      // Listeners are called by method name; renaming SeriesListener.seriesEvent would make every
      // dispatch end in the swallowed NoSuchMethodException.
      eventMC.fireEvent("seriesEvent", ev);
    } catch (NoSuchMethodException e) {}
  }
 

  /**
   * Report a change in series.  Nothing is done here.
   * @param ev  an object that describes the series event.
   */
  public synchronized void seriesEvent(SeriesEvent ev) {
  }


  // ------------ series color schemes

  private synchronized Color getNextSeriesColor() {
    // Created on first use with 26 colors; the background is read only once, so later background
    // changes do not alter the schema.
    if (seriesColors == null) {
      seriesColors = new SeriesColorSchema(
                       configMgr.get("background").colorVal(), 26, true);
    }
    return seriesColors.nextColor();
  }



  /**
   * Provide default properties to config manager.
   */
  public Object provideProperty(String name) {
    if (name.equalsIgnoreCase("series.transform")) { return ""; }

    return null;
  }

  /**
   * Provide default indexed properties to config manager.
   */
  public Object provideProperty(String name, int index) {
    if (name.equalsIgnoreCase("series.color")) {
      return getNextSeriesColor();

    } else if (name.equalsIgnoreCase("series.fillColor")) {
      return null;

    } else if (name.equalsIgnoreCase("series.symbol")) {
      // Series n defaults to shape n: series 1 gets DOT, 3 TRIANGLE, and 12 wraps to BOX in the
      // SeriesSymbol constructor.
      return new Integer(index);
    }
    return null;
  }

  /**
   * Get a 2D array containing information about properties returned directly
   * by this object.  Returns null.
   */
  public String[][] providePropertyInfo() {
    return null;
  }
}
