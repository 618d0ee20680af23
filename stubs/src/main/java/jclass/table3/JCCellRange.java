/*
 * Stand-in for the JClass table cell range (a commercial library, not available here).
 */
package jclass.table3;

public class JCCellRange
{
    public int start_row, start_column, end_row, end_column;

    public JCCellRange(int startRow, int startColumn, int endRow, int endColumn)
    {
	start_row = startRow;
	start_column = startColumn;
	end_row = endRow;
	end_column = endColumn;
    }
}
