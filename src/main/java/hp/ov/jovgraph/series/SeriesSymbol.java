package hp.ov.jovgraph.series;

import java.awt.Color;

/**
 * An object representing a plotting symbol for a point in a data series.
 * The symbol shape can be selected from the symbols defined in this class,
 * or by name.
 *
 * @see         SeriesInfo
 */

public final class SeriesSymbol implements Cloneable {


  // Known series symbols.  Names are compared in lower case.

  public static final int NONE = 0;
  public static final int DOT = 1;
  public static final int BOX = 2;
  public static final int TRIANGLE = 3;
  public static final int DIAMOND = 4;
  public static final int STAR = 5;
  public static final int VERT_LINE = 6;
  public static final int HORIZ_LINE = 7;
  public static final int CROSS = 8;
  public static final int CIRCLE = 9;
  public static final int SQUARE = 10;
  public static final int LAST_SHAPE = 10;

  // external names corresponding to internal symbols
  public static final String shapeStr[] = {
    "none", "dot", "box", "triangle", "diamond", "star",
    "vertline", "horizline", "cross", "circle", "square"
  };


  /**
   * Default symbol size (implementation-defined pixel size).
   */
  public final static int DEFAULT_SIZE = -1;


  // ------------ attributes ---------------


  /**
   * Series Symbol shape
   */
  protected int shape;

  /**
   * Series symbol size in pixels.
   */
  protected int size;

  /**
   * Series symbol color.
   */
  protected Color color;


  // ------------ construction ------------


  /**
   * A default symbol (dot, 6 pixels, same color as line).
   */
  public SeriesSymbol() {
    this(DOT, 6, null);
  }

  /**
   * A simple symbol (with shape specified, 6 pixels, same color as line).
   */
  public SeriesSymbol(int sh) {
    this(sh, 6, null);
  }

  /**
   * Constructor using standard name for default size and matching color.
   * @param n  string representation of series symbol
   */
  public SeriesSymbol(String n) {
    this(SeriesSymbol.stringToShape(n));
  }


  /**
   * Constructor using standard name and size, plus symbol color.
   * @param n  string representation of symbol
   * @param sz  symbol size in pixels (-1 for default pixel size for platform)
   * @param col  symbol color (null for same as series line color)
   */
  public SeriesSymbol(String n, int sz, Color col) {
    this(SeriesSymbol.stringToShape(n), sz, col);
  }


  /**
   * Constructor with shape specified, plus size and color.
   * @param sh  integer shape id of symbol
   * @param sz  symbol size in pixels (not limited if -1)
   * @param col  symbol color (null for same as series line color)
   */
  public SeriesSymbol(int sh, int sz, Color col) {
    // Negative ids become NONE; ids above LAST_SHAPE drop by 10 until in range: 23 to 13 to 3, and
    // 20 to 10 (SQUARE), never to 0.
    if (sh < 0) { sh = NONE; }
    else if (sh > LAST_SHAPE) { for (;sh > LAST_SHAPE;) { sh -= LAST_SHAPE; }}
    shape = sh;

    // limit size to [1..20] unless default
    if (sz < 1 && sz != DEFAULT_SIZE) { sz = 1; }
    if (sz > 20 && sz != DEFAULT_SIZE) { sz = 20; }
    size = sz;

    color = col;
  }


  /**
   * Return an id representing the specified symbol name.  Numeric
   * strings are also accepted; anything else gives NONE.
   * @param name  string representation of series symbol
   */
  public static int stringToShape(String name) {
    // name must not be null. Matching ignores case; a numeric string such as "25" is returned
    // unwrapped, and the constructor later maps it to 5.
    String sName = name.toLowerCase();
    for (int i = 0; i < shapeStr.length; i++) {
      if (sName.equals(shapeStr[i])) { return i; }
    }
    try {
      return Integer.parseInt(sName);
    } catch (NumberFormatException e) {
      return NONE;
    }
  }


  /**
   * Symbol shape.
   */
  public int shape() { return shape; }

  /**
   * Symbol size in pixels.
   */
  public int size() { return size; }

  /**
   * Symbol color.
   */
  public Color color() { return color; }


  /**
   * Test equality (same shape, same size, and same color).
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof SeriesSymbol)) { return false; }

    SeriesSymbol sym = (SeriesSymbol) obj;

    // Colors are compared by value; a null color matches only null.
    if (shape == sym.shape() && size == sym.size() && java.util.Objects.equals(color, sym.color())) {
      return true;
    } else {
      return false;
    }
  }

  public int hashCode() {
    return java.util.Objects.hash(shape, size, color);
  }

  public Object clone() {
    // The copy shares the Color object; Color is immutable, so sharing does not couple the two
    // symbols.
    return new SeriesSymbol(shape, size, color);
  }
}
