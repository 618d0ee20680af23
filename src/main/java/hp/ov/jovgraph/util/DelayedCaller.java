package hp.ov.jovgraph.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  This class is a dispatcher for callbacks scheduled based on elapsed milliseconds. The
 *  scheduled callbacks will be made from the DelayedCaller thread.
 *
 */
public class DelayedCaller extends Thread
{

	/**
	 *  the queue to read from
	 */
	protected Callback head;
	/**
	 * The queue is a singly linked list kept sorted by when, earliest at head. Entries with equal
	 * times keep the order they were scheduled in.
	 */
	protected Callback tail;

	/**
	 *  the current callback that is being awaited
	 */
	protected Callback curr;

	/**
	 *  a flag indicating if event processing is currently paused.
	 */
	protected boolean paused;

	/**
	 *  private class for scheduling callbacks
	 */
	class Callback
	{

		/**
		 *  this next entry in the queue
		 */
		Callback next;

		/**
		 *  the object to call the method on
		 */
		Object target;

		/**
		 *  the method to call
		 */
		Method method;

		/**
		 *  the arguments to pass to the method
		 */
		Object[] params;

		/**
		 *  When to invoke the invocation
		 */
		long when;

		/**
		 *  Create a new Callback object for a method taking a single argument
		 */
		Callback(Object target, String method, Object param, long after) throws NoSuchMethodException
		{
			// compute the absolute time at which to process this
			when = System.currentTimeMillis() + after;

			// set the target fields
			this.target = target;

			// set the paramter array to use with the invocation
			params = new Object[1];
			params[0] = param;

			// query for a suitable method: the exact parameter class, then Object,
			// then the superclasses, then the interfaces
			Class[] types = new Class[1];
			// param must not be null, because its runtime class drives the method lookup.
			types[0] = param.getClass();

			try
			{
				// getMethod finds only public methods whose parameter types match exactly, hence
				// the fallback searches below.
				this.method = this.target.getClass().getMethod(method, types);
			}
			catch (NoSuchMethodException e)
			{
				this.method = null;
			}
			if (this.method == null)
			{
				try
				{
					types[0] = Class.forName("java.lang.Object");
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				try
				{
					this.method = this.target.getClass().getMethod(method, types);
				}
				catch (NoSuchMethodException e)
				{
					this.method = null;
				}
			}
			types[0] = param.getClass();
			// Walks up the class chain. For example, an Integer param next tries Number, then
			// Object.
			while (this.method == null && (types[0] = types[0].getSuperclass()) != null)
			{
				try
				{
					this.method = this.target.getClass().getMethod(method, types);
				}
				catch (NoSuchMethodException e)
				{
					this.method = null;
				}
			}
			if (this.method == null)
			{
				Class[] intfcs = param.getClass().getInterfaces();
				for (int i = 0; this.method == null && i < intfcs.length; i++)
				{
					types[0] = intfcs[i];
					try
					{
						this.method = this.target.getClass().getMethod(method, types);
					}
					catch (NoSuchMethodException e)
					{
						this.method = null;
					}
				}
			}
			if (this.method == null)
			{
				// When no step matches, the caller gets NoSuchMethodException and nothing is
				// queued.
				throw new NoSuchMethodException();
			}

			// there is no next
			next = null;
		}

		/**
		 *  Create a new Callback object corresponding to a method that takes no arguments
		 */
		Callback(Object target, String method, long after) throws NoSuchMethodException
		{
			// compute the absolute time at which to process this
			when = System.currentTimeMillis() + after;

			// set the target fileds
			this.target = target;

			// set the parameter array to use with the invocation
			params = new Object[0];

			// query for a suitable method
			Class[] types = new Class[0];
			// The no-argument form needs a public method with exactly that name and no parameters;
			// there is no fallback search.
			this.method = this.target.getClass().getMethod(method, types);

			// there is no next
			next = null;
		}
	}

	/**
	 *  create an unamed dispatcher
	 */
	public DelayedCaller()
	{
		this("");
	}

	/**
	 *  create a new dispatcher named as passed
	 */
	public DelayedCaller(String name)
	{
		super(name);

		head = tail = curr = null;
		paused = false;
		// As a daemon, this thread does not keep the JVM alive while callbacks are pending. It
		// must still be started before anything runs.
		setDaemon(true);
	}

	/**
	 *  add a new method callback to the work list
	 */
	public synchronized void callback(Object target, String method, long after) throws NoSuchMethodException
	{
		scheduleCallback(new Callback(target, method, after), true);
	}

	/**
	 *  add a new method callback to the work list
	 */
	public synchronized void callback(Object target, String method, Object param, long after) throws NoSuchMethodException
	{
		scheduleCallback(new Callback(target, method, param, after), true);
	}

	/**
	 *  schedule a callback to take place after the time elapsed.
	 */
	private synchronized void scheduleCallback(Callback toSchedule, boolean interrupt)
	{
		if (head == null)
		{

			// nothing on the list, so adding is simple
			head = toSchedule;
			tail = toSchedule;
		}
		else if (toSchedule.when < head.when)
		{

			// this event takes to occur before the head of the task list
			// so add it before the list's head
			toSchedule.next = head;
			head = toSchedule;
		}
		else if (toSchedule.when >= tail.when)
		{

			// this event takes place after the task list's tail so
			// add it to the end of the list
			tail.next = toSchedule;
			tail = toSchedule;
		}
		else
		{

			// search though the list for the place to put this object
			Callback cb = head;
			// Using <= places the new entry after existing ones with the same time, so equal
			// deadlines run in scheduling order.
			while (cb.next != null && cb.next.when <= toSchedule.when)
			{
				cb = cb.next;
			}

			// insert this messager before cb.next
			toSchedule.next = cb.next;
			cb.next = toSchedule;
		}

		// notify the dispatcher that there is work to be gotten
		if (curr != null && interrupt)
		{
			// The interrupt wakes run() from its timed wait on the current item so it re-queues
			// that item and picks the head, which may now be earlier. run() re-queues with
			// interrupt false so it does not interrupt itself.
			interrupt();
		}
		notifyAll();
	}

	/**
	 *  purge all the pending callback requests from the work queue
	 */
	public synchronized void purge()
	{
		// An item already taken by run() goes back in the queue when run() wakes, so it still
		// fires at its time.
		head = tail = curr = null;
		notifyAll();
	}

	/**
	 *  wait until the work queue is empty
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
					{ // go check head/curr
					}
				}
			}
			synchronized (this)
			{
				// Done only when the queue is empty and no callback is in flight. run() notifies
				// after each invocation.
				done = (curr == null && head == null);
			}
		}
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
	 *  process the internal queue of requests for callback
	 */
	public void run()
	{

		// get an event
		Callback work = null;

		while (true)
		{
			synchronized (this)
			{
				// While paused, nothing new is taken off the queue.
				if (head == null || paused)
				{

					// wait for signal there is an event to process
					try
					{
						wait();
					}
					catch (InterruptedException ie3)
					{
						// treat interruption as a condition to re-evaluate
						continue;
					}
				}
				else
				{

					// pull the first entry off the queue
					curr = head;
					// curr marks the taken item as in flight, so flush keeps waiting and
					// scheduleCallback knows to interrupt.
					work = curr;
					head = head.next;
				}
			}

			if (work == null)
				continue;

			// wait until the callback is due
			long now = System.currentTimeMillis();
			long sleep = work.when - now;

			if (sleep > 0)
			{
				synchronized (this)
				{
					try
					{
						wait(sleep);
					}
					catch (InterruptedException ie2)
					{
						// a new callback was scheduled, so this one goes back in the queue below
					}
					// Woken before it is due (a new callback, pause, unpause or purge) or paused: put
					// it back in the queue, without the link to the entry that followed it when it
					// was taken. The loop starts over and takes whichever entry is now earliest.
					if (paused || System.currentTimeMillis() < work.when)
					{
						work.next = null;
						scheduleCallback(work, false);
						work = null;
						continue;
					}
				}
			}

			// the method is ready to be called, so call it
			try
			{
				// Failures of the call are printed and swallowed so the dispatcher thread keeps
				// running.
				work.method.invoke(work.target, work.params);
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
				// a stop() that landed in the call still ends this thread
				if (ite.getTargetException() instanceof ThreadDeath)
					throw (ThreadDeath) ite.getTargetException();
				ite.getTargetException().printStackTrace();
			}

			// OK, mark the fact that there is currently no item being processed
			synchronized (this)
			{
				work = null;
				curr = null;
				// Wakes flush waiters now that nothing is in flight.
				notifyAll();
			}
		}
	}
}
