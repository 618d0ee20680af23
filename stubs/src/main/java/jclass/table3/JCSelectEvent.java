/*
 * Stand-in for the JClass table selection event (a commercial library, not available here).
 */
package jclass.table3;

import java.util.EventObject;

public class JCSelectEvent extends EventObject
{
    protected int row;

    public JCSelectEvent(Object source, int row)
    {
	super(source);
	this.row = row;
    }

    public int getRow()
    {
	return row;
    }
}
