/*
 * Part of the stand-in server (see StubServer): the community's friends (the users a user follows, see
 * FeedPhotos.FOLLOWS), their remarks, and the friend pages the app's WebViews load: the friends list, a friend's
 * home page and the friends' feed. Links carry the query keys the app reads (userid=, photoid=); voice notes play
 * through the app's bridge (window.android.playVoice) and the pages define endvoice().
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FriendPages {

    /** "user friend" to the remark the user gave the friend. */
    static final Map<String, String> REMARKS = new ConcurrentHashMap<>();

    private FriendPages() {
    }

    static void register(StubServer server) {
        server.route("/api/alterremark", new RemarkRoute());
        server.route("/page/friends", new FriendsPage());
        server.route("/page/friendhome", new FriendHomePage());
        server.route("/page/frienddynamic", new FriendFeedPage());
    }

    /** The ids of the users this user follows. */
    static List<String> friends(String userId) {
        List<String> out = new ArrayList<>();
        synchronized (FeedPhotos.class) {
            for (String follow : FeedPhotos.FOLLOWS) {
                if (follow.startsWith(userId + " ")) {
                    out.add(follow.substring(userId.length() + 1));
                }
            }
        }
        Collections.sort(out);
        return out;
    }

    /** The name the user sees for a friend: the remark, else the friend's nickname. */
    static String name(String userId, String friendId) {
        String remark = REMARKS.get(userId + " " + friendId);
        Map<String, String> friend = AccountRoutes.USERS.get(friendId);
        return remark != null ? remark : friend == null ? "user " + friendId : friend.get("nick");
    }

    static String photoItem(String base, FeedPhotos.Photo p) {
        return "<li><a href=\"" + base + "/page/comment?photoid=" + p.id + "\"><img src=\"" + base + "/photo?photoid="
                + p.id + "&type=0\" width=\"80\"/></a> " + (p.type == 1 ? "<a href=\"javascript:play('" + base
                + "/voice?photoid=" + p.id + "')\">voice</a>" : FeedPhotos.html(FeedPhotos.text(p.content))) + "</li>";
    }

    /** POST /api/alterremark {userid, friendid, nick}: the remark of a friend the user follows. */
    static final class RemarkRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            String userId = AccountRoutes.string(json, "userid");
            String friendId = AccountRoutes.string(json, "friendid");
            if (!friends(userId).contains(friendId)) {
                StubServer.answer(exchange, false, "Not a friend");
            } else if (AccountRoutes.string(json, "nick").trim().isEmpty()) {
                StubServer.answer(exchange, false, "The remark is empty");
            } else {
                REMARKS.put(userId + " " + friendId, AccountRoutes.string(json, "nick"));
                StubServer.answer(exchange, true, "The remark is saved");
            }
        }
    }

    /** GET /page/friends?userid=&type=&words=: the friends whose name holds the words, each linking with userid=. */
    static final class FriendsPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> q = StubServer.query(exchange);
            String userId = String.valueOf(q.get("userid"));
            String words = q.get("words") == null ? "" : q.get("words").trim().toLowerCase();
            StringBuilder body = new StringBuilder("<ul>");
            for (String friendId : friends(userId)) {
                String name = name(userId, friendId);
                if (name.toLowerCase().contains(words)) {
                    body.append("<li><a href=\"").append(FeedPhotos.base(exchange)).append("/page/friendhome?userid=")
                            .append(friendId).append("\">").append(FeedPhotos.html(name)).append("</a></li>");
                }
            }
            FeedPhotos.page(exchange, "Friends", body.append("</ul>").toString());
        }
    }

    /** GET /page/friendhome?friendid=&userid=: the friend's name, signature and photos (links with photoid=). */
    static final class FriendHomePage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> q = StubServer.query(exchange);
            String friendId = String.valueOf(q.get("friendid"));
            Map<String, String> friend = AccountRoutes.USERS.get(friendId);
            if (friend == null) {
                FeedPhotos.page(exchange, "No such user", "");
                return;
            }
            StringBuilder body = new StringBuilder("<p>" + FeedPhotos.html(friend.get("logo")) + "</p><ul>");
            synchronized (FeedPhotos.class) {
                for (FeedPhotos.Photo p : FeedPhotos.PHOTOS) {
                    if (p.userId.equals(friendId)) {
                        body.append(photoItem(FeedPhotos.base(exchange), p));
                    }
                }
            }
            FeedPhotos.page(exchange, name(String.valueOf(q.get("userid")), friendId), body.append("</ul>").toString());
        }
    }

    /** GET /page/frienddynamic?userid=: the photos of the user's friends, newest first. */
    static final class FriendFeedPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String userId = String.valueOf(StubServer.query(exchange).get("userid"));
            List<String> friends = friends(userId);
            StringBuilder body = new StringBuilder("<ul>");
            synchronized (FeedPhotos.class) {
                for (int i = FeedPhotos.PHOTOS.size() - 1; i >= 0; i--) {
                    FeedPhotos.Photo p = FeedPhotos.PHOTOS.get(i);
                    if (friends.contains(p.userId)) {
                        body.append(photoItem(FeedPhotos.base(exchange), p).replace("<li>", "<li>"
                                + FeedPhotos.html(name(userId, p.userId)) + ": "));
                    }
                }
            }
            FeedPhotos.page(exchange, "Friends' photos", body.append("</ul>").toString());
        }
    }
}
