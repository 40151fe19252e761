/* Part of the stand-in server (see StubServer): the routes for the community's accounts, sessions, SMS codes, profiles, avatars, friends and remarks. */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AccountRoutes {

    /**
     * The accounts by user id, each with the fields the app reads: userid, type (0 own, 1 and 2 the sign-in
     * services), account, pwd, nick, sex, logo, fsnum, headerurl ("null" when none), xinlangblog, txblog.
     */
    static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<>();
    static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    static {
        Map<String, String> demo = newUser(0, "13800000000", "123456", "demo", "男");
        demo.put("logo", "Taking pictures every day");
    }

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        server.route("/api/login", new LoginRoute());
        server.route("/api/userinfo", new UserInfoRoute());
        server.route("/api/upload", new AvatarUploadRoute());
        server.route("/api/uploadavatar", new AvatarUploadRoute());
        server.route("/avatar", new AvatarRoute());
        AccountFlows.register(server);
        FriendPages.register(server);
    }

    static Map<String, String> newUser(int type, String account, String pwd, String nick, String sex) {
        Map<String, String> user = new ConcurrentHashMap<>();
        user.put("userid", String.valueOf(NEXT_ID.getAndIncrement()));
        user.put("type", String.valueOf(type));
        user.put("account", account);
        user.put("pwd", pwd);
        user.put("nick", nick);
        user.put("sex", sex);
        user.put("logo", "");
        user.put("fsnum", "0");
        user.put("headerurl", "null");
        user.put("xinlangblog", "1");
        user.put("txblog", "1");
        USERS.put(user.get("userid"), user);
        return user;
    }

    /** The account of that sign-in type and name, or null. */
    static Map<String, String> find(String type, String account) {
        for (Map<String, String> user : USERS.values()) {
            if (user.get("type").equals(type) && user.get("account").equals(account)) {
                return user;
            }
        }
        return null;
    }

    static String string(Map<String, Object> json, String key) {
        Object value = json.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The fields of a user that the app keeps in its session. */
    static void replyUser(HttpExchange exchange, Map<String, String> user, String msg) throws IOException {
        StubServer.reply(exchange, "application/json", StubServer.object("statues", "success", "msg", msg,
                "userid", user.get("userid"), "sex", user.get("sex"), "nick", user.get("nick"),
                "headerurl", user.get("headerurl"), "logo", user.get("logo"), "fsnum", user.get("fsnum"),
                "xinlangblog", user.get("xinlangblog"), "txblog", user.get("txblog")));
    }

    /**
     * POST /api/login {type, account, pwd, Nick, Sex, imsi, imei}: type 0 checks the account's password; the
     * sign-in services' types (1, 2) log their account in, making it on its first login.
     */
    static final class LoginRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            String type = string(json, "type");
            String account = string(json, "account");
            Map<String, String> user = find(type, account);
            if (type.equals("0")) {
                if (user == null || !user.get("pwd").equals(string(json, "pwd"))) {
                    StubServer.answer(exchange, false, "Wrong account or password");
                    return;
                }
            } else if (account.isEmpty()) {
                StubServer.answer(exchange, false, "No account given");
                return;
            } else if (user == null) {
                user = newUser(Integer.parseInt(type), account, string(json, "pwd"), string(json, "Nick"),
                        string(json, "Sex"));
            }
            replyUser(exchange, user, "Logged in");
        }
    }

    /** POST /api/userinfo {userid}: the user's profile. */
    static final class UserInfoRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> user = USERS.get(string(StubServer.json(exchange), "userid"));
            if (user == null) {
                StubServer.answer(exchange, false, "No such user");
                return;
            }
            replyUser(exchange, user, "");
        }
    }

    /**
     * POST /api/upload, /api/uploadavatar: the image bytes of a user's avatar, headers userid and con-lenght (the
     * byte count, as the app spells it). The avatar is then served at /avatar?userid= and named in headerurl.
     */
    static final class AvatarUploadRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] image = StubServer.body(exchange);
            Map<String, String> user = USERS.get(StubServer.header(exchange, "userid"));
            if (user == null) {
                StubServer.answer(exchange, false, "No such user");
            } else if (image.length == 0 || !String.valueOf(image.length).equals(StubServer.header(exchange, "con-lenght"))) {
                StubServer.answer(exchange, false, "Incomplete upload");
            } else {
                AVATARS.put(user.get("userid"), image);
                user.put("headerurl", StubServer.base(exchange) + "/avatar?userid=" + user.get("userid"));
                StubServer.answer(exchange, true, "Avatar saved");
            }
        }
    }

    /** GET /avatar?userid=: the uploaded avatar image. */
    static final class AvatarRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] image = AVATARS.get(String.valueOf(StubServer.query(exchange).get("userid")));
            if (image == null) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                StubServer.reply(exchange, 200, "image/jpeg", image);
            }
        }
    }
}
