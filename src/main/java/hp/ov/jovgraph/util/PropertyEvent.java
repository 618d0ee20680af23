package hp.ov.jovgraph.util;

import java.util.EventObject;

/**
 * PropertyEvent - a PropertyList's event when a Property changes.  The Property
 * can be passed on from a parent PropertyList.  To find out which PropertyList got it,
 * find out which was the source...
 */

public final class PropertyEvent extends EventObject {
    protected Property prop;
    protected int index;
    
    /**
     * index is the slot of an indexed property. The two-argument form reports slot 0.
     */
    public PropertyEvent(PropertyList src, Property p, int index) {
        super(src);
        prop = p;
        this.index = index;
    }
    public PropertyEvent(PropertyList src, Property p) {
        this(src, p, 0);
    }
    /**
     * This is the list that fired the event. It may be a child relaying a Property owned by its
     * parent.
     */
    public PropertyList propertyList() {
        return ((PropertyList) getSource());
    }
    public Property property() {
        return prop;
    }
    public int index() {
        return index;
    }
}
