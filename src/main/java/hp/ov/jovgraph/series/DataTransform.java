package hp.ov.jovgraph.series;

import java.util.Vector;

/** This is a generic superclass to define any kind of data transformation.
  * subclasses have to implement the abstract methods for implementing the
  * actual transform
  */

public abstract class DataTransform extends DataSeries implements SeriesListener
{
  public static final String rcsId = "$Revision: /main/2 $ $Date: 2000/03/24 18:50 UTC $";
  /**
   * Operand slots may hold null, since setOperandByIndex and setNumOperands pad with nulls.
   */
  protected Vector operands = new Vector();

  protected DataTransform()
  {
  }

  /** Appends a series operand to the transform */

  public synchronized void addOperand(DataSeries ds)
    throws TooManyOperandsException {
    // A maxOperands() of -1 means no limit. The transform listens to each operand and recomputes
    // lazily on the next data access. TRANSFORM_ADD_OPERAND announces an added operand.
    int maxNum = maxOperands();
    if (maxNum != -1 && operands.size() >= maxNum) throw new TooManyOperandsException("Too many operands ( " + maxOperands() + " allowed)");
    else {
      operands.addElement(ds);
      if (ds != null) ds.addSeriesListener(this);
      needsRecalc = true;
      fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_ADD_OPERAND, ds));
    }
  }

  /** Sets the operand at an index to another operand */

  public synchronized void setOperandByIndex(int index, DataSeries ds)
    throws ArrayIndexOutOfBoundsException,
           TooManyOperandsException {
    int maxNum = maxOperands();
    // Without a limit, the vector grows just far enough to hold index.
    if (maxNum == -1) maxNum = index+1;
    if (operands.size() < maxNum) operands.setSize(maxNum);
    if (index >= maxNum) throw new TooManyOperandsException("Too many operands ( " + maxOperands() + " allowed)");
    else {
      // A replaced operand stops being observed and is announced with TRANSFORM_DEL_OPERAND.
      if (operands.elementAt(index) != null) {
        DataSeries orphan = (DataSeries)operands.elementAt(index);
        orphan.removeSeriesListener(this);
        fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_DEL_OPERAND, orphan));
      }
      operands.setElementAt(ds, index);
      if (ds != null) ds.addSeriesListener(this);
      needsRecalc = true;
      fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_ADD_OPERAND, ds));
    }
  }

  public synchronized DataSeries getOperandByIndex(int index)
    throws ArrayIndexOutOfBoundsException {
    return (DataSeries) operands.elementAt(index);
  }

  public synchronized void removeOperand(DataSeries ds) {
    if (ds != null) {
      // Removes the first occurrence only; a series still in another slot is still listened to.
      operands.removeElement(ds);
      if (!operands.contains(ds)) ds.removeSeriesListener(this); 
      needsRecalc = true;
      fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_DEL_OPERAND, ds));
    }
  }

  public synchronized void removeOperandByIndex(int index)
    throws ArrayIndexOutOfBoundsException {
    DataSeries ds = (DataSeries)operands.elementAt(index);
    if (ds != null) {
      // this slot, not the first one holding the same series
      operands.removeElementAt(index);
      if (!operands.contains(ds)) ds.removeSeriesListener(this);
      needsRecalc = true;
      fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_DEL_OPERAND, ds));
    }
  }

  public synchronized void setNumOperands(int num)
    throws TooManyOperandsException {
    // -1 means no limit on the number of operands
    if (maxOperands() != -1 && num > maxOperands()) throw new TooManyOperandsException("");
    else {
      // dropped operands no longer in a kept slot are no longer listened to
      for (int i = num; i < operands.size(); i++) {
        Object ds = operands.elementAt(i);
        if (ds != null && operands.indexOf(ds) >= num) ((DataSeries) ds).removeSeriesListener(this);
      }
      operands.setSize(num);
      needsRecalc = true;
    }
  }

  public synchronized int numOperands() {
    return operands.size();
  }

  // Data access
  // override what came from DataSeries 
  // if needed, recalc before delivering data (lazy evaluation)

  public synchronized Vector getPositions() {
    // The getters recompute the transform before returning data, because operand changes only set
    // needsRecalc.
    if (needsRecalc) recalc();
    return pos;
  }

  public synchronized Vector getValues() {
    if (needsRecalc) recalc();
    return val;
  }

  public synchronized Vector getLabels() {
    if (needsRecalc) recalc();
    return label;
  }

  public synchronized Number getPos(int i) 
  { 
    if ((needsRecalc)) recalc();
    int num = pos != null ? pos.size() : 0;
    if (num > i) return (Number)(pos.elementAt(i));
    else return null;
  }

  public synchronized Number getLastPos() 
  { 
    if ((needsRecalc)) recalc();
    int num = pos != null ? pos.size() : 0;
    if (num > 0) return (Number)(pos.elementAt(num-1));
    else return null;
  }

  /** Obtain the data value stored at position pos[i] */
  public synchronized Number getVal(int i)
  {
    if (needsRecalc) recalc();
    int num = val != null ? val.size() : 0;
    if (num > i) return (Number)(val.elementAt(i));
    else return null;
  }

  public synchronized Number getLastVal()
  { 
    if (needsRecalc) recalc();
    int num = val != null ? val.size() : 0;
    if (num>0) return (Number)(val.elementAt(num-1));
    else return null;
  }

  /** Obtain the data label stored at position label[i] */
  public synchronized Object getLabel(int i)
  { 
    if (needsRecalc) recalc();
    int num = label != null ? label.size() : 0;
    if (num > i) return label.elementAt(i);
    else return null;
  }
  public synchronized void recalc() 
  {
    if (needsRecalc) {
      // Cleared before computeTransform() so the getters it may call do not re-enter. A failing
      // transform is reported as TRANSFORM_EXCEPTION, and the base ranges are still rebuilt.
      needsRecalc = false;
      try
      {
        computeTransform(); 
      } catch (Exception e) { e.printStackTrace(); fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_EXCEPTION, e)); }
    }
    super.recalc();
  }

  // now the abstract or undefined default methods
  public int minOperands() { return 1; }
  public abstract int maxOperands();
  protected abstract void computeTransform();
  public abstract void operandChanged(DataSeries ds, SeriesEvent evt);

  public final void seriesEvent(SeriesEvent evt) 
  {
    try
    {
      // Errors from operandChanged become TRANSFORM_EXCEPTION events instead of reaching the
      // operand's fireEvent.
      operandChanged(evt.series(), evt);
    } catch (Exception e) { e.printStackTrace(); fireEvent(new SeriesEvent(this, SeriesEvent.TRANSFORM_EXCEPTION, e)); }
  }

} // DataTransform
