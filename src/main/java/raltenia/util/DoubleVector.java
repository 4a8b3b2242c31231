package raltenia.util;

/**
 * A growable list of double values, used to collect a numeric column
 * while a query's stream comes in.
 */
public class DoubleVector {
	private double[] values = new double[256];
	private int size = 0;

	public void add(double value) {
		if (size == values.length) {
			double[] bigger = new double[values.length * 2];
			System.arraycopy(values, 0, bigger, 0, size);
			values = bigger;
		}
		values[size++] = value;
	}

	/**
	 * returns the values added, in order
	 */
	public double[] toArray() {
		double[] out = new double[size];
		System.arraycopy(values, 0, out, 0, size);
		return out;
	}
}
