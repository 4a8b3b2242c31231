/*
 * Drives PlotPane.plot with a PlotSpecs for each plot type and checks the result in two ways. One
 * is a RecordingPlot that logs points, legends, title and bar width. The other is the form
 * PlotPane posts to the QueryServer when its value buttons are pressed. Specs are built from
 * name=value strings, with the server URL and the ra/dec names appended. Each spec carries the
 * same parsed query.
 */
package raltenia.w3browse.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ptolemy.plot.Plot;
import raltenia.w3browse.QueryServer;
import raltenia.w3browse.RalteniaQuery;

/** PlotPane.plot for each plot type, seen through the Plot it draws on and the values it posts. */
public class PlotPaneTest {
    private QueryServer server;
    private RalteniaQuery hquery;
    private PlotPane pane;
    private RecordingPlot plot;

    @Before
    public void setUp() throws Exception {
        server = new QueryServer(QueryServer.TABLE);
        hquery = server.query();
        // newPlot is overridden so that the pane draws on a RecordingPlot the test can read.
        pane = new PlotPane(false) {
            public Plot newPlot() {
                return new RecordingPlot();
            }
        };
        new JTabbedPane().add(pane);
        // The cast works only because the overridden newPlot supplied myPlot.
        plot = (RecordingPlot) pane.myPlot;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PlotSpecs spec(String... args) throws Exception {
        // copyOf pads the array with three null slots, which the next lines fill with url, ra and
        // dec.
        String[] all = Arrays.copyOf(args, args.length + 3);
        all[args.length] = "url=" + server.url();
        all[args.length + 1] = "ra=ra";
        all[args.length + 2] = "dec=dec";
        PlotSpecs ps = new PlotSpecs(all);
        // Every spec in a test gets the same fetched query, so all plots read the same rows.
        ps.hquery = hquery;
        return ps;
    }

    /** presses Display/Save Plot Values and returns the columnNames and pvalues posted */
    private String[] postedValues() throws Exception {
        // Component 2 of the pane is taken to be the panel of value buttons, and each of them is
        // clicked in turn.
        for (Component c : ((JPanel) pane.getComponent(2)).getComponents())
            ((JButton) c).doClick();
        // The page URL from w3plotvalues.pl is expected to come back as the plotfile field posted
        // to w3plotfile.pl.
        assertEquals("/plotvalues/7.html", server.field("w3plotfile.pl", "plotfile"));
        return new String[] {server.field("w3plotvalues.pl", "columnNames"),
                             server.field("w3plotvalues.pl", "pvalues")};
    }

    @Test
    public void scatterLeavesOutRowsOutsideMinMax() throws Exception {
        pane.plot(spec("plot-type=scatter", "xaxis=ra", "yaxis=dec", "xmin=15", "xmax=60", "ymax=30"));
        // Rows with ra in 15..60 and dec up to 30 stay: B (30,-10) and C (20,5). A and D fall out
        // on ra, and E on its dec of 40.
        assertEquals(Arrays.asList("30.0,-10.0", "20.0,5.0"), plot.of(0));
        assertEquals("dec", plot.legends.get(0));
        String[] values = postedValues();
        assertEquals("ra,dec", values[0]);
        // Posted values drop the trailing .0, and every row ends with a bar.
        assertEquals("30,-10|20,5|", values[1]);
    }

    @Test
    public void logYScatterKeepsItsPoints() throws Exception {
        pane.plot(spec("plot-type=scatter", "xaxis=ra", "yaxis=flux", "ylog=true"));
        // Row E has no flux, so four of the five rows stay on the log y axis.
        assertEquals(4, plot.of(0).size());
        // X Min/Max still leave rows out
        pane.plot(spec("plot-type=scatter", "xaxis=ra", "yaxis=flux", "ylog=true", "xmin=15", "xmax=60"));
        // An x range of 15..60 keeps B and C. E lies in that range but has no flux.
        assertEquals(Arrays.asList("30.0,4.0", "20.0,2.0"), plot.of(0));
    }

    @Test
    public void lineIsSortedByXAndSampledByRow() throws Exception {
        pane.plot(spec("plot-type=lineplot", "xaxis=ra", "yaxis=mag", "isSample=true",
                       "sample_param=class", "criteria=star,galaxy"));
        // The order of the criteria decides the datasets: star rows A and C go to 0, galaxy rows B
        // and E to 1. Each dataset is sorted by x and connected.
        assertEquals(Arrays.asList("10.0,15.0-", "20.0,18.0-"), plot.of(0));
        assertEquals(Arrays.asList("30.0,12.0-", "50.0,16.0-"), plot.of(1));
        assertEquals("mag, galaxy", plot.legends.get(1));
    }

    @Test
    public void histogramCountsBins() throws Exception {
        pane.plot(spec("plot-type=histogram", "xaxis=mag", "bin=3"));
        // mag values 15, 12, 18, 14, 16 over 12..18 make three bins 2 wide: 12 alone, then 14 and
        // 15, then 16 and 18.
        assertEquals(Arrays.asList("12.0,1.0", "14.0,2.0", "16.0,2.0"), plot.of(0));
        assertEquals("Histogram for MAG", plot.title);
        String[] values = postedValues();
        assertEquals("mag,bin total", values[0]);
        assertEquals("12,1|14,2|16,2|", values[1]);

        // With log x, flux 1, 4, 2, 8 spans 0..log10(8), so three bins are each log10(2) wide. The
        // first bin is reported at x 1.0, which is 10 to the power 0, and holds one value.
        pane.plot(spec("plot-type=histogram", "xaxis=flux", "bin=3", "xlog=true"));
        List<String> bins = plot.of(0);
        assertEquals("1.0,1.0", bins.get(0));
        assertEquals(3, bins.size());
        assertEquals(Math.log10(2), plot.barWidth, 1e-9);
    }

    @Test
    public void cumulativeHasFifteenBins() throws Exception {
        pane.plot(spec("plot-type=cumulative", "xaxis=mag", "bin=3"));
        List<String> bins = plot.of(0);
        // The bin=3 setting does not limit a cumulative plot; it still yields 15 points.
        assertEquals(15, bins.size());
        // The first point counts all five mag values, since every one is at least 12.
        assertEquals("12.0,5.0", bins.get(0));
        assertEquals("Cumulative Histogram for MAG", plot.title);
    }

    @Test
    public void aitoffProjectsGalacticCoordinates() throws Exception {
        pane.plot(spec("plot-type=aitoff"));
        // Dataset 1 holds one projected point per row; dataset 0 holds more than 100 other points.
        List<String> points = plot.of(1);
        assertEquals(5, points.size());
        // Row D, the galactic centre, must land at the origin.
        String[] centre = points.get(3).split(",");
        assertEquals(0, Double.parseDouble(centre[0]), 1e-3);
        assertEquals(0, Double.parseDouble(centre[1]), 1e-3);
        assertTrue(plot.of(0).size() > 100);
        assertEquals("B", plot.legends.get(1));
    }

    @Test
    public void secondYSetIsItsOwnDataset() throws Exception {
        PlotSpecs ps = spec("plot-type=scatter", "xaxis=ra", "yaxis=dec");
        ps.isYOption2 = true;
        ps.yaxis2 = "mag";
        // Only the second y set is cut at 15. A (15), B (12) and D (14) stay, while C (18) and E
        // (16) drop; dataset 0 keeps all five dec values.
        ps.y2max = 15;
        pane.plot(ps);
        assertEquals(5, plot.of(0).size());
        assertEquals(Arrays.asList("10.0,15.0", "30.0,12.0", "266.40499,14.0"), plot.of(1));
        assertEquals("mag", plot.legends.get(1));
    }

    @Test
    public void errorBarsComeFromTheErrorColumn() throws Exception {
        PlotSpecs ps = spec("plot-type=scatter", "xaxis=ra", "yaxis=flux");
        ps.showErrorBars = true;
        pane.plot(ps);
        // Rows with no flux (E) or no flux_error (B) are left out. RecordingPlot logs half the bar
        // span, so the number after +- equals the error.
        assertEquals(Arrays.asList("10.0,1.0+-0.1", "20.0,2.0+-0.2", "266.40499,8.0+-0.4"), plot.of(0));
        String[] values = postedValues();
        assertEquals("ra,flux,flux_error", values[0]);
        // type 7 prints with an exponent; a blank error leaves its cell empty, a blank y drops the row
        assertEquals("10,10.000000000000000E-01,10.000000000000000E-02|30,40.000000000000000E-01, |"
                     + "20,20.000000000000000E-01,20.000000000000000E-02|"
                     + "266.40499,80.000000000000000E-01,40.000000000000000E-02|", values[1]);
    }

    @Test
    public void samplingOnATextColumnGivesADatasetPerCriterion() throws Exception {
        pane.plot(spec("plot-type=scatter", "xaxis=ra", "yaxis=dec", "isSample=true",
                       "sample_param=class", "criteria=star,galaxy"));
        // Star rows A and C go to dataset 0 and galaxy rows B and E to dataset 1, each in table
        // order.
        assertEquals(Arrays.asList("10.0,20.0", "20.0,5.0"), plot.of(0));
        assertEquals(Arrays.asList("30.0,-10.0", "50.0,40.0"), plot.of(1));
        assertEquals("{0=dec, star, 1=dec, galaxy}", plot.legends.toString());
        assertEquals("Sampling on class", plot.title);
        String[] values = postedValues();
        assertEquals("ra,dec,class (sample)", values[0]);
        // Posted rows follow table order A, B, C, E and add the criterion each matched. D matches
        // neither criterion and is left out.
        assertEquals("10,20,star|30,-10,galaxy|20,5,star|50,40,galaxy|", values[1]);

        // a histogram after it keeps every bin and no sample column
        pane.plot(spec("plot-type=histogram", "xaxis=mag", "bin=3"));
        // The earlier sample column must not carry over into this histogram's values.
        assertEquals("12,1|14,2|16,2|", postedValues()[1]);

        // sampling that fails is reported and the plot goes on unsampled
        final List<String> errors = new ArrayList<String>();
        // display is overridden to collect messages instead of showing a dialog.
        pane.errDialog = new ErrorDialog(true) {
            public void display(String message) {
                errors.add(message);
            }
        };
        pane.plot(spec("plot-type=scatter", "xaxis=ra", "yaxis=dec", "isSample=true",
                       "sample_param=mag", "criteria=bright"));
        assertEquals("[Unable to sample on mag]", errors.toString());
        // After the reported failure, all five rows are still plotted in dataset 0.
        assertEquals(5, plot.of(0).size());
    }

    @Test
    public void makeGifWritesTheNamedFile() throws Exception {
        File gif = File.createTempFile("plot", ".gif");
        // The plot has never been drawn on, yet a file is still expected to be written.
        new CreateGif(plot).makeGif(gif.getPath());
        byte[] head = new byte[4];
        new FileInputStream(gif).read(head);
        gif.delete();
        // Every GIF file starts with the ASCII signature GIF87a or GIF89a, so its first four bytes
        // are GIF8.
        assertEquals("GIF8", new String(head, "US-ASCII"));
    }
}
