/*
 * Builds a LabelValuePage on a JCAxis and drives its fields as a user would, by setting text or
 * checkbox state and dispatching the matching AWT event. It then checks the axis and which fields
 * are enabled. Each default checkbox disables its field while checked and writes its IsDefault
 * flag back to the axis.
 */
package jclass.chart.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import jclass.bwt.JCCheckbox;
import jclass.bwt.JCTextField;
import jclass.chart.JCAxis;
import org.junit.Test;

/** Job 19: the axis property page shows and edits a JCAxis. */
public class LabelValuePageTest {

    /**
     * Sets the text and fires an ActionEvent, as pressing Enter would, so the page's listener
     * reads the new text.
     */
    static void enter(JCTextField field, String text) {
        field.setText(text);
        field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    }

    /**
     * Toggles the AWT Checkbox that is the JCCheckbox's first child and fires ITEM_STATE_CHANGED,
     * since setState alone sends no event.
     */
    static void check(JCCheckbox box, boolean on) {
        Checkbox c = (Checkbox) box.getComponent(0);
        c.setState(on);
        c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(),
                                      on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    @Test
    public void editsAnAxisThroughItsFields() {
        JCAxis axis = new JCAxis();
        // numField is still disabled below, so setting the spacing leaves its default flag on.
        // Precision's flag, by contrast, is cleared explicitly.
        axis.setNumSpacing(5);
        axis.setPrecision(2);
        axis.setPrecisionIsDefault(false);
        LabelValuePage page = new LabelValuePage();
        page.init();
        page.setObject(axis);
        // The spacing is shown as the double's text, "5.0".
        assertEquals("5.0", page.numField.getText());
        assertEquals(2, page.precisionField.getIntValue());
        assertFalse(page.numField.isEnabled());          // isDefault checked: field disabled
        assertTrue(page.precisionField.isEnabled());

        check(page.numDefault, false);
        assertFalse(axis.getNumSpacingIsDefault());
        assertTrue(page.numField.isEnabled());
        enter(page.numField, "2.5");
        assertEquals(2.5, axis.getNumSpacing(), 0);

        // The Enter goes to the text field inside the precision control.
        enter(page.precisionField.getTextField(), "3");
        assertEquals(3, axis.getPrecision());
        check(page.precisionDefault, true);
        assertTrue(axis.getPrecisionIsDefault());
        assertFalse(page.precisionField.isEnabled());
        // Checking the default also disables the precision control's increment arrow.
        assertFalse(page.precisionField.getIncrementArrow().isEnabled());
    }
}
