/*
 * Pins the color sequence SeriesColorSchema hands out for a background, and whether the sequence
 * wraps or ends in null past its count, depending on the boolean argument. It also checks the
 * differentiable test between two colors, and how SeriesInfo's fill color tracks the line color
 * until a fill is set.
 */
package hp.ov.jovgraph.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Default series colors, chosen to stand out from the background and from each other. */
public class SeriesColorSchemaTest {

    @Test
    public void colorsFollowTheBackground() {
        SeriesColorSchema white = new SeriesColorSchema(Color.white, 26, true);
        assertEquals(Color.blue, white.nextColor());
        assertEquals(Color.red, white.nextColor());
        // On black the sequence starts with pure red, not blue.
        assertEquals(new Color(255, 0, 0), new SeriesColorSchema(Color.black, 26, true).nextColor());
        // Blue, the usual first color, is skipped against a blue background, so red comes first.
        assertEquals(Color.red, new SeriesColorSchema(Color.blue, 26, true).nextColor());   // too close: skipped

        // With a count of 3 and the flag true, the fourth call wraps back to the first color.
        SeriesColorSchema three = new SeriesColorSchema(Color.white, 3, true);
        Color first = three.nextColor();
        three.nextColor();
        three.nextColor();
        assertEquals(first, three.nextColor());                                          // repeats
        // With the flag false, index 3 lies past a table of 3 colors and yields null.
        assertNull(new SeriesColorSchema(Color.white, 3, false).getColor(3));
        // With the flag false, nextColor returns null once the 2 colors are used up.
        SeriesColorSchema once = new SeriesColorSchema(Color.white, 2, false);
        once.nextColor();
        once.nextColor();
        assertNull(once.nextColor());
        assertTrue(SeriesColorSchema.differentiable(Color.red, Color.blue));
        // Two reds this close count as not differentiable.
        assertTrue(!SeriesColorSchema.differentiable(new Color(255, 0, 0), new Color(230, 20, 0)));

        for (Color background : new Color[] {Color.black, Color.white}) {
            // On both black and white, all 40 calls must return distinct colors, so HashSet.add
            // never returns false.
            SeriesColorSchema many = new SeriesColorSchema(background, 40, true);
            Set<Color> seen = new HashSet<Color>();
            for (int i = 0; i < 40; i++)                                                  // past the table too
                assertTrue(background + " " + i, seen.add(many.nextColor()));
        }
    }

    @Test
    public void fillFollowsTheLineColorUntilSetItself() {
        // The fill follows each line color change until setFillColor is called. After that, a new
        // line color leaves the fill green.
        SeriesInfo info = new SeriesInfo(1);
        info.setLineColor(Color.red);
        info.setLineColor(Color.blue);
        assertEquals(Color.blue, info.fillColor());
        info.setFillColor(Color.green);
        info.setLineColor(Color.red);
        assertEquals(Color.green, info.fillColor());
    }
}
