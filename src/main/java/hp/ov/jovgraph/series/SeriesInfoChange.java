package hp.ov.jovgraph.series;

/**
 * Information about a change in the SeriesInfo descriptor of a series.
 * The type of change is given by the SeriesEvent constants.  The change
 * includes data associated with it, if any.
 *
 * @see		SeriesInfo
*/

final class SeriesInfoChange {

  // change type
  int type;
  
  // any object associated with this change
  Object data;

  /**
   * Construct change object with specified type and no data (null).
   * @param t  type of change
   */
  SeriesInfoChange(int t) { this(t, null); }

  /**
   * Construct change object with specified type and data.
   * @param t  type of change
   * @param d  data for change
   */
  SeriesInfoChange(int t, Object d) {
    // type holds a SeriesEvent constant; data may be null, as for SET_MULTIPLIER and TIME_BASED.
    type = t;
    data = d;
  }


} // end of SeriesInfoChange class
