package hp.ov.jovgraph.chart;

import java.util.EventObject;

/**
 * Represents a ChartViewEvent.<p>
 *
 */
public final class ChartViewEvent extends EventObject {
    /**
     * Optional payload; null when the two-argument constructor is used.
     */
    protected Object data;
    /**
     * Codes are grouped by tens: position in the 10s, controls in the 20s, mouse in the 30s,
     * cursors in the 40s.
     */
    protected int type;


    /**
     * A new ChartView was created.<p>
     */
    public static final int NEW_VIEW 			=  1;


    /**
     * New ChartView position received.<p>
     */
    public static final int SET_POSITION 		= 10;


    /**
     * New ChartView position{row} received.<p>
     */
    public static final int SET_ROW 			= 11;


    /**
     * New ChartView position{column} received.<p>
     */
    public static final int SET_COL 			= 12;




    /**
     * New controlPanel sends this notice.<p>
     */
    public static final int CONTROLS_CREATED 	= 20;


    /**
     * All ChartViews now showing Controls.<p>
     */
    public static final int CONTROLS_SHOWING 	= 21;


    /**
     * User entered from ChartView.<p>
     */
    public static final int MOUSE_ENTER 		= 30;


    /**
     * User exited from ChartView.<p>
     */
    public static final int MOUSE_EXIT 		= 31;


    /**
     * Cursors being turned on.<p>
     */
    public static final int CURSOR_ON 			= 40;


    /**
     * Cursors being moved.<p>
     */
    public static final int CURSOR_MOVED 		= 41;


    /**
     * Cursors being turned off.<p>
     */
    public static final int CURSOR_OFF 			= 42;



    /**
     * Constructs a ChartViewEvent originating from the given ChartView and
     * with the given type, with optional extra event information delivered
     * via the data property.<p>
     *
     * @param source the ChartView causing the event
     * @param type the type of the event
     * @param data extra event information
     * @see #chartView
     * @see #type
     * @see #data
     */
    public ChartViewEvent(ChartView source, int type, Object data) {
        // The source must be a ChartView, because chartView casts it back.
        super(source);
	this.type = type;
	this.data = data;
    }
    

    /**
     * Constructs a ChartViewEvent originating from the given ChartView and
     * with the given type.<p>
     *
     * @param source the ChartView causing the event
     * @param type the type of the event
     * @see #chartView
     * @see #type
     */
    public ChartViewEvent(ChartView source, int type) {
        // For events without a payload, such as SET_POSITION.
        this(source, type, null);
    }
    
    

    /**
     * Returns the ChartView that caused the event.<p>
     *
     * @return the ChartView that caused the event
     */
    public ChartView chartView() { return (ChartView)getSource(); }


    /**
     * Returns the type of the event.<p>
     *
     * @return the type of the event
     */
    public int type() { return type; }


    /**
     * Returns any extra event information contained in the event.<p>
     *
     * @return any extra event information contained in the event
     */
    public Object data() { return data; }


    /**
     * Returns a String representation of the event.<p>
     *
     * @return a String representation of the event
     */
    public String toString() {
	// A missing payload prints as "null", for example "ChartViewEvent[10,null]".
	return "ChartViewEvent[" + type + "," + data + "]";
    }
}
