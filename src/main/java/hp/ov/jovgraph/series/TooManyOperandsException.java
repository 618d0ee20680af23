package hp.ov.jovgraph.series;

/**
 * Problem with number of operands.  This exception signals that a
 * DataTransform object has been given too many operands.
 *
 * @see		TransformConstructor
 * @see		DataTransform
 */

public class TooManyOperandsException extends Exception {


  /**
   * Construct the exception with the given reason.
   */
  public TooManyOperandsException(String s) {
    // Checked, so every caller must catch or declare it.
    super(s);
  }

}
