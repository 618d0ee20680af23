package hp.ov.jovgraph.transform;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.DataTransform;
import hp.ov.jovgraph.series.SeriesEvent;

import java.util.Vector;

/**
 * Base class for transforms that operate on individual points.  This can be used
 * to create generic functions such as abs(), sqrt(), cos(), etc.  Essentially,
 * it performs a sort of vector arithmetic--each data point becomes the result
 * of an operation between that point and its counterpart (same place in the
 * series) in the operand of some operation.
 */

public abstract class PointTransform extends DataTransform {

    protected PointTransform() {
        super();
    }

    public int maxOperands() {
        return 1;
    }

    public synchronized void operandChanged(DataSeries src, SeriesEvent e) {

        // A full rebuild is already pending and will recompute every point, so incremental updates
        // are skipped until then.
        if (needsRecalc) return;

        if (e.type() == SeriesEvent.ADD_POINT) {           // point added

            // ADD_POINT carries the added index. The result is appended, so it keeps alignment
            // with the source when the source adds at its end.
            Integer indx = (Integer)e.data();
            // A rebuild that ran after the point was added has taken it already; it is still
            // announced.
            if (indx.intValue() >= pos.size()) {
                Number pt = src.getPos(indx);
                Number vl = transformValue(src.getVal(indx));

                pos.addElement(pt);
                val.addElement(vl);

                // Ranges only ever widen here. A value replaced later never shrinks them.
                posRange.minimize(pt);
                posRange.maximize(pt);
                valRange.minimize(vl);
                valRange.maximize(vl);
                valRange.setAverage(null);
            }

            fireEvent(new SeriesEvent(this, SeriesEvent.ADD_POINT, indx));

        } else if (e.type() == SeriesEvent.CHANGE_POINT) { // point changed

            Integer indx = (Integer)e.data();
            Number vl = transformValue(src.getVal(indx));

            // An index beyond the transformed values is dropped silently, and no event is fired.
            try {

                val.setElementAt(vl, indx.intValue());
                valRange.minimize(vl);
                valRange.maximize(vl);
                valRange.setAverage(null);

                fireEvent(new SeriesEvent(this, SeriesEvent.CHANGE_POINT, indx));

            } catch (ArrayIndexOutOfBoundsException aioobe) {

                // Guess there wasn't anything there to change after all...

            }

        } else {

            /*
             * We don't know what happened to this series, damn it,
             * so we have to find out the hard way...
             */

            needsRecalc = true;
            // Any other event type forces a full rebuild and tells listeners everything changed.
            fireEvent(new SeriesEvent(this, SeriesEvent.FORCE_REDRAW));

        }

    }

    public final synchronized void computeTransform() {

        DataSeries input = (DataSeries)operands.elementAt(0);

        // The vectors are cloned so that rewriting values in place leaves the input's own vectors
        // untouched; together, so that no point is added to the input in between.
        int nVals;
        synchronized (input) {
            val = (Vector)input.getValues().clone();
            pos = (Vector)input.getPositions().clone();
            label = (Vector)input.getLabels().clone();
            nVals = input.size();
        }

        for (int i = 0; i < nVals; i++)
            val.setElementAt(transformValue((Number)val.elementAt(i)), i);

    }

    /**
     * Called once per point, both on a rebuild and on each incremental add or change.
     */
    protected abstract Number transformValue(Number val);

}
