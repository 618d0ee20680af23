/*
 * Paints the LED into an offscreen image and reads the centre pixel to tell on from off, then
 * drives on, off and pulse through that reading. The off state shows dark red (120,0,0) and the on
 * state shows Color.red. A pulse lights the lamp, which goes dark again later. A second test
 * restarts a Timer from inside its own action.
 */
package hp.ov.jovgraph.util;

import static hp.ov.jovgraph.Page.waitFor;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Job 21: the LED lamp turns on and off and pulses, through its timer. */
public class LEDTest {

    /**
     * Paints into a 20x20 RGB image that matches the LED's size and returns the pixel at (10,10).
     */
    static Color middle(LED led) {
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        led.paint(img.getGraphics());
        return new Color(img.getRGB(10, 10));
    }

    @Test
    public void turnsOnAndOffAndPulses() throws Exception {
        LED led = new LED();
        led.setSize(20, 20);
        led.setBackground(Color.white);
        led.setForeground(Color.black);
        assertEquals(new Color(120, 0, 0), middle(led));
        led.setOn(true);
        assertEquals(Color.red, middle(led));
        led.setOn(false);
        assertEquals(new Color(120, 0, 0), middle(led));

        led.pulse();                                        // no pulse set: nothing
        assertEquals(new Color(120, 0, 0), middle(led));
        led.setPulse(200);
        led.pulse();
        assertEquals(Color.red, middle(led));
        waitFor("dark again", () -> middle(led).equals(new Color(120, 0, 0)));

        led.setPulse(2000);                                 // a new period keeps it pulsing
        led.pulse();
        // Half a second into a 2000 ms pulse, the lamp is still lit.
        Thread.sleep(500);
        assertEquals(Color.red, middle(led));
        waitFor("dark again", () -> middle(led).equals(new Color(120, 0, 0)));
    }

    /**
     * volatile, because the timer's thread increments it while waitFor reads it on the test
     * thread.
     */
    volatile int fired;

    @Test
    public void aTimerRestartedFromItsOwnActionFiresAgain() throws Exception {
        // A one-element array lets the action refer to the timer it is passed to.
        Timer[] timer = new Timer[1];
        timer[0] = new Timer(e -> {
            // The action restarts the timer after runs 1 and 2 only, so fired stops at exactly 3.
            if (++fired < 3)
                timer[0].start();
        }, "again", 50);
        timer[0].start();
        waitFor("three runs", () -> fired == 3);
    }
}
