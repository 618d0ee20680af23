/*
 * Stand-in for the JClass chart data model (a commercial chart renderer, not available here): the rows a data view draws. With the
 * interpretation this project uses, row 2i holds the positions of series i and row 2i+1
 * its values.
 */
package jclass.chart;

import java.util.Vector;

public abstract class ChartDataModel
{
    public abstract String getName();

    public abstract int getDataInterpretation();

    public abstract Object getDataItem(int row, int col);

    public abstract Vector getRow(int row);

    public abstract int getNumRows();

    public abstract String[] getPointLabels();

    public abstract String getSeriesName(int row);

    public abstract String getSeriesLabel(int row);

    public abstract boolean setDataItem(int row, int col, Object item);
}
