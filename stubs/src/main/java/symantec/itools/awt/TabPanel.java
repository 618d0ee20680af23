/*
 * Stand-in for the Symantec tab panel widget, which is not available here: a row of tab
 * buttons over a CardLayout, with the members ControlPanel and PlaceHolderTabPanel call.
 */
package symantec.itools.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

/**
 * Keeps the tab panels and their labels in two parallel Vectors and shows the current tab through
 * a CardLayout keyed by the panel's identity hash. It rebuilds the whole button row on each change
 * and marks the current tab white.
 */
public class TabPanel extends Panel
{
    protected Panel buttonRow = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    protected CardLayout cards = new CardLayout();
    protected Panel cardPanel = new Panel(cards);
    protected Vector panels = new Vector();
    protected Vector labels = new Vector();
    protected int current = -1;

    public TabPanel()
    {
	setLayout(new BorderLayout());
	add(buttonRow, BorderLayout.NORTH);
	add(cardPanel, BorderLayout.CENTER);
    }

    /** Inserts a tab at position, or appends it when position is -1; returns its index. */
    public int addTabPanel(String label, boolean enabled, Component panel, int position)
    {
	// The enabled argument is ignored, so every tab button can be clicked, unlike the Symantec
	// widget, which can disable a tab.
	if (position < 0 || position > panels.size())
	    position = panels.size();
	panels.insertElementAt(panel, position);
	labels.insertElementAt(label, position);
	cardPanel.add(panel, cardName(panel));
	if (current >= position)
	    current++;
	if (current == -1)
	    current = 0;
	refresh();
	return position;
    }

    public void removeTabPanel(int index)
    {
	if (index < 0 || index >= panels.size())
	    return;
	cardPanel.remove((Component) panels.elementAt(index));
	panels.removeElementAt(index);
	labels.removeElementAt(index);
	if (current > index || current >= panels.size())
	    current--;
	refresh();
    }

    public Component getTabPanel(int index)
    {
	return (index < 0 || index >= panels.size()) ? null : (Component) panels.elementAt(index);
    }

    /** Replaces the tab at index with another panel. */
    public void setTabPanel(String label, boolean enabled, Component panel, int index) throws PropertyVetoException
    {
	cardPanel.remove((Component) panels.elementAt(index));
	panels.setElementAt(panel, index);
	labels.setElementAt(label, index);
	cardPanel.add(panel, cardName(panel));
	refresh();
    }

    public int countTabs()
    {
	return panels.size();
    }

    public int getPanelTabIndex(Component panel)
    {
	return panels.indexOf(panel);
    }

    public String[] getPanelLabels()
    {
	String[] result = new String[labels.size()];
	labels.copyInto(result);
	return result;
    }

    public int getCurrentPanelNdx()
    {
	return current;
    }

    public void showTabPanel(int index)
    {
	if (index < 0 || index >= panels.size())
	    return;
	current = index;
	refresh();
    }

    private static String cardName(Component panel)
    {
	return String.valueOf(System.identityHashCode(panel));
    }

    /** Rebuilds the button row and shows the current card. */
    private void refresh()
    {
	buttonRow.removeAll();
	for (int i = 0; i < labels.size(); i++)
	{
	    final int index = i;
	    Button b = new Button((String) labels.elementAt(i));
	    if (i == current)
		b.setBackground(Color.white);
	    b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) { showTabPanel(index); }
	    });
	    buttonRow.add(b);
	}
	if (current >= 0)
	    cards.show(cardPanel, cardName((Component) panels.elementAt(current)));
	validate();
    }
}
