/*
 * Exercises the session store and network helpers against the stub server. HttpRequestTask,
 * FileUploadManager and AppUtils.login answer by posting a Message to a Handler. Recorder captures
 * those messages on the main looper, and its await pumps that looper until one arrives or about
 * five seconds pass. Replies carry what 0 on success and -1 on failure, with the body in the json
 * or result bundle entries. userInfo reads a user back from the server so tests can check what a
 * request stored.
 */
package com.valrafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrafen.info.AccountInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The community's session and network layer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    static final class Recorder extends Handler {
        final List<Message> messages = new ArrayList<Message>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Copies each message, since the looper recycles the original after handleMessage
            // returns.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }

        Message await() throws InterruptedException {
            // Runs up to 200 rounds of 25 ms, about five seconds; idling the main looper each
            // round dispatches replies posted to it.
            for (int i = 0; i < 200 && messages.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse("no reply reached the handler", messages.isEmpty());
            return messages.get(0);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StubServer.ensureRunning();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the body one byte at a time until read returns -1.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static JSONObject userInfo(String userId) throws Exception {
        return new JSONObject(HttpHelper.request(
                new org.apache.http.entity.StringEntity("{\"userid\":\"" + userId + "\"}"), ApiUrls.userInfoUrl));
    }

    /**
     * Makes a small real JPEG so the uploaded and the served avatar can be compared by length.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void sessionSurvivesRestartAndLogoutClearsIt() {
        UserSession.setLogin(true, 0);
        UserSession.userId = "1000";
        UserSession.nickName = "demo";
        UserSession.avatarUrl = "http://host/a.jpg";
        // save writes the session to storage; the fields are then overwritten in memory, so
        // loadSession must restore them from storage.
        UserSession.save(context);

        UserSession.setLogin(false, 0);
        UserSession.userId = "0";
        UserSession.nickName = null;
        UserSession.loadSession(context);
        assertTrue(UserSession.isLogin);
        assertEquals("1000", UserSession.userId);
        assertEquals("demo", UserSession.nickName);
        assertEquals("http://host/a.jpg", UserSession.avatarUrl);

        // clearLogin wipes the stored login, so reloading gives a logged-out session with userId
        // 0.
        UserSession.clearLogin(context);
        UserSession.loadSession(context);
        assertFalse(UserSession.isLogin);
        assertEquals("0", UserSession.userId);
    }

    @Test
    public void jsonRequestReachesServerAndReplyReachesHandler() throws Exception {
        Recorder handler = new Recorder();
        // The stub server must accept this account and password and answer with userid 1000.
        new HttpRequestTask(ApiUrls.loginUrl, "{\"type\":0,\"account\":\"13800000000\",\"pwd\":\"123456\"}", handler);
        Message reply = handler.await();
        assertEquals(0, reply.what);
        JSONObject json = new JSONObject(reply.getData().getString("json"));
        assertEquals("success", json.getString("statues"));
        assertEquals("1000", json.getString("userid"));
    }

    @Test
    public void serverDownGivesHandlerTheError() throws Exception {
        // Binding port 0 picks a free port, and closing it leaves nothing listening, so the
        // request fails to connect and the handler gets what -1.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Recorder handler = new Recorder();
        new HttpRequestTask("http://127.0.0.1:" + closedPort + "/api/login", "{}", handler);
        assertEquals(-1, handler.await().what);
    }

    @Test
    public void serviceLoginMakesTheAccountAndFillsTheSession() throws Exception {
        AccountInfo account = new AccountInfo();
        account.type = 1;
        account.account = "svc-user-7";
        account.nickname = "Seven";
        account.sex = "女";
        Recorder handler = new Recorder();
        // A service login with a new account must create the account on the server and fill the
        // session from the AccountInfo.
        AppUtils.login(account, handler, context);
        Message reply = handler.await();
        assertEquals(0, reply.what);
        assertEquals(1, reply.getData().getInt("type"));
        assertEquals("Seven", UserSession.nickName);
        assertEquals("女", UserSession.sex);
        // Reading the user back confirms the server stored the nickname, not just the session.
        assertEquals("Seven", userInfo(UserSession.userId).getString("nick"));
    }

    @Test
    public void serviceLoginWithoutAccountGivesTheServersMessage() throws Exception {
        AccountInfo account = new AccountInfo();
        account.type = 2;
        Recorder handler = new Recorder();
        // With no account set, the server's message is passed through in the result entry.
        AppUtils.login(account, handler, context);
        Message reply = handler.await();
        assertEquals(-1, reply.what);
        assertEquals("No account given", reply.getData().getCharSequence("result").toString());
    }

    @Test
    public void avatarUploadIsStoredAndImageIsFetchedOnceThenCached() throws Exception {
        byte[] image = jpeg();
        Recorder uploaded = new Recorder();
        new FileUploadManager(ApiUrls.uploadUrl, "1000", image, uploaded);
        Message reply = uploaded.await();
        assertEquals(0, reply.what);
        assertEquals("success", new JSONObject(reply.getData().getString("json")).getString("statues"));
        String avatar = userInfo("1000").getString("headerurl");
        // The served avatar must have exactly the uploaded byte count.
        assertEquals(image.length, get(avatar).length);

        final List<Drawable> loaded = new ArrayList<Drawable>();
        ImageLoader loader = new ImageLoader();
        // A first load of an uncached image returns null and delivers the drawable later through
        // the callback.
        assertNull(loader.loadImage(avatar, context, true, new ImageCallback() {
            public void onImageLoaded(Drawable drawable, String url) {
                loaded.add(drawable);
            }
        }));
        // Polls for about five seconds for the callback, idling the main looper so the callback
        // can run.
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(loaded.get(0));
        assertTrue(new File(ImageLoader.getCachePath(avatar)).isFile());
        // After clearCache, a second load must still return a drawable straight away, read from
        // the cache file the first load wrote.
        AppUtils.clearCache();
        assertNotNull("served from the kept file", loader.loadImage(avatar, true, true, null));
    }

    @Test
    public void networkTypeOnMobileWithoutExtraInfo() {
        // Uses Robolectric's default active network unchanged; the helper must report CMWAP for
        // it.
        assertEquals("CMWAP", AppUtils.getNetworkType(context));
    }
}
