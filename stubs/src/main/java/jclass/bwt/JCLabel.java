/*
 * Stand-in for the JClass BWT label (a commercial widget library, not available here):
 * a label whose text may hold several lines, centered when the alignment is 4 and drawn with
 * a border when the shadow thickness is above 0.
 */
package jclass.bwt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class JCLabel extends Canvas
{
    protected String text;
    protected int alignment;
    protected int shadowType;
    protected int shadowThickness;

    public JCLabel()
    {
	this("");
    }

    public JCLabel(String text)
    {
	this.text = text;
    }

    public void setText(String text)
    {
	this.text = (text == null) ? "" : text;
	repaint();
    }

    public void setText(String text, boolean update)
    {
	setText(text);
    }

    public String getText()
    {
	return text;
    }

    public void setAlignment(int alignment)
    {
	this.alignment = alignment;
    }

    public void setShadowType(int shadowType)
    {
	this.shadowType = shadowType;
    }

    public void setShadowThickness(int thickness)
    {
	shadowThickness = thickness;
    }

    protected String[] lines()
    {
	StringTokenizer t = new StringTokenizer(text, "\n");
	String[] result = new String[t.countTokens()];
	for (int i = 0; i < result.length; i++)
	    result[i] = t.nextToken();
	return result;
    }

    protected FontMetrics metrics()
    {
	Font f = getFont();
	return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 12));
    }

    public Dimension getPreferredSize()
    {
	FontMetrics fm = metrics();
	String[] l = lines();
	int w = 0;
	for (int i = 0; i < l.length; i++)
	    w = Math.max(w, fm.stringWidth(l[i]));
	return new Dimension(w + 8 + 2 * shadowThickness, l.length * fm.getHeight() + 4 + 2 * shadowThickness);
    }

    public void paint(Graphics g)
    {
	FontMetrics fm = metrics();
	String[] l = lines();
	Dimension d = getSize();
	int y = (alignment == 4) ? (d.height - l.length * fm.getHeight()) / 2 : 2 + shadowThickness;
	for (int i = 0; i < l.length; i++)
	{
	    int x = (alignment == 4) ? (d.width - fm.stringWidth(l[i])) / 2 : 4 + shadowThickness;
	    g.drawString(l[i], x, y + fm.getAscent());
	    y += fm.getHeight();
	}
	for (int i = 0; i < shadowThickness; i++)
	    g.drawRect(i, i, d.width - 1 - 2 * i, d.height - 1 - 2 * i);
    }
}
