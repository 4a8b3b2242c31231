/*
 * Builds a PlotOptions panel over the query from a QueryServer and drives it as a user would, by
 * finding its Swing components and clicking or setting them. The tests then read back the values
 * the panel shows and the PlotSpecs built from it, including the messages for bad input.
 * Components are picked by their position in find's result, so every index here depends on the
 * order in which the panel adds them.
 */
package raltenia.w3browse.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import raltenia.w3browse.QueryServer;

/** The Plot Options panel as a user sets it, and the PlotSpecs it gives. */
public class PlotOptionsTest {
    private QueryServer server;
    private PlotOptions po;
    private List<JComboBox> combos;
    private List<JTextField> fields;

    /** the components of a type under c, in the order they were added */
    static <T> List<T> find(Container c, Class<T> type) {
        // The search is depth-first: each component is listed before the ones nested inside it,
        // following the order of getComponents.
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            // Every Swing component is a Container, so this recurses into buttons and fields as
            // well as panels.
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText()))
                return b;
        }
        // Fails the test, naming the missing label, when no button has exactly that text.
        throw new AssertionError(text);
    }

    @Before
    public void setUp() throws Exception {
        server = new QueryServer(QueryServer.TABLE);
        // ra starts as the x axis and dec as y, the same names later passed to PlotSpecs.
        po = new PlotOptions(server.query(), null, false, "ra", "dec", server.url(), null);
        // The lists are collected once, after construction. Tests index them directly, so fields 1
        // and 2 are the x range and 3 and 4 the y range.
        combos = find(po, JComboBox.class);
        fields = find(po, JTextField.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void axesStartAtRaDecWithTheirRanges() {
        // Six numeric columns minus w3_id leave five.
        assertEquals(5, combos.get(0).getItemCount()); // numeric columns, no w3_
        assertEquals("ra", combos.get(0).getSelectedItem());
        assertEquals("dec", combos.get(1).getSelectedItem());
        // ra runs from 10 in row A to 266.40499 in row D.
        assertEquals("10.0", fields.get(1).getText());
        assertEquals("266.40499", fields.get(2).getText());
        combos.get(1).setSelectedItem("mag");
        // Choosing mag for y refills the y range fields with mag's smallest value, 12, and its
        // largest, 18.
        assertEquals("12.0", fields.get(3).getText());
        assertEquals("18.0", fields.get(4).getText());
        // the sample parameters include the text columns
        JComboBox sample = combos.get(4);
        assertEquals("name", sample.getItemAt(0));
        assertEquals("class", sample.getItemAt(6));
        // All eight columns except w3_id make seven, text columns included.
        assertEquals(7, sample.getItemCount());
    }

    @Test
    public void givesThePlotSpecsAUserSets() throws Exception {
        button(po, "Histogram").doClick();
        combos.get(0).setSelectedItem("mag");
        // Field 0 holds the bin count and field 1 the x min. x max keeps mag's 18, set when the
        // combo box changed.
        fields.get(0).setText("7");
        fields.get(1).setText("13");
        PlotSpecs ps = new PlotSpecs(po, "ra", "dec", server.url());
        assertEquals("histogram", ps.plottype);
        assertEquals("mag", ps.xaxis);
        assertEquals(7, ps.bin);
        assertEquals(13, ps.xmin, 0);
        assertEquals(18, ps.xmax, 0);
        assertEquals(server.url(), ps.getURL());

        // A bin of 0 fails the positive check. An empty bin is allowed, so the second case fails
        // only on its non-numeric min.
        String[][] bad = {{"0", "13", "Bin is not a positive integer."},
                          {"", "x", "Incorrect number format in setting min/max ranges."}};
        for (int i = 0; i < bad.length; i++) {
            fields.get(0).setText(bad[i][0]);
            fields.get(1).setText(bad[i][1]);
            try {
                new PlotSpecs(po, "ra", "dec", server.url());
                fail();
            } catch (InputException e) {
                assertEquals(bad[i][2], e.getMessage());
            }
        }
    }

    @Test
    public void plotTypesEnableTheirOptionsAndHelpShowsOnMouseOver() {
        List<JCheckBox> boxes = find(po, JCheckBox.class); // log x, log y, 2nd, 3rd, sample, error bars
        button(po, "Histogram").doClick();
        // Histogram disables log y, sampling and error bars, but keeps log x.
        assertFalse(boxes.get(1).isEnabled() || boxes.get(4).isEnabled() || boxes.get(5).isEnabled());
        assertTrue(boxes.get(0).isEnabled());
        button(po, "Aitoff").doClick();
        // Aitoff disables log x and the second y set.
        assertFalse(boxes.get(0).isEnabled() || boxes.get(2).isEnabled());
        button(po, "Line").doClick();
        assertTrue(boxes.get(1).isEnabled() && boxes.get(4).isEnabled() && boxes.get(2).isEnabled());
        assertEquals("lineplot", po.getPlotType());

        AbstractButton aitoff = button(po, "Aitoff");
        // A mouse-enter event sent straight to the button should put its help text in the panel's
        // first text area.
        aitoff.dispatchEvent(new MouseEvent(aitoff, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals("  Creates an aitoff projection.", find(po, JTextArea.class).get(0).getText());
    }

    @Test
    public void oneNumericColumnHasNoExtraYSets() throws Exception {
        // This table has one numeric column, ra, so no column is left for a second or third y set.
        QueryServer one = new QueryServer("BatchStart\n|name|ra|\n|1|6|\n|A|10|\nBatchEnd\n");
        PlotOptions small = new PlotOptions(one.query(), null, false, "ra", "dec", one.url(), null);
        one.stop();
        for (String type : new String[] {"Aitoff", "Histogram", "Scatter"})
            button(small, type).doClick();
        PlotSpecs ps = new PlotSpecs(small, "ra", "dec", one.url());
        assertEquals("scatter", ps.plottype);
        assertFalse(ps.isYOption2 || ps.isYOption3);
    }
}
