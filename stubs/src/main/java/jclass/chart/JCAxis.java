/*
 * Stand-in for the JClass chart axis (a commercial chart renderer, not available here): its range, whether it and its grid show, its title,
 * the time base and unit that valueToDate follows, and the spacing and precision values with
 * their isDefault flags, which are kept and read back.
 */
package jclass.chart;

import java.util.Date;

public class JCAxis
{
    protected double min = 0, max = 1;
    protected boolean minIsDefault = true, maxIsDefault = true;
    protected boolean isShowing = true, gridIsShowing;
    protected JCChartLabel title = new JCChartLabel();
    protected Date timeBase = new Date(0);
    protected int timeUnit = 1;
    protected int annotationMethod, placement;
    protected double numSpacing = 1, tickSpacing = 1;
    protected boolean numSpacingIsDefault = true, tickSpacingIsDefault = true;
    protected int precision;
    protected boolean precisionIsDefault = true;

    public double getMin() { return min; }
    public void setMin(double min) { this.min = min; }
    public double getMax() { return max; }
    public void setMax(double max) { this.max = max; }
    public void setMinIsDefault(boolean b) { minIsDefault = b; }
    public void setMaxIsDefault(boolean b) { maxIsDefault = b; }
    public boolean getIsShowing() { return isShowing; }
    public void setIsShowing(boolean b) { isShowing = b; }
    public boolean getGridIsShowing() { return gridIsShowing; }
    public void setGridIsShowing(boolean b) { gridIsShowing = b; }
    public JCChartLabel getTitle() { return title; }
    public void setTimeBase(Date base) { timeBase = base; }
    /** Milliseconds per axis unit. */
    public void setTimeUnit(int unit) { timeUnit = unit; }
    /** 2 annotates the axis with times. */
    public int getAnnotationMethod() { return annotationMethod; }
    public void setAnnotationMethod(int m) { annotationMethod = m; }
    public void setPlacement(int p) { placement = p; }

    public Date valueToDate(double value)
    {
	return new Date(timeBase.getTime() + (long) (value * timeUnit));
    }

    public double getNumSpacing() { return numSpacing; }
    public void setNumSpacing(double d) { numSpacing = d; }
    public boolean getNumSpacingIsDefault() { return numSpacingIsDefault; }
    public void setNumSpacingIsDefault(boolean b) { numSpacingIsDefault = b; }
    public double getTickSpacing() { return tickSpacing; }
    public void setTickSpacing(double d) { tickSpacing = d; }
    public boolean getTickSpacingIsDefault() { return tickSpacingIsDefault; }
    public void setTickSpacingIsDefault(boolean b) { tickSpacingIsDefault = b; }
    public int getPrecision() { return precision; }
    public void setPrecision(int p) { precision = p; }
    public int getMaxPrecision() { return 8; }
    public boolean getPrecisionIsDefault() { return precisionIsDefault; }
    public void setPrecisionIsDefault(boolean b) { precisionIsDefault = b; }
}
