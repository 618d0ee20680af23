/*
 * Stand-in for the JClass BWT aligner layout (a commercial widget library, not available here):
 * components in rows of a fixed number of columns, each column as wide as its widest component.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class JCAlignerLayout implements LayoutManager
{
    protected int columns, hgap, vgap;

    public JCAlignerLayout(int columns, int hgap, int vgap)
    {
	this.columns = columns;
	this.hgap = hgap;
	this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    /** Widths of the columns followed by the heights of the rows. */
    protected int[] sizes(Container parent)
    {
	Component[] c = parent.getComponents();
	int rows = (c.length + columns - 1) / columns;
	int[] s = new int[columns + rows];
	for (int i = 0; i < c.length; i++)
	{
	    Dimension d = c[i].getPreferredSize();
	    s[i % columns] = Math.max(s[i % columns], d.width);
	    s[columns + i / columns] = Math.max(s[columns + i / columns], d.height);
	}
	return s;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
	int[] s = sizes(parent);
	Insets in = parent.getInsets();
	Dimension d = new Dimension(in.left + in.right, in.top + in.bottom);
	for (int i = 0; i < s.length; i++)
	{
	    if (i < columns)
		d.width += s[i] + hgap;
	    else
		d.height += s[i] + vgap;
	}
	return d;
    }

    public Dimension minimumLayoutSize(Container parent)
    {
	return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
	int[] s = sizes(parent);
	Insets in = parent.getInsets();
	Component[] c = parent.getComponents();
	int y = in.top;
	for (int row = 0; row * columns < c.length; row++)
	{
	    int x = in.left;
	    for (int col = 0; col < columns && row * columns + col < c.length; col++)
	    {
		Component comp = c[row * columns + col];
		comp.setBounds(x, y, comp.getPreferredSize().width, s[columns + row]);
		x += s[col] + hgap;
	    }
	    y += s[columns + row] + vgap;
	}
    }
}
