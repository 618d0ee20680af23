package hp.ov.jovgraph.series;

/** A series holding a single value at position 0.
  */

public final class ScalarDataSeries extends DataSeries
{
  /**
   * value() casts to Double, so the constructor needs a non-null value.
   */
  public ScalarDataSeries(Double value) {
    pos.addElement(new Double(0));
    val.addElement(value);
    label.addElement(null);
  }

  public final double value() 
  { 
    return ((Double)val.elementAt(0)).doubleValue(); 
  }

  public String toString() 
  { 
    return getClass().getName() + "(" + value() + ")"; 
  }

} // ScalarDataSeries
