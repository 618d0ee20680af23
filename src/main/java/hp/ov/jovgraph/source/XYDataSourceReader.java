package hp.ov.jovgraph.source;

import hp.ov.jovgraph.series.DataSeries;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Reads x, y and an optional series name per line; both coordinates are plain numbers.
 */
final class XYDataSourceReader extends DataSourceReader {
    XYDataSourceReader(char delim, Reader r, int sz) {
	super(delim, r, sz);
    }

    XYDataSourceReader(char delim, Reader r) {
	super(delim, r);
    }

    // Each line: x-value, y-value, series name (optional; defaults to the current series)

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

	// '#' drops the rest of the line, so a comment-only line yields just an end of line.
	st.commentChar('#');

	// To support tab-delimited, etc, must look for instances of
	// the delimiter and stop accumulating whenever it's found:
	st.ordinaryChar(this.fieldDelim);

	String seriesName = null;
	DataSeries ds_series = null;

	boolean done = false;
	String[] fields = new String[3];

	int st_tok, field_ndx = 0;

	for (int i = 0; i < fields.length; i++) {
	    fields[i] = null;
	}

	while (!done) {
	    boolean line_done = false;
	    checkPause();

	    while (!line_done && !done) {
		st_tok = st.nextToken();
		switch (st_tok) {
		case StreamTokenizer.TT_EOF:
		    // A last line without a line end is stored first; the next read ends reading.
		    if (field_ndx > 0) line_done = true; else done = true;
		    break;

		case StreamTokenizer.TT_EOL:
		    line_done = true;
		    break;

		case StreamTokenizer.TT_WORD:
		    if (field_ndx == 0 && st.sval.startsWith("MSG ")) {
			ds.msgReceived(readMessage(st));
		    } else if (field_ndx < fields.length) {
			// Only the first three fields are kept; later ones are dropped until the line ends.
			fields[field_ndx] = st.sval.trim();
		    }
		    break;
		    
		default:
		    if (st.ttype == this.fieldDelim) {
			field_ndx++;

			if (field_ndx >= fields.length) {
			}
		    }
		    break;
		}
	    }
	    
	    if (done) break;

	    // A missing or empty series name keeps the current series; only a different name switches.
	    // Lines with no delimiter are skipped.
	    if (field_ndx > 0) { // ...then we have some data to save...
		// Does the event belong to the current DataSeries?
		if (ds_series == null ||
		    seriesName == null ||
		    (fields[2] != null && 
		     !fields[2].equals("") &&
		     !fields[2].equals(seriesName))) {
	    
		    // Not currSeries?  Fetch or newly create the appropriate DataSeries
		    ds_series = ds.getSeriesByName(fields[2]);
		    ds.setCurrentSeries(ds_series);
	    
		    // Later names are compared against the series' own name, not the raw field.
		    seriesName = ds_series.getSeriesInfo().name();
		}

		// Get the x,y ready to add:
		Double xpoint = null;
		Double ypoint = null;

		try {
		    // A non-numeric or empty x or y stops all reading; continue leaves the loop because
		    // done is set.
		    xpoint = Double.valueOf(fields[0]);
		} catch (NumberFormatException | NullPointerException nfe) {
		    done = true;
		    continue;
		}

		try {
		    ypoint = Double.valueOf(fields[1]);
		} catch (NumberFormatException | NullPointerException nfe) {
		    done = true;
		    continue;
		}
	    
		// We'll require both x and y to be non-null:
		if (xpoint != null && ypoint != null) {
		    ds.addPointToCurrentSeries(xpoint, ypoint, null);
		}

		// Clearing fields keeps a line without a series name from reusing the previous one.
		field_ndx = 0;
		for (int i = 0; i < fields.length; i++) {
		    fields[i] = null;
		}
	    } // end if point to be saved
  
	} // end while !done
    } // end readData()
}
