/*
 * Checks that the data binding customizer writes each control's edit back into its
 * DataBindingMetaData and fires one named property change per accepted edit. The controls are
 * found by type, filled in by hand and sent the events a user would cause, because setting their
 * values from code does not notify listeners. Afterwards the description, the change names in
 * order, and the controls' reaction to setObject with a new description are checked.
 */
package jclass.chart.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import org.junit.Test;

/** Job 20: the data binding customizer edits its description and fires one change each. */
public class DataBindingMetaDataComponentTest {

    /**
     * Walks the tree depth first in component order, so each list's order is the on-screen order
     * that the test's get(0) and get(1) rely on; a matching component is not searched inside.
     */
    static <T> java.util.List<T> all(Container c, Class<T> type, java.util.List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            else if (child instanceof Container)
                all((Container) child, type, found);
        }
        return found;
    }

    static void enter(TextField f, String text) {
        f.setText(text);
        // setText fires nothing, so the action event is sent by hand, as pressing Enter would.
        f.dispatchEvent(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, text));
    }

    static void pick(List l, int i) {
        l.select(i);
        // select does not notify item listeners, so the event is sent by hand.
        l.dispatchEvent(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, i, ItemEvent.SELECTED));
    }

    @Test
    public void editsTheDescriptionAndFiresAChangeEach() {
        DataBindingMetaData md = new DataBindingMetaData(new String[] {"cpu", "disk"}, new String[] {"host", "day"});
        md.setSeriesColumns(new String[] {"disk"});
        md.setAllRows(false);
        DataBindingMetaDataComponent c = new DataBindingMetaDataComponent(md);
        java.util.List<String> changes = new ArrayList<String>();
        c.addPropertyChangeListener(e -> changes.add(e.getPropertyName()));

        java.util.List<TextField> fields = all(c, TextField.class, new ArrayList<TextField>());
        java.util.List<List> lists = all(c, List.class, new ArrayList<List>());
        Checkbox allRows = all(c, Checkbox.class, new ArrayList<Checkbox>()).get(0);
        // The series list starts out showing what setSeriesColumns gave.
        assertArrayEquals(new String[] {"disk"}, lists.get(0).getSelectedItems());

        enter(fields.get(0), "3");
        enter(fields.get(1), "9");
        enter(fields.get(1), "nine");                       // not a number: no change
        pick(lists.get(0), 0);
        pick(lists.get(1), 1);
        // As with the list, setState does not notify item listeners, so the event follows by hand.
        allRows.setState(true);
        allRows.dispatchEvent(new ItemEvent(allRows, ItemEvent.ITEM_STATE_CHANGED, allRows, ItemEvent.SELECTED));

        assertEquals(3, md.getStartPoint());
        assertEquals(9, md.getEndPoint());
        String[] columns = md.getSeriesColumns();
        // Sorted so the check does not depend on the order the columns come back in.
        java.util.Arrays.sort(columns);
        assertArrayEquals(new String[] {"cpu", "disk"}, columns);
        // Index 1 of the second list was picked, giving "day".
        assertEquals("day", md.getPointLabelsColumn());
        assertEquals(true, md.getAllRows());
        // The start point field is disabled once all rows are used.
        assertFalse(fields.get(0).isEnabled());
        // Only one "End Point" is expected, so the non-number entry fired nothing.
        assertEquals(java.util.Arrays.asList("Start Point", "End Point", "Series Columns", "Point Columns", "All Rows"), changes);

        DataBindingMetaData other = new DataBindingMetaData(new String[] {"mem"}, null);
        other.setAllRows(false);
        c.setObject(other);                                 // the controls show the new description
        // The controls now follow the new description, whose all rows flag is off.
        assertFalse(allRows.getState());
        assertTrue(fields.get(0).isEnabled());
    }
}
