/*
 * Stand-in for the JClass chart area (a commercial chart renderer, not available here): the part of the chart between header and footer,
 * with its two axes and its plot area. The 3-D settings are kept and not drawn.
 */
package jclass.chart;

public class JCChartArea
{
    protected int left, top, width, height;
    protected JCAxis xaxis = new JCAxis();
    protected JCAxis yaxis = new JCAxis();
    protected PlotArea plotArea = new PlotArea();
    protected int depth, elevation, rotation;

    public JCAxis getXAxis(int i) { return xaxis; }

    public JCAxis getYAxis(int i) { return yaxis; }

    public PlotArea getPlotArea() { return plotArea; }

    public int getLeft() { return left; }

    public int getTop() { return top; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setDepth(int depth) { this.depth = depth; }

    public void setElevation(int elevation) { this.elevation = elevation; }

    public void setRotation(int rotation) { this.rotation = rotation; }
}
