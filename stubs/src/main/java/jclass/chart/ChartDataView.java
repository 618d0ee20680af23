/*
 * Stand-in for the JClass chart data view (a commercial chart renderer, not available here):
 * it draws the series of its ChartDataModel in the plot area of its chart, as lines with
 * symbols (most types), bars (9 clustered, 10 stacked), a filled area (8) or a pie (11),
 * leaving out hole values; and it converts between pixels and data with the axes' ranges.
 */
package jclass.chart;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class ChartDataView
{
    protected JCChart chart;
    protected int chartType;
    protected double holeValue = Double.NaN;
    protected boolean autoLabel = true;
    protected ChartDataModel dataSource;
    protected Vector series = new Vector();
    protected String[] pointLabels;
    protected JCBarChartFormat barChartFormat = new JCBarChartFormat();

    ChartDataView(JCChart chart, int chartType)
    {
	this.chart = chart;
	this.chartType = chartType;
    }

    public void setAutoLabel(boolean b) { autoLabel = b; }
    public void setHoleValue(double v) { holeValue = v; }
    public void setDataSource(ChartDataModel model) { dataSource = model; }
    public void setChartType(int type) { chartType = type; }
    public JCBarChartFormat getBarChartFormat() { return barChartFormat; }
    /** A pie has no settings of its own here. */
    public Object getPieChartFormat() { return null; }
    public void setPointLabels(String[] labels) { pointLabels = labels; }
    public JCAxis getXAxis() { return chart.getChartArea().getXAxis(0); }
    public JCAxis getYAxis() { return chart.getChartArea().getYAxis(0); }

    /** Inserts a series (with a default style) at index. */
    public void addSeries(int index)
    {
	series.insertElementAt(new ChartDataViewSeries(), Math.max(0, Math.min(index, series.size())));
    }

    public void removeSeries(int index)
    {
	series.removeElementAt(index);
    }

    public int getNumSeries() { return series.size(); }

    public ChartDataViewSeries getSeries(int i) { return (ChartDataViewSeries) series.elementAt(i); }

    /** The model is read again at the next paint. */
    public void update(ChartDataModel model, ChartDataModelUpdate change)
    {
	dataSource = model;
    }

    public JCDataCoord map(int x, int y)
    {
	Rectangle p = chart.plotRect();
	if (p.width <= 0 || p.height <= 0)
	    return null;
	JCAxis xa = getXAxis(), ya = getYAxis();
	return new JCDataCoord(xa.min + (x - p.x) * (xa.max - xa.min) / p.width,
			       ya.max - (y - p.y) * (ya.max - ya.min) / p.height);
    }

    public Point unmap(double x, double y)
    {
	Rectangle p = chart.plotRect();
	JCAxis xa = getXAxis(), ya = getYAxis();
	double xr = (xa.max != xa.min) ? xa.max - xa.min : 1, yr = (ya.max != ya.min) ? ya.max - ya.min : 1;
	return new Point(clamp(p.x + (x - xa.min) * p.width / xr), clamp(p.y + (ya.max - y) * p.height / yr));
    }

    private static int clamp(double pixel)
    {
	return (int) Math.round(Math.max(-100000, Math.min(100000, pixel)));
    }

    private boolean isHole(Object v)
    {
	return v == null || ((Number) v).doubleValue() == holeValue;
    }

    private double at(Vector v, int k)
    {
	return ((Number) v.elementAt(k)).doubleValue();
    }

    /** Draws the series, clipped by the caller to the plot area p. */
    void draw(Graphics g, Rectangle p)
    {
	if (dataSource == null)
	    return;
	int n = Math.min(series.size(), dataSource.getNumRows() / 2);
	if (chartType == 11) {
	    drawPie(g, p, n);
	    return;
	}
	double unit = barUnit();
	double[] stack = new double[0];
	for (int i = 0; i < n; i++)
	{
	    JCChartStyle style = getSeries(i).getStyle();
	    try {
		Vector pos = dataSource.getRow(2 * i), val = dataSource.getRow(2 * i + 1);
		int count = Math.min(pos.size(), val.size());
		if (chartType == 9 || chartType == 10) {
		    double cw = unit * barChartFormat.clusterWidth / 100.0;
		    if (stack.length < count)
			stack = java.util.Arrays.copyOf(stack, count);
		    for (int k = 0; k < count; k++)
		    {
			if (isHole(val.elementAt(k)))
			    continue;
			double left = at(pos, k) - cw / 2, right = left + cw, base = 0, top = at(val, k);
			if (chartType == 10) {
			    base = stack[k];
			    top = stack[k] += top;
			} else {
			    left += i * cw / n;
			    right = left + cw / n;
			}
			Point a = unmap(left, top), b = unmap(right, base);
			Rectangle r = new Rectangle(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
			g.setColor(style.getFillColor());
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(style.getLineColor());
			g.drawRect(r.x, r.y, r.width, r.height);
		    }
		    continue;
		}
		Vector points = new Vector();
		for (int k = 0; k <= count; k++)
		{
		    if (k < count && !isHole(val.elementAt(k))) {
			points.addElement(unmap(at(pos, k), at(val, k)));
			continue;
		    }
		    // a hole or the end closes a run of points
		    drawRun(g, points, style);
		    points.removeAllElements();
		}
	    } catch (RuntimeException e) {
		// the series changed while it was read; it is drawn again at the next paint
	    }
	}
    }

    /** One unbroken run of points: filled down to zero for an area chart, then line and symbols. */
    private void drawRun(Graphics g, Vector points, JCChartStyle style)
    {
	int m = points.size();
	if (m == 0)
	    return;
	int[] xs = new int[m + 2], ys = new int[m + 2];
	for (int j = 0; j < m; j++)
	{
	    xs[j] = ((Point) points.elementAt(j)).x;
	    ys[j] = ((Point) points.elementAt(j)).y;
	}
	if (chartType == 8) {
	    int zero = unmap(0, Math.max(getYAxis().min, Math.min(0, getYAxis().max))).y;
	    xs[m] = xs[m - 1];
	    xs[m + 1] = xs[0];
	    ys[m] = ys[m + 1] = zero;
	    g.setColor(style.getFillColor());
	    g.fillPolygon(xs, ys, m + 2);
	}
	g.setColor(style.getLineColor());
	g.drawPolyline(xs, ys, m);
	for (int j = 0; j < m; j++)
	{
	    g.setColor(style.getLineColor());
	    style.getSymbolStyle().draw(g, xs[j], ys[j]);
	}
    }

    /** The smallest gap between the positions of the first series, 1 when there is none. */
    private double barUnit()
    {
	double unit = Double.MAX_VALUE;
	try {
	    Vector pos = dataSource.getRow(0);
	    for (int k = 1; k < pos.size(); k++)
	    {
		double gap = at(pos, k) - at(pos, k - 1);
		if (gap > 0 && gap < unit)
		    unit = gap;
	    }
	} catch (RuntimeException e) {
	}
	return (unit == Double.MAX_VALUE) ? 1 : unit;
    }

    /** One slice a series, sized by the sum of its values. */
    private void drawPie(Graphics g, Rectangle p, int n)
    {
	double[] sums = new double[n];
	double total = 0;
	for (int i = 0; i < n; i++)
	{
	    Vector val = dataSource.getRow(2 * i + 1);
	    for (int k = 0; k < val.size(); k++)
		if (!isHole(val.elementAt(k)))
		    sums[i] += Math.abs(at(val, k));
	    total += sums[i];
	}
	int d = Math.min(p.width, p.height) - 10, angle = 90;
	for (int i = 0; i < n && total > 0; i++)
	{
	    int arc = (int) Math.round(360 * sums[i] / total);
	    g.setColor(getSeries(i).getStyle().getFillColor());
	    g.fillArc(p.x + (p.width - d) / 2, p.y + (p.height - d) / 2, d, d, angle, arc);
	    angle += arc;
	}
    }

    /** The point labels (those set here, else the model's), or null when there are none. */
    String[] getPointLabels()
    {
	String[] labels = (pointLabels != null && pointLabels.length > 0) ? pointLabels
	    : (dataSource != null) ? dataSource.getPointLabels() : null;
	return (labels != null && labels.length > 0) ? labels : null;
    }

    /** The point labels, under the x axis at the positions of the first series. */
    void drawPointLabels(Graphics g, Rectangle p, FontMetrics fm)
    {
	String[] pointLabels = getPointLabels();
	if (dataSource.getNumRows() == 0)
	    return;
	Vector pos = dataSource.getRow(0);
	for (int k = 0; k < pointLabels.length && k < pos.size(); k++)
	    if (pointLabels[k] != null)
	    {
		int x = unmap(at(pos, k), 0).x - fm.stringWidth(pointLabels[k]) / 2;
		g.drawString(pointLabels[k], x, p.y + p.height + fm.getHeight());
	    }
    }
}
