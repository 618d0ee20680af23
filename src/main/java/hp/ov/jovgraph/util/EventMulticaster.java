package hp.ov.jovgraph.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

/**
 *  This class manages a set of event listeners and fires events to them. Each instance of
 *  this class manages a single type of event.
 *
 */
public class EventMulticaster
{

	/**
	 *  the base name of the event we manage
	 */
	protected String eventClassName;

	/**
	 *  the object type of events that we manage
	 */
	protected Class eventClass;

	/**
	 *  the listener interface for the events that we manage
	 */
	protected Class listenerInterface;

	/**
	 *  our list of listeners
	 */
	protected Vector listeners;

	/**
	 *  the method name for this invocation
	 */
	protected String methodName;

	/**
	 *  the cached method for invocation.
	 */
	protected Method method;

	/**
	 *  if set, an event dispatcher for throwing events
	 */
	protected EventDispatcher dispatcher;

	/**
	 *  create a new EventMulticaster to manage the given event.
	 */
	public EventMulticaster(String base) throws ClassNotFoundException
	{
		super();

		eventClassName = base;
		// base must be a fully qualified prefix. For example, "java.awt.event.Action" loads
		// ActionEvent and ActionListener. If either class is missing, ClassNotFoundException is
		// thrown.
		eventClass = Class.forName(base + "Event");
		listenerInterface = Class.forName(base + "Listener");

		methodName = "";
		method = null;
		listeners = new Vector();
		dispatcher = null;
	}

	/**
	 *  set or reset the event dispatcher for this multicaster. If set, changes are thrown
	 *  via the dispatcher, else methods are directly called when changes occur.
	 */
	public synchronized void setDispatcher(EventDispatcher dispatch)
	{
		dispatcher = dispatch;
	}

	/**
	 *  return the dispatcher for this multicaster
	 */
	public synchronized EventDispatcher getDispatcher()
	{
		return dispatcher;
	}

	/**
	 *  add a new listener to this multicaster
	 */
	public synchronized boolean addListener(Object listener) throws IllegalArgumentException
	{
		// Checked here so the method looked up on listenerInterface can be invoked on every stored
		// listener.
		if (!listenerInterface.isInstance(listener))
		{
			throw new IllegalArgumentException("Invalid listener object " + listener.getClass() + ", doesn't implement interface " + listenerInterface);
		}

		// A listener equal to one already held is refused, and false reports that.
		if (listeners.indexOf(listener) == -1)
		{
			listeners.addElement(listener);
			return true;
		}
		return false;
	}

	/**
	 *  remove a listener from the multicaster
	 */
	public synchronized boolean removeListener(Object listener)
	{
		return listeners.removeElement(listener);
	}

	/**
	 *  set the method name for this invocation
	 */
	public synchronized void setMethod(String name) throws NoSuchMethodException
	{
		Class[] types = new Class[1];
		types[0] = eventClass;
		// The method must be public on the listener interface and take exactly the event class. It
		// stays set for later fireEvent(EventObject) calls.
		method = listenerInterface.getMethod(name, types);
	}

	/**
	 *  throw an event to the stored listeners
	 */
	public synchronized void fireEvent(String methodName, EventObject event) throws NoSuchMethodException
	{
		// determine the method to invoke
		setMethod(methodName);

		// throw the actual events
		fireEvent(event);
	}

	/**
	 *  fire an arbitrary event
	 */
	public synchronized void fireEvent(EventObject event)
	{
		// ensure this multicaster is ready to fire
		if (method == null)
		{
			// A method must first be set by setMethod or by fireEvent(String, EventObject).
			throw new IllegalArgumentException("no method set");
		}

		// clone the vector of listeners so we don't da anything nasty
		// should a rouge listener decide to add or remove it
		Vector cloneList = (Vector) listeners.clone();

		// With no dispatcher, listeners run on the caller's thread while this multicaster's lock
		// is held. With a dispatcher, they run later on its thread.
		if (dispatcher == null)
		{

			// apply this event to all the listeners now.
			Object[] args = new Object[1];
			args[0] = event;

			// dispatch the event to the list
			Enumeration e = cloneList.elements();

			while (e.hasMoreElements())
			{
				Object o = e.nextElement();
				try
				{
					// A failing listener is printed and skipped, and the remaining listeners still
					// get the event.
					method.invoke(o, args);
				}
				catch (IllegalAccessException iae)
				{
					iae.printStackTrace();
				}
				catch (IllegalArgumentException iae1)
				{
					iae1.printStackTrace();
				}
				catch (InvocationTargetException ite)
				{
					// the invocation threw an exception, so print it
					ite.getTargetException().printStackTrace();
				}
			}
		}
		else
		{
			// hand off the event to the dispatcher
			dispatcher.dispatchEvent(method, event, cloneList);
		}
	}
}
