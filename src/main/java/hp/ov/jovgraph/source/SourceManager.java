package hp.ov.jovgraph.source;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesInfo;
import hp.ov.jovgraph.series.SeriesManager;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.EventDispatcher;
import hp.ov.jovgraph.util.EventMulticaster;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * SourceManager manages a list of data source objects. It's primary
 * duty is to tell the "reader" objects to read data from the data
 * source.
 */

public final class SourceManager {

    /**
     * Public so that DataSource can fetch shared entries such as the delayed caller.
     */
    public ConfigManager configMgr;
    protected SeriesManager seriesMgr;

    protected boolean started;
    protected boolean paused;
    protected Vector activeSources;

    protected EventMulticaster eventMC;

    /**
     * Initialize a SourceManager object.
     * 
     * @param configMgr ConfigManager object for access to configuration
     */

    public SourceManager( ConfigManager configMgr ) {
	this.configMgr = configMgr;
	// The series manager must already be registered in the config before this constructor runs.
	seriesMgr = (SeriesManager)
	    this.configMgr.get("!seriesMgr!").value();
	// Registers itself so other parts can find it in the config.
	configMgr.put("!sourceMgr!", this);

	// initialize event stuff...
	try {
	    eventMC = new EventMulticaster("hp.ov.jovgraph.source.DataSource");
	    eventMC.setMethod("dataSourceEvent");
	} catch (Exception e) {
	    // big trouble.
	    e.printStackTrace();
	}

	// see if the config manager has an EventDispatcher to use.
	// If not, install a DataSource-specific one
	EventDispatcher dispatcher = (EventDispatcher)
	    configMgr.get("!dispatcher!").value();

	// A dispatcher shared through the config is used when present; otherwise a private dispatcher
	// thread is started.
	if (dispatcher == null) {
	    dispatcher = new EventDispatcher("DataSource Event Dispatcher");
	    dispatcher.start();
	}

	this.eventMC.setDispatcher(dispatcher);

	started = false;
	paused = false;
	activeSources = new Vector();
    }

    public void destroy() {
	// stopSource tells sourceDone, which takes the source off the list
	Vector sources = (Vector) activeSources.clone();
	for (int i = 0; i < sources.size(); i++) {
	    ((DataSource) sources.elementAt(i)).stopSource();
	}
	// a dispatcher this manager started itself ends with it
	if (configMgr.get("!dispatcher!").value() == null)
	    eventMC.getDispatcher().stop();
    }


    /**
     * Setup the data sources described in the configuration and start
     * each of them.  Sources are numbered from 1; the first number with
     * no class, url or data entry ends the list.
     */

    public synchronized void setupDataSources() {

	// Only the first call sets sources up; later calls return at once.
	if (started) {
	    return;
	}
	started = true;

	// get setup information from URL (if any)...

	if (configMgr.get("source.url").value() != null) {
	    readSourceInfoFromURL( configMgr.get("source.url").stringVal() );
	}

	// loop through all the sources and setup the reading apparatus.
	for (int srcNum = 1; true; srcNum++) {
	    // A class entry takes precedence over url and data for the same number. For example, if
	    // both source.class and source.data are set for source 1, the class is used.
	    String srcClass = configMgr.get("source.class", srcNum).stringVal();

	    if ((srcClass == null) || (srcClass.length() <= 0)) {
		// try alternate source reader...
		String sourceURLStr = configMgr.get("source.url", srcNum).stringVal();

		if ((sourceURLStr != null) && (sourceURLStr.length() > 0)) {
		    DataSource dSource =
			new URLDataSource(this, srcNum, configMgr);
		    dSource.start();
		    activeSources.addElement(dSource);
		    continue;
		}

		String dataStr = configMgr.get("source.data", srcNum).stringVal();
		if ((dataStr != null) && (dataStr.length() > 0)) {
		    DataSource dSource =
			new StringDataSource(this, srcNum, configMgr);
		    dSource.start();
		    activeSources.addElement(dSource);  
		    continue;
		}

		// If no source was started, no sourceDone call will ever come, so the series manager is
		// told here.
		if ( activeSources.isEmpty() ) {
		    seriesMgr.allSourcesFinished();

		    // send message to MessageBoard 
		    this.fireEvent(
			new DataSourceEvent( this, DataSourceEvent.MESSAGE_SHOW,
					     "Nothing to graph."));
		}
		break;
	    }

	    // A class that fails to load or construct is skipped, and numbering carries on with the
	    // next number.
	    DataSource dSource = constructDataSourceForClass(srcClass, srcNum);
	    if (dSource != null) {
		dSource.start();
		activeSources.addElement(dSource);
	    }
	}
    }


    /**
     * Constructs the appropriate data source for the given class.  Returns
     * a null pointer if no instance of a subclass could be allocated for
     * whatever reason.
     */

    private DataSource constructDataSourceForClass(String className, int sourceNum) {
	Class c = null;
	Constructor constructor = null;

	try {
	    c = Class.forName(className);
	} catch (ClassNotFoundException e) {
	    fireEvent(new DataSourceEvent( this, DataSourceEvent.MESSAGE_SHOW,
					   "ERROR: Unable to load class " +
					   "for data source: " + className ));
	    return(null);
	}

	// create array of classes for the parameter list of
	// the constructor

	try {
	    // The class needs a public constructor taking (SourceManager, int, Object); getConstructor
	    // only finds public ones. The Object argument receives the ConfigManager.
	    Class paramList[] = {
		this.getClass(),
		    int.class,
		    Class.forName("java.lang.Object"),
		    };

	    constructor = (c.getConstructor(paramList));
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	    return(null);
	} catch (NoSuchMethodException e) {
	    e.printStackTrace();
	    return(null);
	} catch (SecurityException e) {
	    e.printStackTrace();
	    return(null);
	}

	// object up
	try {
	    // The number is passed boxed, and reflection unboxes it for the int parameter.
	    Object _paramList[] = { this,
				    new Integer(sourceNum),
				    configMgr };

	    return ((DataSource)constructor.newInstance(_paramList));
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	    return(null);
	} catch (InstantiationException e) {
	    e.printStackTrace();
	    return(null);
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    return(null);
	} catch (InvocationTargetException e) {
	    e.printStackTrace();
	    return(null);
	}
    }


    /**
     * See if the manager has already been started.
     */

    public synchronized boolean isStarted() {
	return(started);
    }


    /**
     * Pause all data sources.
     */

    public synchronized void pause() {
	for (int i = 0; i < activeSources.size(); i++) {
	    DataSource source = (DataSource) activeSources.elementAt(i);
	    // A refusal from one source is ignored so that the rest are still paused.
	    try {
		source.pauseSource();
	    } catch (SecurityException e) {
		// ignore
	    }
	}
	paused = true;
    }


    /**
     * Resume any data sources.
     */

    public synchronized void resume() {
	for (int i = 0; i < activeSources.size(); i++) {
	    DataSource source = (DataSource) activeSources.elementAt(i);
	    try {
		source.resumeSource();
	    } catch (SecurityException e) {
		// ignore
	    }
	}
	paused = false;
    }


    /**
     * See if the source manager is paused.
     */

    public synchronized boolean isPaused() {
	return(paused);
    }


    /**
     * Read name=value lines from the URL (against the code base) into the configuration, the
     * way page parameters arrive: a name ending in .N as indexed property N.
     */
    protected void readSourceInfoFromURL( String urlStr ) {
	// From here on the plain source.url names this file, not the URL of source 1 or any other.
	configMgr.put("source.url", 0, urlStr);
	configMgr.put("source.url", 1, "");

	Properties info = new Properties();
	try {
	    InputStream in = new URL((URL) configMgr.get("!codeBase!").value(), urlStr).openStream();
	    info.load(in);
	    in.close();
	} catch (Exception e) {
	    fireEvent(new DataSourceEvent( this, DataSourceEvent.MESSAGE_SHOW,
					   "ERROR: Unable to read setup information from url: " +
					   urlStr + "\n" + e ));
	    return;
	}

	String[] names = (String[]) info.keySet().toArray(new String[0]);
	for (int i = 0; i < names.length; i++) {
	    int index = propertyIndex(names[i]);
	    if (index < 0) {
		configMgr.put(names[i], info.getProperty(names[i]));
	    } else {
		configMgr.put(names[i].substring(0, names[i].lastIndexOf('.')), index,
			      info.getProperty(names[i]));
	    }
	}
    }

    /**
     * The N of a name ending in .N, else -1.
     */
    private static int propertyIndex( String name ) {
	try {
	    return Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
	} catch (NumberFormatException e) {
	    return -1;
	}
    }


    /**
     * Add a data source listener.
     *
     * @param dsl responder to data source events.
     */

    public final void addDataSourceListener( DataSourceListener dsl ) {
	eventMC.addListener(dsl);
    }


    /**
     * Remove a data source listener.
     *
     * @param dsl listener to remove
     */

    public final void removeDataSourceListener( DataSourceListener dsl ) {
	eventMC.removeListener(dsl);
    }


    /**
     * Send some data source-related event.
     *
     * @param dsEvent DataSourceEvent object
     */
    protected final void fireEvent(DataSourceEvent dsEvent) {

	// Dispatch errors are printed rather than passed back to the source thread that fired the
	// event.
	try {
	    eventMC.fireEvent( dsEvent );
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    

    /**
     * Get a reference to a DataSeries so we can add points to it,
     * as known by the series manager.
     * 
     * @return Object reference to already defined DataSeries
     */

    public synchronized DataSeries getSeriesByName(String seriesName) {
	return( seriesMgr.getRawSeriesByName(seriesName) );
    }


    /**
     * Add a new series to the series manager.
     */

    public synchronized DataSeries addSeries( DataSeries newSeries, String name)
    {
	// May return a series already defined under the name instead of newSeries.
	return(seriesMgr.addNewSeries( newSeries, name ));
    }


    /**
     * Handle msgReceived from a DataSource object.
     */

    void msgReceived( DataSource source, String msgStr ) {
	// The event's source is the manager, so getDataSource() on it returns null.
	this.fireEvent(
	    new DataSourceEvent( this, DataSourceEvent.MESSAGE_SHOW, msgStr ));
    }


    /**
     * Handle a source finished from a DataSource object.
     */
	
    synchronized void sourceDone( DataSource source, boolean connected ) {
	// A source's series are marked inactive only when that source produced data.
	if (connected) {
	    Enumeration seriesList = source.getSeriesList().elements();
	    while ( seriesList.hasMoreElements() ) {
		Object obj = seriesList.nextElement();
		SeriesInfo si = null;

		if (obj instanceof SeriesInfo) {
		    si = (SeriesInfo) obj;
		} else if (obj instanceof DataSeries) {
		    DataSeries series = (DataSeries) obj;
		    si = series.getSeriesInfo();
		}

		// Active inactive states not clear yet.
		si.setIsActive(false);
	    }
	}

	// Series are updated on every finish, with or without data.
	seriesMgr.updateAllSeries();
	
	// allSourcesFinished fires when the last started source leaves the list. Being synchronized,
	// this waits while setupDataSources is still starting sources.
	activeSources.removeElement( source );
	if ( activeSources.isEmpty() ) {
	    seriesMgr.allSourcesFinished();
	}
    }
}
