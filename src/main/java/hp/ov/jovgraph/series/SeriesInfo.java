package hp.ov.jovgraph.series;

import java.awt.Color;
import java.util.Observable;

/**
 * Descriptor of a data series.  A series of values with an associated time
 * typically constitutes a data series.  An Observer is used to allow GUI
 * components with series plots to update their appearance based on series
 * information changes.
 *
 * @see         DataSeries
 */

public final class SeriesInfo extends Observable {

  /**
   * Series Number (unique for each series).
   */
  protected int number;

  /**
   * Series Active Indicator...assume true at creation
   */
  protected boolean isActive = true;

  /**
   * Series Name
   */
  protected String name;

  /**
   * Series Label
   */
  protected String label;

  /**
   * Series Line Color.  Null if not yet assigned.
   */
  protected Color lineColor;

  /**
   * Series Fill Color (null if same as line color).
   */
  protected Color fillColor;
  
  /**
   * Series Symbol (dot if not yet assigned).
   */
  protected SeriesSymbol symbol;

  /**
   * Series Default Multiplier (i.e., scale).
   */
  protected double multiplier;

  /**
   * Series time-based indicator (equivalent to DataSeries.isTimeBased).
   */
  protected boolean timeBased;


  /**
   * Construct an empty series descriptor with the specified number.
   * @param num  sequential number assigned to the series
   */
  SeriesInfo(int num) {
    // The number is also the fallback for name() and label() when neither is set.
    number = num;
    name = null;
    label = null;
    // A multiplier of 1 leaves values unscaled until setDefaultMultiplier changes it.
    multiplier = 1;
    lineColor = null;
    fillColor = null;
    symbol = new SeriesSymbol();
  }


  /**
   * Number of series.
   */
  public int num() { return number; }


  /**
   * Whether this series is active.
   */
  public synchronized void setIsActive(boolean state) {
    // Only the change to inactive fires FINISHED; reactivating a series fires nothing.
    if (isActive == state) { return; }

    isActive = state;
    if (!isActive)
      fireEvent(SeriesEvent.FINISHED, null);
  }


  /**
   * Returns whether this series is active.
   */
  public synchronized boolean getIsActive() {
    return isActive;
  }


  /**
   * Set series name.  The name is used to reference
   * the series or transform attached to the series.
   * @param n  series name
   */
  public synchronized void setName(String n) {
    // Compares references, so an equal string in another object still fires SET_NAME, and a null
    // current name always fires, even for a null argument.
    if (name == null || name != n) {
      name = n;
      fireEvent(SeriesEvent.SET_NAME, name);
    }
  }


  /**
   * Series name, or if none assigned, the number.
   */
  public synchronized String name() { return (name != null) ? name : ("" + number); }


  /**
   * Set series label.
   * @param s  series label
   */
  public synchronized void setLabel(String s) {
    // An empty label counts as no label, so label() falls back to name().
    if ("".equals(s)) { s = null; }
    if (label == null || label != s) {
      label = s;
      fireEvent(SeriesEvent.SET_LABEL, label);
    }
  }


  /**
   * Series label, or if no label is assigned, the identifier.
   */
  public synchronized String label() { return (label != null) ? label : name(); }


  /**
   * Series line color, i.e., color of line between data points.
   * Also used for fill color when a fill color is not explicitly set.
   * @param c  line color
   */
  public synchronized void setLineColor(Color c) {
    lineColor = c;
    fireEvent(SeriesEvent.SET_LINE_COLOR, lineColor);
  }


  /**
   * Returns line color as assigned by setLineColor.  May be null.
   */
  public synchronized Color lineColor() { return lineColor; }


  /**
   * Series fill color, i.e., color of series fill symbol.
   * @param c  fill color
   */
  public synchronized void setFillColor(Color c) {
    fillColor = c;
    fireEvent(SeriesEvent.SET_FILL_COLOR, fillColor);
  }


  /**
   * Returns currently assigned fill color.  If there is no fill color assigned
   * the line color is returned.  This may also return null.
   */
  public synchronized Color fillColor() {
    // May return null when neither color is assigned.
    return (fillColor != null) ? fillColor : lineColor;
  }


  /**
   * Series symbol/marker for showing the value of the series at each time point.
   * @param s  series symbol
   */
  public synchronized void setSymbol(SeriesSymbol s) {
    symbol = s;
    fireEvent(SeriesEvent.SET_SYMBOL, symbol);
  }


  /**
   * When drawing series points, this symbol is used for all points
   * in the series.
   */
  public synchronized SeriesSymbol symbol() { return symbol; }


  /**
   * Set default series multiplier.
   */
  public synchronized void setDefaultMultiplier(double m) { 
    // Exact double comparison; setting the same value fires no event.
    if (multiplier != m) {
      multiplier = m;
      fireEvent(SeriesEvent.SET_MULTIPLIER, null);
    }
  }


  /**
   * Default series multiplier.
   */
  public synchronized double defaultMultiplier() { return multiplier; }


  /**
   * Override time-based setting.
   */
  public synchronized void setTimeBased(boolean f) { 
    // timeBased starts false, so the first call with true fires TIME_BASED.
    if (timeBased != f) {
      timeBased = f;
      fireEvent(SeriesEvent.TIME_BASED, null);
    }
  }


  /**
   * Time-based indicator.
   */
  public synchronized boolean isTimeBased() { return timeBased; }


  /**
   * Notify observers of changes to the series descriptor.
   * @param t  change identifier
   * @param d  obj containing change data
   */
  protected void fireEvent(int t, Object d) {
    // Observable.notifyObservers does nothing unless the changed flag is set first.
    setChanged();
    notifyObservers(new SeriesInfoChange(t, d));
  }


} // end of SeriesInfo class
