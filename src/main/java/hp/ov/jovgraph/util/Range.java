/*
 * Holds a minimum, maximum and average of untyped values. minimize and maximize widen the range
 * one sample at a time.
 */
package hp.ov.jovgraph.util;

import java.util.Date;

public class Range {
    Object min;
    Object max;
    Object avg;
    
    /** Range(min, max) - min and max can be Number, Date, etc. **/
    public Range() {
        this(null, null, null);
    }
    public Range(Object min, Object max, Object avg) {
        this.min = min;
        this.max = max;
        this.avg = avg;
    }
    public void setMinimum(Object min) {
        this.min = min;
    }
    public void setMaximum(Object max) {
        this.max = max;
    }
    public void setAverage(Object avg) {
        this.avg = avg;
    }
    public Object getMinimum() {
        return min;
    }
    public Object getMaximum() {
        return max;
    }
    public Object getAverage() {
        return avg;
    }
    /**
     * An empty minimum takes any sample, even null. Otherwise the sample replaces it only when
     * both are Numbers (compared as doubles) or both are Dates, and the sample is strictly
     * smaller. With minimum 5, minimize(3) gives 3, while minimize(5) or a Date sample leaves 5.
     * maximize mirrors this.
     */
    public void minimize(Object min) {
        if (this.min == null)
            this.min = min;
        else if (min instanceof Number &&
                 this.min instanceof Number &&
                 ((Number) min).doubleValue() < ((Number) this.min).doubleValue())
            this.min = min;
        else if (min instanceof Date &&
                 this.min instanceof Date &&
                 ((Date) min).getTime() < ((Date) this.min).getTime())
            this.min = min;
    }
    public void maximize(Object max) {
        if (this.max == null)
            this.max = max;
        else if (max instanceof Number &&
                 this.max instanceof Number &&
                 ((Number) max).doubleValue() > ((Number) this.max).doubleValue())
            this.max = max;
        else if (max instanceof Date &&
                 this.max instanceof Date &&
                 ((Date) max).getTime() > ((Date) this.max).getTime())
            this.max = max;
    }
};
