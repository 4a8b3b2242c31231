package raltenia.w3browse.plot;

import raltenia.util.Sla;
import raltenia.w3browse.RalteniaQuery;

import ptolemy.plot.Plot;

public class Aitoff {
	private Plot myPlot;
	public Column xcol, ycol;
	
	// default constructor sets up the base class for the plot
	public Aitoff(Plot plot) {
		myPlot = plot;

		// skip plotting points by default
		myPlot.setMarksStyle("none", 0);
		
		// special dots mark for all points
		myPlot.setMarksStyle("dots", 1);
		// set xlabel and ylabels to blank
		myPlot.addXTick("  ", 0.0);
		myPlot.addYTick("  ", 0.0);

		myPlot.setGrid(false);
		// draw the long/lat lines that comprise the grid for reference
		grid();
	}

	/**
	 * put aitoff grid on the screen
	 */
	private void grid() {
		double x[] = new double[2];
		int first;
		
		// set plot max and min ranges that will get plotted
		myPlot.setXRange(-3.15, 3.15);
		myPlot.setYRange(-1.5, 1.5);

		// plot long lines first
		for (int i = -180; i <= 180; i += 60) {
			first = 1;
			for (int j = -90; j <= 90; j += 2) {
				x[0] = i;
				x[1] = j;
				x = convert(x[0], x[1]);
				myPlot.addPoint(0, x[0], x[1], first == 0);
				first = 0;
			}
		}
		// plot lat lines
		for (int i = -90; i < 90; i += 30) {
			first = 1;
			for (int j = -180; j <= 180; j += 3) {
				x[0] = j;
				x[1] = i;
				x = convert(x[0], x[1]);
				myPlot.addPoint(0, x[0], x[1], first == 0);
				first = 0;
			}
		}
	}

	/**
	 * aitoff conversion for given longitude and latitude
	 * @param lon and lat
	 * @return double[] - x[0] is converted longitude, x[1] is converted latitude
	 */
	public double[] convert(double lon, double lat) {
		// change long/lat into x[] amd y[] for plot
		double[] pt = new double[2];
		pt[0] = lon;
		pt[1] = lat;
		convert(pt);
		return pt;
	}

	/**
	 * aitoff conversion for long/lat in one array, in place:
	 * x[0] becomes converted longitude, x[1] converted latitude
	 * @param lon,lat pairs in pointer array
	 */
	public void convert(double x[]) {
		// change long/lat into x[] amd y[] for plot
		double tmpx, tmpy, tmpz;
		double dtor = Math.PI / 180;
		double tmp1;
		double lon = x[0];
		double lat = x[1];

		tmpx = lon * dtor;
		tmpy = lat * dtor;
		tmpz = 1;

		tmp1 = Math.cos(tmpy) * Math.cos(tmpx / 2);
		if (1 + tmp1 < 1.0E-6)
			tmp1 = 1.0E-6;
		else
			tmp1 += 1;

		tmpz *= Math.sqrt(2 / tmp1);

		lon = -tmpz * 2 * Math.cos(tmpy) * Math.sin(tmpx / 2);
		lat = +tmpz * Math.sin(tmpy);

		x[0] = lon;
		x[1] = lat;
	}
	
	public void convertData(String raCol, String decCol, RalteniaQuery query, int nrow) throws InputException {
		// change longitude/latitude into x[] and y[] for plot
		if (raCol == null) throw new InputException("RA column is not defined! Can't do aitoff projection.");
		if (decCol == null) throw new InputException("Dec column is not defined! Can't do aitoff projection.");
		try {
			xcol = query.getColumn(raCol);
		} catch (Exception e) {
			throw new InputException("Unable to get column " + raCol + " from query. Please try again.");
		}
		try {
			ycol =  query.getColumn(decCol);
		} catch (Exception e) {
			throw new InputException("Unable to get column " + decCol + " from query. Please try again.");
		}
		double[] ra;
		double[] dec;
		try {
			ra = xcol.getData();
			dec = ycol.getData();
		} catch (Exception e2) {
			throw new InputException(e2.getMessage());
		}
		double[] aitoffEq;
		
		for (int i = 0; i < nrow; i++) {
			aitoffEq = Sla.eqgal(toRadians(ra[i]), toRadians(dec[i]));

			aitoffEq[0] = toDegrees(aitoffEq[0]);
			aitoffEq[1] = toDegrees(aitoffEq[1]);
			// change the system so that 0 deg long is in the middle
			// and convert from (0 to 360) to (-180 to 180)
			if (aitoffEq[0] > 180) aitoffEq[0] -= 360;
			// convert from degrees to aitoff
			convert(aitoffEq);
			ra[i] = aitoffEq[0];
			dec[i] = aitoffEq[1];
		} // end loop over all rows
		
		xcol = new Column( ra, xcol );
		ycol = new Column( dec, ycol );
	}
	
	private static double toRadians(double d) {
		return d*Math.PI/180.0;
	}
	
	private static double toDegrees(double a) {
		return a*180.0/Math.PI;
	}

}
