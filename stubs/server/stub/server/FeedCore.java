/*
 * Part of the stand-in server (see StubServer): what the community's main screen reaches: notices, the users'
 * positions, the hot-trends and nearby-people pages and the share switch. Data in memory.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class FeedCore {

    /** The notices, newest last (system property stub.notice sets the first). */
    static final List<String> NOTICES = new CopyOnWriteArrayList<>(
            List.of(System.getProperty("stub.notice", "Welcome to the photo community!")));
    /** The last position each user sent: {longitude, latitude}. */
    static final Map<String, double[]> POSITIONS = new ConcurrentHashMap<>();

    private FeedCore() {
    }

    static void register(StubServer server) {
        server.route("/api/notice", new NoticeRoute());
        server.route("/api/location", new LocationRoute());
        server.route("/page/hottrends", new TrendsPage());
        server.route("/page/people", new PeoplePage());
        server.route("/interface/getsharestatu.aspx", new ShareSwitchRoute());
    }

    /** POST /api/notice {type, userid, clientwidth}: the newest notice in msg. */
    static final class NoticeRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            StubServer.json(exchange);
            StubServer.answer(exchange, true, NOTICES.get(NOTICES.size() - 1));
        }
    }

    /** POST /api/location {locationX (longitude), locationY (latitude), userid}: keeps the user's position. */
    static final class LocationRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            String user = AccountRoutes.string(json, "userid");
            try {
                double[] position = {Double.parseDouble(AccountRoutes.string(json, "locationX")),
                        Double.parseDouble(AccountRoutes.string(json, "locationY"))};
                if (!AccountRoutes.USERS.containsKey(user)) {
                    StubServer.answer(exchange, false, "No such user");
                    return;
                }
                POSITIONS.put(user, position);
                StubServer.answer(exchange, true, "Position kept");
            } catch (NumberFormatException e) {
                StubServer.answer(exchange, false, "No position");
            }
        }
    }

    /** GET /page/hottrends: the newest photos, each a link to its page. */
    static final class TrendsPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            StringBuilder body = new StringBuilder("<ul>");
            synchronized (FeedPhotos.class) {
                for (int i = FeedPhotos.PHOTOS.size() - 1; i >= 0; i--) {
                    int id = FeedPhotos.PHOTOS.get(i).id;
                    body.append("<li><a href=\"").append(StubServer.base(exchange)).append("/share/").append(id)
                            .append("\">Photo ").append(id).append("</a></li>");
                }
            }
            FeedPhotos.page(exchange, "Hot trends", body.append("</ul>").toString());
        }
    }

    /**
     * GET /page/people?postionX=&postionY=: the users who sent a position, nearest first, with their distance;
     * each links to the detail of the user's newest photo.
     */
    static final class PeoplePage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> q = StubServer.query(exchange);
            final double x = FeedPhotos.decimal(String.valueOf(q.get("postionX")));
            final double y = FeedPhotos.decimal(String.valueOf(q.get("postionY")));
            List<String> users = new ArrayList<>(POSITIONS.keySet());
            users.sort(Comparator.comparingDouble((String u) -> distance(u, x, y)));
            StringBuilder body = new StringBuilder("<ul>");
            for (String user : users) {
                Map<String, String> account = AccountRoutes.USERS.get(user);
                String name = FeedPhotos.html(account == null ? user : account.get("nick"));
                String photo = newestPhoto(user);
                body.append("<li>").append(photo == null ? name : "<a href=\"" + StubServer.base(exchange)
                        + "/page/detail?photoid=" + photo + "&userid=" + user + "&isgood=False&iscare=False\">" + name
                        + "</a>").append(String.format(" %.3f</li>", distance(user, x, y)));
            }
            FeedPhotos.page(exchange, "People nearby", body.append("</ul>").toString());
        }

        static double distance(String user, double x, double y) {
            double[] p = POSITIONS.get(user);
            return Math.hypot(p[0] - x, p[1] - y);
        }

        static String newestPhoto(String user) {
            synchronized (FeedPhotos.class) {
                for (int i = FeedPhotos.PHOTOS.size() - 1; i >= 0; i--) {
                    if (user.equals(FeedPhotos.PHOTOS.get(i).userId)) {
                        return String.valueOf(FeedPhotos.PHOTOS.get(i).id);
                    }
                }
            }
            return null;
        }
    }

    /** GET /interface/getsharestatu.aspx?channelId=&projectId=: sharing is on. */
    static final class ShareSwitchRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            StubServer.reply(exchange, "application/json", StubServer.object("statusCode", "0", "data", "true"));
        }
    }
}
