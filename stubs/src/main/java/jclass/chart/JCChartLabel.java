/*
 * Stand-in for the JClass chart label (a commercial chart renderer, not available here): a text shown by its chart (as header, footer, axis
 * title, or placed at a pixel coordinate with addChartLabel). Anchor 1 puts its left edge at
 * the coordinate, 3 its right edge, others its middle; it sits just above the coordinate.
 * The attach, dwell, adjust, placement and rotation settings are kept.
 */
package jclass.chart;

import java.awt.FontMetrics;
import java.awt.Point;

import jclass.bwt.JCLabel;

public class JCChartLabel
{
    protected JCLabel label = new JCLabel();
    protected boolean isShowing = true;
    protected int attachMethod, anchor, adjust, placement, rotation;
    protected boolean isDwellLabel;
    protected Point offset = new Point(0, 0);
    protected Point coord = new Point(0, 0);
    protected JCChart chart;

    public JCLabel getLabel() { return label; }
    public String getText() { return label.getText(); }
    public void setText(String text) { label.setText(text); }
    public boolean getIsShowing() { return isShowing; }
    public void setIsShowing(boolean b) { isShowing = b; }
    public void setAttachMethod(int m) { attachMethod = m; }
    public void setAnchor(int a) { anchor = a; }
    public void setIsDwellLabel(boolean b) { isDwellLabel = b; }
    public void setOffset(Point p) { offset = p; }
    public void setCoord(Point p) { coord = p; }
    public void setAdjust(int a) { adjust = a; }
    public void setPlacement(int p) { placement = p; }
    public void setRotation(int r) { rotation = r; }

    public int getWidth()
    {
	return (chart == null) ? 0 : chart.metrics().stringWidth(getText());
    }

    public int getLeft()
    {
	int x = coord.x + offset.x;
	return (anchor == 1) ? x : (anchor == 3) ? x - getWidth() : x - getWidth() / 2;
    }

    /** Baseline of the text. */
    int getBaseline(FontMetrics fm)
    {
	return coord.y + offset.y - fm.getDescent();
    }
}
