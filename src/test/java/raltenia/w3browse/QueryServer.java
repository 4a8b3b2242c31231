/*
 * Runs an HTTP server on a free localhost port so tests can feed a fixed query stream to the code
 * under test. One handler serves every path. It first stores the raw request body under the
 * request path. It then answers with the given stream, except that a path ending in
 * w3plotvalues.pl gets a page URL built from the request's Host header, and one ending in
 * w3plotfile.pl gets a one-line reply. Tests point queries at url(), read posted forms back
 * through field(), and must call stop() to free the port.
 */
package raltenia.w3browse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A web server on localhost for the tests: it answers the query with a fixed stream, answers
 * w3plotvalues.pl with a page URL and w3plotfile.pl with a line, and keeps the last form posted
 * to each path.
 */
public class QueryServer {
    /**
     * Cells sit between bars, and the row after the names holds each column's type. Row B leaves
     * flux_error empty and row E leaves flux empty, so tests can check how blank cells are read.
     */
    public static final String TABLE = "some text\nBatchStart\n"
        + "|name|ra|dec|flux|flux_error|mag|class|w3_id|\n"
        + "|1|6|6|7|7|6|1|4|\n"
        + "|A|10|20|1|0.1|15|star|1|\n"
        + "|B|30|-10|4||12|galaxy|2|\n"
        + "|C|20|5|2|0.2|18|star|3|\n"
        + "|D|266.40499|-28.93617|8|0.4|14|qso|4|\n"
        + "|E|50|40||0.5|16|galaxy|5|\n"
        + "BatchEnd\n";

    private final HttpServer server;
    private final Map<String, String> posted = new HashMap<String, String>();

    public QueryServer(final String stream) throws IOException {
        // Port 0 lets the system choose a free port, so servers don't collide. url() and host()
        // read back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only the latest body per path is kept, so a second post to the same path replaces
            // the first one.
            posted.put(path, read(ex.getRequestBody()));
            String answer = stream;
            // The page URL echoes the Host header, so following it leads back to this same server.
            if (path.endsWith("w3plotvalues.pl"))
                answer = "<p>\nhttp://" + ex.getRequestHeaders().getFirst("Host") + "/plotvalues/7.html\n";
            else if (path.endsWith("w3plotfile.pl"))
                answer = "removed\n";
            byte[] body = answer.getBytes("UTF-8");
            // The length sent is the byte count of the UTF-8 encoding, which can differ from the
            // string's length.
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/cgi-bin/W3Browse/w3query.pl";
    }

    public String host() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** the form last posted to the path ending in name, one field decoded */
    public String field(String name, String field) throws IOException {
        // Paths match by suffix and fields by the "field=" prefix. The first match's value comes
        // back URL-decoded. Null comes back when no post reached such a path or the field is
        // absent.
        for (Map.Entry<String, String> e : posted.entrySet()) {
            if (e.getKey().endsWith(name)) {
                for (String pair : e.getValue().split("&")) {
                    if (pair.startsWith(field + "="))
                        return URLDecoder.decode(pair.substring(field.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    public RalteniaQuery query() throws IOException {
        // This matches the post data PlotSpecs builds for request=t: dispmode=StreamDisplay, then
        // the request.
        return new RalteniaQuery(url(), "dispmode=StreamDisplay&request=t");
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The loop reads until read returns -1 at the end of the body; with a non-empty buffer,
        // read never returns 0.
        for (int n; (n = in.read(b)) > 0; )
            buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }
}
