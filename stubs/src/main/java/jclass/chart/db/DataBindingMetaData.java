/*
 * Stand-in for the JClass chart data binding description (a commercial library, not available
 * here): the row range, the all-rows flag, the series columns and the point label column that
 * DataBindingMetaDataComponent shows and edits, chosen among the potential columns.
 */
package jclass.chart.db;

public class DataBindingMetaData
{
    protected int startPoint;
    protected int endPoint;
    protected boolean allRows = true;
    protected String[] potentialSeriesColumns;
    protected String[] seriesColumns;
    protected String[] potentialPointLabelsColumns;
    protected String pointLabelsColumn;

    public DataBindingMetaData(String[] potentialSeriesColumns, String[] potentialPointLabelsColumns)
    {
	this.potentialSeriesColumns = potentialSeriesColumns;
	this.potentialPointLabelsColumns = potentialPointLabelsColumns;
    }

    public int getStartPoint() { return startPoint; }
    public void setStartPoint(int startPoint) { this.startPoint = startPoint; }
    public int getEndPoint() { return endPoint; }
    public void setEndPoint(int endPoint) { this.endPoint = endPoint; }
    public boolean getAllRows() { return allRows; }
    public void setAllRows(boolean allRows) { this.allRows = allRows; }
    public String[] getPotentialSeriesColumns() { return potentialSeriesColumns; }
    public String[] getSeriesColumns() { return seriesColumns; }
    public void setSeriesColumns(String[] columns) { seriesColumns = columns; }
    public String[] getPotentialPointLabelsColumns() { return potentialPointLabelsColumns; }
    public String getPointLabelsColumn() { return pointLabelsColumn; }
    public void setPointLabelsColumn(String column) { pointLabelsColumn = column; }
}
