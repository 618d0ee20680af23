package hp.ov.jovgraph.util;

import java.awt.Panel;

/**
 *  This class presents a component of a control panel. A ControlPanel contains a set of
 *  ControlTabs. Each tab presents a collection of settings in some appropriate form
 *  (e.g. it may represent each setting as a text field, choice item, boolean value or the
 *  like).
 *  <p>
 *  The ControlTab implements a number of methods shared by its implementations. These
 *  methods are used by the ControlPanel to manage the ControlTabs it contains.
 *
 */
public abstract class ControlTab extends Panel
{

	/**
	 *  the controlPanel holding this tab
	 */
	public ControlPanel controlPanel;

	/**
	 *  create a new ControlTab
	 */
	protected ControlTab(String name)
	{
		// When added, this name becomes the tab's label, and getTab(String) finds the tab by that
		// label.
		setName(name);
	}

	/**
	 *  indicate that the user has changed this tab's contents. This should be called after
	 *  any user action with the controls within this object.
	 */
	public synchronized void setChanged()
	{
		// Before the tab is added, or after it is removed, controlPanel is null and edits are not
		// recorded.
		if (controlPanel != null)
		{
			controlPanel.setTabChanged(this);
		}
	}

	/**
	 *  return a boolean indicating if this panel has been flaged as changed. If this object
	 *  isn't currently bound to a ControlPanel, return false.
	 */
	public synchronized boolean isChanged()
	{
		if (controlPanel != null)
		{
			// The changed state is held by the panel rather than the tab, so the panel's
			// applyChanges and cancelChanges are what clear it.
			return controlPanel.isTabChanged(this);
		}
		return false;
	}

	// ==================
	// abstracts to be defined by the tab implementations
	// ==================

	/**
	 *  called to apply any changes made to this tab's contents to its currently associated
	 *  object. After a call to this method, isChanged() will return false. This method
	 *  should be syncronized on the tab, otherwize the controller object could have
	 *  contents of data set by reset() inconsistant with the current screen display.
	 */
	public abstract void apply(Controllable controlled);

	/**
	 *  called to reset the contents of this panel to the contents of it's controlled object
	 *  (as passed to control()). After this method returns, isChanged() should be false
	 *  since controlled holds the current state of this tab.
	 *  <p>
	 *  This method is called from ControlPanel's cancelChanges method.
	 *  <p>
	 *  This method must be syncronized on the tab, otherwize further activity like user
	 *  input could overcome the setup performed by this method.
	 */
	public abstract void reset(Controllable controlled);

	/**
	 *  called to notify this element that it is gaining focus.
	 */
	public void activate()
	{
	}

	/**
	 *  called to notify this element that it is losing focus.
	 */
	public void deactivate()
	{
	}
}
