/*
 * Declares a checked exception built from a maximum position and a requested position.
 */
package hp.ov.jovgraph.series;

public class IllegalDataPositionException extends Exception {

  public IllegalDataPositionException(double maxPos, double requested) {
    super("");
  }
}
