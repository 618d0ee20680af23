package hp.ov.jovgraph.chart;

import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A Panel subclass that can hold ChartViews, and that arranges them in a
 * grid layout.  Some special support is given for the case of ChartViews with 
 * special row and column specifications.  ChartViews with non-(-1) positions
 * are placed exactly where they should go.  ChartViews with (-1, -1) positions
 * are given something interesting to do.  In their case, ChartViewContainer
 * attempts, during any layout, to find a hole into which they will fit
 * naturally.  If no hole exists, the grid is taken to either be taller or
 * wider in way that would lead to increasing concentricity of the total
 * layout.  (-1, -1) ChartViews are then given that location in the new row
 * or column.<p>
 * 
 */
public final class ChartViewContainer extends Panel 
    implements ChartViewListener
{
    /**
     * ChartViews in insertion order; no view appears twice.
     */
    protected Vector views;
    protected String name;


    /**
     * Constructs an empty ChartViewContainer with the given name.<p>
     */
    public ChartViewContainer(String name) {
        // No layout manager is used; doLayout sets every view's bounds itself.
        setLayout(null);
        this.name = name;
        this.views = new Vector();
    }


    /**
     * Returns the name of this ChartViewContainer.<p>
     *
     * @return the name of this ChartViewContainer
     */
    public String getName() { return name; }


    /**
     * Adds the given ChartView to the set owned by this container.<p>
     */
    public synchronized void addChartView(ChartView cv) {
        // A view that is already held is ignored, so its listener is not registered twice.
        if (views.indexOf(cv) != -1) {
            return;
        }
        add(cv);
        views.addElement(cv);
        // Position changes from the view reach chartViewEvent and trigger a new layout.
        cv.addChartViewListener(this);
        invalidate();
        repaint();
    }
   
     
    /**
     * Removes the given ChartView from the set owned by this container.<p>
     */
    public synchronized void removeChartView(ChartView cv) {
        if (views.indexOf(cv) == -1) {
            return;
        }
        remove(cv);
        views.removeElement(cv);
        cv.removeChartViewListener(this);
        invalidate();
        repaint();
    }
   
     

    
    /**
     * Arranges the ChartViews that this container owns in a grid layout, with
     * possibly a few in non-relative locations.  The grid layout attempts to
     * keep each ChartView close to an equal size, and to place each ChartView
     * according to its position specification whenever possible.<p>
     */
    public synchronized void doLayout() {
        // Starting at 1 means the grid always covers row 1 and column 1, even when no views are
        // positioned.
        int minRow = 1, maxRow = 1, minCol = 1, maxCol = 1;
        Vector noPosViews = null;

        //
        // 1. Figure out the needed grid dimensions
        //
        for (int i = 0; i < views.size(); i++) {
            ChartView cv = (ChartView)views.elementAt(i);
            int row = cv.getRow();
            int col = cv.getColumn();
            
            //
            // Handle views that have non-(-1) positions first.  Build a
            // vector of those with (-1, -1) positions to be handled later.
            //
            if (row != -1 && col != -1) {
                if (col < minCol) {
                    minCol = col;
                }
                if (col > maxCol) {
                    maxCol = col;
                }

                if (row < minRow) {
                    minRow = row;
                }
                if (row > maxRow) {
                    maxRow = row;
                }
            }
            else {
                if (noPosViews == null) {
                    noPosViews = new Vector();
                }
                noPosViews.addElement(cv);
            }
        }

        //
        // How many rows and columns are required?
        //
        int numRows = (maxRow - minRow) + 1;
        int numCols = (maxCol - minCol) + 1;


        //
        // 2. Place the (-1, -1)-positioned ChartViews as best we can.  They
        //    should fit at the beginning of a row or a column, where they
        //    might fit neatly into an available slot.
        //
        
        //
        // Iterate through the (-1, -1) views, placing them as we go.
        //
        if (noPosViews != null) {
            // Each placed view gets a real position, so it is marked in the next pass's grid, and
            // later layouts treat it as fixed.
            for (int i = 0; i < noPosViews.size(); i++) {
                // Init the grid first
                boolean grid[] = new boolean[numRows * numCols];
    
                // 
                // Mark all rows and columns that are taken in the grid
                //
                for (int j = 0; j < views.size(); j++) {
                    ChartView cv = (ChartView)views.elementAt(j);
                    int row = cv.getRow();
                    int col = cv.getColumn();
                    if (row != -1 && col != -1) {
                        // The index is row-major: with minRow 1, minCol 1 and 2 columns, (2,1)
                        // maps to 2.
                        grid[(row - minRow) * numCols + (col - minCol)] = true;
                    }
                }
    
                ChartView vv = (ChartView)noPosViews.elementAt(i);
                int r = -1, c = -1;
                // See if we can fit the view into a hole in the grid
                for (int j = 0; j < grid.length; j++) {
                    if (!grid[j]) {
                        // Example: in a 2x2 grid from (1,1), a first free index of 3 gives row 2,
                        // column 2.
                        r = minRow + j / numCols;
                        c = minCol + (j % numCols);
                        break;
                    }
                }
    
                // If not, attempt to add a row or column
                if (r == -1 || c == -1) {
                    // The shorter side grows, and a tie adds a column. A full 1x1 grid at (1,1)
                    // puts the view at (1,2).
                    if (numRows < numCols) {
                        // Add a row
                        c = minCol;
                        numRows++;
                        r = ++maxRow;
                    } 
                    else {
                        // Add a column
                        r = minRow;
                        numCols++;
                        c = ++maxCol;
                    }
                }
    
                // Fires SET_POSITION, which this container answers with invalidate and repaint.
                vv.setPosition(r, c);
            }
        }


        //
        // 3. Finally, set all the view bounds to place them in a grid layout
        //
        int colWidth = this.getSize().width / numCols;
        // Both sizes use integer division: 1000 pixels over 3 columns gives 333 each, leaving a
        // 1-pixel strip unused.
        int rowHeight = this.getSize().height / numRows;
        for (int i = 0; i < views.size(); i++) {
            ChartView cv = (ChartView)views.elementAt(i);
            int row = cv.getRow();
            int col = cv.getColumn();
            Rectangle r = new Rectangle();
            r.x = (col - minCol) * colWidth;
            r.y = (row - minRow) * rowHeight;
            r.width = colWidth;
            r.height = rowHeight;
            cv.setBounds(r);
        }
    }
    

    /**
     *  ChartViewListener method.<p>
     * 
     */
    public void chartViewEvent(ChartViewEvent cve) {
        switch (cve.type()) {
            // Cursor events do not move views, so they cause no relayout.
            case ChartViewEvent.CURSOR_ON:
            case ChartViewEvent.CURSOR_OFF:
            case ChartViewEvent.CURSOR_MOVED:
                break;

            default:
                // Any other event may change positions, so the grid is rebuilt.
                invalidate();
                repaint();
        }
    }
    
}
