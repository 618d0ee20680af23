package hp.ov.jovgraph.transform;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.DataTransform;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.TooFewOperandsException;

import java.util.Vector;

/**
 * Converts asynchronous input to a synchronous data series.
 */

public final class TimeQuantizedTransform extends DataTransform {

    /**
     * Samples are averaged into buckets that are resolution positions wide. Each bucket is one
     * output point, placed at the bucket's last position.
     */
    protected int resolution, basePos;
    protected int currentStart, currentStop, currentPos, currentIndex;
    protected int currentSamples;
    protected double currentTotal;
    /** Number of input points folded in so far; a point-added event below it was taken by a rebuild. */
    protected int inputTaken;

    public TimeQuantizedTransform() {
        super();
        // With -1, computeTransform does nothing until a resolution is set.
        resolution = -1;
        currentIndex = -1;
        needsRecalc = true;
    }

    public TimeQuantizedTransform(DataSeries src, int resolution) {
        this();
        try {
            setOperandByIndex(0, src);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        this.resolution = resolution;
    }

    public synchronized void operandChanged(DataSeries src, SeriesEvent e) {

        /*
         * Give a little recovery capability if pos or val are null somehow, by
         * recalculating the entire transform when the former condition occurs,
         * and by setting both to new Vectors in computeTransformOnPoint() when
         * the latter arises...
         */

        if (e.type() != SeriesEvent.ADD_POINT || val == null || pos == null) {

            needsRecalc = true;
            fireEvent(new SeriesEvent(this, SeriesEvent.FORCE_REDRAW));
            System.out.println("TimeQuantizedTransform: FORCE_REDRAW");

        } else if (e.type() == SeriesEvent.ADD_POINT)  {

            // This should never be false, or we have a seriously confusing bug

            int indx = ((Integer)e.data()).intValue();
            // Only additions are applied incrementally. The new sample is folded into the bucket
            // its position falls in.
            if (indx < inputTaken) return;
            inputTaken = indx + 1;
            computeTransformOnPoint(src.getPos(indx).doubleValue(),
                                    src.getVal(indx).doubleValue(), true);

        }

    }

    public int minOperands() {
        return 1;
    }

    public int maxOperands() {
        return 2;
    }

    /** Massive rebuild routine */

    public synchronized void computeTransform() throws TooFewOperandsException {

        if (resolution == -1) return;

        DataSeries input = (DataSeries)operands.elementAt(0);

        if (input == null) throw new TooFewOperandsException("operand required");

        Vector positions = input.getPositions();
        Vector values = input.getValues();

        // Clearing these makes the first point restart the bucket grid from its own position.
        currentIndex = -1;
        pos = new Vector();
        val = new Vector();

        for (inputTaken = 0; inputTaken < positions.size(); inputTaken++) {

            computeTransformOnPoint(((Number)positions.elementAt(inputTaken)).doubleValue(),
                                    ((Number)values.elementAt(inputTaken)).doubleValue(),
                                    false);

        }

    }

    protected void computeTransformOnPoint(double ptIn, double valIn, boolean sendEvent) {

        boolean create = false;

        // Marker value for a missing sample
        if (valIn == HOLE_VALUE) return;

        if (pos == null || val == null) {
            pos = new Vector();
            val = new Vector();
        }

        if (currentIndex == -1) {            // first point

            currentIndex = 0;
            create = true;

            // The first point forms a one-position bucket, and later buckets start right after it.
            // Example: first point 100 with resolution 10 gives buckets 101-110, 111-120.
            basePos = (int)ptIn;
            currentStart = basePos;
            currentStop = basePos;
            currentPos = basePos;
            basePos++;

            currentSamples = 0;
            currentTotal = 0.0;

            pos.addElement(new Integer(currentPos));
            // This null placeholder is overwritten by the average computed below.
            val.addElement(null);

        } else if (ptIn < currentStart || ptIn > currentStop) {

            // Example: basePos 101, resolution 10, ptIn 115 gives start 101 + (14/10)*10 = 111,
            // stop 120. A resolution of 0 divides by zero here.
            currentStart = basePos + ((int)(ptIn - basePos) / resolution) * resolution;
            currentStop = currentStart + resolution - 1;
            currentPos = currentStop;

            // On revisiting a bucket, its stored mean is counted as one sample. Example: a stored
            // 4.0 and a new sample of 10 give 7.0.
            currentIndex = indexForPosition(currentPos, false);
            if (currentIndex != -1) {

                // Start the summary with the preexisting value

                currentSamples = 1;
                currentTotal = ((Number)val.elementAt(currentIndex)).doubleValue();

            } else {

                currentIndex = indexForPosition(currentPos, true);
                pos.insertElementAt(new Integer(currentPos), currentIndex);
                val.insertElementAt(null, currentIndex);
                currentSamples = 0;
                currentTotal = 0.0;
                create = true;

            }

        }

        // Running mean of the current bucket, e.g. samples 2 and 4 give 3.0.
        currentSamples++;
        currentTotal += valIn;

        Double dVal = new Double(currentTotal / currentSamples);

        val.setElementAt(dVal, currentIndex);

        if (sendEvent) {
            // Fires ADD_POINT when the bucket was just created and CHANGE_POINT when an existing
            // bucket was updated.
            recalc();
            SeriesEvent evt = new SeriesEvent(this, (create ? SeriesEvent.ADD_POINT : SeriesEvent.CHANGE_POINT),
                                              new Integer(currentIndex));
            fireEvent(evt);
        }

    }

    /**
     * Always forces a rebuild, even when the resolution is unchanged.
     */
    public synchronized void setResolution(int resolution) {
        this.resolution = resolution;
        needsRecalc = true;
        fireEvent(new SeriesEvent(this, SeriesEvent.FORCE_REDRAW));
    }

}
