/*
 * Gives the magnitude of each point value, as the per-point step of PointTransform.
 */
package hp.ov.jovgraph.transform;

/**
 * Converts values to positive values.
 */

public final class AbsValTransform extends PointTransform {

    protected final Number transformValue(Number val) {

        // Null stays null; -3 gives 3.0, while 5 comes back unchanged.
        if (val == null)
            return val;
        else if (val.doubleValue() < 0)
            return new Double(val.doubleValue() * -1);
        else
            return val;

    }
}
