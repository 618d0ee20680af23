package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.series.SeriesInfo;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 *  The SeriesLabel component looks a lot like an entry in a standard
 *  spreadsheet list box. It has a colored line or symbol, followed by 
 *  the Series name, right-justified after the symbol.  The SeriesLabel
 *  is designed to fit in the SeriesListPanel inside a ControlPanel, but
 *  it can be used anywhere where it seems appropriate.<p>
 * 
 */
public final class SeriesLabel extends Canvas {
    protected SeriesLabelPainter painter;

    /**
     * Constructs a SeriesLabel with a label string that represents the name
     * of the DataSeries in the given SeriesInfo.
     *
     * @param info the SeriesInfo that the SeriesLabel represents
     */
    public SeriesLabel(SeriesInfo info) {
	// One painter per label; it holds the symbol style that getSize resizes.
	painter = new SeriesLabelPainter(info);
    }

    /**
     * Returns the preferred size of the SeriesLabel.
     *
     * @return the preferred size of the SeriesLabel.
     */
    public Dimension getPreferredSize() {
	Graphics g = getGraphics();
	if (g != null) {
	    Dimension d = painter.getSize(g);
	    g.dispose();
	    return d;
	} else {
	    // Before the component is displayable, getGraphics gives null, and then so does this
	    // method.
	    return null; // No preferred size if we're not on-screen
	}
    }

    /**
     * Paints the SeriesLabel.
     *
     * @param g graphics context to be used in painting.
     */
    public void paint(Graphics g) {
	// getSize runs first because it sets the symbol size that paint draws with.
	painter.getSize(g);
	painter.paint(g);
    }
}
