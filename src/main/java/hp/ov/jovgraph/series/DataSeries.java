package hp.ov.jovgraph.series;

import hp.ov.jovgraph.util.EventDispatcher;
import hp.ov.jovgraph.util.EventMulticaster;
import hp.ov.jovgraph.util.Range;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A series of points kept in three parallel vectors. pos, val and label always grow together, so
 * index i addresses one point in each. The position and value ranges are widened on every add, and
 * recalc() rebuilds them from scratch.
 */
public class DataSeries implements Observer 
{
  public static final String rcsId = "$Revision: /main/2 $ $Date: 2000/03/24 18:50 UTC $";
  
  // uservisible metainformation about this series
  protected SeriesInfo info = null;

  // events 
  protected EventMulticaster eventMC;
  /**
   * Nesting counter: each blockEvents() needs a matching unblockEvents(). Events fired while it is
   * above zero are dropped, not queued.
   */
  protected int blockEvents;

  // data
  protected Vector pos = new Vector(); 
  protected Vector val = new Vector(); 
  protected Vector label = new Vector(); 

  // range of data values 
  protected Range valRange = new Range();
  protected Range posRange = new Range();

  // statistics
  protected boolean needsRecalc = true;
  
  // 'no value' values 
  public static final double HOLE_VALUE = -9999.123456789;

  // methods
  public DataSeries() 
  {
    // Uses whatever defaultDispatcher holds at construction time; assigning it later does not
    // affect series that already exist.
    this(defaultDispatcher);
  }

  public DataSeries(EventDispatcher dispatcher) 
  {
    try 
    {
      eventMC = new EventMulticaster("hp.ov.jovgraph.series.Series");
      // Listeners are invoked through their seriesEvent method, the one DataTransform implements.
      eventMC.setMethod("seriesEvent");
    }
    catch (Exception e) { e.printStackTrace(); }
    eventMC.setDispatcher(dispatcher);
    blockEvents 	   = 0;
  }

  /* Data access */

  /**
   *  append point data to series;
   *  any pair of data values two of which addressed as position and value
   *  will be acceptable; the label holds an optional text for the point
   */
  public final void addPoint(Number position, Number value) { addPoint(position, value, null); }
  public final void addPoint(double position, double value) { addPoint(new Double(position), new Double(value)); }

  /**
   * The label may be null. Fires an ADD_POINT event carrying the index of the new point.
   */
  public final synchronized void addPoint(Number position, Number value, Object label)
  {  
    if (position == null || value == null) throw new IllegalArgumentException("values cannot be null");
    pos.addElement(position);
    val.addElement(value);
    this.label.addElement(label);

    posRange.minimize(position);
    posRange.maximize(position);
    // Points equal to HOLE_VALUE are stored but left out of the value range and the average. Their
    // positions always count.
    if (value.doubleValue() != HOLE_VALUE) {
      valRange.minimize(value);
      valRange.maximize(value);
      // Clears the cached average so that avgValue() recomputes it over all points.
      valRange.setAverage(null);	// will be computed in avgValue()
    }
    fireEvent(new SeriesEvent(this, SeriesEvent.ADD_POINT, new Integer(pos.size()-1) ));
  }

  /**
   * Positions and values must have equal length. labels may be null or shorter, and missing labels
   * become null. A ClassCastException or a null position or value ends the loop without error, and
   * points appended before it stay.
   */
  public final synchronized void addPoints(Vector positions, Vector values, Vector labels)
  {
    if (positions == null || values == null || positions.size() != values.size()) {
      throw new IllegalArgumentException("value lists cannot be null");
    }
    int count = positions.size();
    Number position = null;
    Number value = null;
    Object label = null;
    try {
      for (int i=0; i < count; i++) {
        position = (Number) positions.elementAt(i);
        value = (Number) values.elementAt(i);
        try { label = labels.elementAt(i); }
        catch (RuntimeException e) { label = null; }
        // a null point ends the loop before anything of it is stored
        if (position == null || value == null) break;

        pos.addElement(position);
        val.addElement(value);
        this.label.addElement(label);

        posRange.minimize(position);
        posRange.maximize(position);
        if (value.doubleValue() != HOLE_VALUE) {
          valRange.minimize(value);
          valRange.maximize(value);
          valRange.setAverage(null);	// will be computed in avgValue()
        }
      }
    }
    catch (ClassCastException e) { }
    catch (NullPointerException e) { }
    // ADD_POINTS carries positions.size(), the requested count.
    fireEvent(new SeriesEvent(this, SeriesEvent.ADD_POINTS, new Integer(positions.size()) ));
  }
  /** Obtain a list of all series positions */
  public synchronized Vector getPositions() { return pos;}

  /** Obtain a list of all series values */
  public synchronized Vector getValues() { return val;}

  /** Obtain a list of all series labels */
  public synchronized Vector getLabels() { return label;}

  /** Obtain the position of the point values[i] */
  public synchronized Number getPos(int i) { 
    // Returns null past the end; a negative i still throws ArrayIndexOutOfBoundsException.
    int num = pos != null ? pos.size() : 0;
    if (num > i) return (Number)(pos.elementAt(i));
    else return null;
  }

  public synchronized Number getLastPos() { 
    int num = pos != null ? pos.size() : 0;
    if (num > 0) return (Number)(pos.elementAt(num-1));
    else return null;
  }

  /** Obtain the data value stored at position pos[i] */
  public synchronized Number getVal(int i) { 
    int num = val != null ? val.size() : 0;
    if (num > i) return (Number)(val.elementAt(i));
    else return null;
  }
  public synchronized Number getLastVal()
  { 
    int num = val != null ? val.size() : 0;
    if (num>0) return (Number)(val.elementAt(num-1));
    else return null;
  }

  /** Obtain the data label stored at position label[i] */
  public synchronized Object getLabel(int i)
  { 
    int num = label != null ? label.size() : 0;
    if (num > i) return label.elementAt(i);
    else return null;
  }

  /* Data extraction 
   * 
   */

  // get the data point value for a a given (virtual) data position
  // return null if data position exceeds the range of values
  // if the exact (virtual) position cannot be found in the data
  // the method may try to interpolate a data value depending on 
  // 'interpolate'
  public synchronized Number getValueAt(double position, boolean interpolate) 
  {
    Number value = null;
    // Exact match only. The result is null when position is not a stored one and interpolate is
    // false.
    int numPos = indexForPosition(position, false);
    if (numPos != -1) {
      value = getVal(numPos);
    } else { 
      if (interpolate)  value = interpolateValueAt(position);
    }
    return value;
  }

  // interpolate a data point value for a a given (virtual) data position;
  // positions outside the data range get the first or last value
  public synchronized Number interpolateValueAt(double position) {
    double prevVal = 0.0;
    double nextVal = 0.0;
    double prevPos = 0.0;
    double nextPos = 0.0;

    // With lower=true this is the insertion index: 0 at or before the first position, size() at or
    // after the last, otherwise the index of the next higher position, so numPos-1 and numPos
    // bracket it.
    int numPos = indexForPosition(position, true);
    if (numPos == 0) {
      if (size() > 0) return getVal(0);
      else return null;
    } else if (numPos >= size()) {
      return getLastVal();
    }
    else {
        // at this point there have to be two anchor points; holes are skipped, and with holes
        // only on one side the nearest value on the other side is taken
        int prev = numPos - 1, next = numPos;
        while (prev > 0 && getVal(prev).doubleValue() == HOLE_VALUE) prev--;
        while (next < size() - 1 && getVal(next).doubleValue() == HOLE_VALUE) next++;
        if (getVal(prev).doubleValue() == HOLE_VALUE) prev = next;
        if (getVal(next).doubleValue() == HOLE_VALUE) next = prev;
        try {
          // Linear interpolation between the two anchors: positions 0 and 10 with values 2 and 6
          // give 4 at position 5.
          prevVal = getVal(prev).doubleValue();
          prevPos = getPos(prev).doubleValue();
        }
        catch (NullPointerException npe) {
          // may be the previous value is not valid
          prevVal = getVal(0).doubleValue();
          prevPos = getPos(0).doubleValue();
        }

        try {
          nextVal = getVal(next).doubleValue();
          nextPos = getPos(next).doubleValue();
        }
        catch (NullPointerException npe) {
          // may be the next value is not valid
          nextVal = getLastVal().doubleValue();
          nextPos = getLastPos().doubleValue();
        }
        // interpolate 
        if (nextPos != prevPos) return new Double(prevVal + ( nextVal - prevVal )/(nextPos - prevPos) * ( position - prevPos ));
        // special case: data relates to one point only
        else return new Double((nextVal + prevVal)/2.0);
    }
  }

  /** Returns number of values in the series */
  public synchronized int size()
  {
    // May rebuild the ranges first. recalc() clears needsRecalc before calling size(), which keeps
    // this from recursing.
    if (needsRecalc) recalc();
    return (pos == null) ? 0 : pos.size();
  }

  /** Returns the average of data values in this series. */
 
  public synchronized Number avgValue()
  {
    if (needsRecalc) recalc();
    // The cached average lives in valRange; null means addPoint invalidated it.
    Double value = (Double) valRange.getAverage();
    if (value == null) {
      // average not computed yet
      double sum = 0.0;
      double v;
      int count = 0;
      int num = size();
      for (int i = 0; i < num; i++) {
        v = getVal(i).doubleValue();
        if (v != HOLE_VALUE) { 
          sum += v;
          count++;
        }
      }
      // With no non-hole values the average is 0, not null.
      if (count > 0) value = new Double(sum / (double)count);
      else value = new Double(0);
      valRange.setAverage(value);
      return value;
    } 
    else return value;
  }

  /** Returns the maximum of data values in this series. */

  public synchronized Number maxValue()
  {
    if (needsRecalc) recalc();
    try { return (Number)valRange.getMaximum(); }
    catch (NullPointerException npe) { return null; }
  }

  /** Returns the minimum of data values in this series. */

  public synchronized Number minValue()
  {
    if (needsRecalc) recalc();
    try { return (Number)valRange.getMinimum(); }
    catch (NullPointerException npe) { return null; }
  }

  /** Returns the range value of data values in the series. 
   * If the range could not be determined, it returns -1.0; 
   */

  public synchronized double valueRange()
  {
    try {
      double minVal = minValue().doubleValue();
      // For an empty series the getters return null, and the catch turns that into -1.
      return Math.abs(maxValue().doubleValue() - minVal);
    }
    catch (NullPointerException e) { return -1.0; }
  }
  /** Returns the range of data values in a given position interval */
  public synchronized Range valueRange(double from, double to) {
    // Scans the indexes covering [from, to]. Indexes past the end give null and are skipped, as
    // are hole values. The average is 0 when nothing qualifies.
    if (needsRecalc) recalc();
    Range result = new Range();
    double v;
    double sum = 0.0;
    int count = 0;

    int startPosition = indexForPosition(from, false);
    // from value not found in the series: start at the first position after it
    if (startPosition == -1) startPosition = indexForPosition(from, true);
    int endPosition = indexForPosition(to, false);
    // to value not found: end at the last position before it
    if (endPosition == -1) endPosition = indexForPosition(to, true) - 1;


    for (int i = startPosition; i <= endPosition; i++) {
      Number o = getVal(i);
      if (o != null && (v = ((Number)o).doubleValue()) != HOLE_VALUE) { 
        if (i == startPosition) {
          result.setMinimum(o);
          result.setMaximum(o);
        }
        else {
          result.minimize(o);
          result.maximize(o);
        }
        sum += v;
        count++;
      }
    }
    Double value;
    if (count > 0) value = new Double(sum / (double)count);
    else value = new Double(0);      
    result.setAverage(value);
    return result;
    
  }

  /** Returns the minimum of positions in this series. */

  public synchronized Number minPosition()
  {
    if (needsRecalc) recalc();
    try { return (Number)posRange.getMinimum(); }
    catch (NullPointerException npe) { return null; }
  }

  /** Returns the range of data positions in the series.
   * If the series extension could not be determined, it returns -1.0; 
   */

  public synchronized double positionRange()
  {
    try {
      double minPos = minPosition().doubleValue();
      return Math.abs(maxPosition().doubleValue() - minPos);
    }
    catch (NullPointerException e) { return -1.0; }
  }

  /** Returns the maximum of positions in this series. */

  public synchronized Number maxPosition()
  {
    if (needsRecalc) recalc();
    try {return (Number)posRange.getMaximum();}
    catch (NullPointerException npe) {return null;} 
  }

  public final synchronized boolean needsRecalc() { return needsRecalc; }

  // recomputes the position and value ranges and the average value
  public synchronized void recalc()
  {
    // Cleared first because size() below calls recalc() again while the flag is set.
    needsRecalc = false;
    double sum = 0.0;
    double v = 0.0;
    int count = 0;
    int num = size();
    Number o;
    if (num != 0) {
      for (int i = 0; i < num; i++) {
        o = getPos(i);
        if (i == 0) {
          posRange.setMinimum(o);
          posRange.setMaximum(o);
        }
        else {
          posRange.minimize(o);
          posRange.maximize(o);
        }
        o = getVal(i);
        v = o.doubleValue();
        if (v != HOLE_VALUE) {
            if (i == 0) {
             valRange.setMinimum(o);
            valRange.setMaximum(o);
          }
          else {
            valRange.minimize(o);
            valRange.maximize(o);
          }
        sum += v;
        count++;
        }
      }
    } 
    else {
      // Empty series: the ranges become null, so the min/max getters return null and the range
      // getters return -1.
      posRange.setMinimum(null);
      posRange.setMaximum(null);
      valRange.setMinimum(null);
      valRange.setMaximum(null);
    }
    
    Double value;
    if (count > 0) value = new Double(sum / (double)count);
    else value = new Double(0);      
    valRange.setAverage(value);

  }


  /** 
   * identify the index where a given (virtual) data position
   * should be inserted (lower) or found (not lower) 
   * @return -1 if position not found & lower==false
   *         0 or size() if out of range & lower==true
   */
  protected final synchronized int indexForPosition(double value, boolean lower) 
  { 
    // Binary search; positions must be stored in ascending order. With positions 1,3,5: value 4
    // gives -1, or 2 with lower; value 3 gives 1, or 2 with lower; value 5 gives 2, or 3 with
    // lower.
    if (needsRecalc) recalc();
    // recognize extreme cases
    if (size() == 0) return lower ? 0 : -1;
    else if (value > getPos(size()-1).doubleValue()) return lower ? size() : -1;
    else if (value == getPos(size()-1).doubleValue()) return lower ? size() : size()-1;
    else if (value < getPos(0).doubleValue()) return lower ? 0 : -1;
    else if (value == getPos(0).doubleValue()) return lower ? 0 : 0;
    // otherwise we have to find a position between the above intervals
    int lowLimit = 0;
    int highLimit = size()-1;
    int refl;
    double refval;
    // Keeps getPos(lowLimit) < value < getPos(highLimit) and ends when the two are neighbours.
    while ((highLimit - lowLimit) > 1) {
      refl = (highLimit + lowLimit)/2;
      refval = getPos(refl).doubleValue();
      if (value == refval) {
        // lucky hit
        return lower ? refl +1 : refl;
      }
      else if (value < refval) highLimit = refl;
      else lowLimit = refl;
    }
  return lower ? highLimit : -1;
  }


  /* Better Debugging & Utils */

  public String toString() 
  { 
    if (needsRecalc()) recalc();
    return getClass().getName() + "(" + getPositions() + "," + getValues() + ")"; 
  }

  /* Meta information */
  public final synchronized void setSeriesInfo(SeriesInfo sa) 
  { 
    // Unregister from the previous info so that only changes to the current one are forwarded.
    if (info != null)
    {
      info.deleteObserver(this); 
    }
    info = sa; 
    if (info != null) info.addObserver(this); 
  }

  public final synchronized SeriesInfo getSeriesInfo() { return info; }

  /* Event handling */
  public final synchronized void addSeriesListener(SeriesListener el) { 
    eventMC.addListener(el);
  }

  public final synchronized void removeSeriesListener(SeriesListener el) { 
    eventMC.removeListener(el); 
  }

  public final synchronized void fireEvent(SeriesEvent e) {
    // Dropped while blocked. Listener exceptions are printed and never reach the caller.
    if (blockEvents != 0) return;
    try {
      eventMC.fireEvent(e);
    } catch(Exception ex) { ex.printStackTrace(); }
  }  

  public final synchronized void blockEvents() {
    blockEvents++;
  }

  public final synchronized void unblockEvents() {
    blockEvents--;
    // Extra unblock calls are ignored rather than driving the counter negative.
    if (blockEvents < 0) blockEvents = 0;
  }

  public final synchronized boolean eventsBlocked() {
    return blockEvents > 0;
  }

  public final synchronized void setDispatcher(EventDispatcher ed) {
    eventMC.setDispatcher(ed);
  }

  public final synchronized EventDispatcher getDispatcher() {
    return eventMC.getDispatcher();
  }

  // implements the Observer interface
  public synchronized void update(Observable o, Object obj) {
    // Only SeriesInfoChange notices from the current info are re-fired as series events; anything
    // else is ignored.
    if (o != info || obj == null) return;
    try {
      SeriesInfoChange change = (SeriesInfoChange)obj;
      fireEvent(new SeriesEvent(this, change.type, change.data));
    }
    catch (ClassCastException e) {}
    catch (NullPointerException e) {}
  }

  /**
   * Read only by the no-argument constructor.
   */
  public static EventDispatcher defaultDispatcher = null;


}
