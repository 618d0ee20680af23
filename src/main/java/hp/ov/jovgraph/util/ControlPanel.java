package hp.ov.jovgraph.util;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.util.Vector;

/**
 *  The ControlPanel class provides an interface to a panel that is to be used to
 *  configure other objects. A ControlPanel is a extended tab panel to which tabs of class
 *  ControlTab can be added.
 *  <p>
 *  A set of tabs is added and an object to control is given to control(). The controlled
 *  object has controlStarting called on it when it is passed to control(), and
 *  controlStopping when another object takes its place. Changes made in the tabs are
 *  applied to the controlled object by applyChanges() and discarded by cancelChanges().
 *
 */
public final class ControlPanel extends Panel
{

	/**
	 *  the panel used to hold the different tabs
	 */
	protected PlaceHolderTabPanel tabs;

	/**
	 *  the current controlled entity
	 */
	protected Controllable controlled;

	/**
	 *  a list of tabs (as named by setTabChanged/isTabChanged) that have changed
	 */
	protected Vector changedList;

	/**
	 *  the currently active tab
	 */
	protected ControlTab activeTab;

	/**
	 *  create a new control panel
	 */
	public ControlPanel()
	{
		super();

		setLayout(new BorderLayout(0, 0));

		// create the control panel
		tabs = new PlaceHolderTabPanel(this);
		add(tabs, BorderLayout.CENTER);
		controlled = null;
		activeTab = null;
		changedList = new Vector();
	}

	/**
	 *  add the given tab at the specified tab position.
	 */
	public int addTab(ControlTab tab, int position)
	{
		// Tab list, changedList and controlled are all guarded by the tabs monitor, not by this
		// panel.
		synchronized (tabs)
		{
			// Binding the tab here lets its setChanged calls reach this panel; an unbound tab's
			// edits are not recorded.
			tab.controlPanel = this;
			return tabs.addTabPanel(tab.getName(), true, tab, position);
		}
	}

	/**
	 *  Add a new placeholder tab - this is most useful for "remote" configuration, where
	 *  changes are passed as strings.
	 * @param name The name to give the tab.
	 * @param tabClass The class name of the ControlTab that replaces it when first shown.
	 * @param offset Where to add the new tab.
	 * @return The result of adding the tab to the tab panel.
	 */
	public int addTab(String name, String tabClass, int offset)
	{
		return addTab(new PlaceHolderTab(name, tabClass), offset);
	}

	/**
	 *  remove the given tab.
	 */
	public void removeTab(ControlTab tab)
	{
		synchronized (tabs)
		{
			tabs.removeTabPanel(getTabIndex(tab));
			// Unbinding makes any later setChanged on the removed tab a no-op.
			tab.controlPanel = null;
		}
	}

	/**
	 *  remove the tab at the given index.
	 */
	public void removeTab(int position)
	{
		synchronized (tabs)
		{
			// The tab is fetched before removal, because afterwards this position no longer refers
			// to it.
			ControlTab tab = getTab(position);
			tabs.removeTabPanel(position);
			tab.controlPanel = null;
		}
	}

	/**
	 *  return the named tab if it exists, null otherwise
	 */
	public ControlTab getTab(String name)
	{
		synchronized (tabs)
		{
			String[] names = getTabNames();
			if (names == null)
			{
				return null;
			}
			else
			{
				for (int i = 0; i < names.length; i++)
				{
					// Null labels are skipped, and the first tab whose label equals the name wins.
					if (names[i] != null && names[i].equals(name))
					{
						return getTab(i);
					}
				}
				return null;
			}
		}
	}

	/**
	 *  return the tab at the given position
	 */
	public ControlTab getTab(int position)
	{
		synchronized (tabs)
		{
			return (ControlTab) tabs.getTabPanel(position);
		}
	}

	/**
	 *  return the number of tabs in this panel.
	 */
	public int getTabCount()
	{
		synchronized (tabs)
		{
			return tabs.countTabs();
		}
	}

	/**
	 *  return the index of the given tab
	 */
	public int getTabIndex(ControlTab tab)
	{
		synchronized (tabs)
		{
			return tabs.getPanelTabIndex(tab);
		}
	}

	/**
	 *  return an array of names for the tabs held by this panel
	 */
	public String[] getTabNames()
	{
		synchronized (tabs)
		{
			return tabs.getPanelLabels();
		}
	}

	/**
	 *  display the named tab.
	 */
	public void showTab(String name)
	{
		showTab(getTabIndex(getTab(name)));
	}

	/**
	 *  display the given tab. If it is already the current tab this call has no effect.
	 */
	public void showTab(int position)
	{
		synchronized (tabs)
		{

			// see if this change is a no-op.
			if (position == tabs.getCurrentPanelNdx())
			{
				return;
			}

			// make the tab active
			tabs.showTabPanel(position);
		}
	}

	/**
	 *  set that the given tab has changed. This should be called by children tabs when they
	 *  detect that the user has made some sort of change to them. Note - only one change
	 *  per tab is stored.
	 */
	void setTabChanged(ControlTab tab)
	{
		synchronized (tabs)
		{
			// Each tab is listed at most once however many edits it reports. The list keeps the
			// order of first change, which is the order apply runs in.
			if (changedList.indexOf(tab) == -1)
			{
				changedList.addElement(tab);
			}
		}
	}

	/**
	 *  return a boolean indicating weather the given tab is marked as changed
	 */
	boolean isTabChanged(ControlTab tab)
	{
		synchronized (tabs)
		{
			return changedList.indexOf(tab) != -1;
		}
	}

	/**
	 *  called to notify a tab that is recieveing user input focus. This looks up the tab
	 *  at the given index and calls activateTabPanel(ControlTab) with it.
	 */
	void activateTabPanel(int tabNdx)
	{
		activateTabPanel(getTab(tabNdx));
	}

	void activateTabPanel(ControlTab tp)
	{
		// A null tab, or the tab that is already active, is ignored, so activate runs once per
		// switch.
		if (tp != null && tp != activeTab)
		{
			tp.activate();
			activeTab = tp;
		}
	}

	/**
	 *  notify the currently active tab that no other tab is active.
	 */
	void deactivateTabPanel()
	{
		if (activeTab != null)
		{
			activeTab.deactivate();
			activeTab = null;
		}
	}

	/**
	 *  apply any user changes made to this class to the currently selected object. In order
	 *  to apply changes a controlled object must have been given to this class by a call to
	 *  control(Controllable). If no object is being controlled by this class, the changes
	 *  are discarded.
	 */
	public void applyChanges()
	{
		synchronized (tabs)
		{
			// The list is swapped out before applying, so changes reported during apply land in
			// the fresh list. Pending changes are dropped even when nothing is controlled.
			Vector changed = changedList;
			changedList = new Vector();

			if (controlled == null)
			{
				return;
			}

			for (int i = 0; i < changed.size(); i++)
			{
				ControlTab pane = (ControlTab) changed.elementAt(i);
				pane.apply(controlled);
			}
		}
	}

	/**
	 *  cancel any user changes made to this class - values are set from the currently
	 *  controlled object, if any.
	 */
	public void cancelChanges()
	{
		synchronized (tabs)
		{
			// Pending changes are cleared even with no controlled object. Every tab is then reset,
			// changed or not.
			changedList.removeAllElements();

			if (controlled == null)
			{
				return;
			}

			for (int i = 0; i < tabs.countTabs(); i++)
			{
				ControlTab pane = getTab(i);
				pane.reset(controlled);
			}
		}
	}

	/**
	 *  set the currently managed object that is being controlled via this panel. After this
	 *  call, any changes made by the control panel can be applied to the given object, or
	 *  cancelled. If controlled is set to be the null object then no objects will be
	 *  managed by this panel.
	 */
	public void control(Controllable toBeControlled)
	{
		synchronized (tabs)
		{
			// Passing the current object again skips the stop and start notifications and keeps
			// pending edits.
			if (toBeControlled == controlled)
			{
				return;
			}

			// if we are controlling an old object tell it we are about to switch off of it.
			if (controlled != null)
			{
				// The old object is told controlStopping before the field changes. The new one is
				// told controlStarting before the tabs are reset from it.
				controlled.controlStopping(this);
			}

			// update assignment
			controlled = toBeControlled;
			if (controlled != null)
			{
				controlled.controlStarting(this);
			}

			// flush any existing control changes
			cancelChanges();
		}
	}

	/**
	 *  return the currently managed object that changes may be applied to, null if no object
	 *  is currently being managed.
	 */
	public Controllable controlled()
	{
		synchronized (tabs)
		{
			return controlled;
		}
	}
}
