package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.series.SeriesInfo;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
*  The legend canvas contains the labels for the series in a Chart.
*/
final class ChartLegend extends Canvas {
    protected EntryData[] entry;
    protected int entry_num;
    /**
     * Capacity of entry. entry_num is always <= entry_max, and only slots below entry_num are in
     * use.
     */
    protected int entry_max;
    /**
     * Stays null until a layout has run with a Graphics; getPreferredSize treats null as an empty
     * legend.
     */
    protected Rectangle bounds;
    protected int orient;
    public final static int VERT  = 1;
    public final static int HORIZ = 2;
    protected int colGap;
    protected int rowGap;
    protected Insets insets;

/**
* Contains a series label's renderer and
* its bounding size.
*/
    class EntryData {
        SeriesLabelPainter painter;
        Rectangle          rect;

        EntryData(SeriesInfo info) {
            painter = new SeriesLabelPainter(info);
            rect = new Rectangle();
        }
    }

    {
        entry = new EntryData[1];
        entry_num = 0;
        entry_max = 1;
        orient = VERT;
        insets = new Insets(0,0,0,0);
        colGap = 10;		// default column gaps
        rowGap = 1;

        // The parent is invalidated on resize or show so that its next layout picks up this
        // legend's preferred size.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                if (getParent() != null) {
                    getParent().invalidate();
                }
            }
            public void componentShown(ComponentEvent evt) {
                if (getParent() != null) {
                    getParent().invalidate();
                }
            }
        });
        invalidate();
    }

    ChartLegend() {
    }


    /**
    * Add a new entry to the legend on vertical orientation,
    * or add it to the bottom on horizontal spacing.
    * Do nothing if already in list (do not allow duplicates).
    */
    public boolean addEntry(SeriesInfo info) {
        for (int i = 0; i < entry_num; i++) {
            // Duplicates are matched by identity of the SeriesInfo, not by equals().
            if (entry[i].painter.info == info) {
                return false;
            }
        }
        if (entry_num == entry_max) {
            try {
                // Capacity grows by two each time it runs out: 1, 3, 5, and so on.
                EntryData[] temp = new EntryData[entry_max+2];
                System.arraycopy(entry, 0, temp, 0, entry_num);
                entry = temp;
                entry_max += 2;
            } catch (ArrayStoreException e) {return false;}
        }
        entry[entry_num++] = new EntryData(info);
        invalidate();
        return true;
    }
    /**
    * Remove an entry from the legend and re-reorder the legend.
    * Do nothing if not in legend.
    */
    public void removeEntry(SeriesInfo info) {
        for (int i = 0; i < entry_num; i++) {
            if (entry[i].painter.info == info) {
                removeEntry(i);
                return;
            }
        }
    }
    /**
    * Remove an entry from the list.
    */
    public void removeEntry(int num) {
        if( num  < 0 || num >= entry_num ) { return; }
        // Later entries are shifted down one slot, so display order is kept.
        for (int i = num + 1; i < entry_num; i++) {
            entry[i-1] = entry[i];
        }
        entry_num--;
        invalidate();
    }

    public void removeAll() {
        for (int i = 0; i < entry_num; i++) {
            entry[i] = null;
        }
        entry_num = 0;

        invalidate();
    }

    /**
    * @param o can be either
    * <itemizedlist>
    * <listitem> ChartLegend.VERT
    * <listitem> ChartLegend.HORIZ
    * </itemizedlist>
    */
    public void setOrientation(int o) {
        if ((o != HORIZ) && (o != VERT)) {
            return;
        }
        orient = o;
        invalidate();
    }
    public int getOrientation() {
        return orient;
    }

    public void setFont(Font f) {
        // The layout must be redone because label sizes are measured with the component font.
        invalidate();
        super.setFont(f);
    }

    public Dimension getPreferredSize() {
        validate();
        // Before the first layout, the size is one column gap by one row gap plus the insets.
        if (bounds == null) {
            return new Dimension(
                    colGap + insets.left + insets.right,
                    rowGap + insets.top + insets.bottom
            );
        }
        return new Dimension(
                bounds.width + insets.left + insets.right,
                bounds.height + insets.top + insets.bottom
        );
    }

    public void setInsets(Insets i) {
        insets = (Insets) i.clone();
        invalidate();
    }
    public Insets getInsets() {
        return insets;
    }

    public void setColumnSpacing(int c) {
        colGap = c;
        invalidate();
    }
    public int getColumnSpacing() {
        return colGap;
    }

    public void setRowSpacing(int r) {
        rowGap = r;
        invalidate();
    }
    public int getRowSpacing() {
        return rowGap;
    }

    public void validate() {
        // Layout is skipped only when the component is valid and a layout has produced bounds.
        if (isValid() && bounds != null) {
            return;
        }
        doLayout();
        super.validate();
    }

    /**
    * Perform layout of components, assuming default graphical device.
    * Needed if configuration (insets, etc) changed but no paint() has been done.
    * This forces an update of the layout.
    */
    public void doLayout() {
        Graphics g;
        g = getGraphics();
        // Without a Graphics to measure text, layout is skipped and bounds keep their previous
        // value, which may still be null.
        if (g == null) {
            return;
        }
        doLayout(g);
        g.dispose();
    }

    public void doLayout(Graphics g) {
        int i;
        int gap;
        int max_x, max_y;
        int width, height;

        // First determine the maximum row height and column gaps
        // and the sizes of each entry.
        max_x = 0;
        max_y = 0;
        // Label sizes depend on the font, so it is set on the Graphics before measuring.
        g.setFont(getFont());
        for (i = 0; i < entry_num; i++) {
            // Do layout for this entry
            Dimension d = entry[i].painter.getSize(g);
            entry[i].rect.width = d.width;
            entry[i].rect.height = d.height;
            if (d.width > max_x) {
                max_x = d.width;
            }
            if (d.height > max_y) {
                max_y = d.height;
            }
        }
        // now arrange each entry according to size and orientation
        Dimension d = getSize();
        d.width -= insets.left + insets.right;
        d.height -= insets.top + insets.bottom;

        if (orient == VERT) {

            width = 0;
            height = 0;
            gap = 0;

            for (i = 0; i < entry_num; i++) {
                // Every row has the height of the tallest entry plus rowGap. Example: tallest 12,
                // rowGap 1, inner height 40 puts entries at y 0, 13 and 26, and the fourth entry
                // starts a new column.
                int my_gap = max_y + rowGap;
                int my_width = entry[i].rect.width;
                // If a single entry is taller than the space, the test is true even at height 0,
                // so the entry still goes at y 0 of a new column.
                if (height + my_gap > d.height) {
                    // should have exception handling when graph is not
                    // tall enough for one entry... for now draw it
                    // over the top of column.
                    width += gap + colGap;
                    height = 0;
                }
                entry[i].rect.x = width;
                entry[i].rect.y = height;
                if (my_width > gap) {
                    gap = my_width;
                }
                height += my_gap;
            }
        } else {

            width = 0;
            height = 0;
            gap = 0;

            for (i = 0; i < entry_num; i++) {
                // Every cell has the width of the widest entry plus colGap. Rows wrap when the
                // next cell would pass the inner width.
                int my_width = colGap + max_x;
                int my_height = entry[i].rect.height;
                if (width + my_width > d.width) {
                    // should have exception handling when graph is not
                    // wide enough for one entry... for now draw it
                    // over the top of column.
                    height += gap  + rowGap;
                    width = 0;
                }
                entry[i].rect.x = width;
                entry[i].rect.y = height;
                if (my_height > gap) {
                    gap = my_height;
                }
                width += my_width;
            }
        }
        // The union starts from an empty rectangle at the origin. Entries are placed from (0,0),
        // so bounds covers the whole arrangement.
        bounds = new Rectangle();
        for (i = 0; i < entry_num; i++) {
            bounds = bounds.union(entry[i].rect);
        }
    }

    public void paint(Graphics g) {
        int i;
        // Layout is redone on every paint with the painting Graphics, so positions match the
        // current size and font.
        doLayout(g);

        Dimension d = getSize();
        // clear the background
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        // figure the limits of the window
        d.width -= insets.left + insets.right;
        d.height -= insets.top + insets.bottom;
        // move down and left by inset
        int top = insets.top;
        // The block is centred horizontally within the inner width. The value is clamped to 0 so
        // that an oversized block stays flush left. Vertical placement is always at the top inset.
        int left = (d.width - bounds.width) / 2;
        if (left < 0) {
            left = 0;
        }
        left += insets.left;
        // draw each label at correct position
        g.setColor(getForeground());
        for (i = 0; i < entry_num; i++) {
            int x = left + entry[i].rect.x;
            int y = top + entry[i].rect.y;
            int wd = entry[i].rect.width;
            int ht = entry[i].rect.height;
            // A label that would reach past the inner area is not drawn.
            if (x + wd > insets.left + d.width || y + ht > insets.top + d.height) {
                // shouldn't happen; dropping label if doesn't fit
            } else {
                g.translate(x, y);
                entry[i].painter.paint(g);
                // The translation is undone so the next label is placed relative to the same
                // origin.
                g.translate(-x, -y);
            }
        }
    }
}
