/*
 * Stand-in for the JClass BWT spin box event (a commercial widget library, not available here).
 * It carries the value the spin box is changing to.
 */
package jclass.bwt;

import java.util.EventObject;

public class JCSpinBoxEvent extends EventObject
{
    protected Object value;

    public JCSpinBoxEvent(Object source, Object value)
    {
	super(source);
	this.value = value;
    }

    public Object getValue()
    {
	return value;
    }
}
