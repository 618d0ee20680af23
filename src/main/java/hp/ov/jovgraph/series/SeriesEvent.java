package hp.ov.jovgraph.series;

import java.util.EventObject;

/**
 * An event object for changes in the series data or series info object.  This lightweight
 * object contains the series that changed, the type of change, and any data associated with the
 * change.
 * <p>See the SeriesListener interface and DataSeries class for more info.
 */

public final class SeriesEvent extends EventObject {

  // type of this event
  protected int type;
  
  // any object associated with this event
  protected Object data;
  
  // event type:  new series has been registered
  public static final int NEW_SERIES = 0;

  // event type:  forced update of series to listeners
  public static final int FORCE_REDRAW = 1;

  // event type:  series has finished
  public static final int FINISHED = 2;

  // event type:  all series have finished
  public static final int ALL_SERIES_DONE = 3;

  // event type:  series has been added to a chart
  public static final int ADD_TO_CHART = 10;
  
  // event type:  series has been deleted from a chart
  public static final int DEL_FROM_CHART = 11;

  // event type:  series datapoint appended to series
  public static final int ADD_POINT = 20;

  // event type:  series datapoints appended to series
  public static final int ADD_POINTS = 21;

  // event type:  change in time basis of series at new timestamp
  public static final int TIME_BASED = 22;

  // event type:  change of value for a point in series
  public static final int CHANGE_POINT = 23;

  // event type:  transform has added an operand
  public static final int TRANSFORM_ADD_OPERAND = 30;

  // event type:  transform has deleted an operand
  public static final int TRANSFORM_DEL_OPERAND = 31;

  // event type:  transform has raised an exception
  public static final int TRANSFORM_EXCEPTION = 32;

  // event type:  series name has changed
  public static final int SET_NAME = 100;

  // event type:  series label has changed
  public static final int SET_LABEL = 101;

  // event type:  series line color has changed
  public static final int SET_LINE_COLOR = 110;

  // event type:  series fill color has changed
  public static final int SET_FILL_COLOR = 111;

  // event type:  series data point symbol has changed
  public static final int SET_SYMBOL = 112;

  // event type:  default multiplier has changed
  public static final int SET_MULTIPLIER = 120;
  


  /**
   * Construct event object with specified type and no data (null).
   * @param series  series that changed causing the event
   * @param t  type of change
   */
  public SeriesEvent(DataSeries series, int t) { this(series, t, null); }

  /**
   * Construct event object with specified type and data.
   * @param series  series that changed causing the event
   * @param t  type of change
   * @param d  data for event, such as new values in series
   */
  public SeriesEvent(DataSeries series, int t, Object d) {
    // EventObject rejects a null source with IllegalArgumentException, so series must not be null.
    super(series);  
    type = t;
    data = d;
  }

  /**
   * Construct event object with specified type and data not necessarily associated with
   * a series.
   * @param source  source that changed causing the event
   * @param t  type of change
   * @param d  data for event, such as new values in series
   */
  public SeriesEvent(Object source, int t, Object d) {
    // Used for sources that are not a series, such as the manager's ALL_SERIES_DONE event;
    // series() then returns null. A DataSeries passed with data still binds to the constructor
    // above.
    super(source);  
    type = t;
    data = d;
  }


  /**
   * Series that caused this event.
   * @return  series
   */
  public DataSeries series() { 
    Object s;

    s = getSource();
    // Type codes are grouped by hundreds and tens: 0-3 lifecycle, 10s chart membership, 20s data,
    // 30s transforms, 100s descriptor changes. Whatever the type, a source that is not a
    // DataSeries gives null, so listeners must check before use.
    if (s instanceof DataSeries) {
      return (DataSeries) s;
    } else {
      return null;
    }
  }


  /**
   * Type of event.
   */
  public int type() { return type; }


  /**
   * Any data associated with event.
   */
  public Object data() { return data; }

}
