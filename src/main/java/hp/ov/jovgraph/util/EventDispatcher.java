package hp.ov.jovgraph.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

/**
 *  This class is a dispatcher for a serial stream of events targeted at a set of event
 *  listeners.
 *
 */
public class EventDispatcher extends Thread
{

	/**
	 *  the queue to read from
	 */
	protected Dispatch head;
	/**
	 * FIFO queue: events are delivered in the order dispatchEvent was called.
	 */
	protected Dispatch tail;

	/**
	 *  a flag indicating if new events are currently ignored.
	 */
	protected boolean ignore;

	/**
	 *  a flag indicating if event processing is currently paused.
	 */
	protected boolean paused;

	/**
	 *  private class for dispatching events to the listeners
	 */
	class Dispatch
	{

		/**
		 *  the event to dispatch
		 */
		EventObject event;

		/**
		 *  the method to dispacth an event for
		 */
		Method method;

		/**
		 *  list of the listeners the method is invoked on
		 */
		Vector listeners;

		/**
		 *  this next entry in the queue
		 */
		Dispatch next;

		/**
		 *  Create a new Dispatch object
		 */
		Dispatch(Method method, EventObject event, Vector listeners)
		{
			this.event = event;
			this.method = method;
			// The listener vector is stored as given, not copied; EventMulticaster passes in its
			// own clone.
			this.listeners = listeners;
			next = null;
		}
	}

	/**
	 *  create a new dispatcher named as passed
	 */
	public EventDispatcher(String name)
	{
		super(name);

		head = tail = null;
		ignore = false;
		paused = false;
	}

	/**
	 *  place a new event/listener pair at the end of this dispatcher's queue
	 */
	public synchronized void dispatchEvent(Method method, EventObject event, Vector listeners)
	{

		// if we are ignoring events, don't enqueue this one
		if (ignore)
		{
			// Ignored events are dropped, not delayed. Turning ignore off later does not bring
			// them back.
			return;
		}

		// add an event to the event queue
		Dispatch d = new Dispatch(method, event, listeners);

		// now link d into the event queue
		if (head == null)
		{
			head = tail = d;
		}
		else
		{
			tail.next = d;
			tail = d;
		}

		// notify the dispatcher that there is work to be gotten
		notifyAll();
	}

	/**
	 *  purge all the pending events from the queue
	 */
	public synchronized void purge()
	{
		// Drops queued events only. An event already taken by run() is still delivered.
		head = tail = null;
	}

	/**
	 *  wait until all the queued events have been taken off the queue
	 */
	public void flush()
	{
		boolean done = false;
		while (!done)
		{
			synchronized (this)
			{
				if (head != null)
				{
					try
					{
						wait();
					}
					catch (InterruptedException ie)
					{
						// spin around again
					}
				}
				// flush returns once the last event has left the queue, which can be before its
				// listeners have run.
				done = (head == null);
			}
		}
	}

	/**
	 *  set the flag indicating if this dispatcher ignores new events or not.
	 */
	public synchronized void setIgnore(boolean now)
	{
		ignore = now;
	}

	/**
	 *  return a boolean indicating if this dispatcher is currently ignoring new events
	 */
	public synchronized boolean getIgnore()
	{
		return ignore;
	}

	/**
	 *  pause this dispatcher
	 */
	public synchronized void pause()
	{
		if (paused)
			return;
		paused = true;
		notifyAll();
	}

	/**
	 *  resume this dispatcher
	 */
	public synchronized void unpause()
	{
		if (!paused)
			return;
		paused = false;
		notifyAll();
	}

	/**
	 *  process the queue of (potencial) events
	 */
	public void run()
	{

		// get an event
		Dispatch d;

		while (true)
		{
			d = null;
			synchronized (this)
			{
				// While paused, events keep accumulating but none are delivered.
				if (head == null || paused)
				{

					// wait for signal there is an event to process
					try
					{
						wait();
					}
					catch (InterruptedException ie3)
					{
						// react to either an unpause or a dispatched event notification
					}
				}
				else
				{

					// pull the first entry off the queue
					d = head;
					head = head.next;
					// flush waits for the queue to empty
					notifyAll();
				}
			}

			if (d != null)
			{
				// dispatch the event to the list of listeners
				Object[] args = new Object[1];
				args[0] = d.event;

				Enumeration e = d.listeners.elements();

				while (e.hasMoreElements())
				{
					Object o = e.nextElement();
					try
					{
						// A failure in one listener is printed, and delivery goes on to the next
						// listener.
						d.method.invoke(o, args);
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
						// the invocation threw an exception, so print it; a stop() that landed in the
						// call still ends this thread
						if (ite.getTargetException() instanceof ThreadDeath)
							throw (ThreadDeath) ite.getTargetException();
						ite.getTargetException().printStackTrace();
					}
				}
			}
		}
	}
}
