/*
 * Checks that PlotSpecs parses name=value arguments into its public fields and getters, and that
 * it rejects bad bins and ranges with InputException messages.
 */
package raltenia.w3browse.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PlotSpecsTest {

    @Test
    public void readsNameValueArguments() throws Exception {
        PlotSpecs ps = new PlotSpecs(new String[] {"url=/cgi-bin/W3Browse/w3query.pl",
            "urlbase=http://example", "request=sample", "plot-type=histogram", "bin=7",
            "xaxis=mag", "yaxis=dec", "xlog=true", "xmin=1.5", "ymax=-2", "ra=ra", "dec=dec",
            "isSample=true", "sample_param=class", "criteria=star,qso"});
        // The url value is appended to urlbase to form the full URL.
        assertEquals("http://example/cgi-bin/W3Browse/w3query.pl", ps.getURL());
        // request becomes the post data, after a fixed dispmode=StreamDisplay.
        assertEquals("dispmode=StreamDisplay&request=sample", ps.getPostData());
        assertEquals("histogram", ps.plottype);
        assertEquals(7, ps.bin);
        assertEquals("mag", ps.xaxis);
        assertTrue(ps.isxlog && !ps.isylog && ps.isSample);
        assertEquals(1.5, ps.xmin, 0);
        // An unset range bound comes out as NaN, not 0.
        assertTrue(Double.isNaN(ps.xmax));
        assertEquals(-2, ps.ymax, 0);
        assertEquals("dec", ps.dec_name);
        assertEquals("star,qso", ps.criteria);
        // An empty bin value gives -1, which BinningTest shows Histogram treating as 10 bins.
        assertEquals(-1, new PlotSpecs(new String[] {"bin="}).bin);
    }

    @Test
    public void badBinsAndRangesThrow() {
        String[][] bad = {{"bin=0", "Bin is not a positive integer."},
                          {"bin=x", "Incorrect number format x"},
                          {"xmin=abc", "Incorrect number format in setting min/max ranges."}};
        for (int i = 0; i < bad.length; i++) {
            try {
                new PlotSpecs(new String[] {bad[i][0]});
                fail(bad[i][0]);
            } catch (InputException e) {
                assertEquals(bad[i][1], e.getMessage());
            }
        }
    }
}
