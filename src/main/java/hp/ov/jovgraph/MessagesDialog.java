/*
 * A non-modal log window for text messages, with Clear, Freeze/Unfreeze and Close buttons. While
 * unfrozen, append writes each line straight into the text area; while frozen, lines collect in
 * pendingMessages and setFrozen(false) flushes them in one block. Button clicks reach the *_Action
 * methods through SymAction, and closing the window only hides it, as Close does. addNotify
 * enlarges the window by its insets and shifts every child by them, once per dialog.
 */
package hp.ov.jovgraph;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class MessagesDialog extends Dialog
{
    /**
     * Written only while holding the pendingMessages lock.
     */
    protected boolean isFrozen;
    /**
     * Besides buffering frozen lines, this object is the lock for append, clear and setFrozen, so
     * it must be assigned once and never replaced.
     */
    protected StringBuffer pendingMessages;

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
    TextArea messageText;
    Panel buttons;
    Button clearButton;
    Button freezeButton;
    Button closeButton;

    public MessagesDialog(Frame parent, String owningFrameName)
    {
	// false makes the dialog non-modal, so showing it does not block the caller.
	super(parent, owningFrameName, false);
	isFrozen = false;
	pendingMessages = new StringBuffer();

	setLayout(new BorderLayout(0,0));
	setVisible(false);
	setSize(getInsets().left + getInsets().right + 500, getInsets().top + getInsets().bottom + 200);
	setFont(new Font("Dialog", Font.PLAIN, 12));
	messageText = new TextArea();
	messageText.setEditable(false);
	messageText.setFont(new Font("Courier", Font.PLAIN, 12));
	add("Center", messageText);
	buttons = new Panel();

	GridBagLayout gb = new GridBagLayout();
	buttons.setLayout(gb);
	add("South", buttons);
	clearButton = new Button();

	clearButton.setActionCommand("button");
	clearButton.setLabel(MsgHandler.getString(5, "Clear"));

	clearButton.setBounds(5,5,44,23);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.weightx = 1.0;
	// With equal weightx on all three buttons, the WEST anchor here, the default CENTER anchor on
	// Freeze and EAST on Close spread them to the left, middle and right.
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = new Insets(5, 5, 5, 5);
	((GridBagLayout)buttons.getLayout()).setConstraints(clearButton, gbc);
	buttons.add(clearButton);
	freezeButton = new Button();

	freezeButton.setActionCommand("button");
	freezeButton.setLabel(MsgHandler.getString(6, "Freeze"));

	freezeButton.setBounds(189,5,56,23);
	freezeButton.setForeground(new Color(0));
	gbc = new GridBagConstraints();
	gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = new Insets(5, 5, 5, 5);
	gbc.ipadx = 5;
	((GridBagLayout)buttons.getLayout()).setConstraints(freezeButton, gbc);
	buttons.add(freezeButton);
	closeButton = new Button();

	closeButton.setActionCommand("button");
	closeButton.setLabel(MsgHandler.getString(7, "Close"));

	closeButton.setBounds(386,5,47,23);
	gbc = new GridBagConstraints();
	gbc.weightx = 1.0;
	gbc.anchor = GridBagConstraints.EAST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.insets = new Insets(5, 5, 5, 5);
	((GridBagLayout)buttons.getLayout()).setConstraints(closeButton, gbc);
	buttons.add(closeButton);

	addWindowListener(new SymWindow(this));

	SymAction lSymAction = new SymAction();
	clearButton.addActionListener(lSymAction);
	freezeButton.addActionListener(lSymAction);
	closeButton.addActionListener(lSymAction);
	setTitle(owningFrameName);
    }

    // These lock pendingMessages, not the dialog: AWT locks the dialog itself while it holds its tree
    // lock, which a source thread appending here needs too.
    public void append(String s)
    {
	synchronized (pendingMessages) {
	    // The newline is added here, so callers pass single lines without a terminator.
	    if (isFrozen)
		pendingMessages.append(s + "\n");
	    else
		messageText.append(s + "\n");
	}
    }

    public void clear()
    {
	synchronized (pendingMessages) {
	    // Clearing while frozen leaves both the visible text and the pending lines untouched.
	    if (!isFrozen)
		messageText.setText("");
	}
    }

    public void setFrozen(boolean frz)
    {
	synchronized (pendingMessages) {
	    isFrozen = frz;
	    // Flushes all pending lines in one append, then empties the buffer so they are not shown
	    // twice.
	    if (!isFrozen && pendingMessages.length() > 0)
	    {
		messageText.append(pendingMessages.toString());
		pendingMessages.setLength(0);
	    }

	    // The label names the action the next click will take.
	    freezeButton.setLabel((isFrozen) ? MsgHandler.getString(8, "Unfreeze") : MsgHandler.getString(6, "Freeze"));
	}
    }

    public boolean getFrozen()
    {
	return isFrozen;
    }

    public void addNotify()
    {
	// Record the size of the window prior to calling parents addNotify.
	Dimension d = getSize();

	// The size is read first because the size set in the constructor was computed from the insets
	// available at that time.
	super.addNotify();

	// The flag makes later addNotify calls skip the adjustment, so the insets are not added again.
	if (fComponentsAdjusted)
	    return;

	// Adjust components according to the insets
	setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
	Component components[] = getComponents();

	for (int i = 0; i < components.length; i++)
	{
	    Point p = components[i].getLocation();
	    p.translate(getInsets().left, getInsets().top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }

    class SymWindow extends WindowAdapter
    {
	SymWindow(MessagesDialog adaptee)
	{
	    this.adapteeWin = adaptee;
	}

	public void windowClosing(WindowEvent event)
	{
	    Object object = event.getSource();
	    if (object == adapteeWin)
		adapteeWin.MessagesFrame_WindowClosing(event);
	}

	private MessagesDialog adapteeWin;
    }

    void MessagesFrame_WindowClosing(WindowEvent event)
    {
	// Only hides the window; its text is kept and append keeps adding to it.
	setVisible(false);
    }

    class SymAction implements ActionListener
    {
	public void actionPerformed(ActionEvent event)
	{
	    Object object = event.getSource();
	    if (object == clearButton)
		clearButton_Action(event);
	    else if (object == freezeButton)
		freezeButton_Action(event);
	    else if (object == closeButton)
		closeButton_Action(event);
	}
    }

    void clearButton_Action(ActionEvent event)
    {
	clear();
    }

    void freezeButton_Action(ActionEvent event)
    {
	// Toggles the state, which also flushes pending lines when unfreezing.
	setFrozen(!getFrozen());
    }

    void closeButton_Action(ActionEvent event)
    {
	setVisible(false);
    }
}
