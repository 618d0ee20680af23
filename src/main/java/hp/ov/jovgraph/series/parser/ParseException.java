package hp.ov.jovgraph.series.parser;

/**
 * A transform expression that does not follow the syntax. The message names the position in
 * the expression (counted from 0) and what was expected there.
 */
public class ParseException extends Exception {

  public ParseException(String expected, int position) {
    super("at position " + position + ": expected " + expected);
  }
}
