package hp.ov.jovgraph.series.parser;

import java.util.Vector;

/**
 * Parser of transform expressions:
 * <pre>
 *   expression := operator "(" expression { "," expression } ")" | series | number
 *   series     := "$" | "$" name-or-number
 * </pre>
 * A series name runs to the next "," or ")" and is trimmed.
 */
public final class ExpressionParser {

  /**
   * One node of a parsed expression: an operator call, a series reference or a number.
   */
  public static final class Node {
    /** Operator name of a call, else null. */
    public String operator;
    /** Arguments of a call (Nodes). */
    public Vector operands = new Vector();
    /** Series reference: "" for "$" alone, else the name or number after "$"; else null. */
    public String series;
    /** Number literal, else null. */
    public Double number;
    /** Where the node starts in the expression. */
    public int position;

    Node(int position) { this.position = position; }
  }

  protected String text;
  protected int pos;

  protected ExpressionParser(String text) {
    this.text = text;
    pos = 0;
  }

  /**
   * Parse a whole expression.
   */
  public static Node parse(String text) throws ParseException {
    ExpressionParser p = new ExpressionParser(text);
    Node n = p.expression();
    p.skipSpaces();
    if (p.pos < text.length()) { throw new ParseException("the end of the expression", p.pos); }
    return n;
  }

  protected void skipSpaces() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) { pos++; }
  }

  protected Node expression() throws ParseException {
    skipSpaces();
    Node n = new Node(pos);
    char c = (pos < text.length()) ? text.charAt(pos) : ' ';

    if (c == '$') {
      int end = ++pos;
      while (end < text.length() && text.charAt(end) != ',' && text.charAt(end) != ')') { end++; }
      n.series = text.substring(pos, end).trim();
      pos = end;

    } else if (Character.isDigit(c) || c == '-' || c == '+' || c == '.') {
      int end = pos + 1;
      while (end < text.length() && "0123456789.eE+-".indexOf(text.charAt(end)) != -1) { end++; }
      try {
        n.number = Double.valueOf(text.substring(pos, end));
      } catch (NumberFormatException e) {
        throw new ParseException("a number", pos);
      }
      pos = end;

    } else if (Character.isLetter(c)) {
      int end = pos;
      while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) { end++; }
      n.operator = text.substring(pos, end);
      pos = end;
      skipSpaces();
      if (pos >= text.length() || text.charAt(pos) != '(') { throw new ParseException("'('", pos); }
      do {
        pos++;
        n.operands.addElement(expression());
        skipSpaces();
      } while (pos < text.length() && text.charAt(pos) == ',');
      if (pos >= text.length() || text.charAt(pos) != ')') { throw new ParseException("',' or ')'", pos); }
      pos++;

    } else {
      throw new ParseException("an operator, a series or a number", pos);
    }
    return n;
  }
}
