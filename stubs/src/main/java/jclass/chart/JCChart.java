/*
 * Stand-in for the JClass chart component (a commercial chart renderer, not available here):
 * a plain renderer. It paints the header and footer when showing, the plot area with both
 * axes, their titles and their min and max, the grid when asked for, the series of its data
 * view, the point labels and the chart labels added to it; update() lays out and repaints.
 */
package jclass.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class JCChart extends Panel
{
    protected ChartDataView dataView;
    protected JCChartArea area = new JCChartArea();
    protected JCChartLabel header = new JCChartLabel();
    protected JCChartLabel footer = new JCChartLabel();
    protected Vector chartLabels = new Vector();
    protected Component legend;
    protected boolean isBatched;
    protected Image buffer;

    public JCChart(int chartType)
    {
	dataView = new ChartDataView(this, chartType);
	header.chart = footer.chart = this;
	header.setIsShowing(false);
	footer.setIsShowing(false);
    }

    public ChartDataView getDataView(int i) { return dataView; }
    public JCChartArea getChartArea() { return area; }
    public JCChartLabel getHeader() { return header; }
    public JCChartLabel getFooter() { return footer; }
    /** This chart draws no legend of its own. */
    public void setLegend(Component legend) { this.legend = legend; }
    public void setIsBatched(boolean b) { isBatched = b; }
    public void setChanged(boolean changed, int what) {}

    public void addChartLabel(JCChartLabel label)
    {
	label.chart = this;
	chartLabels.addElement(label);
    }

    public void removeChartLabel(JCChartLabel label)
    {
	chartLabels.removeElement(label);
    }

    /** Lays out the chart's container again (legend sizes may have changed) and repaints. */
    public void update()
    {
	if (getParent() != null)
	    getParent().validate();
	repaint();
    }

    /** Returns an index on the chart area when the point lies in the plot area. */
    public JCDataIndex pick(Point p, ChartDataView view)
    {
	return new JCDataIndex(plotRect().contains(p) ? area : null);
    }

    FontMetrics metrics()
    {
	Font f = getFont();
	return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 12));
    }

    private String label(JCAxis axis, double v)
    {
	if (axis.annotationMethod == 2)
	    return new SimpleDateFormat("HH:mm:ss").format(axis.valueToDate(v));
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMaximumFractionDigits(2);
	return nf.format(v);
    }

    /** Sets the chart area between header and footer and the plot area's margins. */
    Rectangle plotRect()
    {
	FontMetrics fm = metrics();
	int fh = fm.getHeight();
	Dimension d = getSize();
	JCAxis x = area.xaxis, y = area.yaxis;
	area.top = header.isShowing ? fh + 4 : 0;
	area.left = 0;
	area.width = d.width;
	area.height = d.height - area.top - (footer.isShowing ? fh + 4 : 0);
	PlotArea pa = area.plotArea;
	pa.left = 10;
	if (y.isShowing)
	    pa.left += Math.max(fm.stringWidth(label(y, y.min)), fm.stringWidth(label(y, y.max))) + 4
		+ (y.title.getText().length() > 0 ? fh : 0);
	pa.top = fh + 4;
	pa.right = 20;
	pa.bottom = 6 + (x.isShowing ? fh + (x.title.getText().length() > 0 ? fh : 0) : 0);
	return new Rectangle(area.left + pa.left, area.top + pa.top, area.width - pa.left - pa.right,
			     area.height - pa.top - pa.bottom);
    }

    public void update(Graphics g)
    {
	paint(g);
    }

    /** Paints through an image, so that a repaint does not flicker. */
    public void paint(Graphics g)
    {
	Dimension d = getSize();
	if (d.width <= 0 || d.height <= 0)
	    return;
	if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
	    buffer = createImage(d.width, d.height);
	if (buffer == null)
	    return;
	Graphics bg = buffer.getGraphics();
	bg.setFont(getFont());
	paintComponent(bg);
	bg.dispose();
	g.drawImage(buffer, 0, 0, null);
    }

    public void paintComponent(Graphics g)
    {
	FontMetrics fm = metrics();
	Dimension d = getSize();
	Rectangle p = plotRect();
	JCAxis x = area.xaxis, y = area.yaxis;
	g.setColor(getBackground());
	g.fillRect(0, 0, d.width, d.height);
	g.setColor(getForeground());
	if (header.isShowing)
	    g.drawString(header.getText(), (d.width - fm.stringWidth(header.getText())) / 2, fm.getAscent() + 2);
	if (footer.isShowing)
	    g.drawString(footer.getText(), (d.width - fm.stringWidth(footer.getText())) / 2, d.height - fm.getDescent() - 2);

	g.setColor(Color.lightGray);
	for (int i = 1; i < 5; i++)
	{
	    if (x.gridIsShowing)
		g.drawLine(p.x + p.width * i / 5, p.y, p.x + p.width * i / 5, p.y + p.height);
	    if (y.gridIsShowing)
		g.drawLine(p.x, p.y + p.height * i / 5, p.x + p.width, p.y + p.height * i / 5);
	}

	Graphics clip = g.create();
	clip.clipRect(p.x, p.y, p.width + 1, p.height + 1);
	dataView.draw(clip, p);
	clip.dispose();

	g.setColor(getForeground());
	int below = p.y + p.height + fm.getHeight();
	if (x.isShowing) {
	    g.drawLine(p.x, p.y + p.height, p.x + p.width, p.y + p.height);
	    if (dataView.getPointLabels() != null)
		dataView.drawPointLabels(g, p, fm);
	    else {
		g.drawString(label(x, x.min), p.x, below);
		g.drawString(label(x, x.max), p.x + p.width - fm.stringWidth(label(x, x.max)), below);
	    }
	    String t = x.title.getText();
	    g.drawString(t, p.x + (p.width - fm.stringWidth(t)) / 2, below + fm.getHeight());
	}
	if (y.isShowing) {
	    g.drawLine(p.x, p.y, p.x, p.y + p.height);
	    g.drawString(label(y, y.max), p.x - 4 - fm.stringWidth(label(y, y.max)), p.y + fm.getAscent());
	    g.drawString(label(y, y.min), p.x - 4 - fm.stringWidth(label(y, y.min)), p.y + p.height);
	    String t = y.title.getText();
	    if (t.length() > 0 && g instanceof Graphics2D) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(fm.getAscent() + 2, p.y + (p.height + fm.stringWidth(t)) / 2);
		g2.rotate(-Math.PI / 2);
		g2.drawString(t, 0, 0);
		g2.dispose();
	    }
	}
	for (int i = 0; i < chartLabels.size(); i++)
	{
	    JCChartLabel l = (JCChartLabel) chartLabels.elementAt(i);
	    if (l.isShowing && l.getText() != null)
		g.drawString(l.getText(), l.getLeft(), l.getBaseline(fm));
	}
    }
}
