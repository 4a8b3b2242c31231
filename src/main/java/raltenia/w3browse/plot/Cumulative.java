package raltenia.w3browse.plot;

/**
 * 
 * Cumulative is a class for supporting creation of a cumulative frequency
 * histogram from numeric column data.
 * 
 * <p>
 * Instantiating Cumulative with a Column will automatically determine the
 * frequencies and intervals to make a cumulative histogram.
 * 
 */
public class Cumulative extends Histogram {
	/**
	 * Creates a cumulative histogram
	 * 
	 * @param column -
	 *            the histogram is made from data in this column
	 * @param nbins -
	 *            number of bins (default=10)
	 * @param nrows -
	 *            number of rows to use
	 */
	public Cumulative(Column column, int nrows, int nbins) {
		col = column;
		if (nbins > 0)
			bins = nbins;
		range = new double[bins + 1];
		setHistRanges();
		setFrequency(nrows);
		getHistPoints();
	}

	/**
	 * Generates cumulative frequency histogram: frequency[i] counts the
	 * rows at or above range[i], the left edge of bin i.
	 * 
	 * @param nrows -
	 *            number of rows in data
	 */
	public void setFrequency(int nrows) {
		frequency = new long[bins];
		double[] rv = col.getData();
		long t = nrows;
		for (int j = 0; j < nrows; j++)
			if (Double.isNaN(rv[j]))t--;
		frequency[0] = t;
		for (int i = 1; i < bins; i++) {
			frequency[i] = 0;
			for (int j = 0; j < nrows; j++) {
				if (Double.isNaN(rv[j]))
					continue;
				if (i == 1) {
					if (rv[j] <range[i])t--;
				} else {
					if (rv[j] >= range[i - 1] && rv[j] < range[i])t--;
				}
			}
			frequency[i] = t;
		}
	}
}
