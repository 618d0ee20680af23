package hp.ov.jovgraph.source;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesInfo;
import hp.ov.jovgraph.util.TimeUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.text.ParseException;
import java.util.Date;

/**
 * Each line holds a time, a value and an optional series name; x is the parsed time in seconds.
 */
final class TimeDataSourceReader extends DataSourceReader {
    protected TimeUtil.DateFormatInfo dfi = new TimeUtil.DateFormatInfo();

    TimeDataSourceReader(char delim, Reader r, int sz) {
	super(delim, r, sz);
    }

    TimeDataSourceReader(char delim, Reader r) {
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
			// TODO: User could specify format for incoming fields...
			fields[field_ndx] = st.sval.trim();
		    }
		    break;
		    
		default:
		    if (st.ttype == this.fieldDelim) {
			field_ndx++;
			if (field_ndx >= fields.length) {
			    // Extra fields are ignored until the EOL, then parsing resumes as before...
			}
		    }
		    break;
		}
	    }
	    
	    if (done) break;

	    // A missing or empty series name keeps the current series; only a different name switches.
	    // The first saved line always looks up by fields[2].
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
	    
		    SeriesInfo seriesInfo = ds_series.getSeriesInfo();
		    // Later names are compared against the series' own name, not the raw field.
		    seriesName = seriesInfo.name();
	    
		    if (!seriesInfo.isTimeBased()) seriesInfo.setTimeBased(true);
		}

		// Get the x,y ready to add:
		Double xpoint = null;
		Double ypoint = null;
		try {
		    Date date = TimeUtil.parseAsDate(fields[0], dfi);
		    // Milliseconds are divided as a long before widening, so the fraction is lost: 1500 ms
		    // gives 1.0.
		    xpoint = new Double(date.getTime() / 1000); // as secs
		} catch (ParseException pe) {
		    // An unparsable time or value stops all reading; continue leaves the loop because done
		    // is set.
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
