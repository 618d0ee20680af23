package hp.ov.jovgraph.series;

/**
 * Series change event listener for components that display a series.
 *
 * @see         DataSeries
 */

public interface SeriesListener {


  /**
   * Called when a change is made to the given series.
   * These events include changes in series and changes to the associated descriptor, i.e., setting
   * the color or label.  Note that the series object for the event may be an implicit or explicit
   * transformation object created from the series.
   * @param ev  an object that describes the series event.
   */
  public void seriesEvent(SeriesEvent ev);


} // end of SeriesListener interface
