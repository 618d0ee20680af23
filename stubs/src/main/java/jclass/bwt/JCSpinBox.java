/*
 * Stand-in for the JClass BWT spin box (a commercial widget library, not available here):
 * an integer text field with increment and decrement arrows, kept between a minimum and a
 * maximum. An arrow tells the JCSpinBoxListeners the new value before and after setting it.
 */
package jclass.bwt;

import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class JCSpinBox extends Panel
{
    protected JCTextField field;
    protected Button increment = new Button("+");
    protected Button decrement = new Button("-");
    protected int minimum = Integer.MIN_VALUE;
    protected int maximum = Integer.MAX_VALUE;
    protected Vector spinListeners = new Vector();

    public JCSpinBox(int columns)
    {
	super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	field = new JCTextField("0", columns);
	add(field);
	add(increment);
	add(decrement);
	increment.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) { spin(1); }
	});
	decrement.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) { spin(-1); }
	});
    }

    protected void spin(int step)
    {
	int value = Math.max(minimum, Math.min(maximum, getIntValue() + step));
	JCSpinBoxEvent ev = new JCSpinBoxEvent(this, new Integer(value));
	for (int i = 0; i < spinListeners.size(); i++)
	    ((JCSpinBoxListener) spinListeners.elementAt(i)).spinBoxChangeBegin(ev);
	setIntValue(value);
	for (int i = 0; i < spinListeners.size(); i++)
	    ((JCSpinBoxListener) spinListeners.elementAt(i)).spinBoxChangeEnd(ev);
    }

    public void addSpinBoxListener(JCSpinBoxListener l)
    {
	spinListeners.addElement(l);
    }

    public JCTextField getTextField()
    {
	return field;
    }

    public Component getIncrementArrow()
    {
	return increment;
    }

    public Component getDecrementArrow()
    {
	return decrement;
    }

    /** The field's text as a number; 0 when it is not one. */
    public int getIntValue()
    {
	try {
	    return Integer.parseInt(field.getText().trim());
	} catch (NumberFormatException e) {
	    return 0;
	}
    }

    public void setIntValue(int value)
    {
	field.setText(String.valueOf(value));
    }

    public void setMinimum(int minimum)
    {
	this.minimum = minimum;
    }

    public void setMaximum(int maximum)
    {
	this.maximum = maximum;
    }

    /** Disabling the box disables its field too (the arrows are switched by the caller). */
    public void disable()
    {
	super.disable();
	field.disable();
    }

    public void enable()
    {
	super.enable();
	field.enable();
    }
}
