/*
 * Starts W3PlotA outside applet mode, with name=value input pointing at a QueryServer. It checks
 * which tab init selects and what a plot posts through Display/Save Plot Values. A separate JVM is
 * used to check the message and exit code when the query fails. Each test's server is stopped in
 * tearDown.
 */
package raltenia.w3browse.plot;

import static org.junit.Assert.assertEquals;

import java.awt.TextField;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

import raltenia.w3browse.QueryServer;

/** The standalone start: W3PlotA out of applet mode, given name=value input. */
public class W3PlotATest {
    private QueryServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private JTabbedPane start(String... more) throws Exception {
        server = new QueryServer(QueryServer.TABLE);
        W3PlotA applet = new W3PlotA();
        // isApplet and input are set before init, so init works from the given arguments.
        applet.isApplet = false;
        // Every start gets the server URL, a request and the ra/dec names, and extra arguments are
        // appended after them.
        String[] input = {"url=" + server.url(), "request=t", "ra=ra", "dec=dec"};
        applet.input = new String[input.length + more.length];
        System.arraycopy(input, 0, applet.input, 0, input.length);
        System.arraycopy(more, 0, applet.input, input.length, more.length);
        applet.init();
        // The tabbed pane is expected as the first component of the content pane, with the options
        // tab before the plot tab.
        JTabbedPane tabs = (JTabbedPane) applet.getContentPane().getComponent(0);
        assertEquals("Plot Options Panel", tabs.getTitleAt(0));
        assertEquals("Plot Panel", tabs.getTitleAt(1));
        return tabs;
    }

    @Test
    public void plotTypeGivenOnTheCommandLinePlotsAtOnce() throws Exception {
        JTabbedPane tabs = start("plot-type=histogram", "xaxis=mag", "bin=3");
        // A plot-type in the input makes init plot at once and select the plot tab.
        assertEquals(1, tabs.getSelectedIndex());
        PlotOptionsTest.button(tabs, "Display/Save Plot Values").doClick();
        assertEquals("12,1|14,2|16,2|", server.field("w3plotvalues.pl", "pvalues"));
    }

    @Test
    public void samplingChosenOnTheOptionsPanelPlots() throws Exception {
        JTabbedPane tabs = start();
        // With no plot-type, the options tab stays selected.
        assertEquals(0, tabs.getSelectedIndex());
        // Checkbox 4 turns sampling on, and combo box 4 picks the sample column, the same
        // positions PlotOptionsTest uses.
        PlotOptionsTest.find(tabs, JCheckBox.class).get(4).doClick();
        PlotOptionsTest.find(tabs, JComboBox.class).get(4).setSelectedItem("class");
        // The criteria box is found as an AWT TextField, not a JTextField.
        PlotOptionsTest.find(tabs, TextField.class).get(0).setText("star,galaxy");
        PlotOptionsTest.button(tabs, "Plot").doClick();
        assertEquals(1, tabs.getSelectedIndex());
        PlotOptionsTest.button(tabs, "Display/Save Plot Values").doClick();
        assertEquals("ra,dec,class (sample)", server.field("w3plotvalues.pl", "columnNames"));
        assertEquals("10,20,star|30,-10,galaxy|20,5,star|50,40,galaxy|",
                     server.field("w3plotvalues.pl", "pvalues"));
    }

    @Test
    public void unknownTableReportsAndExits() throws Exception {
        server = new QueryServer("No table named nosuch\n");
        // The main class runs in its own JVM from target/classes, so its exit code can be read
        // without ending the test JVM.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                                       "-cp", new File("target/classes").getAbsolutePath(),
                                       W3PlotA.class.getName(), "url=" + server.url(),
                                       "request=nosuch", "ra=ra", "dec=dec")
            .redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading to the end before waitFor stops the child from blocking on a full output pipe;
        // stderr arrives on this stream too, since it was merged.
        for (int b; (b = in.read()) >= 0; )
            out.write(b);
        assertEquals(1, p.waitFor());
        // The reply has no BatchStart, so the query fails and its numeric column names cannot be
        // read.
        assertEquals("Error: Could not get numeric column names. Try changing your query.",
                     out.toString().trim());
    }
}
