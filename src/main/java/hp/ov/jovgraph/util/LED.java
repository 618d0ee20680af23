/*
 * Draws an indicator light as a filled circle or square with an outline, in the on or off color.
 * setPulse sets up a Timer whose callback turns the light off, and pulse restarts that timer and
 * turns the light on. The light therefore stays on for the delay after the latest pulse. The
 * callback calls setOn from the timer's own thread.
 */
package hp.ov.jovgraph.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LED extends Canvas {
	protected Color onColor;
	protected Color offColor;
	protected boolean on = false;
	/**
	 * Pulse delay in milliseconds, or NOPULSE; setPulse keeps pulseTimer non-null exactly when
	 * this is not NOPULSE.
	 */
	protected int pulseMillis;
	public static final int NOPULSE = -1;
	protected Timer pulseTimer;
	protected int shape;
	public static final int ROUND = 1;
	public static final int SQUARE = 2;

	public LED() {
		this(ROUND);
	}

	public LED(int shape) {
		this(shape, Color.red, new Color(120, 0, 0));
	}

	public LED(int shape, Color onColor, Color offColor) {
		this.shape = shape;
		this.onColor = onColor;
		this.offColor = offColor;
		pulseMillis = NOPULSE;
		pulseTimer = null;
	}

	synchronized public void setOn(boolean on) {
		if (this.on == on)
			return;
		this.on = on;
		repaint();
	}

	synchronized public void pulse() {
		// Without a pulse delay this does nothing, and it does not even light the LED.
		if (pulseTimer != null) {
			pulseTimer.start();
			setOn(true);
		}
	}

	synchronized public void setPulse(int pulseMillis) {
		// Other negative values are ignored. Zero is kept, but the timer waits while its delay is
		// not positive, so a pulse then lights the LED for good.
		if (pulseMillis < 0 && pulseMillis != NOPULSE)
			return;
		this.pulseMillis = pulseMillis;
		if (this.pulseMillis != NOPULSE && pulseTimer == null) {
			ActionListener l = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setOn(false);
				}
			};
			pulseTimer = new Timer(l, "pulse", this.pulseMillis);
		} else if (this.pulseMillis != NOPULSE) {
			pulseTimer.setDelay(this.pulseMillis);
		} else {
			if (pulseTimer != null)
				pulseTimer.stop();
			pulseTimer = null;
		}
	}

	synchronized public void setOnColor(Color c) {
		onColor = c;
		repaint();
	}

	synchronized public Color getOnColor() {
		return onColor != null ? onColor : getForeground();
	}

	synchronized public void setOffColor(Color c) {
		offColor = c;
		repaint();
	}

	synchronized public Color getOffColor() {
		return offColor != null ? offColor : getBackground();
	}

	synchronized public void setShape(int shape) {
		this.shape = shape;
		repaint();
	}

	public void paint(Graphics g) {

		/* erase the old background */
		Dimension cfSize = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, cfSize.width, cfSize.height);

		/* construct a perfect, centered circle */
		Point cfAdjust = new Point(0, 0);
		// Only ROUND is squared and centered: a 30x20 canvas gives a 20x20 circle at offset (5,
		// 0). Values other than ROUND and SQUARE reach the default case below and draw an oval
		// stretched over the whole canvas.
		if (this.shape == ROUND) {
			if (cfSize.width > cfSize.height) {
				cfSize.width = cfSize.height;
			} else if (cfSize.height > cfSize.width) {
				cfSize.height = cfSize.width;
			}
			cfAdjust.x = (getSize().width - cfSize.width) / 2;
			cfAdjust.y = (getSize().height - cfSize.height) / 2;
		}

		/* create two rectangles: the inner fill and the outline */
		Rectangle cfStartRect = new Rectangle(cfAdjust.x + 2, cfAdjust.y + 2,
				cfSize.width - 4, cfSize.height - 4);
		// The fill is inset 2 pixels and the outline 1, so the outline, drawn after the fill,
		// frames it.
		Rectangle cfEndRect = new Rectangle(cfAdjust.x + 1, cfAdjust.y + 1,
				cfSize.width - 2, cfSize.height - 2);

		switch (shape) {
		case SQUARE:
			g.setColor(on ? getOnColor() : getOffColor());
			g.fillRect(cfStartRect.x, cfStartRect.y, cfStartRect.width,
					cfStartRect.height);
			g.setColor(getForeground());
			g.drawRect(cfEndRect.x, cfEndRect.y, cfEndRect.width,
					cfEndRect.height);
			break;
		case ROUND:
		default:
			g.setColor(on ? getOnColor() : getOffColor());
			g.fillOval(cfStartRect.x, cfStartRect.y, cfStartRect.width,
					cfStartRect.height);
			g.setColor(getForeground());
			g.drawOval(cfEndRect.x, cfEndRect.y, cfEndRect.width,
					cfEndRect.height);
			break;
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(15, 15);
	}
}
