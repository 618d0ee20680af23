package hp.ov.jovgraph.util;

/**
 * PropertyListener - listen to PropertyEvents.
 */

public interface PropertyListener {
    /**
     * Called after a Property is stored in a list, or relayed to it from the list's parent.
     */
    public void propertyChanged(PropertyEvent pe);
};
