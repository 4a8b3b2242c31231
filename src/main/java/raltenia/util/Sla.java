package raltenia.util;

/**
 * Positional astronomy routines used by the plots.
 */
public class Sla {
	// J2000 position of the north galactic pole, and the galactic
	// longitude of the north celestial pole, in radians
	private static final double RA_GP = Math.toRadians(192.85948);
	private static final double DEC_GP = Math.toRadians(27.12825);
	private static final double L_NCP = Math.toRadians(122.93192);

	/**
	 * converts J2000 equatorial coordinates to galactic ones
	 * @param ra, dec - right ascension and declination in radians
	 * @return double[] - {l, b} in radians, l in 0..2pi, b in -pi/2..pi/2
	 */
	public static double[] eqgal(double ra, double dec) {
		double dra = ra - RA_GP;
		double sinb = Math.sin(dec) * Math.sin(DEC_GP)
				+ Math.cos(dec) * Math.cos(DEC_GP) * Math.cos(dra);
		double y = Math.cos(dec) * Math.sin(dra);
		double x = Math.sin(dec) * Math.cos(DEC_GP)
				- Math.cos(dec) * Math.sin(DEC_GP) * Math.cos(dra);
		double l = L_NCP - Math.atan2(y, x);
		l -= 2 * Math.PI * Math.floor(l / (2 * Math.PI));
		double b = Math.asin(Math.max(-1.0, Math.min(1.0, sinb)));
		return new double[] { l, b };
	}
}
