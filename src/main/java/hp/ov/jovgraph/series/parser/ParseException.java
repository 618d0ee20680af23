package hp.ov.jovgraph.series.parser;

/**
 * A transform expression that does not follow the syntax. The message names the position in
 * the expression (counted from 0) and what was expected there.
 */
public class ParseException extends Exception {

  protected int position;

  public ParseException(String expected, int position) {
    super("at position " + position + ": expected " + expected);
    this.position = position;
  }

  public int getPosition() { return position; }
}
