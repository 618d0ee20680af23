package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.MsgHandler;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.ControlPanel;
import hp.ov.jovgraph.util.Controllable;
import hp.ov.jovgraph.util.EventDispatcher;
import hp.ov.jovgraph.util.EventMulticaster;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

import jclass.bwt.JCLabel;

/**
 *  ChartView displays a representation of data in a Chart.  It takes care of
 *  the things that are common to any ChartView, such as event generation and
 *  consumption and rendering of the background.  It asks the ChartViewRenderer
 *  to take care of the roles that are specific to a particular kind of 
 *  ChartView.<p>
 * 
 */
public final class ChartView extends Panel
    implements ChartListener, Controllable, MouseListener
{
    /**
     * Revision stamp only; nothing in this class reads it.
     */
    public static final String rcsId =
        "$Revision: /main/2 $ $Date: 2000/03/24 18:51 UTC $";

    /**
     * Shared with other views; popup actions, focus and mouse entry report to it by putting this
     * view under fixed keys.
     */
    public ConfigManager configMgr;


    /*
     *  Communication stuff
     */
    protected EventMulticaster eventMC;

    
    /*
     *  Message label shown in place of the rendered chart
     */
    protected JCLabel msg;
    /**
     * True while msg holds the CENTER region in place of the render component.
     */
    protected boolean showingMsg;


    /*
     *  State
     */
    protected Chart chart;
    /**
     * A -1 in either row or column leaves the view unpositioned for ChartViewContainer.doLayout.
     */
    protected int rowPosition;
    protected int colPosition;

    
    /*
     *  The renderer.
     */
    protected ChartViewRenderer renderer;
    protected Component renderComponent;
    

    /*
     *  Popup menu
     */
    protected PopupMenu popupMenu;

    /**
     * Labels are resolved once, when the class loads. A null label becomes a separator; the second
     * entry is the action command checked in popupMenuAction.
     */
    protected static String popupMenuItems[][]= {
        { MsgHandler.getString(9, "Controls"), "controls" },
        { MsgHandler.getString(10, "Messages"), "messages" }
    };
    protected ActionListener popupListener;


    /**
     *  Creates a ChartView to display the given Chart.  The position is
     *  read from the Chart's "position" property as "row,col", where (0, 0)
     *  is the upper left.  A location of (-1, -1) indicates no fixed
     *  position.<p>
     *
     *  The rest of the ChartView's configuration is taken from the Chart's
     *  properties.<p>
     * 
     */
    ChartView(Chart chart, ConfigManager configMgr) {
        super(new BorderLayout(0, 0));
        this.chart = chart;
        // Stays registered for the life of the chart; destroy does not remove it.
        this.chart.addChartListener(this);

        this.configMgr = configMgr;
        
        try {
            // If this fails, eventMC stays null and the failure is only printed.
            eventMC = new EventMulticaster(
                "hp.ov.jovgraph.chart.ChartView"
            );
    
            eventMC.setMethod("chartViewEvent");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Initialize with properties from the Chart

        setBackground(chart.getProperty("background").colorVal());
        setForeground(chart.getProperty("foreground").colorVal());
        addMouseListener(this);

        // These defaults are kept when "position" is absent or malformed.
        this.rowPosition = -1;
        this.colPosition = -1;
        try {
            String pos = chart.getProperty("position").stringVal();
            StringTokenizer tok = new StringTokenizer(pos, ",");
            // A missing comma throws NoSuchElementException and a non-number throws
            // NumberFormatException; both are RuntimeExceptions caught below. " 2 , 3 " gives row
            // 2, column 3.
            String row = tok.nextToken().trim();
            String col = tok.nextToken().trim();
            this.rowPosition = Integer.parseInt(row);
            // If only the column fails to parse, the row is already set and the column stays -1.
            this.colPosition = Integer.parseInt(col);
        } 
        catch (RuntimeException ex) {
            // Use the defaults if it won't parse
        }


        showingMsg = false;
        msg = null;


        popupMenu = new PopupMenu();
        // A PopupMenu must be added to a component before show can place it.
        add(popupMenu);
        popupListener = new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                popupMenuAction(e);
            }
        };


        setupRenderer();
    }

    
    /**
     *  Hides the ChartView.  Does NOT destroy the Chart.<p>
     * 
     */
    void destroy() {
        setVisible(false);
    }


    /*
     *  Property methods
     */
    public Chart getChart() { return chart; }

    /**
     * Fires only when either coordinate changes; the event carries no data.
     */
    public void setPosition(int row, int col) {
        if (row != this.rowPosition || col != this.colPosition) {
            this.rowPosition = row;
            this.colPosition = col;
            fireEvent(new ChartViewEvent(this, ChartViewEvent.SET_POSITION));
        }
    }

    public void setRow(int row) {
        if (row != this.rowPosition) {
            this.rowPosition = row;
            // The event carries the new row as an Integer.
            fireEvent(
                new ChartViewEvent(this, 
                                   ChartViewEvent.SET_ROW, 
                                   new Integer(this.rowPosition))
             );
        }
    }

    public int getRow() { return rowPosition; }

    public void setColumn(int col) {
        if (col != this.colPosition) {
            this.colPosition = col;
            fireEvent(
                new ChartViewEvent(this, 
                                   ChartViewEvent.SET_COL, 
                                   new Integer(this.colPosition))
             );
        }
    }

    public int getColumn() { return colPosition; }





    /*
     *  This ChartView is in some trouble...
     */
    protected synchronized void showMessage(String message) {
        // The label is built once and reused until hideMessage drops it. It gets this view as
        // mouse listener so the popup still works over it.
        if (!showingMsg) {
            if (msg == null) {
                msg = new JCLabel("");
                msg.setAlignment(4);
                msg.setShadowType(0);
                msg.setShadowThickness(0);
                msg.addMouseListener(this);
            }
            // BorderLayout keeps one component per region, so this takes CENTER from the render
            // component, which is also hidden.
            add(msg, BorderLayout.CENTER);
            showingMsg = true;
            renderComponent.setVisible(false);
        }
        
        // Runs even when a message is already showing, so repeated calls only swap the text.
        msg.setText(message);
        validate();     // Ask LayoutManager to re-layout

    }


    /*
     *  We're not in trouble any more...
     */
    protected synchronized void hideMessage() {
        if (showingMsg) {
            remove(msg);
            // Dropped so the next showMessage builds a new label.
            msg = null;
            showingMsg = false;
            renderComponent.setVisible(true);
            renderComponent.validate();
            // Re-added because showMessage gave CENTER to the label.
            add(renderComponent, BorderLayout.CENTER);
            validate();     // Ask LayoutManager to re-layout
        }
    }


    /**
     *  Sets up the ChartViewRenderer to be used by this view.<p>
     * 
     */
    protected synchronized void setupRenderer() {
        // Later calls, such as the one from chartEvent, keep the first renderer.
        if (renderer == null) {
            renderer = new JCChartViewRenderer(chart, this);

            renderComponent = renderer.getRenderComponent();
            add(renderComponent, BorderLayout.CENTER);
        }
    }



    /*
     *  Behavior for a right-mouse popup menu in the ChartView
     */
    protected synchronized void showPopupMenu(
        Component c, int x, int y 
    ) {
        // Rebuilt on every show because the renderer may add its own items; clearing first keeps
        // them from piling up.
        popupMenu.removeAll();
        for (int i = 0; i < popupMenuItems.length; i++) {
            if (popupMenuItems[i][0] != null) {
                MenuItem mi = new MenuItem(popupMenuItems[i][0]);
                mi.setActionCommand(popupMenuItems[i][1]);
                mi.addActionListener(
                    popupListener
                );
                popupMenu.add(mi);
            }
            else {
                popupMenu.addSeparator();
            }
        }

        // Renderer items are left out while a message covers the chart.
        if (!showingMsg) {
            renderer.customizePopupMenu(popupMenu, popupListener);
        }

        // Coordinates are relative to c, which may be the message label rather than this panel.
        popupMenu.show(c, x, y);
    }

    

    /*
     *  The ChartView's Popup menu ActionListener
     */
    void popupMenuAction(
        ActionEvent ae
    ) {

        String cmd = ae.getActionCommand();
        
        if (cmd.equals("messages")) {
            configMgr.put("@showMessages@", this);
        }
        else if (cmd.equals("controls")) {
            configMgr.put("@showControls@", this);
        }
        else {
            // Any command other than the two fixed ones belongs to an item the renderer added.
            renderer.performMenuAction(cmd);
        }
    }


    /*
     *  Marks this view as the current one when it gains the focus.
     */
    public synchronized void processFocusEvent(FocusEvent fe) { 
        super.processFocusEvent(fe);
        // Temporary focus changes, such as to a popup, do not change the current view.
        if (!fe.isTemporary()) {
            if (fe.getID() == FocusEvent.FOCUS_GAINED) {
                // We've got the focus
                configMgr.put("!currentChartView!", this);
            }
        }
    }


            
    /****************************************************************
     *  METHODS THAT DELEGATE TO THE RENDERER GO HERE...
     ****************************************************************/


    /*
     *  Callback from ControlPanel
     */
    public synchronized void controlStarting(ControlPanel cp) {
        renderer.controlStarting(cp);
    }


    /*
     *  Callback from ControlPanel
     */
    public synchronized void controlStopping(ControlPanel cp) {
        renderer.controlStopping(cp);
    }


    public final void addChartViewListener(ChartViewListener cvl) {
        eventMC.addListener(cvl);
    }

    public final void removeChartViewListener(ChartViewListener cvl) {
        eventMC.removeListener(cvl);
    }

    /**
     * Listener failures are printed and swallowed so the caller continues.
     */
    protected final void fireEvent(ChartViewEvent cve) {
        try {
            eventMC.fireEvent(cve);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setEventDispatcher(EventDispatcher dispatcher) {
        eventMC.setDispatcher(dispatcher);
    }


    /**
     *  ChartListener method.<p>
     * 
     */
    public synchronized void chartEvent(ChartEvent ce) {
        if (ce.chart() != chart) {
            // The event is for another chart
            return;
        }


        switch (ce.type()) {

            /*
             *  Make sure a renderer exists.
             */
            case ChartEvent.CHANGE_TYPE:
                setupRenderer();
                break;

            default:
                // Turn around and give the event to the renderer...
                renderer.chartEvent(ce);
        }

    }


    /**
     *  SeriesListener method.<p>
     * 
     */
    public synchronized void seriesEvent(SeriesEvent evt) {
        // TRANSFORM_EXCEPTION: the series calculation failed
        if (evt.type() == SeriesEvent.TRANSFORM_EXCEPTION) {
            // These events carry the Exception as data; any other data would fail this cast.
            Exception e = (Exception)evt.data();
            StringBuffer message = new StringBuffer();
            String seriesLabel = evt.series().getSeriesInfo().label();

            message.append("-------------------------------------\n");
            message.append("ERROR: Calculation of the data series '" + 
                seriesLabel + "' failed with the following Exception:\n");
            StringWriter sw = new StringWriter();
            PrintWriter errOut = new PrintWriter(sw);
            e.printStackTrace(errOut);
            message.append(sw.toString());
            // The StringBuffer itself, not a String, is stored.
            configMgr.put("@addMessageAndShow@", message);
        }
        else {
            // Turn around and give the event to the renderer...
            renderer.seriesEvent(evt);
        }
    }






    /****************************************************************
     *  MouseListener methods go here...
     ****************************************************************/

    public void mouseClicked(MouseEvent me) {}

    public void mousePressed(MouseEvent me) {
        // The comparison is exact, so button 3 with any modifier key held shows no popup.
        if (me.getModifiers() == InputEvent.BUTTON3_MASK) {
            showPopupMenu(me.getComponent(), me.getX(), me.getY());
            return;
        }
    }

    public void mouseReleased(MouseEvent me) {}

    public void mouseEntered(MouseEvent me) {
        // Entering the view makes it current, just as gaining the focus does.
        configMgr.put("!currentChartView!", this);
    }

    public void mouseExited(MouseEvent me) {}

}
