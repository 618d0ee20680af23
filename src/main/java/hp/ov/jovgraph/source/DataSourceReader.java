package hp.ov.jovgraph.source;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Base for readers that parse one text format, split on a single field delimiter, and feed points
 * into a DataSource.
 */
public abstract class DataSourceReader extends BufferedReader {

    protected char fieldDelim;
    protected boolean paused;

    protected DataSourceReader( char fieldDelim, Reader r, int sz ) {
	super(r, sz);

	this.fieldDelim = fieldDelim;
	paused = false;

    }

    protected DataSourceReader( char fieldDelim, Reader r ) {
	super(r);

	this.fieldDelim = fieldDelim;
	paused = false;
    }

    abstract public void readData( DataSource source ) throws IOException;

    /**
     * The text of a line starting with "MSG ", whose first word st has just read: that word after
     * the prefix, then the rest of the line read raw, delimiters included. The next line is data.
     */
    protected String readMessage( StreamTokenizer st ) throws IOException {
	StringBuffer msgsb = new StringBuffer(st.sval.substring(4));
	if (st.nextToken() != StreamTokenizer.TT_EOL) {
	    // The delimiter that ended the first word belongs to the message.
	    if (st.ttype == fieldDelim) msgsb.append(fieldDelim); else st.pushBack();
	    int rchar;
	    while ((rchar = read()) != -1 && 
		   rchar != '\n') {
		msgsb.append((char)rchar);
	    }
	}
	return msgsb.toString();
    }

    static public DataSourceReader getInstance( String readerType, char del,
					       Reader r ) {
	DataSourceReader dsReader = null;

	// Type names match case-insensitively. An unknown type returns null, and StringDataSource
	// treats that as a failed setup.
	if (readerType.equalsIgnoreCase("xy")) {
	    dsReader = new XYDataSourceReader(del, r);
	} else if (readerType.equalsIgnoreCase("time")) {
	    dsReader = new TimeDataSourceReader(del, r);
	} else if (readerType.equalsIgnoreCase("statistic")) {
	    dsReader = new StatDataSourceReader(del, r);
	} else if (readerType.equalsIgnoreCase("tabular")) {
	    dsReader = new TabularDataSourceReader(del, r);
	}

	return(dsReader);
    }


    public synchronized void pause() {
	paused = true;
	this.notifyAll();
    }


    public synchronized void resume() {
	paused = false;
	this.notifyAll();
    }


    /**
     * A single wait, not a loop: any notifyAll from pause or resume, or an interrupt, lets reading
     * continue.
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

}
