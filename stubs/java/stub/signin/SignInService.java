/*
 * Stand-in for the two social sign-in services that the community logs in with, binds, posts to and invites
 * friends from (the first behind com.c.a.a.* and com.valrafen.weibo.sdk.android.api.*, the second behind the
 * app's WeiboManager), which can't be had here. Each service keeps in memory the account signed in on this
 * device, its friends, the tokens it has granted and the statuses posted through it.
 */
package stub.signin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignInService {

    public static final SignInService FIRST = new SignInService(1000001);
    public static final SignInService SECOND = new SignInService(2000001);

    /** The account signed in on this device: id, screen name, gender ("m"/"f"), avatar URL. */
    public String uid, screenName, gender = "m", avatarUrl;
    /** Friends of the account, each {id, screen name, gender, avatar URL}. */
    public final List<String[]> friends = new ArrayList<String[]>();
    /** Statuses posted through the service, each {text, picture or null}. */
    public final List<String[]> posts = new ArrayList<String[]>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private int granted;

    private SignInService(int uid) {
        this.uid = String.valueOf(uid);
        this.screenName = "user" + uid;
        this.avatarUrl = System.getProperty("app.server", "http://127.0.0.1:8090") + "/files/signin/avatar.png";
    }

    /** The user signs in and allows the app: an authorisation code for the device account. */
    public synchronized String authorize() {
        String code = "code-" + uid + "-" + (++granted);
        codes.put(code, uid);
        return code;
    }

    /** Exchanges a code once for a token of its account; null for an unknown or used code. */
    public synchronized String token(String code) {
        String owner = codes.remove(code);
        if (owner == null) {
            return null;
        }
        String token = "token-" + owner + "-" + granted;
        tokens.put(token, owner);
        return token;
    }

    /** The account of a granted token; throws for a token the service never gave or has revoked. */
    public synchronized String owner(String token) throws JSONException {
        String owner = tokens.get(token);
        if (owner == null) {
            throw new JSONException("invalid access token");
        }
        return owner;
    }

    public synchronized void revoke(String token) {
        tokens.remove(token);
    }

    public synchronized JSONObject user(String token) throws JSONException {
        owner(token);
        return user(uid, screenName, gender, avatarUrl);
    }

    public synchronized JSONArray friends(String token) throws JSONException {
        owner(token);
        JSONArray list = new JSONArray();
        for (String[] f : friends) {
            list.put(user(f[0], f[1], f[2], f[3]));
        }
        return list;
    }

    /** Posts a status for the token's account; a picture must be an existing file or a URL. */
    public synchronized JSONObject post(String token, String text, String picture) throws JSONException {
        owner(token);
        if (picture != null && !picture.contains("://") && !new java.io.File(picture).isFile()) {
            throw new JSONException("no such picture: " + picture);
        }
        posts.add(new String[] {text, picture});
        JSONObject status = new JSONObject();
        status.put("id", posts.size());
        status.put("text", text);
        status.put("user", user(token));
        return status;
    }

    private JSONObject user(String id, String name, String sex, String avatar) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("id", Integer.parseInt(id));
        user.put("idstr", id);
        user.put("screen_name", name);
        user.put("name", name);
        user.put("profile_image_url", avatar);
        user.put("gender", sex);
        user.put("followers_count", String.valueOf(friends.size()));
        user.put("friends_count", String.valueOf(friends.size()));
        return user;
    }
}
