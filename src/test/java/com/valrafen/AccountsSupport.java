/*
 * Helpers shared by the account and friends tests. They hand out fresh phone numbers, wait on
 * Robolectric's main looper, send plain HTTP GET and JSON POST requests to ApiUrls.SERVER, and
 * read the digits of a sent SMS. They can also log an account in on the server and copy the reply
 * into the static UserSession fields that the app reads.
 */
package com.valrafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** What the account and friends tests share: the stand-in server over HTTP and waiting for the app's threads. */
final class AccountsSupport {
    /**
     * The seed comes from nanoTime mod 100000, so separate runs against a long-lived server start
     * at different numbers; the AtomicInteger keeps concurrent calls distinct.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private AccountsSupport() {
    }

    /** A phone number no test has used. */
    static String phone() {
        // For example, a seed of 42317 gives 13900042318 on the first call and 13900042319 on the
        // next.
        return String.valueOf(13900000000L + NEXT.incrementAndGet());
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of 25 ms (10 s). The looper is idled before each sleep so that posted
        // work can change the condition.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The final idle and recheck turn a timeout into a failure with the message "timed out".
        assertTrue("timed out", condition.call());
    }

    static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Returns null on any status other than 200, rather than throwing.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the body one byte at a time until read returns -1.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.SERVER + path).openConnection();
        // Enabling output makes the request a POST. The reply body is then read in full and parsed
        // as a JSON object.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        return new JSONObject(new String(get(connection), "UTF-8"));
    }

    private static byte[] get(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /** The digits of the last SMS the phone got. */
    static String sms(String phone) throws Exception {
        // Removes every non-digit, so all the digits in the message text are returned joined
        // together.
        return new String(get(ApiUrls.SERVER + "/sms?mobile=" + phone), "UTF-8").replaceAll("\\D", "");
    }

    /** Logs an account of a sign-in service in on the server (made on first login) and into the session. */
    static JSONObject loggedIn(String account) throws Exception {
        // The JSON is built by string concatenation, so the account must not contain quotes. Every
        // account logs in with the same fixed password.
        JSONObject user = post("/api/login", "{\"type\":1,\"account\":\"" + account + "\",\"Nick\":\"" + account
                + "\",\"Sex\":\"男\",\"pwd\":\"123456\"}");
        // Marks the session as logged in and copies the id, nick, sex and logo from the server's
        // reply; the avatar is set to the literal string "null".
        UserSession.setLogin(true, 0);
        UserSession.userId = user.getString("userid");
        UserSession.nickName = user.getString("nick");
        UserSession.sex = user.getString("sex");
        UserSession.logo = user.getString("logo");
        UserSession.avatarUrl = "null";
        return user;
    }

    static JSONObject userInfo(String userId) throws Exception {
        return post("/api/userinfo", "{\"userid\":\"" + userId + "\"}");
    }
}
