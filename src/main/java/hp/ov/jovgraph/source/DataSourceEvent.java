package hp.ov.jovgraph.source;

import java.util.EventObject;

/**
 * Event fired by a DataSource or the SourceManager.
 */

public final class DataSourceEvent extends EventObject {

    // DataSource event types

    /**
     * A new DataSource has been created.
     */
    public static final int NEW_SOURCE = 0;

    /**
     * A DataSource is now "active."
     */
    public static final int SOURCE_ACTIVE = 1;

    /**
     * A DataSource is done.
     */
    public static final int SOURCE_INACTIVE = 2;

    /**
     * A DataSource has a message.
     */
    public static final int MESSAGE = 10;

    /**
     * A DataSource has a message that should be shown in a separate msg window.
     */
    public static final int MESSAGE_SHOW = 11;

    /**
     * A DataSource has a message that should be shown in a chart window.
     */
    public static final int MESSAGE_CHART = 12;

    /**
     * Data associated with the event.
     */
    protected Object data;

    /**
     * Type of event.
     */
    protected int type;


    /**
     * Constructor for DataSourceEvent
     *
     * @param source - source generating the event
     * @param eventType - event type
     * @param eventData - event data
     */

    public DataSourceEvent( DataSource source, int eventType, Object eventData ) {
	// EventObject keeps the source; getSource and getDataSource read it back.
	super( source );
	this.type = eventType;
	this.data = eventData;
    }

    /**
     * Constructor for DataSourceEvent - without data object
     * 
     * @param source DataSource generating the event
     * @param eventType event type
     */

    public DataSourceEvent( DataSource source, int eventType ) {
	// The event data is null.
	this( source, eventType, null );
    }


    /**
     * Constructor for DataSourceEvent that allows a generic
     * source object to be sent.
     *
     * @param source Object generating the event
     * @param eventType event type
     * @param eventData data object
     */
    public DataSourceEvent( Object source, int eventType, Object eventData ) {
	// Used when the SourceManager itself fires an event; for such events getDataSource returns
	// null.
	super( source );
	this.type = eventType;
	this.data = eventData;
    }


    /**
     * Get source (generator) of event
     *
     * @return DataSource generator of event
     */

    public DataSource getDataSource() {
	// Returns null for events whose source is not a DataSource, such as messages fired by the
	// SourceManager.
	Object source = getSource();
	if ( source instanceof DataSource ) {
	   return((DataSource) source);
	} else {
	    return(null);
	}
    }


    /**
     * Get the type of the event
     *
     * @return type of event
     */

    public int getType() {
	return(this.type);
    }


    /**
     * Get the event data
     *
     * @return data on the object
     */

    public Object getData() {
	return(this.data);
    }

}
