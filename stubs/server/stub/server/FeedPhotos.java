/*
 * Part of the stand-in server (see StubServer): the community's photo store and what works on it. Publishing
 * (image and text or voice), the photo images, likes and follows, comments (text and voice), feedback, share
 * records, messages, update info, and the pages the app's WebViews load: photo lists, picture detail, comments,
 * publish record, messages, about and recommend. Data in memory.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FeedPhotos {

    /** The version the update check offers (system property stub.latestVersion); its download is under /files/. */
    static final int LATEST_VERSION = Integer.getInteger("stub.latestVersion", 2);
    static final String DOWNLOAD = "/files/community/camera.apk";

    static final class Photo {
        int id;
        String userId;
        int type;
        byte[] image;
        byte[] content;
        double areaX;
        double areaY;
        int width;
        int height;
    }

    static final class Comment {
        int id;
        int photoId;
        String userId;
        int type;
        byte[] content;
    }

    static final List<Photo> PHOTOS = new ArrayList<>();
    static final List<Comment> COMMENTS = new ArrayList<>();
    /** "user photo" for likes, "user other" for follows. */
    static final Set<String> LIKES = new HashSet<>();
    static final Set<String> FOLLOWS = new HashSet<>();
    static final List<String> SHARES = new ArrayList<>();
    static final List<String> FEEDBACK = new ArrayList<>();

    private FeedPhotos() {
    }

    static void register(StubServer server) {
        server.route("/api/publish", new PublishRoute());
        server.route("/photo", new ImageRoute());
        server.route("/voice", new VoiceRoute());
        server.route("/api/operate", new OperateRoute());
        server.route("/api/uploadcomment", new CommentUploadRoute());
        server.route("/page/comment", new CommentPage());
        server.route("/share/", new ShareRoute());
        server.route("/api/messagelist", new MessageListRoute());
        server.route("/page/messages", new MessagesPage(false));
        server.route("/page/msg", new MessagesPage(true));
        server.route("/page/record", new RecordPage());
        server.route("/page/detail", new DetailPage());
        server.route("/page/hotnew", new ListPage(ListPage.NEWEST));
        server.route("/page/hothot", new ListPage(ListPage.MOST_LIKED));
        server.route("/page/picture", new ListPage(ListPage.NEAREST));
        server.route("/app/", new PortalPage());
        server.route("/interface/getinfo.aspx", new UpdateInfoRoute());
    }

    static synchronized Photo photo(String id) {
        for (Photo p : PHOTOS) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    static synchronized int likes(int photoId) {
        int n = 0;
        for (String like : LIKES) {
            if (like.endsWith(" " + photoId)) {
                n++;
            }
        }
        return n;
    }

    static synchronized int shares(int photoId) {
        int n = 0;
        for (String share : SHARES) {
            if (share.startsWith(photoId + " ")) {
                n++;
            }
        }
        return n;
    }

    /** A string or number field of a flat JSON object, null when absent. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : m.group(1);
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void json(HttpExchange exchange, boolean ok, String msg, String extra) throws IOException {
        StubServer.reply(exchange, "application/json", "{\"statues\":" + quote(ok ? "success" : "fail") + ",\"msg\":"
                + quote(msg) + (extra == null ? "" : "," + extra) + "}");
    }

    static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double decimal(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void page(HttpExchange exchange, String title, String body) throws IOException {
        StubServer.reply(exchange, "text/html", "<html><head><title>" + html(title) + "</title><script>"
                + "function endvoice(){document.title=document.title;}"
                + "function flashdata(photoid,pageid){location.reload();}"
                + "function sethandler(msg){alert(msg);}"
                + "function play(url){window.android.playVoice(url);}"
                + "</script></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>");
    }

    static String text(byte[] content) {
        return new String(content, StandardCharsets.UTF_8);
    }

    /**
     * POST /api/publish: the body is the JPEG (img-lenght bytes) then the content (con-lenght bytes: UTF-8 text for
     * type 0, a 3gp voice note for type 1); headers userid, areaX, areaY, width, height.
     */
    static final class PublishRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body = StubServer.body(exchange);
            String userId = header(exchange, "userid");
            int imageLength = number(header(exchange, "img-lenght"), -1);
            int contentLength = number(header(exchange, "con-lenght"), -1);
            if (userId.isEmpty() || userId.equals("null")) {
                json(exchange, false, "please log in", null);
                return;
            }
            if (imageLength <= 0 || contentLength < 0 || imageLength + contentLength != body.length) {
                json(exchange, false, "no picture", null);
                return;
            }
            Photo p = new Photo();
            p.userId = userId;
            p.type = number(header(exchange, "type"), 0);
            p.image = Arrays.copyOfRange(body, 0, imageLength);
            p.content = Arrays.copyOfRange(body, imageLength, body.length);
            p.areaX = decimal(header(exchange, "areaX"));
            p.areaY = decimal(header(exchange, "areaY"));
            p.width = number(header(exchange, "width"), 0);
            p.height = number(header(exchange, "height"), 0);
            synchronized (FeedPhotos.class) {
                p.id = PHOTOS.size() + 1;
                PHOTOS.add(p);
            }
            json(exchange, true, "published", "\"photoid\":" + p.id);
        }
    }

    /** GET /photo?photoid=N&type=T: the photo's JPEG. */
    static final class ImageRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Photo p = photo(StubServer.query(exchange).get("photoid"));
            if (p == null) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            StubServer.reply(exchange, 200, "image/jpeg", p.image);
        }
    }

    /** GET /voice?photoid=N or ?commentid=N: a voice note. */
    static final class VoiceRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> q = StubServer.query(exchange);
            byte[] voice = null;
            synchronized (FeedPhotos.class) {
                Photo p = photo(q.get("photoid"));
                if (p != null && p.type == 1) {
                    voice = p.content;
                }
                for (Comment c : COMMENTS) {
                    if (String.valueOf(c.id).equals(q.get("commentid")) && c.type == 1) {
                        voice = c.content;
                    }
                }
            }
            if (voice == null) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            StubServer.reply(exchange, 200, "audio/3gpp", voice);
        }
    }

    /**
     * POST /api/operate {userid, operattype (0 like, 1 follow), otherid (photo or user), type, boolok (0 do, 1
     * undo)}.
     */
    static final class OperateRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String json = text(StubServer.body(exchange));
            String userId = field(json, "userid");
            String otherId = field(json, "otherid");
            boolean undo = "1".equals(field(json, "boolok"));
            if (userId == null || userId.isEmpty() || otherId == null) {
                json(exchange, false, "please log in", null);
                return;
            }
            if ("0".equals(field(json, "operattype"))) {
                Photo p = photo(otherId);
                if (p == null) {
                    json(exchange, false, "no such photo", null);
                    return;
                }
                boolean changed;
                synchronized (FeedPhotos.class) {
                    changed = undo ? LIKES.remove(userId + " " + p.id) : LIKES.add(userId + " " + p.id);
                }
                json(exchange, changed, changed ? (undo ? "like taken back" : "liked") : (undo ? "not liked" : "already liked"),
                        "\"likes\":" + likes(p.id));
                return;
            }
            if (otherId.equals(userId)) {
                json(exchange, false, "you cannot follow yourself", null);
                return;
            }
            boolean changed;
            synchronized (FeedPhotos.class) {
                changed = undo ? FOLLOWS.remove(userId + " " + otherId) : FOLLOWS.add(userId + " " + otherId);
            }
            json(exchange, changed, changed ? (undo ? "unfollowed" : "followed") : (undo ? "not followed" : "already followed"), null);
        }
    }

    /** POST /api/uploadcomment: headers userid, photoid, type (0 text, 1 voice); the body is the text or the 3gp. */
    static final class CommentUploadRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body = StubServer.body(exchange);
            String userId = header(exchange, "userid");
            Photo p = photo(header(exchange, "photoid"));
            if (userId.isEmpty() || userId.equals("null")) {
                json(exchange, false, "please log in", null);
                return;
            }
            if (p == null) {
                json(exchange, false, "no such photo", null);
                return;
            }
            if (body.length == 0) {
                json(exchange, false, "the comment is empty", null);
                return;
            }
            Comment c = new Comment();
            c.photoId = p.id;
            c.userId = userId;
            c.type = number(header(exchange, "type"), 0);
            c.content = body;
            synchronized (FeedPhotos.class) {
                c.id = COMMENTS.size() + 1;
                COMMENTS.add(c);
            }
            json(exchange, true, "comment sent", "\"commentid\":" + c.id);
        }
    }

    static String commentItem(String base, Comment c) {
        return "<li>user " + html(c.userId) + ": " + (c.type == 1
                ? "<a href=\"javascript:play('" + base + "/voice?commentid=" + c.id + "')\">voice</a>"
                : html(text(c.content))) + "</li>";
    }

    /** GET /page/comment?photoid=N: the photo's comments. POST {userid, Content}: feedback about the app. */
    static final class CommentPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if ("POST".equals(exchange.getRequestMethod())) {
                String json = text(StubServer.body(exchange));
                String content = field(json, "Content");
                if (content == null || content.isEmpty()) {
                    json(exchange, false, "the feedback is empty", null);
                    return;
                }
                synchronized (FeedPhotos.class) {
                    FEEDBACK.add(field(json, "userid") + " " + content);
                }
                json(exchange, true, "thank you for the feedback", null);
                return;
            }
            String photoId = StubServer.query(exchange).get("photoid");
            StringBuilder list = new StringBuilder("<ul>");
            synchronized (FeedPhotos.class) {
                for (Comment c : COMMENTS) {
                    if (String.valueOf(c.photoId).equals(photoId)) {
                        list.append(commentItem(base(exchange), c));
                    }
                }
            }
            page(exchange, "Comments", list.append("</ul>").toString());
        }
    }

    /**
     * POST /share/ {photoid, userid, sharetype (1, 2)}: records a share. GET /share/N: the photo's page. GET /share/:
     * the community's landing page with the app's download link.
     */
    static final class ShareRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if ("POST".equals(exchange.getRequestMethod())) {
                String json = text(StubServer.body(exchange));
                String photoId = field(json, "photoid");
                if (photoId == null || photoId.isEmpty()) {
                    json(exchange, false, "no photo", null);
                    return;
                }
                synchronized (FeedPhotos.class) {
                    SHARES.add(photoId + " " + field(json, "userid") + " " + field(json, "sharetype"));
                }
                json(exchange, true, "share recorded", null);
                return;
            }
            String id = exchange.getRequestURI().getPath().substring("/share/".length());
            if (id.isEmpty()) {
                page(exchange, "The photo community", "<a href=\"" + base(exchange) + DOWNLOAD + "\">Download the camera</a>");
                return;
            }
            Photo p = photo(id);
            if (p == null) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            page(exchange, "Photo " + p.id, "<img src=\"" + base(exchange) + "/photo?photoid=" + p.id + "&type=0\"/>");
        }
    }

    /** The messages of a user: comments and likes on the user's photos and new followers. */
    static synchronized List<String> messages(String userId, String base) {
        List<String> out = new ArrayList<>();
        for (Photo p : PHOTOS) {
            if (!p.userId.equals(userId)) {
                continue;
            }
            for (Comment c : COMMENTS) {
                if (c.photoId == p.id && !c.userId.equals(userId)) {
                    out.add("photo " + p.id + ", comment by " + commentItem(base, c).substring(4));
                }
            }
            for (String like : LIKES) {
                if (like.endsWith(" " + p.id)) {
                    out.add("photo " + p.id + " liked by user " + html(like.substring(0, like.indexOf(' '))) + "</li>");
                }
            }
        }
        for (String follow : FOLLOWS) {
            if (follow.endsWith(" " + userId)) {
                out.add("followed by user " + html(follow.substring(0, follow.indexOf(' '))) + "</li>");
            }
        }
        return out;
    }

    /** POST /api/messagelist {userid}: how many messages the user has. */
    static final class MessageListRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String userId = field(text(StubServer.body(exchange)), "userid");
            if (userId == null || userId.isEmpty()) {
                json(exchange, false, "please log in", null);
                return;
            }
            int n = messages(userId, base(exchange)).size();
            json(exchange, true, n + " messages", "\"count\":" + n);
        }
    }

    /** GET /page/messages?userid=: the count; GET /page/msg?userid=: the list. */
    static final class MessagesPage implements HttpHandler {
        private final boolean list;

        MessagesPage(boolean list) {
            this.list = list;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            List<String> messages = messages(String.valueOf(StubServer.query(exchange).get("userid")), base(exchange));
            if (!list) {
                page(exchange, "Messages", "<p>" + messages.size() + " messages</p>");
                return;
            }
            StringBuilder body = new StringBuilder("<ul>");
            for (String m : messages) {
                body.append("<li>").append(m);
            }
            page(exchange, "Message list", body.append("</ul>").toString());
        }
    }

    /** GET /page/record?userid=: the user's photos, each linking to its comments (?photoid=). */
    static final class RecordPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String userId = StubServer.query(exchange).get("userid");
            StringBuilder body = new StringBuilder("<ul>");
            synchronized (FeedPhotos.class) {
                for (Photo p : PHOTOS) {
                    if (p.userId.equals(userId)) {
                        body.append("<li><a href=\"").append(base(exchange)).append("/page/comment?photoid=").append(p.id)
                                .append("\"><img src=\"").append(base(exchange)).append("/photo?photoid=").append(p.id)
                                .append("&type=0\" width=\"80\"/></a></li>");
                    }
                }
            }
            page(exchange, "My photos", body.append("</ul>").toString());
        }
    }

    /** GET /page/detail?photoid=&userid=&isgood=&iscare=&lookuserid=: the photo, its text or voice and likes. */
    static final class DetailPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Photo p = photo(StubServer.query(exchange).get("photoid"));
            if (p == null) {
                page(exchange, "No such photo", "");
                return;
            }
            String base = base(exchange);
            page(exchange, "Photo " + p.id, "<img src=\"" + base + "/photo?photoid=" + p.id + "&type=0\" width=\"100%\"/><p>"
                    + (p.type == 1 ? "<a href=\"javascript:play('" + base + "/voice?photoid=" + p.id + "')\">voice</a>"
                    : html(text(p.content))) + "</p><p>" + likes(p.id) + " likes, " + shares(p.id) + " shares, by user "
                    + html(p.userId) + " at " + p.areaX + "," + p.areaY + "</p>");
        }
    }

    /**
     * GET /page/hotnew (newest first), /page/hothot (most liked first), /page/picture?postionX=&postionY= (nearest
     * first): links to the picture detail with the author and, for the viewer (lookuserid), isgood and iscare.
     */
    static final class ListPage implements HttpHandler {
        static final int NEWEST = 0;
        static final int MOST_LIKED = 1;
        static final int NEAREST = 2;
        private final int order;

        ListPage(int order) {
            this.order = order;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> q = StubServer.query(exchange);
            final String viewer = String.valueOf(q.get("lookuserid"));
            final double x = decimal(String.valueOf(q.get("postionX")));
            final double y = decimal(String.valueOf(q.get("postionY")));
            List<Photo> photos;
            synchronized (FeedPhotos.class) {
                photos = new ArrayList<>(PHOTOS);
            }
            Collections.reverse(photos);
            if (order == MOST_LIKED) {
                photos.sort(Comparator.comparingInt((Photo p) -> -likes(p.id)));
            } else if (order == NEAREST) {
                photos.sort(Comparator.comparingDouble((Photo p) -> Math.hypot(p.areaX - x, p.areaY - y)));
            }
            StringBuilder body = new StringBuilder("<ul>");
            for (Photo p : photos) {
                boolean good;
                boolean care;
                synchronized (FeedPhotos.class) {
                    good = LIKES.contains(viewer + " " + p.id);
                    care = FOLLOWS.contains(viewer + " " + p.userId);
                }
                body.append("<li><a href=\"").append(base(exchange)).append("/page/detail?photoid=").append(p.id)
                        .append("&userid=").append(p.userId).append("&isgood=").append(good ? "True" : "False")
                        .append("&iscare=").append(care ? "True" : "False").append("\"><img src=\"").append(base(exchange))
                        .append("/photo?photoid=").append(p.id).append("&type=0\" width=\"80\"/></a> ").append(likes(p.id))
                        .append(" likes</li>");
            }
            page(exchange, "Photos", body.append("</ul>").toString());
        }
    }

    /** GET /app/ApkList.aspx (recommended apps) and /app/concat.aspx (about): pages with a download link. */
    static final class PortalPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            boolean about = exchange.getRequestURI().getPath().endsWith("concat.aspx");
            page(exchange, about ? "About" : "Recommended apps", (about ? "<p>The photo community, version " + LATEST_VERSION
                    + ".</p>" : "") + "<a href=\"" + base(exchange) + DOWNLOAD + "\">Download the camera</a>");
        }
    }

    /**
     * GET /interface/getinfo.aspx?URLENCODED(appId&versionCode&project&network&model&channel): a newer version gives
     * &lt;apk&gt;name&lt;/apk&gt;&lt;url&gt;download&lt;/url&gt;, an up-to-date one empty tags.
     */
    static final class UpdateInfoRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String raw = exchange.getRequestURI().getRawQuery();
            String[] info = URLDecoder.decode(raw == null ? "" : raw, StandardCharsets.UTF_8).split("&");
            int version = info.length > 1 ? number(info[1], 0) : 0;
            boolean newer = version < LATEST_VERSION;
            StubServer.reply(exchange, "text/xml", "<info><apk>" + (newer ? "camera.apk" : "") + "</apk><url>"
                    + (newer ? base(exchange) + DOWNLOAD : "") + "</url><version>" + LATEST_VERSION + "</version></info>");
        }
    }
}
