package hp.ov.jovgraph.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jclass.chart.ChartDataView;
import jclass.chart.JCAxis;
import jclass.chart.JCChart;
import jclass.chart.JCDataCoord;
import jclass.chart.JCDataIndex;

/**
  * The ZoomJCChart extends the jclass.chart.JCChart class with
  * zoom capability.<p>
  */
public class ZoomJCChart extends JCChart {
  
  protected JCChartViewRenderer cvr;
  
  /**
   * Set true here and not read in this class.
   */
  protected boolean doZoom;
  /**
   * Non-null only while a zoom drag is in progress; update and the mouse handlers depend on it.
   */
  protected Point dragStartPoint;
  protected JCDataCoord dragStartData;
  /**
   * The last rectangle drawn in XOR mode, kept so a second draw can erase it.
   */
  protected Rectangle lastRect;
  /**
   * Only ever set to false in this class, so mouse drags zoom the x axis alone.
   */
  protected boolean xyZoom;

  public ZoomJCChart(JCChartViewRenderer cvr) {
    this(cvr, 0);
  }

  public ZoomJCChart(JCChartViewRenderer cvr, int chartType) {
    super(chartType);
      
    // Initialize the fields and start the listeners
    this.cvr = cvr;
    this.doZoom = true;
    this.dragStartPoint = null;
    this.lastRect = null;
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
	gotMousePressed(evt);
      }
      public void mouseReleased(MouseEvent evt) {
	gotMouseReleased(evt);
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent evt) {
	gotMouseDragged(evt);
      }
    });
  }

  public void update() {
    // While dragging, the refresh is skipped so it does not draw over the XOR rubber band.
    if (dragStartPoint == null) {
      super.update();
    }
  }

  public void startZoomDrag(Point pos) {
    // The x-axis will always be part of it: we need that start data
    // value
    dragStartData = getDataView(0).map(pos.x, pos.y);
    // A new drag starts with no band on screen.
    lastRect = null;
  }

  public void showZoomDrag(Point pos) {
    // Needs dragStartPoint, which gotMousePressed sets before startZoomDrag.
    if (pos.x == dragStartPoint.x && (!xyZoom || pos.y == dragStartPoint.y)) {
      // don't bother if there is no change
      return;
    }
      
    // Compute the rectangle that the user has indicated.  For a
    // regular x-zoom, the height spans the whole y axis, so we
    // figure out the Y pixel locations of the y axis min and max.

    // Set the x-values and width of the rectangle.

    int x, width;
    if (pos.x > dragStartPoint.x) {
      x = dragStartPoint.x;
      // Example: a start at x 100 with the pointer at 60 gives x 60, width 40.
      width = pos.x - dragStartPoint.x;
    } else {
      x = pos.x;
      width = (dragStartPoint.x - pos.x);
    }

    // Compute the y values of the rectangle
    
    int y, height;
    ChartDataView dataView = getDataView(0);
    JCAxis yAxis = dataView.getYAxis();

    if (xyZoom) {
      if (pos.y > dragStartPoint.y) {
	y = dragStartPoint.y;
	height = pos.y - dragStartPoint.y;
      } else {
	y = pos.y;
	height = (dragStartPoint.y - pos.y);
      }
    }
    // We're doing an x zoom only: set y to the top of the data
    // area, and height to the whole height of the data area, so
    // that the rubber band will show up properly
    else {
      JCDataCoord endDS = dataView.map(pos.x, pos.y);
      Point p1 = dataView.unmap(endDS.getX(), yAxis.getMax());
      Point p2 = dataView.unmap(endDS.getY(), yAxis.getMin());
      y = p1.y;
      height = p2.y - y;
    }
    
    // Repaint the rubber band
    if (lastRect != null) {
      // Drawing the previous band again in XOR erases it before the new one is drawn.
      drawRubberRegion(lastRect);
    }
    lastRect = new Rectangle(x, y, width, height);
    drawRubberRegion(lastRect);
    
    return;
  }

  public void endZoomDrag(Point pos)  {
    // Drags of under 5 pixels along x cancel the zoom, whatever the y movement.
    if (Math.abs(pos.x - dragStartPoint.x) < 5) {
      // The point is too close to the start point on the x axis. 
      // Let's not bother with that.
      if (lastRect != null) {
	drawRubberRegion(lastRect);
	lastRect = null;
      }
      dragStartPoint = null;
      dragStartData = null;
      return;
    }
    lastRect = null;
    
    // Actually figure out the axis coordinates based on the zoomed
    // region
    JCDataCoord endDS = getDataView(0).map(pos.x, pos.y);
    
    double minX = 0.0, maxX = 0.0;
    double minY = 0.0, maxY = 0.0;

    // Figure out min and max for the x axis
    if (endDS.getX() > dragStartData.getX()) {
      minX = dragStartData.getX();
      maxX = endDS.getX();
    } else {
      minX = endDS.getX();
      maxX = dragStartData.getX();
    }

    // Figure out min and max for the y axis, if we're doing that
    if (xyZoom) {
      if (endDS.getY() > dragStartData.getY()) {
	minY = dragStartData.getY();
	maxY = endDS.getY();
      } else {
	minY = endDS.getY();
	maxY = dragStartData.getY();
      }
    }

    // Set the new axis extents
    JCAxis xAxis = getDataView(0).getXAxis();
    xAxis.setMin(minX);
    xAxis.setMax(maxX);
    if (xyZoom) {
      JCAxis yAxis = getDataView(0).getYAxis();
      yAxis.setMin(minY);
      yAxis.setMax(maxY);
    }

    // Clear the drag points so we don't paint the rubber band
    dragStartPoint = null;
    // Cleared before doZoomOrPageAction so update is no longer suppressed when the renderer
    // redraws.
    dragStartData = null;

    // Let the renderer finish the zoom
    if (xyZoom) {
      cvr.doZoomOrPageAction("zoomedxy");
    } else {
      cvr.doZoomOrPageAction("zoomedx");
    }
 
    return;
  }


  public void drawRubberRegion(Rectangle r)  {
    Graphics g = this.getGraphics();

    // XOR against the background means drawing the same rectangle a second time restores the
    // pixels.
    g.setXORMode(getBackground());

    // Draw the rectangle in rubber style(TM), so that the user can see
    // what they're about to get when they let go.
    if (xyZoom) {
      g.drawRect(r.x, r.y, r.width, r.height);
    } else {
      // An x-only band is filled over the full data-area height computed in showZoomDrag.
      g.fillRect(r.x, r.y, r.width, r.height);
    }
    g.dispose();

    return;
  }


  // Overrides paintComponent() to let the renderer finish the painting
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Runs after the chart paints, so the renderer draws on top.
    cvr.finishPaintComponent(g);
  }




  /*
   * Handle mouse events, in order to provide zoom operations 
   */
  public void gotMousePressed(MouseEvent me) {
    // Support shift + button one for zooming
    if (me.getModifiers() == (MouseEvent.SHIFT_MASK | MouseEvent.BUTTON1_MASK)) {
      // Start Zooming...  Check to see if the mouse press was in the
      // data area.
      dragStartPoint = me.getPoint();
      // The modifier test is exact, so shift plus button 1 with any other key held does nothing.
      // The zoom starts only if the press hits the chart area of data view 0; otherwise the drag
      // is ignored.
      JCDataIndex dataIndex = pick(dragStartPoint, getDataView(0));
      if (dataIndex != null && dataIndex.getObject() == getChartArea()) {
	xyZoom = false;
	startZoomDrag(dragStartPoint);
      } else {
	// Mouse press not in the data area: note as such
	dragStartPoint = null;
      }
    }
  }

  
  public void gotMouseReleased(MouseEvent me) {
    // We are Zooming, continue the zooming process
    if (this.dragStartPoint != null) {
      // Release ends the drag even if the pointer never moved.
      endZoomDrag(me.getPoint());
    } else if (lastRect != null) {
      // We need to clear that rectangle!
      drawRubberRegion(lastRect);
      // Clears a band that is left on screen when no drag is active.
      lastRect = null;
    }
    
    return;
  }

  public void gotMouseDragged(MouseEvent me) {
    if (dragStartPoint != null) {
      showZoomDrag(me.getPoint());
    }
    
    return;
  }
  
}
