/*
 * When a PlaceHolderTab is about to be shown, this loads its named class through the no-argument
 * constructor. The new tab is linked to the control panel, reset from the controlled object and
 * put in the placeholder's slot. A failure is printed and the placeholder stays, so it keeps
 * painting its error and loading is tried again on the next show.
 */
package hp.ov.jovgraph.util;

import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * PlaceHolderTabPanel - implement a TabPanel subclass which replaces proxy ControlTabs with
 * real instances...
 */

final class PlaceHolderTabPanel extends TabPanel {
    protected ControlPanel controlPanel;
    
    PlaceHolderTabPanel(ControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }
    public void showTabPanel(int tpIndex) {
        if (getTabPanel(tpIndex) instanceof PlaceHolderTab) {
            try {
                // try and create a new instance, then replace the old tab...
                ControlTab ct = (ControlTab)Class.forName(
                    ((PlaceHolderTab) getTabPanel(tpIndex)).tabClass).newInstance();
                ct.controlPanel = controlPanel;
                ct.reset(controlPanel.controlled());
                setTabPanel(ct.getName(), true, ct, tpIndex);
            }
            catch (ClassNotFoundException e) { e.printStackTrace(); }
            catch (IllegalAccessException e) { e.printStackTrace(); }
            catch (InstantiationException e) { e.printStackTrace(); }
            catch (PropertyVetoException e) { e.printStackTrace(); }
            catch (RuntimeException e) { e.printStackTrace(); }
        }
        // The tab is replaced first, so the loaded tab is the one shown. The control panel is told
        // to deactivate before the switch and to activate the new index after it.
        controlPanel.deactivateTabPanel();
        super.showTabPanel(tpIndex);
        controlPanel.activateTabPanel(tpIndex);
    }
}
