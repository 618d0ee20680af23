package hp.ov.jovgraph.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * PropertyList - a set of Properties arranged by name.
 */

public class PropertyList implements PropertyListener {
    /**
     * Each name maps either to one Property or to a Vector of indexed Properties, whose elements
     * may be null.
     */
    protected Hashtable propertyTable;
    protected EventMulticaster eventMC;
    protected PropertyList parent;
    
    public PropertyList(PropertyList parent) {
        propertyTable = new Hashtable(100, 0.75f);
        try {
		    // Events are delivered by calling propertyChanged on each listener.
		    eventMC = new EventMulticaster("hp.ov.jovgraph.util.Property");
		    eventMC.setMethod("propertyChanged");
    	} catch (Exception e) { e.printStackTrace(); }
        // Cleared first so that setParent has no previous parent to detach from.
        this.parent = null;
        setParent(parent);
    }

    public PropertyList() {
        this(null);
    }

    /**
     * Names not set locally are looked up through the parent chain. This list is not locked while
     * the parent is asked, since a parent holds its own lock while it tells its children.
     */
    public Property get(String pName) {
        Property p = getLocal(pName);
        if (p == null && parent != null)
            p = parent.get(pName);
        return p;
    }

    /**
     * For an indexed name this returns element 0, which may be null.
     */
    synchronized public Property getLocal(String pName) {
        Object v = propertyTable.get(pName);
        if (v instanceof Vector)
            return (Property) ((Vector) v).elementAt(0);
        return (Property) v;
    }
    
    public Property get(String pName, int index) {
        Property p = getLocal(pName, index);
        if (p == null && parent != null)
            p = parent.get(pName, index);
        return p;
    }

    /**
     * A non-indexed Property is returned for any index.
     */
    synchronized public Property getLocal(String pName, int index) {
        Object v = propertyTable.get(pName);
        if (v instanceof Vector) {
            if (((Vector) v).size() > index)
                return (Property) ((Vector) v).elementAt(index);
            return null;
        }
        return (Property) v;
    }

    public void put(String pName, Object pVal) {
        put(pName, new Property(pName, pVal));
    }

    /**
     * Replaces anything stored under the name, including an indexed Vector.
     */
    synchronized public void put(String pName, Property p) {
        if (p == null) throw new IllegalArgumentException("value cannot be null");
        propertyTable.put(pName, p);
        fireEvent(new PropertyEvent(this, p));
    }

    public void put(String pName, int index, Object pVal) {
        put(pName, index, new Property(pName, pVal));
    }

    synchronized public void put(String pName, int index, Property p) {
        if (p == null) throw new IllegalArgumentException("value cannot be null");
        Object v = propertyTable.get(pName);
        Vector vv = null;
        if (v == null || !(v instanceof Vector)) {
            vv = new Vector();
            // install existing property at element 0, if index is at least 1;
            // if nothing was stored under the name, element 0 stays null
            if (index != 0)
                vv.addElement(v);
        } else
            vv = (Vector) v;
        // Grown to hold the index; higher indexes already stored stay.
        if (vv.size() <= index)
            vv.setSize(index+1);
        vv.setElementAt(p, index);
        propertyTable.put(pName, vv);
        fireEvent(new PropertyEvent(this, p, index));
    }

    synchronized public boolean contains(String pName) {
        return getLocal(pName) != null;
    }
    
    synchronized public boolean hasProperty(String pName, int index) {
        return getLocal(pName, index) != null;
    }
    
    synchronized public void setParent(PropertyList parent) {
        if (this.parent != null)
            this.parent.removePropertyListener(this);
        this.parent = parent;
        if (parent != null)
            parent.addPropertyListener(this);
    }

    /**
     * Relays only events from the current parent, and only when this list does not hold its own
     * value for that name and slot. Children therefore see inherited changes but not overridden
     * ones.
     */
    synchronized public void propertyChanged(PropertyEvent pe) {
        /* pass events from parent to children who might not have overridden that prop */
        if (pe == null || parent == null || pe.propertyList() != parent)
            return;
        if (pe.index() == -1) {
            if (getLocal(pe.property().name()) == null)
                fireEvent(new PropertyEvent(this, pe.property()));
        } else {
            if (getLocal(pe.property().name(), pe.index()) == null)
                fireEvent(new PropertyEvent(this, pe.property(), pe.index()));
        }
    }

    public void addPropertyListener(PropertyListener e) {
        eventMC.addListener(e);
    }
    
    public void removePropertyListener(PropertyListener e) {
        eventMC.removeListener(e);
    }

    protected void fireEvent(PropertyEvent pe) {
        try {
            eventMC.fireEvent(pe);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
