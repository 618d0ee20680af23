package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.util.ControlPanel;

import java.awt.Component;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;

/**
 *  A class that acts as an interface for classes that know how to render the
 *  Chart in a ChartView.  It allows separation of the actual rendering of
 *  the Chart in the ChartView from the task of providing a single integrated
 *  graphical interface to the user.<p>
 *
 */
public abstract class ChartViewRenderer {
    /**
     * Revision stamp only; nothing in this class reads it.
     */
    public static final String rcsId =
        "$Revision: /main/1 $ $Date: 1998/12/17 15:34 UTC $";

    /**
     * Both are set once by the constructor and never reassigned in this class.
     */
    protected Chart chart;
    protected ChartView chartView;

    
    /**
     *  Constructor to create a ChartViewRenderer.  The constructor merely
     *  stores references to the Chart and ChartView that the
     *  ChartViewRenderer is to control.<p>
     * 
     *  @param chart the Chart being rendered
     *  @param chartView the ChartView that is doing the rendering
     */
    protected ChartViewRenderer(Chart chart, ChartView chartView) {
        // ChartView creates its renderer at the end of its own constructor, before the view has
        // been added to any container, so only references are stored here.
        this.chart = chart;
        this.chartView = chartView;
    }


    /**
     *  Request to get the Component that needs to be put in a ChartView
     *  in order to provide the rendering of the Chart for which the
     *  ChartViewRenderer is responsible.  There may be more
     *  GUI components that the renderer needs to render the chart,
     *  but there will be only one "render component" that serves this
     *  purpose.<p>
     * 
     *  @return the "render component" for the Chart
     */
    public abstract Component getRenderComponent();
        
    /**
     *  The ChartViewRenderer needs to respond to actions performed by the
     *  user in the ChartView.  The ChartView's PopupMenu is where these
     *  actions are located.  The ChartViewRenderer needs to act on the
     *  Strings in this PopupMenu.  This method should respond to the
     *  user performing "action", which is represented by the abstract
     *  String "action."<p>
     * 
     *  @param action the Action being performed by the user
     */
    public abstract void performMenuAction(String action);
    
    
    /**
     *  ChartListener method.  The renderer gets the chance to do what it
     *  needs to handle Chart events.<p>
     * 
     *  @param ce the ChartEvent
     */
    public abstract void chartEvent(ChartEvent ce);
    
    
    /**
     * SeriesListener method.  The renderer gets a chance to consume SeriesEvents.<p>
     * 
     */
    public abstract void seriesEvent(SeriesEvent evt);
    
    
    /**
     *  Callback to inform the renderer that a ControlPanel has been requested.
     *  The renderer can respond to this as it wishes.<p>
     * 
     *  @param cp the ControlPanel being started
     */
    public abstract void controlStarting(ControlPanel cp);
    
    
    /**
     *  Callback to alert the renderer that the ControlPanel is stopping.<p>
     * 
     *  @param cp the ControlPanel being stopped
     */
    public abstract void controlStopping(ControlPanel cp);
    

    /**
     *  Dispatches a ChartViewEvent to the various ChartViewListeners
     *  that are registered.  This is a protected method to be used by 
     *  subclasses.<p>
     * 
     *  @param cve the ChartViewEvent to be delivered.
     */
    protected final void fireEvent(ChartViewEvent cve) {
        // This goes through the view's multicaster, so renderer events reach the same listeners as
        // the view's own events.
        this.chartView.fireEvent(cve);
    }
    
    
    /**
     *  Used by the ChartView to allow the rendered chart to add relevant
     *  items to the ChartView's pop-up menu.<p>
     * 
     *  @param menu the pop-up menu
     *  @param listener the ActionListener that handles actions associated with
     *  the menu items
     */
    public abstract void customizePopupMenu(
        PopupMenu menu, ActionListener listener
    );
    

}
