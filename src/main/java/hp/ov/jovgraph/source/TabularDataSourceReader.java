package hp.ov.jovgraph.source;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * Reads a table whose first non-message line names the value columns; each later line is a series
 * name followed by y values, plotted at x = column index.
 */
final class TabularDataSourceReader extends DataSourceReader {
    TabularDataSourceReader(char delim, Reader r, int sz) {
	super(delim, r, sz);
    }

    TabularDataSourceReader(char delim, Reader r) {
	super(delim, r);
    }

    public void readData(DataSource ds) throws IOException {
	StreamTokenizer st = new StreamTokenizer(this);

	// We'll parse manually, thank-you-very-much:
	st.resetSyntax();

	// But sometimes need to recognize line ends:
	st.eolIsSignificant(true); 

	// Whitespace is boring... {[0-31]}
	st.whitespaceChars(0,31);

	// Most other things we consider "words" {[32-255]}
	st.wordChars(32,255);
	st.quoteChar('"');
	// To support tab-delimited, etc, must look for instances of
	// the delimiter and stop accumulating whenever it's found:
	st.commentChar('#');
	// Set after wordChars so the delimiter comes back as a one-character token instead of joining
	// a word.
	st.ordinaryChar(this.fieldDelim);

	boolean done = false;
	boolean line1 = true;
	Vector colnames = new Vector();
	String[] pts = null;
	int st_tok, col_ndx = 0;

	while (!done) {
	    checkPause();
	    
	    boolean line_done = false;
	    while (!line_done && !done) {
		st_tok = st.nextToken();
		switch (st_tok) {
		case StreamTokenizer.TT_EOF:
		    // A last line without a line end is stored first; the next read ends reading.
		    if (col_ndx > 0) line_done = true; else done = true;
		    break;

		case StreamTokenizer.TT_EOL:
		    line_done = true;
		    if (line1 && colnames.size() > 0) {
			// The header names only value columns, so one extra slot holds the leading series
			// name. An empty first line keeps line1 set.
			pts = new String[colnames.size() + 1];
			line1 = false;
		    }
		    break;

		case StreamTokenizer.TT_WORD:
		    // Message text is the rest of the word plus raw characters read up to the next
		    // newline.
		    if (col_ndx == 0 && st.sval.startsWith("MSG ")) {
			ds.msgReceived(readMessage(st));
		    } else if (line1) {
			colnames.addElement(st.sval);
		    } else if (col_ndx < pts.length) {
			// TODO - handle strval type columns... formats?
			pts[col_ndx] = st.sval.trim();
		    }
		    break;

		default:
		    if (!line1) {
			if (st.ttype == this.fieldDelim) {
			    // Fields past the header's columns are dropped until the line ends.
			    col_ndx++;
			}
		    }
		    break;
		}
	    }

	    if (!done) {
		if (col_ndx > 0) { // INV - pts should not be null at this point
		    ds.setCurrentSeries(ds.getSeriesByName(pts[0]));
	
		    Double xpoint = null;
		    Double ypoint = null;
		    // i starts at 1 since first field is the series name:
		    for (int i = 1; i < pts.length && !done; i++) {
			try {
			    ypoint = Double.valueOf(pts[i]);
			} catch (NumberFormatException nfe) {
			    ypoint = null;
			    done = true;
			} catch (NullPointerException npe) {
			    ypoint = null;
			    done = true; // TODO - conditionalize distruptive behavior
			}
			if (!done) {
			    ds.addPointToCurrentSeries(new Integer(i), 
						       ypoint, colnames.elementAt(i-1));
			}
		    } // end for each point on the line
		}

		if (col_ndx > 0) {
		    col_ndx = 0;
		    
		    for (int i = 0; i < pts.length; i++) {
			pts[i] = null;
		    }
		}
	    }
	} // end while !done
    }
}
