/*
 * Checks how RalteniaQuery, fetched from a QueryServer, splits the stream into column names,
 * types, numeric flags and per-column data. It also checks that the query reports failure on a
 * stream without BatchStart or with too few type cells, and then refuses to give data. Each test
 * makes its own server, and the @After method stops the last one made.
 */
package raltenia.w3browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class RalteniaQueryTest {
    private QueryServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void readsNamesTypesAndColumnsOfTheStream() throws Exception {
        server = new QueryServer(QueryServer.TABLE);
        RalteniaQuery q = server.query();
        assertFalse(q.isFail());
        assertArrayEquals(new String[] {"name", "ra", "dec", "flux", "flux_error", "mag", "class", "w3_id"},
                          q.getNames(true));
        // Index 3 is flux, whose type cell in QueryServer.TABLE is 7.
        assertEquals("7", q.getTypes(true)[3]);
        // name and class are flagged as text; the other six columns, w3_id included, count as
        // numeric.
        assertArrayEquals(new boolean[] {false, true, true, true, true, true, false, true}, q.getIsNumeric(true));
        assertArrayEquals(new String[] {"ra", "dec", "flux", "flux_error", "mag", "w3_id"}, q.getNumericNames());
        assertEquals(5, q.getNrow());
        // Row E's empty flux cell is expected to come back as NaN. assertArrayEquals treats NaN as
        // equal to NaN even with a delta of 0.
        assertArrayEquals(new double[] {1, 4, 2, 8, Double.NaN}, q.getColumn("flux").getData(), 0);
        assertEquals("galaxy", ((String[]) q.getColumn("class").data)[1]);
        assertEquals(6, q.getNumericColumns().length);
    }

    @Test
    public void unknownColumnThrows() throws Exception {
        server = new QueryServer(QueryServer.TABLE);
        try {
            server.query().getColumn("nosuch");
            fail();
        } catch (BadDataException e) {
            assertEquals("RalteniaQuery object does not contain nosuch", e.getMessage());
        }
    }

    @Test
    public void streamWithoutBatchStartOrWithShortTypesFails() throws Exception {
        // The first stream has no BatchStart line. The second has three names but only two type
        // cells.
        String[] streams = {"No table named nosuch\n",
                            "BatchStart\n|name|ra|dec|\n|1|6|\n|A|10|20|\nBatchEnd\n"};
        for (String stream : streams) {
            server = new QueryServer(stream);
            RalteniaQuery q = server.query();
            assertTrue(q.isFail());
            try {
                q.getNumericNames();
                fail();
            } catch (BadDataException e) {
                assertEquals("RalteniaQuery object contains bad data", e.getMessage());
            }
            // The server is stopped inside the loop so that its port is freed before the next
            // iteration starts a new one.
            server.stop();
        }
    }
}
