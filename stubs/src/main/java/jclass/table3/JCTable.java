/*
 * Stand-in for the JClass table (a commercial library, not available here): a header row with
 * the column labels and one row per addRow. A cell holds a String or a Component; clicking a
 * row fires selectBegin and selectEnd with that row. The styling setters are kept and ignored.
 */
package jclass.table3;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Stores each row as a Component array in a Vector and lays out a header row and the cells in a
 * fixed grid with no scrolling. Every cell gets a mouse listener that finds the cell's row, fires
 * selectBegin, highlights that row and then fires selectEnd.
 */
public class JCTable extends Panel
{
    protected Vector rows = new Vector();		// of Component[]
    protected Label[] header = new Label[0];
    protected int[] charWidths = new int[0];
    protected Color cellBackground = Color.white;
    protected Vector selectListeners = new Vector();
    protected int selectedRow = -1;

    public JCTable()
    {
	setLayout(null);
    }

    public void setNumColumns(int n)
    {
	Label[] h = new Label[n];
	int[] w = new int[n];
	for (int i = 0; i < n; i++)
	{
	    h[i] = (i < header.length) ? header[i] : headerLabel("");
	    w[i] = (i < charWidths.length) ? charWidths[i] : 10;
	}
	header = h;
	charWidths = w;
    }

    public int getNumColumns()
    {
	return header.length;
    }

    public void setNumRows(int n)
    {
	if (n < rows.size())
	    deleteRows(n, rows.size() - n);
	while (rows.size() < n)
	    addRow(Integer.MAX_VALUE, null, null);
    }

    public int getNumRows()
    {
	return rows.size();
    }

    public void setColumnLabels(String[] labels)
    {
	for (int i = 0; i < labels.length && i < header.length; i++)
	    header[i].setText(labels[i]);
    }

    public void setColumnLabel(int col, String label)
    {
	header[col].setText(label);
    }

    public void setCharWidth(int col, int chars)
    {
	charWidths[col] = chars;
	invalidate();
    }

    /** Inserts an empty row at position (appended when past the end). */
    public void addRow(int position, String label, String[] values)
    {
	// The label and values arguments are ignored, so a new row always starts with empty cells,
	// whereas JClass fills the row from values.
	if (position > rows.size())
	    position = rows.size();
	Component[] cells = new Component[header.length];
	rows.insertElementAt(cells, position);
	for (int col = 0; col < cells.length; col++)
	    setCell(position, col, "");
	relayout();
    }

    public void deleteRows(int start, int count)
    {
	for (int i = 0; i < count && start < rows.size(); i++)
	{
	    Component[] cells = (Component[]) rows.elementAt(start);
	    for (int col = 0; col < cells.length; col++)
		if (cells[col] != null)
		    remove(cells[col]);
	    rows.removeElementAt(start);
	}
	selectedRow = -1;
	relayout();
    }

    public void swapRows(int a, int b)
    {
	Object tmp = rows.elementAt(a);
	rows.setElementAt(rows.elementAt(b), a);
	rows.setElementAt(tmp, b);
	relayout();
    }

    /** A String goes into a label; a Component is shown as it is. */
    public void setCell(int row, int col, Object value)
    {
	Component[] cells = (Component[]) rows.elementAt(row);
	if (value instanceof Component)
	{
	    if (cells[col] != null)
		remove(cells[col]);
	    cells[col] = (Component) value;
	    watch(cells[col]);
	    add(cells[col]);
	}
	else if (cells[col] instanceof Label)
	{
	    ((Label) cells[col]).setText(value == null ? "" : value.toString());
	    return;
	}
	else
	{
	    if (cells[col] != null)
		remove(cells[col]);
	    Label l = new Label(value == null ? "" : value.toString());
	    l.setBackground(row == selectedRow ? Color.lightGray : cellBackground);
	    cells[col] = l;
	    watch(l);
	    add(l);
	}
	relayout();
    }

    public Object getCell(int row, int col)
    {
	Component c = ((Component[]) rows.elementAt(row))[col];
	return (c instanceof Label) ? (Object) ((Label) c).getText() : c;
    }

    public Color getBackground(int row, int col)
    {
	return cellBackground;
    }

    public void setBackground(int row, int col, Color c)
    {
	// Row and col are ignored: any row other than -1 replaces one shared cell color, used only for
	// labels created later or recolored by setSelectedCells, unlike JClass, which colors the given
	// cell.
	if (row != -1)
	    cellBackground = c;
    }

    public void setSelectedCells(JCCellRange range)
    {
	selectedRow = range.start_row;
	for (int r = 0; r < rows.size(); r++)
	{
	    Component[] cells = (Component[]) rows.elementAt(r);
	    for (int col = 0; col < cells.length; col++)
		if (cells[col] instanceof Label)
		    cells[col].setBackground(r == selectedRow ? Color.lightGray : cellBackground);
	}
    }

    public void addSelectListener(JCSelectListener l)
    {
	selectListeners.addElement(l);
    }

    // Styling setters the control tabs call; kept, with no effect here.
    public void setPixelHeight(int row, int height) {}
    public void setEditable(int row, int col, boolean editable) {}
    public void setForeground(int row, int col, Color c) {}
    public void setMode(int mode) {}
    public void setFrameShadowThickness(int t) {}
    public void setFrameBorderType(int t) {}
    public void setHorizSBDisplay(int d) {}
    public void setVertSBDisplay(int d) {}
    public void setHorizSBOffset(int o) {}
    public void setVertSBOffset(int o) {}
    public void setBorderSides(int row, int col, int sides) {}
    public void setBorderType(int row, int col, int type) {}
    public void setShadowThickness(int t) {}

    /** Places the header and the cells in a grid of fixed row height and column widths. */
    public void doLayout()
    {
	FontMetrics fm = getFontMetrics(getFont());
	int rowHeight = fm.getHeight() + 6;
	int x = 0;
	for (int col = 0; col < header.length; col++)
	{
	    int w = charWidths[col] * fm.charWidth('M');
	    if (header[col].getParent() != this)
		add(header[col]);
	    header[col].setBounds(x, 0, w - 1, rowHeight - 1);
	    for (int row = 0; row < rows.size(); row++)
	    {
		Component c = ((Component[]) rows.elementAt(row))[col];
		if (c != null)
		    c.setBounds(x, (row + 1) * rowHeight, w - 1, rowHeight - 1);
	    }
	    x += w;
	}
    }

    private void relayout()
    {
	invalidate();
	validate();
	repaint();
    }

    private void watch(final Component cell)
    {
	cell.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		for (int row = 0; row < rows.size(); row++)
		    for (int col = 0; col < header.length; col++)
			if (((Component[]) rows.elementAt(row))[col] == cell)
			    select(row);
	    }
	});
    }

    private void select(int row)
    {
	JCSelectEvent e = new JCSelectEvent(this, row);
	for (int i = 0; i < selectListeners.size(); i++)
	    ((JCSelectListener) selectListeners.elementAt(i)).selectBegin(e);
	setSelectedCells(new JCCellRange(row, 0, row, header.length - 1));
	for (int i = 0; i < selectListeners.size(); i++)
	    ((JCSelectListener) selectListeners.elementAt(i)).selectEnd(e);
    }

    private Label headerLabel(String text)
    {
	Label l = new Label(text);
	l.setBackground(Color.lightGray);
	return l;
    }
}
