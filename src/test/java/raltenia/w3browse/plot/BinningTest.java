/*
 * Runs Histogram, Cumulative, Column.logColumn and Sampler on small hand-made columns, where every
 * bin edge, count and sample number can be worked out by hand.
 */
package raltenia.w3browse.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Histogram, Cumulative and Sampler on columns of known values. */
public class BinningTest {

    private static Column numbers(double[] d) {
        // Type 6 and the true flag make a numeric column named v.
        return new Column("v", "6", d, true);
    }

    @Test
    public void histogramCountsSkipNaN() {
        // Six values, one NaN, go into three bins over 1..4, so each bin is 1 wide. Counts come
        // out 1, 2, 2, since the 3 and the 4 both land in the last bin and the NaN is skipped.
        Histogram h = new Histogram(numbers(new double[] {1, 2, 2, 3, Double.NaN, 4}), 6, 3);
        assertArrayEquals(new double[] {1, 2, 3}, h.getX(), 1e-9);
        assertArrayEquals(new double[] {1, 2, 2}, h.getY(), 0);
        // no bin count given: 10 bins
        assertArrayEquals(new double[] {1, 0, 0, 2, 0, 0, 1, 0, 0, 1},
                          new Histogram(numbers(new double[] {1, 2, 2, 3, 4}), 5, -1).getY(), 0);
        // the log column is a new one; its input keeps its values
        Column flux = numbers(new double[] {1, 100, -1});
        // log10 gives 0 for 1 and 2 for 100. -1 has no log and is expected as NaN.
        assertArrayEquals(new double[] {0, 2, Double.NaN}, Column.logColumn(flux).getData(), 1e-9);
        assertArrayEquals(new double[] {1, 100, -1}, flux.getData(), 0);
    }

    @Test
    public void cumulativeCounts() {
        // The bin edges are 1, 2, 3, as in the histogram. Five values are at or above 1, four at
        // or above 2 (2, 2, 3, 4), and two at or above 3.
        Cumulative c = new Cumulative(numbers(new double[] {1, 2, 2, 3, 4}), 5, 3);
        assertArrayEquals(new double[] {1, 2, 3}, c.getX(), 1e-9);
        // rows at or above each bin's left edge
        assertArrayEquals(new double[] {5, 4, 2}, c.getY(), 0);
        Cumulative withNaN = new Cumulative(numbers(new double[] {1, 2, Double.NaN, 2, 3, 4}), 6, 3);
        // The NaN row is ignored, leaving the same counts as before.
        assertArrayEquals(new double[] {5, 4, 2}, withNaN.getY(), 0);
    }

    @Test
    public void samplerOnNumericValuesAndRanges() {
        Column col = numbers(new double[] {1, 2, 3, 4, 5});
        Sampler s = new Sampler(col, "1..2, 4");
        // Each row gets 1 when it falls in the first criterion 1..2, 2 when it matches 4, and 0
        // otherwise; the range includes both of its ends.
        assertArrayEquals(new double[] {1, 1, 0, 2, 0}, s.sample(), 0);
        assertArrayEquals(new String[] {"1..2", "4"}, s.getCriteria());
        // assertSame means the same array object must come back, not a copy of it.
        assertSame(col.data, new Sampler(col, "1..2").getSampData());
    }

    @Test
    public void samplerOnTextValuesAndRanges() {
        Column text = new Column("class", "1", new String[] {"star", "Galaxy", "qso"}, false);
        // Text matching ignores case, so Galaxy matches the criterion galaxy, which is number 1,
        // and star matches number 2.
        assertArrayEquals(new double[] {2, 1, 0}, new Sampler(text, "galaxy,star").sample(), 0);
        // Galaxy falls inside the text range a..h by its first letter; star and qso do not.
        assertArrayEquals(new double[] {0, 1, 0}, new Sampler(text, "a..h").sample(), 0);
    }
}
