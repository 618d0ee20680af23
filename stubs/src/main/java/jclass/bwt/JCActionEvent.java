/*
 * Stand-in for the JClass BWT action event (a commercial widget library, not available here).
 */
package jclass.bwt;

import java.util.EventObject;

public class JCActionEvent extends EventObject
{
    public JCActionEvent(Object source)
    {
	super(source);
    }
}
