/*
 * Stand-in for the JClass BWT checkbox (a commercial widget library, not available here):
 * an AWT checkbox with an int state (1 checked, 0 not) that tells its JCItemListeners.
 */
package jclass.bwt;

import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public class JCCheckbox extends Panel
{
    protected Checkbox box;
    protected Vector itemListeners = new Vector();

    public JCCheckbox(String text)
    {
	super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	box = new Checkbox(text);
	box.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		JCItemEvent ev = new JCItemEvent(JCCheckbox.this);
		for (int i = 0; i < itemListeners.size(); i++)
		    ((JCItemListener) itemListeners.elementAt(i)).itemStateChanged(ev);
	    }
	});
	add(box);
    }

    public void addItemListener(JCItemListener l)
    {
	itemListeners.addElement(l);
    }

    public void setState(int state)
    {
	box.setState(state != 0);
    }

    public int getState()
    {
	return box.getState() ? 1 : 0;
    }

    public String getText()
    {
	return box.getLabel();
    }
}
