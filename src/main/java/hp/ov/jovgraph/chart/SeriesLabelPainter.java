package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.series.SeriesInfo;
import hp.ov.jovgraph.series.SeriesSymbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import jclass.chart.JCSymbolStyle;

/**
 * The SeriesLabelPainter class draws the DataSeries label used in the
 * SeriesListPanel inside a ControlPanel.<p>
 * 
 */
final class SeriesLabelPainter {
  SeriesInfo info;
  protected JCSymbolStyle symbol;
  /**
   * Set by getSize; paint does not read them.
   */
  protected int width, height;

  SeriesLabelPainter(SeriesInfo info) {
    this.info = info;
    symbol = jcSymbolStyle(info);
  }

  /**
   * Returns the preferred size for the label.  It is based on the size of
   * the label, plus the size of the symbol that is used to identify the
   * DataSeries with whatever it plots.
   *
   * @param g graphics context to be used in retrieving size information.
   * @return the preferred size for the label.
   */
  public Dimension getSize(Graphics g) {
    FontMetrics fm = g.getFontMetrics(g.getFont());
    width = fm.stringWidth(info.label());
    int fontHeight = fm.getHeight();
    int symbolSize = 0;
    
    symbolSize = symbol.getSize();
    // The symbol is at least 80% of the font ascent and at most 12. An ascent of 10 raises a
    // size-6 symbol to 8; an ascent of 20 gives 16, which is capped to 12.
    if (symbolSize < fm.getAscent() * 0.8) symbolSize = (int)(fm.getAscent() * 0.8);
    if (symbolSize > 12) symbolSize = 12;
    // This changes the shared symbol, so paint depends on getSize having run.
    symbol.setSize(symbolSize);
    // Text starts 4 pixels after a symbol slot two sizes wide; size 8 adds 20 pixels.
    width = width + 4 + 2 * symbolSize;
    height = 2 * symbolSize;
    height = height > fontHeight ? height : fontHeight;
    return new Dimension(width, height);
  }

  /**
   * Some smarts here to figure out where to draw the symbol.  If the symbol
   * is as high or higher than the text, the text baseline is moved down
   * below the symbol's center, otherwise the symbol is centered on the
   * midpoint between top and baseline of the text.
   *
   * @param g graphics context to be used in painting.
   */
  public void paint(Graphics g) {
    Color saveColor = g.getColor();
    FontMetrics fm = g.getFontMetrics(g.getFont());
    int width, height, y;

    width = height = y = 0;
    int symbolHeight = symbol.getSize();
    int fontHeight = fm.getAscent();
    // Example: symbol 8 and ascent 10 give 16 >= 10, so the symbol center is at y 8 and the text
    // baseline at 13.
    if (symbolHeight * 2 >= fontHeight) {
      y = symbolHeight;
      height = symbolHeight + (int)(0.5 * fontHeight);
    } else {
      y = (int)(0.5 * fontHeight);
      height = fontHeight;
    }
    
    // Matches the text offset used by getSize.
    width = 2 * symbolHeight + 4;

    symbol.draw(g, symbolHeight, y);

    // Restored after the symbol draw so the text keeps the caller's color.
    g.setColor(saveColor);
    g.drawString(info.label(), width, height);
  }

  /*
   * Return a JCChart symbol representation of a series symbol.
   */
  static JCSymbolStyle jcSymbolStyle(SeriesInfo info) {
    SeriesSymbol s = info.symbol();
    int symbol = 0;
    int size = 6;
    Color color = null;
    if (s != null) {
      // Shapes NONE to SQUARE pass through unchanged; anything else becomes 0.
      switch (s.shape()) {
      case SeriesSymbol.NONE:
	symbol = 0;
	break;
      case SeriesSymbol.DOT:
	symbol = 1;
	break;
      case SeriesSymbol.BOX:
	symbol = 2;
	break;
      case SeriesSymbol.TRIANGLE:
	symbol = 3;
	break;
      case SeriesSymbol.DIAMOND:
	symbol = 4;
	break;
      case SeriesSymbol.STAR:
	symbol = 5;
	break;
      case SeriesSymbol.VERT_LINE:
	symbol = 6;
	break;
      case SeriesSymbol.HORIZ_LINE:
	symbol = 7;
	break;
      case SeriesSymbol.CROSS:
	symbol = 8;
	break;
      case SeriesSymbol.CIRCLE:
	symbol = 9;
	break;
      case SeriesSymbol.SQUARE:
	symbol = 10;
	break;
      default:
	symbol = 0;
	break;
      }
      size = s.size();
      color = s.color();
    }
    
    // A DEFAULT_SIZE from the series means none was set; 6 is the default, which is also used
    // when s is null.
    if (size == SeriesSymbol.DEFAULT_SIZE) {
      size = 6;
    }
    // Without an explicit symbol color, the series line color is used.
    if (color == null) {
      color = info.lineColor();
    }

    return new JCSymbolStyle(symbol, color, size);
  }
}
