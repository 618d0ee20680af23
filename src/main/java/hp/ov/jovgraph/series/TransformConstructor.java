package hp.ov.jovgraph.series;

import hp.ov.jovgraph.series.parser.ExpressionParser;
import hp.ov.jovgraph.series.parser.ParseException;
import hp.ov.jovgraph.transform.AbsValTransform;
import hp.ov.jovgraph.transform.ScaledTransform;
import hp.ov.jovgraph.transform.TimeQuantizedTransform;
import hp.ov.jovgraph.util.ConfigManager;

import java.util.Hashtable;

/**
 * Builds transforms from transform expressions (see ExpressionParser for the syntax).
 * An operator's first argument is the series it works on; the arguments after it are its
 * constants:  abs(e), scale(e, factor), quantize(e, seconds).  "$" alone is the input series
 * of an implicit transform; "$3" or "$cpu" is the series numbered 3 or named cpu.
 * <p>An explicit transform (no input series) is built once every series it names exists,
 * and is then registered with the SeriesManager as a new series.
 *
 * @see         SeriesManager
 */

public final class TransformConstructor implements SeriesListener {

  public static final String rcsId = "$Revision: /main/1 $ $Date: 2026/12/17 12:00 UTC $";

  /**
   * Operators by name: { transform class, number of constants after the operand }.
   */
  protected static Hashtable operators;

  protected SeriesManager seriesMgr;
  protected String expression;
  protected DataSeries input;
  protected ExpressionParser.Node tree;
  protected boolean built = false;

  /**
   * Register the operators, once.
   */
  public static synchronized void setupOperators(ConfigManager configMgr) {
    if (operators != null) { return; }
    operators = new Hashtable();
    operators.put("abs", new Object[] { AbsValTransform.class, new Integer(0) });
    operators.put("scale", new Object[] { ScaledTransform.class, new Integer(1) });
    operators.put("quantize", new Object[] { TimeQuantizedTransform.class, new Integer(1) });
  }

  /**
   * Parse a transform expression.
   * @param sm  series manager that resolves the series named in the expression
   * @param expr  transform expression
   * @param input  series an implicit transform is built on, null for an explicit transform
   */
  public TransformConstructor(SeriesManager sm, String expr, DataSeries input) throws ParseException {
    seriesMgr = sm;
    expression = expr;
    this.input = input;
    tree = ExpressionParser.parse(expr);
    check(tree, false);

    // an explicit transform waits for the series it names
    if (input == null) { seriesMgr.addSeriesListener(this); }
  }

  /**
   * Check operators and argument kinds: an operator's operands are series, its constants numbers.
   * Argument counts are left to construct().
   */
  protected void check(ExpressionParser.Node n, boolean numberNeeded) throws ParseException {
    if (n.number != null || numberNeeded) {
      if (n.number == null) { throw new ParseException("a number", n.position); }
      if (!numberNeeded) { throw new ParseException("a series", n.position); }
    } else if (n.series != null) {
      if (n.series.equals("") && input == null) { throw new ParseException("a series name or number after '$'", n.position + 1); }
    } else {
      Object[] op = (Object[]) operators.get(n.operator);
      if (op == null) { throw new ParseException("an operator " + operators.keySet() + ", not '" + n.operator + "'", n.position); }
      int numConstants = ((Integer) op[1]).intValue();
      int numOperands = n.operands.size() - numConstants;
      for (int i = 0; numOperands > 0 && i < n.operands.size(); i++) {
        check((ExpressionParser.Node) n.operands.elementAt(i), i >= numOperands);
      }
    }
  }

  /**
   * Build the transform objects and return the outermost one, or null when a series named in
   * the expression does not exist (yet) or a transform has too many operands.
   */
  public DataSeries construct() {
    try {
      return build(tree);
    } catch (TooManyOperandsException e) {
      e.printStackTrace();
      return null;
    }
  }

  protected DataSeries build(ExpressionParser.Node n) throws TooManyOperandsException {
    if (n.series != null) {
      return n.series.equals("") ? input : seriesMgr.getSeriesByNameOrNumber(n.series);
    }

    Object[] op = (Object[]) operators.get(n.operator);
    DataTransform t;
    try {
      t = (DataTransform) ((Class) op[0]).newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    int numConstants = ((Integer) op[1]).intValue();
    int numOperands = n.operands.size() - numConstants;
    if (numOperands < t.minOperands()) {
      throw new TooFewOperandsException(n.operator + " needs " + (t.minOperands() + numConstants) + " arguments");
    }
    for (int i = 0; i < numOperands; i++) {
      DataSeries operand = build((ExpressionParser.Node) n.operands.elementAt(i));
      if (operand == null) { return null; }
      t.addOperand(operand);
    }
    if (numConstants > 0) {
      double constant = ((ExpressionParser.Node) n.operands.lastElement()).number.doubleValue();
      if (t instanceof ScaledTransform) { ((ScaledTransform) t).setScalar(constant); }
      if (t instanceof TimeQuantizedTransform) { ((TimeQuantizedTransform) t).setResolution((int) constant); }
    }
    return t;
  }

  /**
   * Whether every series the expression names exists.
   */
  protected boolean seriesExist(ExpressionParser.Node n) {
    if (n.series != null) { return seriesMgr.getSeriesByNameOrNumber(n.series) != null; }
    for (int i = 0; i < n.operands.size(); i++) {
      if (!seriesExist((ExpressionParser.Node) n.operands.elementAt(i))) { return false; }
    }
    return true;
  }

  /**
   * Build an explicit transform once the series it names exist.
   */
  public synchronized void seriesEvent(SeriesEvent ev) {
    if (built || ev.type() != SeriesEvent.NEW_SERIES || !seriesExist(tree)) { return; }
    built = true;
    seriesMgr.removeSeriesListener(this);

    DataSeries ts;
    try {
      ts = construct();
    } catch (RuntimeException e) { ts = null; }

    if (ts instanceof DataTransform) {
      seriesMgr.addNewTransform((DataTransform) ts, expression);
    } else {
      seriesMgr.configMgr.put("@addMessageAndShow@",
                              "The explicit transform could not be constructed: " + expression);
    }
  }
}
