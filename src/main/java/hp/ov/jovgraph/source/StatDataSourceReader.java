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
 * Reads "statistic"-format data: start time, end time, util, act, max
 * and pool name per line.
 */

final class StatDataSourceReader extends DataSourceReader {

    protected TimeUtil.DateFormatInfo dfi = new TimeUtil.DateFormatInfo();

    StatDataSourceReader( char fieldDelimiter, Reader r,
					  int bufferSize ) {
	super( fieldDelimiter, r, bufferSize );
    }


    StatDataSourceReader( char fieldDelimiter, Reader r ) {
	super( fieldDelimiter, r );
    }


    /**
     * Read data for the given source.  Data is read as fast as possible and
     * queued up for lazy-thread addition to the DataSeries object(s).
     */
    public void readData( DataSource dSource ) throws IOException {

	// Characters 0–31 are whitespace and 32–255 are word characters, so a field with spaces is one
	// word. The delimiter is made ordinary so it splits words, '#' comments out the rest of a
	// line, and end of line ends a record.
	StreamTokenizer st = new StreamTokenizer(this);
	st.resetSyntax();
	st.eolIsSignificant(true);
	st.whitespaceChars(0,31);
	st.wordChars(32,255);
	st.commentChar('#');
	st.ordinaryChar(fieldDelim);
	String lastSeriesName = null;

	boolean done = false;

	// map from columns to fields
	String fields[] = new String[6];
	int fieldNumber = 0;

	for (int i = 0; i < fields.length; i++) {
	    fields[i] = null;
	}

	DataSeries currentSeries = null;

	while (!done) {
	    checkPause();

	    // read line

	    boolean endOfLine = false;
	    while (!endOfLine && !done) {
		switch (st.nextToken()) {
		case StreamTokenizer.TT_WORD:
		    // A line starting with "MSG " is passed on as a message, not data. The text after the
		    // 4-character prefix starts the message.
		    if ((fieldNumber == 0) &&
			st.sval.startsWith("MSG ")) {
			dSource.msgReceived(readMessage(st));
		    } else {
			// Fields past the sixth are dropped.
			if (fieldNumber < fields.length) {
			    fields[fieldNumber] = st.sval.trim();
			}
		    }
		    break;
		case StreamTokenizer.TT_EOF:
		    // A last line without a line end is stored first; the next read ends reading.
		    endOfLine = true;
		    done = fieldNumber == 0;
		    break;
		case StreamTokenizer.TT_EOL:
		    endOfLine = true;
		    break;
		default:
		    if (st.ttype == fieldDelim) {
			fieldNumber++;

			if (fieldNumber >= fields.length) {
			}
		    }
		}
	    }

	    if (done) {
		break;
	    }

	    // if nothing found on this line, carry on.

	    if (fieldNumber == 0) {
		continue;
	    }

	    // process line; field 5 is the pool (series) name

	    if ((currentSeries == null) ||
		(lastSeriesName == null) ||
		((fields[5] != null) &&
		 !(fields[5].equals("")) &&
		 !(fields[5].equals(lastSeriesName)))) {
		// A series is looked up on the first data line, or when field 5 names a different pool. A
		// missing or empty name keeps the current series.
		currentSeries = dSource.getSeriesByName(fields[5]);

		// Switching series flushes points queued for the previous one.
		dSource.setCurrentSeries(currentSeries);

		SeriesInfo info = currentSeries.getSeriesInfo();
		lastSeriesName = info.name();

		// x values are timestamps, so every series this reader feeds is marked time-based.
		if (!info.isTimeBased()) {
		    info.setTimeBased( true );
		}
	    }


	    Double endTime = null;
	    Double utilDouble = null;


	    // start (field 0) & end (field 1) timestamps - the start
	    // timestamp is only checked, the end timestamp is used

	    try {
		// A bad field ends reading of the whole input, not just this line, because break leaves
		// the outer loop.
		TimeUtil.parseAsDate(fields[0], dfi);
	    } catch (ParseException e) {
		// let's get the heck outta here.
		break;
	    }

	    try {
		Date endDate = TimeUtil.parseAsDate(fields[1], dfi);

		// Milliseconds are divided by 1000 as longs, so x is in whole seconds. For example, 1500
		// ms gives 1.0.
		endTime = new Double( endDate.getTime()/1000l );
	    } catch (ParseException e) {
		// let's get the heck outta here.
		break;
	    }

	    // util (field 2) is used, act (3) & max (4) are only checked

	    try {
		utilDouble = Double.valueOf(fields[2]);
	    } catch (NumberFormatException | NullPointerException e) {
		// let's get the heck outta here.
		break;
	    }

	    try {
		Double.valueOf(fields[3]);
	    } catch (NumberFormatException | NullPointerException e) {
		// let's get the heck outta here.
		break;
	    }

	    try {
		Double.valueOf(fields[4]);
	    } catch (NumberFormatException | NullPointerException e) {
		// let's get the heck outta here.
		break;
	    }

	    // POINT!

	    if (endTime != null && utilDouble != null) {
		dSource.addPointToCurrentSeries(endTime, utilDouble, null);
	    }


	    // Fields are cleared so a shorter next line cannot inherit old values.
	    fieldNumber = 0;
	    for (int i = 0; i < fields.length; i++) {
		fields[i] = null;
	    }
	}
    }

}
