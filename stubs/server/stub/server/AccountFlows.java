/*
 * Part of the stand-in server (see StubServer): the community's SMS codes (printed on the console and kept in each
 * phone's inbox, readable at /sms?mobile=), registering, phone binding, forgotten and changed passwords, profiles,
 * the sign-in services bound to an account and which accounts are users.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountFlows {

    /** The last SMS each phone got. */
    static final Map<String, String> INBOX = new ConcurrentHashMap<>();
    /** The code last sent to each phone. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountFlows() {
    }

    static void register(StubServer server) {
        server.route("/sms", new InboxRoute());
        server.route("/api/sendsms", new SendCodeRoute());
        server.route("/api/sendcode", new SendCodeRoute());
        server.route("/api/register", new RegisterRoute());
        server.route("/api/bindphone", new SendCodeRoute());
        server.route("/api/verifycode", new VerifyCodeRoute());
        server.route("/api/forgetpsw", new ForgetPasswordRoute());
        server.route("/api/alterpassword", new PasswordRoute());
        server.route("/api/profile", new ProfileRoute());
        server.route("/api/bindaccount", new BindAccountRoute());
        server.route("/api/checkfriends", new CheckAccountsRoute());
    }

    static void sms(String phone, String text) {
        INBOX.put(phone, text);
        System.out.println("stub server: SMS to " + phone + ": " + text);
    }

    static String digits(int n) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
    }

    static String string(Map<String, Object> json, String key) {
        return AccountRoutes.string(json, key);
    }

    /** GET /sms?mobile=: the last SMS the phone got, "" when none. */
    static final class InboxRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String text = INBOX.get(String.valueOf(StubServer.query(exchange).get("mobile")));
            StubServer.reply(exchange, "text/plain", text == null ? "" : text);
        }
    }

    /**
     * POST /api/sendsms, /api/sendcode, /api/bindphone {mobile, userid, type}: sends a code to the phone. Type 0
     * (registering) needs a phone no account uses; type 1 (binding) needs the user and a phone no other user has.
     */
    static final class SendCodeRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            String phone = string(json, "mobile");
            if (!phone.matches("1\\d{10}")) {
                StubServer.answer(exchange, false, "Not a phone number");
                return;
            }
            if (string(json, "type").equals("0")) {
                if (AccountRoutes.find("0", phone) != null) {
                    StubServer.answer(exchange, false, "This phone is registered already");
                    return;
                }
            } else {
                Map<String, String> user = AccountRoutes.USERS.get(string(json, "userid"));
                if (user == null) {
                    StubServer.answer(exchange, false, "No such user");
                    return;
                }
                for (Map<String, String> other : AccountRoutes.USERS.values()) {
                    if (other != user && phone.equals(other.get("phone"))) {
                        StubServer.answer(exchange, false, "This phone is bound to another account");
                        return;
                    }
                }
            }
            String code = digits(6);
            CODES.put(phone, code);
            sms(phone, "Your code: " + code);
            StubServer.answer(exchange, true, "The code was sent by SMS");
        }
    }

    static boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(CODES.get(phone));
    }

    /** POST /api/register {phone, certify, pwd, Nick, Sex, imei, imsi}: msg is the new user's id. */
    static final class RegisterRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            String phone = string(json, "phone");
            if (!codeMatches(phone, string(json, "certify"))) {
                StubServer.answer(exchange, false, "Wrong code");
            } else if (AccountRoutes.find("0", phone) != null) {
                StubServer.answer(exchange, false, "This phone is registered already");
            } else if (string(json, "pwd").length() < 6) {
                StubServer.answer(exchange, false, "The password is too short");
            } else {
                CODES.remove(phone);
                Map<String, String> user = AccountRoutes.newUser(0, phone, string(json, "pwd"), string(json, "Nick"),
                        string(json, "Sex"));
                user.put("phone", phone);
                StubServer.answer(exchange, true, user.get("userid"));
            }
        }
    }

    /** POST /api/verifycode {userid, certify, account}: binds the phone the code was sent to. */
    static final class VerifyCodeRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            String phone = string(json, "account");
            Map<String, String> user = AccountRoutes.USERS.get(string(json, "userid"));
            if (user == null) {
                StubServer.answer(exchange, false, "No such user");
            } else if (!codeMatches(phone, string(json, "certify"))) {
                StubServer.answer(exchange, false, "Wrong code");
            } else {
                CODES.remove(phone);
                user.put("phone", phone);
                StubServer.answer(exchange, true, "The phone is bound");
            }
        }
    }

    /** POST /api/forgetpsw {phone, miei, misi}: a new password for the phone's account, sent by SMS. */
    static final class ForgetPasswordRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String phone = string(StubServer.json(exchange), "phone");
            Map<String, String> user = AccountRoutes.find("0", phone);
            if (user == null) {
                StubServer.answer(exchange, false, "No account has this phone");
                return;
            }
            String pwd = digits(6);
            user.put("pwd", pwd);
            sms(phone, "Your new password: " + pwd);
            StubServer.answer(exchange, true, "A new password was sent by SMS");
        }
    }

    /** POST /api/alterpassword {userid, oldpwd, pwd, type}. */
    static final class PasswordRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            Map<String, String> user = AccountRoutes.USERS.get(string(json, "userid"));
            if (user == null || !user.get("type").equals(string(json, "type"))) {
                StubServer.answer(exchange, false, "No such account");
            } else if (!user.get("pwd").equals(string(json, "oldpwd"))) {
                StubServer.answer(exchange, false, "Wrong old password");
            } else if (string(json, "pwd").length() < 6) {
                StubServer.answer(exchange, false, "The password is too short");
            } else {
                user.put("pwd", string(json, "pwd"));
                StubServer.answer(exchange, true, "The password is changed");
            }
        }
    }

    /** POST /api/profile {userid, nick, sex, content}: the nickname, sex and signature. */
    static final class ProfileRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            Map<String, String> user = AccountRoutes.USERS.get(string(json, "userid"));
            if (user == null) {
                StubServer.answer(exchange, false, "No such user");
            } else if (string(json, "nick").trim().isEmpty()) {
                StubServer.answer(exchange, false, "The nickname is empty");
            } else {
                user.put("nick", string(json, "nick"));
                user.put("sex", string(json, "sex"));
                user.put("logo", string(json, "content"));
                StubServer.answer(exchange, true, "The profile is saved");
            }
        }
    }

    /**
     * POST /api/bindaccount {type (1, 2), account, userid, isdelete ("0" bind, "1" unbind)}: the user's
     * xinlangblog / txblog becomes "0" while that service is bound.
     */
    static final class BindAccountRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            Map<String, String> user = AccountRoutes.USERS.get(string(json, "userid"));
            String key = string(json, "type").equals("1") ? "xinlangblog" : string(json, "type").equals("2") ? "txblog" : null;
            if (user == null || key == null || string(json, "account").isEmpty()) {
                StubServer.answer(exchange, false, "Nothing to bind");
            } else if (string(json, "isdelete").equals("1")) {
                user.put(key, "1");
                StubServer.answer(exchange, true, "Unbound");
            } else {
                user.put(key, "0");
                StubServer.answer(exchange, true, "Bound");
            }
        }
    }

    /**
     * POST /api/checkfriends {type, data: [account...]}: for each account, the id of the user with that account (a
     * phone for type 0, else the sign-in service's account), "0" when it is nobody's.
     */
    static final class CheckAccountsRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> json = StubServer.json(exchange);
            String type = string(json, "type");
            Object data = json.get("data");
            StringBuilder out = new StringBuilder("{");
            if (data instanceof List) {
                for (Object account : (List<?>) data) {
                    String name = account == null ? "" : String.valueOf(account);
                    Map<String, String> user = AccountRoutes.find(type, name);
                    if (user == null && type.equals("0")) {
                        for (Map<String, String> other : AccountRoutes.USERS.values()) {
                            if (name.equals(other.get("phone"))) {
                                user = other;
                            }
                        }
                    }
                    out.append(out.length() > 1 ? "," : "").append(StubServer.quote(name)).append(':')
                            .append(StubServer.quote(user == null ? "0" : user.get("userid")));
                }
            }
            StubServer.reply(exchange, "application/json", out.append('}').toString());
        }
    }
}
