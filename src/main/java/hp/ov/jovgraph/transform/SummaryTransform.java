/*
 * Reduces each operand series to one point: operand i gives a point at position i, whose value
 * comes from summarizeSeries and whose label is the operand's series-info label, or null.
 * computeTransform rebuilds every point from scratch and then fires FORCE_REDRAW. operandChanged
 * updates only the points of the series that changed and fires a point event for each. pos, val
 * and label are kept in step, index for index.
 */
package hp.ov.jovgraph.transform;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.DataTransform;
import hp.ov.jovgraph.series.SeriesEvent;

import java.util.Vector;

/**
 * Base class for transforms that operate on lists of points to produce a
 * single point.  This can be used to sum, average, count, etc., lists of
 * points.  Unlike TQT, this transform does not summarize its data over time.
 */

public abstract class SummaryTransform extends DataTransform {

    protected SummaryTransform() {
        super();
    }

    public final int maxOperands() {
        return -1;
    }

    public final synchronized void computeTransform() {

        if (pos == null) {
            pos = new Vector();
            val = new Vector();
            label = new Vector();
        } else {
            pos.removeAllElements();
            val.removeAllElements();
            label.removeAllElements();
        }

        int nOps = numOperands();

        for (int i = 0; i < nOps; i++) {

            computeTransformOnSeries(getOperandByIndex(i), i, false);

        }

        // Shrinks storage when it is mostly unused: with capacity 30 and 8 points, 8 < 10, so all
        // three vectors are trimmed.
        if (pos.size() < (pos.capacity() / 3)) {
            pos.trimToSize();
            val.trimToSize();
            label.trimToSize();
        }

        fireEvent(new SeriesEvent(this, SeriesEvent.FORCE_REDRAW));

    }

    private Number computeTransformOnSeries(DataSeries series, int index, boolean sendEvent) {

        // With false, indexForPosition gives the slot already holding position index, or -1; with
        // true, it gives the slot at which to insert one.
        int ordinal = indexForPosition(index, false);
        boolean addNew = (ordinal == -1);

        if (addNew)
            ordinal = indexForPosition(index, true);

        Number vl = summarizeSeries(series, index);

        if (addNew) {
            pos.insertElementAt(new Integer(index), ordinal);
            val.insertElementAt(vl, ordinal);
        } else {
            pos.setElementAt(new Integer(index), ordinal);
            val.setElementAt(vl, ordinal);
        }

        Object lbl = (series.getSeriesInfo() != null) ? series.getSeriesInfo().label() : null;

        if (addNew)
            label.insertElementAt(lbl, ordinal);
        else
            label.setElementAt(lbl, ordinal);

        // New points fire ADD_POINT and replaced points fire CHANGE_POINT, both carrying the slot
        // index.
        if (sendEvent) {
            recalc();
            if (addNew)
                fireEvent(new SeriesEvent(this, SeriesEvent.ADD_POINT, new Integer(ordinal)));
            else
                fireEvent(new SeriesEvent(this, SeriesEvent.CHANGE_POINT, new Integer(ordinal)));
        }

        return vl;

    }

    public synchronized void operandChanged(DataSeries input, SeriesEvent e) {

        // While a full rebuild is pending, single-series updates are skipped.
        if (needsRecalc) return;

        int nOps = numOperands();

        // Every index holding this series is refreshed, so a series given twice updates both of
        // its points.
        for (int i = 0; i < nOps; i++) {
            DataSeries tmp = getOperandByIndex(i);
            if (tmp == input)
                computeTransformOnSeries(tmp, i, true);
        }

    }

    protected abstract Number summarizeSeries(DataSeries series, int pos);

}
