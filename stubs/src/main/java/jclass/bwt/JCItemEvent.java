/*
 * Stand-in for the JClass BWT item event (a commercial widget library, not available here).
 */
package jclass.bwt;

import java.util.EventObject;

public class JCItemEvent extends EventObject
{
    public JCItemEvent(Object source)
    {
	super(source);
    }
}
