/*
 * Drives PlotValues against a QueryServer, with a proxy AppletContext that records showDocument
 * calls. It checks the values form that is posted, the page that is opened, and the plotfile post
 * that follows.
 */
package raltenia.w3browse.plot;

import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import raltenia.w3browse.QueryServer;

public class PlotValuesTest {

    @Test
    public void postsValuesShowsThePageThenRemovesIt() throws Exception {
        QueryServer server = new QueryServer(QueryServer.TABLE);
        final List<String> shown = new ArrayList<String>();
        // A dynamic proxy implements AppletContext without a browser. Every method returns null,
        // and only showDocument is recorded, as its URL and target.
        AppletContext context = (AppletContext) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {AppletContext.class}, (proxy, m, args) -> {
                if (m.getName().equals("showDocument"))
                    shown.add(args[0] + " " + args[1]);
                return null;
            });
        PlotValues values = new PlotValues(context, server.url());
        HashMap y = new HashMap();
        // mag is type 4 with values 15.7, 12 and 13, and inRange below marks the middle row as out
        // of range with -1.
        y.put("mag", new Column[] {new Column("mag", "4", new double[] {15.7, 12, 13}, true), null});
        HashMap inRange = new HashMap();
        inRange.put("mag", new double[] {1, -1, 1});
        Column ra = new Column("ra", "6", new double[] {10.5, 30, Double.NaN}, true);
        // sample numbers without their column, then a replot: only the last values are posted
        values.updateValues(ra, y, inRange, new double[] {1, 0, 1}, null);
        // A null sample leaves the sample numbers from the first call out of the posted values.
        values.updateValues(ra, y, inRange, null, null);
        values.displayValuesHTML();
        server.stop();
        // integers for type 4; a row out of range or without x is left out
        assertEquals("10.5,15|", server.field("w3plotvalues.pl", "pvalues"));
        assertEquals("ra,mag", server.field("w3plotvalues.pl", "columnNames"));
        // The page URL the server returned is opened in the plotvalues target.
        assertEquals("[http://" + server.host() + "/plotvalues/7.html plotvalues]", shown.toString());
        assertEquals("/plotvalues/7.html", server.field("w3plotfile.pl", "plotfile"));
    }
}
