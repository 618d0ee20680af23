/*
 * Stand-in for the JClass chart data model update notice (a commercial chart renderer, not available here): what changed in a model.
 */
package jclass.chart;

public class ChartDataModelUpdate
{
    protected int type, row, column;

    public ChartDataModelUpdate(int type, int row, int column)
    {
	this.type = type;
	this.row = row;
	this.column = column;
    }
}
