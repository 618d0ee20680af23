/*
 * Carries a chart change to listeners; the source is always the Chart, type is one of the codes
 * below, and data is a payload that is null when the two-argument constructor is used.
 */
package hp.ov.jovgraph.chart;

import java.util.EventObject;

/*  --- ChartEvent ---------------------------------------------------
	Used to pass chart change information to listeners:
		type, resolution, property and series changes
*/

final public class ChartEvent extends EventObject {

	/**
	 * Chart passes the Property for PROPERTY_CHANGED, and a Vector of series and index for series
	 * changes, plus a target index for reorders.
	 */
	protected Object data;
	protected int type;

	final static public int NEW_CHART           = 0;
	final static public int CHANGE_TYPE         = 1;
	final static public int RESOLUTION_CHANGED  = 2;
	final static public int PROPERTY_CHANGED    = 5;
	final static public int SERIES_ADDED        = 10;
	final static public int SERIES_REMOVED      = 11;
	final static public int SERIES_REORDERED    = 12;

	public ChartEvent(Chart srcChart, int type, Object data) {
		super(srcChart);
		this.type = type;
		this.data = data;
	}

	public ChartEvent(Chart srcChart, int type) {
		this(srcChart, type, null);
	}

	public Chart chart() {
		return (Chart)getSource();
	}

	public int type() {
		return type;
	}

	public Object data() {
		return data;
	}

	public String toString() {
		return "ChartEvent[" + type + "," + data + "]";
	}

}
