package hp.ov.jovgraph.source;

import hp.ov.jovgraph.util.ConfigManager;

import java.io.IOException;
import java.io.StringReader;

/**
 * StringDataSource collects data from a string and passes it on to the
 * SeriesManager.
 */

class StringDataSource extends InputReaderDataSource {

    public StringDataSource( SourceManager sourceMgr, int num, Object info ) {
	super( sourceMgr, num, info );
    }


    /**
     * Setup the source so it is ready to be started.
     * 
     * @return boolean -- true if ok to continue, false otherwise. 
     * Cause displays the appropriate error messages if something is wrong
     * with it.
     */
    protected boolean setupSource() {

	// info is the ConfigManager handed over by SourceManager; its entries are looked up by this
	// source's number.
	ConfigManager cMgr = (ConfigManager) info;

	String dataStr = cMgr.get("source.data", num).stringVal();
	if (dataStr == null || dataStr.length() == 0) {
	    return(false);
	}
	String dataType = cMgr.get("source.type", num).stringVal();

	String delimStr = cMgr.get("source.delim", num).stringVal();
	// Only the first character is used, with comma as the default. "\t" written as two characters
	// becomes a tab, ";;" gives ';', and any other backslash pair gives '\'.
	if (delimStr == null || delimStr.length() == 0) {
	    delimStr = ",";

	} else if (delimStr.charAt(0) == '\\' && delimStr.length() > 1) {
	    switch (delimStr.charAt(1)) {
	    case 't':
		delimStr = "\t";
		break;
	    default:
		break;
	    }
	}

	char delim = delimStr.charAt(0);

	StringReader r = null;

	// create a reader
	try {
	    r = new StringReader(dataStr);
	} catch (Exception e) {
	    r = null;
	}

	// If the reader is null, then we can't go on...

	if ( r == null ) {
	    fireEvent(new DataSourceEvent( this, DataSourceEvent.MESSAGE_SHOW,
					   "ERROR: Unable to create stream " +
					   "to read data for source " + num ));
	    return(false);
	}

	// set name and desc for this source

	try {
	    // The thread may not be renamed; the name set in DataSource then stays.
	    this.setName(dataType + " data from string");
	} catch (SecurityException e) {
	    // not allowed to rename the thread
	}

	this.setDescription( "Reads " + dataType +
			     "-format data from a string parameter" );

	// determine reader....
	reader = DataSourceReader.getInstance( dataType, delim, r );
	if ( reader == null ) {
	    return(false);
	}

	// everything is ok...

	return(true);

    }


    protected void handleReadException(IOException e) {
	// The message carries the source number and the exception text.
	String errStr = "IO problem encountered read from source " + num + "\n" +
	    e.toString();

	fireEvent(new DataSourceEvent(this,
				      DataSourceEvent.MESSAGE_SHOW, errStr));
    }

}
