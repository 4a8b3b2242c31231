package raltenia.w3browse.plot;

public class Histogram {
	/* **********************************************************
	 * Histogram.java
	 * Class that histogram should inherit := defining yval, xval
	 * and bin variables for histogram.
	 * Constructor determines the ranges, bin sizes and yval/xval
	 * for the histogram data.
	 * ********************************************************** */
	
	protected Column col;
	public int bins = 10; // default is for 10 bins
	protected double range[]; // range of each bin
	public double bin_width = 0; // size of each bin
	protected long frequency[]; // frequency of item falling in each bin
	protected double yval[]; // number of items falling into a bin
	protected double xval[]; // starting point for next bin
	
	/**
	 * Creates histogram
	 * @param column - the histogram is made from data in this column
	 * @param nbins - number of bins (default=10)
	 * @param nrows - number of datapoints for the histogram
	 */
	public Histogram(Column column, int nrows, int nbins) {
		col = column;
		if (nbins > 0) bins = nbins;
		range = new double[bins+1];
		setHistRanges();
		setFrequency(nrows);
		getHistPoints();
	}
	
	public Histogram(){}
	
	public double[] getX() { return xval; }
	public double[] getY() { return yval; }
	
	// function computes width and range values for Histogram bins.
	protected void setHistRanges() {
		double min = col.getMin();
		double max = col.getMax();
		bin_width = (max - min) / bins;
		for (int i = 0; i <= bins; i++) {
			range[i] = min + i * bin_width;
		}	
		// Due to roundoff errors often found in the last bin range, we'll
		// cheat and just make it a little bigger so that max value doesn't
		// get skipped over.
		range[bins] += 0.01;
	}
		
	/**
	 * Generates frequency histogram.
	 * @param nrows - number of rows in data
	 */
	protected void setFrequency(int nrows) {
		frequency = new long[bins];
		double rv[] = col.getData();
		for (int i = 0; i <	bins; i++) {
			frequency[i] = 0;
			for (int j = 0; j < nrows; j++) {
				if (Double.isNaN(rv[j]))continue;
				if (rv[j] >= range[i] && rv[j] < range[i+1]) frequency[i]++;
			}
		}
	}
	/**
	 * yval holds the frequency of each bin, xval its left edge.
	 */
	protected void getHistPoints() {
		yval = new double[bins];
		xval = new double[bins];
		for (int i = 0; i < bins; i++) {
			yval[i] = frequency[i];
			xval[i] = range[i];
		}
	}
}
