/*
 * Multiplies every non-null point value by one scalar, as the per-point step of PointTransform;
 * the no-argument constructor uses 1.0, which leaves values as they are.
 */
package hp.ov.jovgraph.transform;

import hp.ov.jovgraph.series.DataSeries;

/**
 * Generic graph scaler.
 */

public final class ScaledTransform extends PointTransform {

    protected double scalar;

    public ScaledTransform() {
        super();
        scalar = 1.0;
    }

    public ScaledTransform(DataSeries src, double scalar) {
        super();
        try {
            // A failure to attach the source is only printed, and the scalar is still stored.
            setOperandByIndex(0, src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.scalar = scalar;
    }

    protected final Number transformValue(Number val) {
        // Example: a value of 2.5 with a scalar of 4 gives 10.0. A missing value stays missing.
        if (val == null)
            return val;
        return new Double(val.doubleValue() * scalar);
    }

    public void setScalar(double scalar) {

        // Only a different scalar marks the points for rebuilding; setting the same value leaves
        // needsRecalc alone.
        if (this.scalar != scalar) {
            this.scalar = scalar;
            needsRecalc = true;
        }

    }

    public double getScalar() {
        return scalar;
    }
}
