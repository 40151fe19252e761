/* Part of the stand-in server (see StubServer): the routes for the scanner's product lookup and its map page. */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class ProductRoutes {

    /** The entries the lookup answers from (products.txt beside the files folder). */
    static final File PRODUCTS = new File(StubServer.FILES.getParentFile(), "products.txt");

    private ProductRoutes() {
    }

    static void register(StubServer server) {
        server.route("/gl.ashx", new LookupRoute());
        server.route("/geocoder", new MapRoute());
    }

    /**
     * GET /gl.ashx?k=PRODUCT_ID: the shops that have the product, as &lt;r&gt;&lt;m n="shop" u="page"&gt;name&lt;/m&gt;...&lt;/r&gt;;
     * 404 when no entry has that id.
     */
    static final class LookupRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String id = StubServer.query(exchange).get("k");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<r>\n");
            boolean found = false;
            for (String line : Files.readAllLines(PRODUCTS.toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields.length == 4 && !line.startsWith("#") && fields[0].equals(id)) {
                    xml.append("<m n=\"").append(escape(fields[1])).append("\" u=\"").append(escape(fields[2])).append("\">")
                            .append(escape(fields[3])).append("</m>\n");
                    found = true;
                }
            }
            if (!found) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            StubServer.reply(exchange, "text/xml", xml.append("</r>\n").toString());
        }
    }

    /** GET /geocoder?address=ADDRESS: a plain page that names the address the map would show. */
    static final class MapRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String address = escape(String.valueOf(StubServer.query(exchange).get("address")));
            StubServer.reply(exchange, "text/html", "<html><head><title>" + address + "</title></head><body><h1>"
                    + address + "</h1></body></html>");
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
