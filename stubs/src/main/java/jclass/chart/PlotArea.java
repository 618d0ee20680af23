/*
 * Stand-in for the JClass chart plot area (a commercial chart renderer, not available here): the margins between the chart area's edges
 * and the rectangle the data is drawn in, set by JCChart's layout.
 */
package jclass.chart;

public class PlotArea
{
    protected int left, top, right, bottom;

    public int getLeft() { return left; }

    public int getTop() { return top; }

    public int getRight() { return right; }

    public int getBottom() { return bottom; }
}
