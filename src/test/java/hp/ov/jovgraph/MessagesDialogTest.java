/*
 * Builds a MessagesDialog on a bare Frame and presses its buttons directly. While frozen, appended
 * text stays hidden and Clear is ignored, and Unfreeze reveals the held text.
 */
package hp.ov.jovgraph;

import static hp.ov.jovgraph.Page.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Frame;

import org.junit.Test;

/** Job 13: the Messages dialog's Clear, Freeze/Unfreeze and Close. */
public class MessagesDialogTest {

    @Test
    public void clearFreezeUnfreezeClose() throws Exception {
        MessagesDialog dialog = new MessagesDialog(new Frame(), "Grapher Messages");
        try {
            dialog.append("one");
            dialog.setVisible(true);
            press(dialog, "Freeze");
            dialog.append("two");
            press(dialog, "Clear");                         // ignored while frozen
            assertEquals("one\n", dialog.messageText.getText());
            assertEquals("Unfreeze", dialog.freezeButton.getLabel());
            press(dialog, "Unfreeze");
            // Each message ends with a newline, and the one appended while frozen appears only
            // after Unfreeze.
            assertEquals("one\ntwo\n", dialog.messageText.getText());
            press(dialog, "Clear");
            assertEquals("", dialog.messageText.getText());
            press(dialog, "Close");
            assertFalse(dialog.isVisible());
        } finally {
            // dispose runs even when an assertion fails, so no dialog is left open.
            dialog.dispose();
        }
    }
}
