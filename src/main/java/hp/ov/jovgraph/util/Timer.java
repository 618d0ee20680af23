/*
 * Runs an action on its own thread: after delay milliseconds it calls the target's actionPerformed
 * with the action string as the command, once, or again and again when repeat is set. The loop
 * waits while the target, the action or a positive delay is missing, while paused, or while no
 * thread is assigned. Settings are copied under the lock before sleeping, so changes apply from
 * the next cycle. Only the thread held in the thread field keeps looping; start replaces it and
 * stop clears it.
 */
package hp.ov.jovgraph.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class Timer implements Runnable {
	protected ActionListener target;
	protected String action;
	protected long delay;
	protected boolean repeat;
	protected int pauseCount;
	protected Thread thread;

	public Timer(ActionListener target, String action, long delay) {
		this.target = target;
		this.action = action;
		this.delay = delay;
		repeat = false;
		pauseCount = 0;
		thread = null;
	}

	synchronized public void setDelay(long delay) {
		this.delay = delay;
	}

	synchronized public long getDelay() {
		return delay;
	}

	synchronized public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	synchronized public boolean getRepeat() {
		return repeat;
	}

	/**
	 * Pauses nest, so each pause needs one resume. A sleep already in progress still fires; the
	 * pause takes hold before the next one.
	 */
	synchronized public void pause() {
		pauseCount++;
		notifyAll();
	}

	synchronized public void resume() {
		if (pauseCount > 0) {
			pauseCount--;
			notifyAll();
		}
	}

	synchronized public boolean isPaused() {
		return pauseCount > 0 ? true : false;
	}

	synchronized public void start() {
		// Restarting clears any pauses and begins a fresh full delay.
		stop();
		pauseCount = 0;
		thread = new Thread(this, action);
		thread.start();
		notifyAll();

	}

	synchronized public void stop() {
		if (thread != null) {
			// From the action callback the timer's own thread is let run out instead.
			if (thread != Thread.currentThread())
				thread.stop();
			thread = null;
		}
		pauseCount = 0;
		notifyAll();
	}

	synchronized public void setTarget(ActionListener target) {
		this.target = target;
		notifyAll();
	}

	public ActionListener getTarget() {
		return target;
	}

	synchronized public void setAction(String action) {
		this.action = action;
		notifyAll();
	}

	public String getAction() {
		return action;
	}

	public void run() {
		do {
			ActionListener targetCopy = null;
			String actionCopy = null;
			long delayCopy = 0;
			Thread threadCopy = null;

			synchronized (this) {
				/* wait until all is ready and we're not paused */
				while (target == null || action == null || delay <= 0
						|| pauseCount > 0 || thread == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				targetCopy = target;
				actionCopy = action;
				delayCopy = delay;
				threadCopy = thread;
			}

			try {
				/* sleep for 'delay' millis, then go again (maybe) */
				Thread.sleep(delayCopy);
				targetCopy.actionPerformed(new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED, actionCopy));
			} catch (InterruptedException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (repeat && thread == Thread.currentThread());
		// A thread that start() or stop() has replaced leaves the new one alone.
		synchronized (this) {
			if (thread == Thread.currentThread())
				stop();
		}
	}
};
