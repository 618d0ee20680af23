package hp.ov.jovgraph.source;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.SeriesListener;
import hp.ov.jovgraph.util.DelayedCaller;

import java.util.Vector;

/**
 * DataSource collects data from a source and passes it on to the
 * SeriesManager.  It fires DataSourceEvent events along the way. 
 *
 * @see DataSourceEvent
 */

public abstract class DataSource
    extends Thread
    implements SeriesListener  {

    public static final String rcsId =
	"$Revision: /main/1 $ $Date: 1998/12/17 15:13 UTC $";

    protected SourceManager sourceMgr;

    protected String statusStr;
    protected String descrStr;
    protected int num;
    protected Object info;
    protected boolean gotData;
    protected Vector seriesList;
    protected boolean paused;

    // for adding points to current series...
    protected DataSeries currentSeries;
    /**
     * The three vectors are parallel: element i of each makes one pending point. They are created
     * together and always appended to and emptied together.
     */
    protected Vector currSeriesAddPos;
    protected Vector currSeriesAddVal;
    protected Vector currSeriesAddLabels;
    protected DelayedCaller delayedCaller;
    protected boolean flushPending;

    /**
     * Initialize object.
     *
     * @param sourceMgr my SourceManager
     * @param num my number
     * @param info object(s) describing this DataSource for subclass use
     */

    protected DataSource(SourceManager sourceMgr, int num, Object info) {
	this.sourceMgr = sourceMgr;

	this.num = num;
	this.info = info;
	this.gotData = false;
	this.seriesList = new Vector();

	// The number in the thread name tells the sources' threads apart; StringDataSource may rename
	// the thread during setup.
	this.setName("DataSource " + num);

	paused = false;
    }
    public void setDescription( String descrStr) {
	this.descrStr = descrStr;
    }

    public String getDescription() {
	return(descrStr);
    }

    public String getStatus() {
	return(statusStr);
    }

    public void setStatus(String statusStr) {
	this.statusStr = statusStr;
    }

    public int getNumber() {
	return(num);
    }

    public Object getInfo() {
	return(info);
    }

    public Vector getSeriesList() {
	// Returns a copy, so callers can walk the list while this source goes on adding series.
	return((Vector) seriesList.clone());
    }   

    /**
     * Get a reference to a DataSeries so we can add points to it.
     * Either the DataSeries already in the manager or a newly
     * added one is returned.
     * 
     * @return DataSeries reference
     */

    protected DataSeries getSeriesByName(String seriesName) {
	// The manager is asked first, so a name already known there reuses that series instead of
	// creating a second one.
	DataSeries newSeries = sourceMgr.getSeriesByName(seriesName);
	if ( newSeries == null ) {
	    newSeries = new DataSeries();
	    addSeries(newSeries, seriesName);
	}
	return(newSeries);
    }

    /**
     * Add a new series to the series manager.
     *
     * @param newSeries new DataSeries to add
     * @param name the name to be used for this new DataSeries
     * @return the DataSeries object added or previously defined
     */ 
    protected DataSeries addSeries(DataSeries newSeries, String name) {
	// The manager may return a series already defined under this name rather than the argument, or
	// null; only the returned object is used from here on.
	newSeries = sourceMgr.addSeries(newSeries, name);
	if ( newSeries == null ) {
	    return(null);
	}
	
	// if this is a new series for this source, add it to the list
	// so we know who we belong to and what belongs to us.

	if (seriesList.indexOf(newSeries) == -1) {
	    seriesList.addElement(newSeries);

	    newSeries.addSeriesListener(this);
	}
	return (newSeries);
    }

    /**
     * Override this to capture messages -- the default implementation
     * simply passes the message along to the SourceManager.
     */
    
    protected void msgReceived(String msg) {

	// send message along
	sourceMgr.msgReceived( this, msg );
    }

    /**
     * See if any data has been added to this source.
     */

    public void seriesEvent(SeriesEvent seriesEvent) {
	// ADD_POINT and ADD_POINTS: point(s) added
	if ((seriesEvent.type() == SeriesEvent.ADD_POINT) ||
	    (seriesEvent.type() == SeriesEvent.ADD_POINTS)) {
	    gotData = true;
	}
    }

    /**
     * Run the data source.
     */

    public void run() {

	// A checkPause between stages lets a pause take hold before the next stage starts. Inside
	// readSource, only the reader's own checks stop it.
	checkPause();

	boolean sourceReady = setupSource();
	if (!sourceReady) {
	    // After a failed setup, reading and cleanup are skipped and the manager is told that no
	    // data arrived.
	    sourceMgr.sourceDone(this, false);
	    return;
	}
	checkPause();

	readSource();	// read and process
	checkPause();
	cleanupSource();
	checkPause();

	// source stops here
	sourceMgr.sourceDone(this, gotData);
    }


    /**
     * Stop the source.
     */

    public final void stopSource() {

	// Runs on the caller's thread, so cleanup happens here and not in run().
	cleanupSource();

	// A security manager may refuse stop(); the manager is still told the source is done.
	try {
	    stop();
	} catch (SecurityException e) {
	    e.printStackTrace();
	}

	// source stops here
	sourceMgr.sourceDone(this, gotData);
    }
	

    /**
     * Setup the source so it is ready to be started.
     * 
     * @return boolean -- true if ok to continue, false otherwise. 
     * Cause displays the appropriate error messages if something is wrong
     * with it.
     */

    protected abstract boolean setupSource();

    /**
     * Read data from the source and process it.
     */

    protected abstract void readSource();


    /**
     * Tell the source to clean up; we're done with it.
     */

    protected abstract void cleanupSource();


    /**
     * Pause this source.
     */

    public synchronized void pauseSource() {
	// Waiters are only woken when the state actually changes.
	if (!paused) {
	    paused = true;
	    this.notifyAll();
	}
    }


    /**
     * Resume a paused source.
     */

    public synchronized void resumeSource() {
	if (paused) {
	    paused = false;
	    this.notifyAll();
	}
    }


    /**
     * A single wait, not a loop: any notifyAll from pause or resume, or an interrupt, lets the
     * thread go on even if paused is still true.
     */
    protected synchronized void checkPause() {
	if (paused) {
	    try {
		this.wait();
	    } catch (InterruptedException e) {
		// do nothing
	    }
	}
    }


    /**
     * Set the current series to which we'll add points.
     *
     * @param newSeries DataSeries to be current
     */
    public synchronized void setCurrentSeries(DataSeries newSeries) {
	// Setting the same series again flushes nothing, and queued points stay queued.
	if (newSeries == currentSeries) {
	    return;
	}

	// Queued points belong to the old series, so they must be added before the switch.
	if (currentSeries != null) {
	    flushCurrentSeries();
	}

	currentSeries = newSeries;

	if (currentSeries != null) {
	    if (currSeriesAddPos == null) {
		currSeriesAddPos = new Vector();
		currSeriesAddVal = new Vector();
		currSeriesAddLabels = new Vector();
	    }

	    if (delayedCaller == null) {
		// tap into the DelayedCaller from the ConfigManager,
		// if possible.  Otherwise, create a new one.

		delayedCaller =
		    (DelayedCaller) sourceMgr.configMgr.get("!caller!").value();

		// If the config holds no caller, a private caller thread is started. If that fails,
		// delayedCaller stays null and each add flushes at once.
		if (delayedCaller == null) {
		    try {
			delayedCaller = new DelayedCaller( "caller for " +
							   getName());
			delayedCaller.start();
		    } catch (RuntimeException e) {
			delayedCaller = null;
		    }
		}
	    }
	    flushPending = false;
	}
    }


    /**
     * Get the current series to which we'll add points.
     *
     * @return DataSeries which is current
     */

    public synchronized DataSeries getCurrentSeries() {
	return(currentSeries);
    }


    /**
     * Add a new point to the current series.
     *
     * @param x x-val point to add
     * @param y y-val point to add
     * @param label Object showing label value (String, Integer, etc.)
     */

    public synchronized void addPointToCurrentSeries(Number x,Number y,
						     Object label) {
	if (currentSeries == null) {
	    return;
	}
	gotData = true;

	// simple for now.

	currSeriesAddPos.addElement(x);
	currSeriesAddVal.addElement(y);
	currSeriesAddLabels.addElement(label);

	// let's start a timer that will add these points.  If the
	// delayedCaller doesn't exist, then just add 'em.

	if (!flushPending) {
	    // Only one callback is outstanding at a time, so all points added within the 1000 ms
	    // window go out in that one flush. For example, 50 points added in one second make a
	    // single addPoints call.
	    flushPending = true;
	    try {
		delayedCaller.callback(this, "flushCurrentSeries", 1000L);
	    } catch (NoSuchMethodException e) {
		// won't happen
	    } catch (NullPointerException e) {
		// no delayed caller
		flushCurrentSeries();
	    }
	}
    }


    /**
     * Add a new point to the current series.
     *
     * @param x x-val point to add
     * @param y y-val point to add
     */

    public synchronized void addPointToCurrentSeries(double x, double y) {
	if (currentSeries == null) {
	    return;
	}

	// Wraps the primitives and passes a null label.
	addPointToCurrentSeries(new Double(x), new Double(y), null);
    }


    /**
     * Add any pending points to the current series.
     */

    public synchronized void flushCurrentSeries() {
	if (currentSeries == null) {
	    return;
	}

	// Cleared before the size check, so even an empty flush lets the next add schedule a new
	// callback.
	flushPending = false;
	int size = currSeriesAddPos.size();
	if (size == 0) {
	    return;
	}

	// Up to 5 points are added one at a time; 6 or more go in a single addPoints call.
	if (size <= 5) {
	    for (int i = 0; i < size; i++) {
		currentSeries.addPoint((Number) currSeriesAddPos.elementAt(i),
				       (Number) currSeriesAddVal.elementAt(i),
				       currSeriesAddLabels.elementAt(i));
	    }
	} else {
	    currentSeries.addPoints(currSeriesAddPos,
				    currSeriesAddVal,
				    currSeriesAddLabels);
	}

	// re-size vectors if enough have been removed.

	if (currSeriesAddPos.size() < currSeriesAddPos.capacity()/2) {
	    currSeriesAddPos.trimToSize();
	    currSeriesAddVal.trimToSize();
	    currSeriesAddLabels.trimToSize();
	}

	// The same vectors are reused for the next batch, so they are emptied only after the add calls
	// return.
	currSeriesAddPos.removeAllElements();
	currSeriesAddVal.removeAllElements();
	currSeriesAddLabels.removeAllElements();
    }


    /**
     * Fire a DataSourceEvent through the SourceManager (easier this way).
     */
    protected void fireEvent(DataSourceEvent dsEvent) {
	sourceMgr.fireEvent(dsEvent);
    }


}
