package hp.ov.jovgraph.util;

/**
 *  Objects suitable for control by a ControlPanel must implement this interface.
 *  <p>
 *  A ControlPanel will call controlStarting() when this object is given to the panel
 *  via the ControlPanel control(Controllable) method, and controlStopping() when another
 *  object takes its place. The controlling panel instance is passed as a parameter to
 *  both calls.
 *
 */
public interface Controllable
{

	/**
	 *  called to let the object know that the controlPanel is about to control it. After
	 *  the panel has called controlStarting, this object must be prepared to get and
	 *  respond to later value setting calls.
	 */
	public void controlStarting(ControlPanel panel);

	/**
	 *  called to let the object know that the controlPanel is no longer controlling it.
	 */
	public void controlStopping(ControlPanel panel);
}
