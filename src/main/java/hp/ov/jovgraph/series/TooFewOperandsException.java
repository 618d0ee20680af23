package hp.ov.jovgraph.series;

/**
 * Problem with number of operands.  This exception is thrown by various
 * implementations of a DataTransform object when it does not have enough
 * operands to provide data points.
 *
 * @see		TransformConstructor
 * @see		DataTransform
 */

public class TooFewOperandsException extends RuntimeException {

  /**
   * Construct the exception with the given reason.
   */
  public TooFewOperandsException(String s) {
    // Unchecked, so callers need not declare it; addNewSeries catches it with other
    // RuntimeExceptions.
    super(s);
  }

}
