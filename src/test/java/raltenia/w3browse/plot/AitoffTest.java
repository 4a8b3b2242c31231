/*
 * Tests Sla.eqgal at points whose galactic coordinates are fixed by its own constants. Then it
 * tests the Aitoff projection that Aitoff.convertData builds from the ra and dec columns of a
 * served query.
 */
package raltenia.w3browse.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ptolemy.plot.Plot;
import raltenia.util.Sla;
import raltenia.w3browse.QueryServer;

public class AitoffTest {

    @Test
    public void eqgalTurnsEquatorialToGalactic() {
        double[] gc = Sla.eqgal(Math.toRadians(266.40499), Math.toRadians(-28.93617));
        // l is checked through sin and cos, so a result just above 0 and one just below 2pi both
        // pass.
        assertEquals(0, Math.sin(gc[0]), 1e-4);
        assertEquals(1, Math.cos(gc[0]), 1e-4);
        assertEquals(0, gc[1], 1e-4);
        // The north galactic pole, given by the same angles as RA_GP and DEC_GP, must map to b =
        // pi/2.
        double[] ngp = Sla.eqgal(Math.toRadians(192.85948), Math.toRadians(27.12825));
        assertEquals(Math.PI / 2, ngp[1], 1e-4);
        // the north celestial pole
        double[] ncp = Sla.eqgal(0, Math.PI / 2);
        // At the celestial pole the longitude must equal L_NCP and the latitude must equal DEC_GP.
        assertEquals(122.93192, Math.toDegrees(ncp[0]), 1e-4);
        assertEquals(27.12825, Math.toDegrees(ncp[1]), 1e-4);
        // l stays in 0..2pi
        double[] l = Sla.eqgal(Math.toRadians(270), Math.toRadians(-28));
        assertTrue(l[0] >= 0 && l[0] < 2 * Math.PI);
    }

    @Test
    public void convertDataProjectsTheQuerysRaDec() throws Exception {
        QueryServer server = new QueryServer(QueryServer.TABLE);
        Aitoff a = new Aitoff(new Plot());
        a.convertData("ra", "dec", server.query(), 5);
        server.stop();
        // row D is the galactic centre, in the middle of the projection
        assertEquals(0, a.xcol.getData()[3], 1e-3);
        assertEquals(0, a.ycol.getData()[3], 1e-3);
        // projected x runs within -2*sqrt(2)..2*sqrt(2), y within -sqrt(2)..sqrt(2)
        double[] x = a.xcol.getData(), y = a.ycol.getData();
        for (int i = 0; i < 5; i++) {
            // All five rows are checked, so a row with a blank value elsewhere must still project
            // inside the bounds.
            assertTrue(Math.abs(x[i]) <= 2 * Math.sqrt(2) && Math.abs(y[i]) <= Math.sqrt(2));
        }
        assertEquals("ra", a.xcol.getField());
    }
}
