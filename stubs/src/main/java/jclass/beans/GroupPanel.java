/*
 * Stand-in for the JClass beans group panel (a commercial library, not available here):
 * a panel framed by a border with its title at the top.
 */
package jclass.beans;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class GroupPanel extends Panel
{
    protected String title;

    public GroupPanel(String title)
    {
	this.title = title;
    }

    public Insets getInsets()
    {
	return new Insets(getFontMetrics(getFont()).getHeight() + 6, 8, 8, 8);
    }

    public void paint(Graphics g)
    {
	FontMetrics fm = g.getFontMetrics();
	int mid = fm.getHeight() / 2 + 2;
	g.drawRect(2, mid, getWidth() - 5, getHeight() - mid - 3);
	g.clearRect(8, 2, fm.stringWidth(title) + 6, fm.getHeight());
	g.drawString(title, 11, 2 + fm.getAscent());
    }
}
