/*
 * Holds one query column, either a double array for numeric data or a String array, with its name,
 * type string and row count, and for numeric data the minimum and maximum of its non-NaN values.
 * logColumn and the array constructor build new numeric columns from existing ones without
 * touching their source arrays.
 */
package raltenia.w3browse.plot;

public class Column {
	protected String fieldname;
	protected int nrows;
	protected String type;
	public boolean isNumeric;

	public Object data;
	protected double min, max;

	public Column(String fieldname, String type, Object data, boolean isNumeric) {
		// set default variables to zero
		nrows = 0;
		min = 0;
		max = 0;

		this.fieldname = fieldname;
		this.data = data;
		this.type = type;
		this.isNumeric = isNumeric;

		// The cast in setNrows follows isNumeric, so data of the other array type throws
		// ClassCastException; an empty column keeps min and max at zero rather than NaN.
		setNrows();
		if (nrows > 0)
			setMinMax();
	}

	private void setNrows() {
		if (isNumeric)
			nrows = ((double[]) data).length;
		else
			nrows = ((String[]) data).length;
	}

	public int getNrows() {
		return nrows;
	}

	public static Column logColumn(Column inCol) {
		Column col = new Column(inCol.fieldname, inCol.type, inCol.data,
				inCol.isNumeric);
		if (!inCol.isNumeric)
			return col;

		col.fieldname = "Log " + inCol.fieldname;
		// getData returns a copy, so the loop below leaves the source column's array intact.
		col.data = inCol.getData();
		double d;
		double[] la = (double[]) col.data;
		for (int i = 0; i < inCol.nrows; i++) {
			d = la[i];
			// Logs exist only for positive values: 100 becomes 2, while 0, -5 and NaN become NaN.
			if (Double.isNaN(d) || d <= 0.0) {
				la[i] = Double.NaN;
			} else {
				la[i] = Math.log(d) / Math.log(10);
				System.out.println("logCol: " + d + " log=" + la[i]);
			}
		}

		col.setMinMax();
		return col;
	}

	public Column(double[] newData, Column inCol) {
		fieldname = inCol.fieldname;
		data = new double[newData.length];
		nrows = newData.length;
		type = inCol.type;
		isNumeric = true;
		System.arraycopy(newData, 0, data, 0, newData.length);
		setMinMax();
	}

	/**
	 * NaN entries are skipped, so {NaN, 3, -1} gives min -1 and max 3, and an all-NaN column gives
	 * NaN for both.
	 */
	private void setMinMax() {
		if (!isNumeric) {
			min = Double.NaN;
			max = Double.NaN;
			return;
		}

		double minval = Double.NaN, maxval = Double.NaN;
		double[] d = (double[]) data;
		for (int i = 0; i < nrows; i++) {
			if (Double.isNaN(d[i]))
				continue;
			if (Double.isNaN(minval)) {
				minval = d[i];
				maxval = d[i];
			} else {
				if (d[i] < minval)
					minval = d[i];
				if (d[i] > maxval)
					maxval = d[i];
			}
		}
		min = minval;
		max = maxval;
	}

	public double getMin() {
		return min;
	}

	public String getType() {
		return type;
	}

	public double getMax() {
		return max;
	}

	public String getField() {
		return fieldname;
	}

	// throws ClassCastException for non-numeric columns
	public double[] getData() throws ClassCastException {
		// Each call hands out a fresh copy that callers may overwrite.
		return ((double[]) data).clone();
	}

	private double getFactor(double value) {
		double absval;
		absval = Math.abs(value);
		if (absval == 0)
			return 0.1;

		// A fifth of the magnitude, so 50 gives 10; zero gets 0.1 instead.
		return absval * 2 / 10;
	}
}
