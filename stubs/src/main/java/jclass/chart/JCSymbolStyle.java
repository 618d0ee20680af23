/*
 * Stand-in for the JClass chart symbol style (a commercial chart renderer, not available here): a point symbol of a shape, color and size
 * (in pixels), drawn centered on a point. The shapes are numbered as SeriesSymbol numbers
 * them; shape 0 draws a short line so that a legend still shows the color.
 */
package jclass.chart;

import java.awt.Color;
import java.awt.Graphics;

public class JCSymbolStyle
{
    protected int shape;
    protected Color color;
    protected int size;

    public JCSymbolStyle(int shape, Color color, int size)
    {
	this.shape = shape;
	this.color = color;
	this.size = size;
    }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }

    public void draw(Graphics g, int x, int y)
    {
	if (color != null)
	    g.setColor(color);
	int h = size / 2, l = x - h, t = y - h;
	switch (shape) {
	case 0: g.drawLine(x - size, y, x + size, y); break;
	case 1: g.fillOval(l, t, size, size); break;
	case 2: g.fillRect(l, t, size, size); break;
	case 3: g.fillPolygon(new int[] {x, l + size, l}, new int[] {t, t + size, t + size}, 3); break;
	case 4: g.fillPolygon(new int[] {x, l + size, x, l}, new int[] {t, y, t + size, y}, 4); break;
	case 5: g.drawLine(l, t, l + size, t + size); g.drawLine(l, t + size, l + size, t);
		g.drawLine(x, t, x, t + size); g.drawLine(l, y, l + size, y); break;
	case 6: g.drawLine(x, t, x, t + size); break;
	case 7: g.drawLine(l, y, l + size, y); break;
	case 8: g.drawLine(l, t, l + size, t + size); g.drawLine(l, t + size, l + size, t); break;
	case 9: g.drawOval(l, t, size, size); break;
	default: g.drawRect(l, t, size, size); break;
	}
    }
}
