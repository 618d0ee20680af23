/*
 * Tab shown where a control tab class could not be loaded; it paints an error with the class name,
 * and its apply and reset do nothing.
 */
package hp.ov.jovgraph.util;

import java.awt.Graphics;

final class PlaceHolderTab extends ControlTab {
    String tabClass;
    
    PlaceHolderTab(String name, String tabClass) {
        super(name);
        this.tabClass = tabClass;
    }

    public void apply(Controllable c) {
    }

    public void reset(Controllable c) {
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.drawString("ERROR: Can't load control tab class", 0, 20);
        g.drawString(tabClass, 0, 40);
    }
}
