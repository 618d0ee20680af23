/*
 * Stand-in for the JClass BWT text component (a commercial widget library, not available here):
 * an AWT text field that tells its JCActionListeners when Enter is pressed.
 */
package jclass.bwt;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class JCTextComponent extends TextField
{
    protected Vector actionListeners = new Vector();

    public JCTextComponent(String text, int columns)
    {
	super(text, columns);
	super.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		JCActionEvent ev = new JCActionEvent(JCTextComponent.this);
		for (int i = 0; i < actionListeners.size(); i++)
		    ((JCActionListener) actionListeners.elementAt(i)).actionPerformed(ev);
	    }
	});
    }

    public void addActionListener(JCActionListener l)
    {
	actionListeners.addElement(l);
    }
}
