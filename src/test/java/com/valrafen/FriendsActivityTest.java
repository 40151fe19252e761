/*
 * Covers the friends screens against the stub server. Setup makes a friend account through
 * /api/login with type 1, logs in a second user as me, adds the friend with /api/operate, and
 * publishes a three-byte voice post for the friend, so the list and the feed have content. Pages
 * are checked by fetching the WebView's last loaded URL from the server. Links are followed by
 * passing them to the WebView client's shouldOverrideUrlLoading, as a tapped link would be.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brarara.camera.HostMediaRecorder;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The friends list and its search, the friends' feed, a friend's home page, adding a friend and a remark. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
    private String me;
    private String friend;
    private String friendName;

    @Before
    public void friends() throws Exception {
        StubServer.ensureRunning();
        // A clock-based name keeps each test's friend distinct for the search checks.
        friendName = "Hal" + System.nanoTime();
        friend = AccountsSupport.post("/api/login", "{\"type\":1,\"account\":\"" + friendName + "\",\"Nick\":\""
                + friendName + "\",\"Sex\":\"男\"}").getString("userid");
        me = AccountsSupport.loggedIn("me" + System.nanoTime()).getString("userid");
        // The add test sends this same operation again with boolok 1 before opening the home page
        // with isAttention false.
        AccountsSupport.post("/api/operate", "{\"userid\":\"" + me + "\",\"operattype\":1,\"otherid\":\"" + friend
                + "\",\"type\":0,\"boolok\":0}");
        // A voice post (type 1), so the feed page holds a play link.
        FeedSupport.publish(friend, 1, new byte[] {1, 2, 3});
    }

    /** The page the WebView shows now, from the stand-in server. */
    private static String page(WebView view) throws Exception {
        return new String(AccountsSupport.get(shadowOf(view).getLastLoadedUrl()), "UTF-8");
    }

    /**
     * Unlike FeedSupport.link, the pattern may sit anywhere inside the href, and a missing link
     * fails the test with the page in the message.
     */
    private static String link(String html, String pattern) {
        Matcher m = Pattern.compile("href=\"([^\"]*" + pattern + "[^\"]*)\"").matcher(html);
        assertTrue(pattern + " in " + html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void friendsListLoadsAndSearchFiltersIt() throws Exception {
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        WebView view = activity.friendsWebView;
        // The list first loads with type 0 and empty words, and its link to the friend carries
        // userid=friend.
        assertEquals(ApiUrls.friendsUrl + "?userid=" + me + "&type=0&words=", shadowOf(view).getLastLoadedUrl());
        String home = link(page(view), "userid=" + friend);

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, home);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend, next.getStringExtra("friendid"));
        // A friend opened from the list is passed isAttention true.
        assertTrue(next.getBooleanExtra("isAttention", false));

        EditText search = activity.searchInput;
        search.setText(friendName);
        // Typing shows the clear button, and the search button reloads with the typed text as
        // words.
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
        activity.findViewById(R.id.search_button).performClick();
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("&words=" + friendName));
        assertTrue(page(view).contains(friendName));

        search.setText("nobody-like-this");
        // Enter, down then up, searches the same way as the button.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("&words=nobody-like-this"));
        assertFalse(page(view).contains(friendName));

        // Clearing the field reloads the full list without pressing search.
        search.setText("");
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("&words="));
        assertTrue(page(view).contains(friendName));
    }

    @Test
    public void feedPhotoOpensCommentsAndAVoiceEndsWithEndvoice() throws Exception {
        FriendDynamicActivity activity = Robolectric.buildActivity(FriendDynamicActivity.class).setup().get();
        WebView view = activity.webview;
        String html = page(view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link(html, "photoid="));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("picture_id").length() > 0);

        Matcher voice = Pattern.compile("play\\('([^']*)'\\)").matcher(html);
        assertTrue(voice.find());
        ((FriendDynamicWebAppInterface) shadowOf(view).getJavascriptInterface("android")).playVoice(voice.group(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:endvoice()", shadowOf(view).getLastLoadedUrl());
    }

    private FriendHomeActivity home(boolean isAttention) {
        Bundle extras = new Bundle();
        extras.putString("friendid", friend);
        extras.putBoolean("isAttention", isAttention);
        return Robolectric.buildActivity(FriendHomeActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void addFriendThenEditTheRemark() throws Exception {
        AccountsSupport.post("/api/operate", "{\"userid\":\"" + me + "\",\"operattype\":1,\"otherid\":\"" + friend
                + "\",\"type\":0,\"boolok\":1}");
        final FriendHomeActivity activity = home(false);
        assertEquals(ApiUrls.friendHomeUrl + "?friendid=" + friend + "&userid=" + me, shadowOf(activity.webview).getLastLoadedUrl());
        final TextView button = activity.mRemark_btn;
        // The first click adds the friend: the button text turns to friend_remark_alter and the
        // result code becomes 10. The second click opens the remark editor for that friend.
        button.performClick();
        AccountsSupport.await(() -> activity.getString(R.string.friend_remark_alter).equals(button.getText().toString()));
        assertEquals(10, shadowOf(activity).getResultCode());

        button.performClick();
        Intent remark = shadowOf(activity).getNextStartedActivity();
        assertEquals(friend, remark.getStringExtra("friendid"));
        final AlterRemarkActivity edit = Robolectric.buildActivity(AlterRemarkActivity.class, remark).setup().get();
        // An empty remark is refused with please_add_anicheng. With Pal it saves and finishes, and
        // the friends search for "pal" then shows >Pal<.
        edit.findViewById(R.id.save_edit_info).performClick();
        assertEquals(edit.getString(R.string.please_add_anicheng), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.anicheng_edit)).setText("Pal");
        edit.findViewById(R.id.save_edit_info).performClick();
        AccountsSupport.await(() -> edit.isFinishing());
        String friends = new String(AccountsSupport.get(ApiUrls.friendsUrl + "?userid=" + me + "&words=pal"), "UTF-8");
        assertTrue(friends.contains(">Pal<"));
    }

    @Test
    public void aFriendsVoiceIsReleasedWithItsPage() throws Exception {
        // Five seconds of recorder bytes keep the clip playing after 500 ms, so isPlaying can be
        // checked.
        String voice = FeedSupport.publish(friend, 1, new byte[HostMediaRecorder.BYTES_PER_SECOND * 5]);
        ActivityController<FriendHomeActivity> home = Robolectric.buildActivity(FriendHomeActivity.class,
                new Intent().putExtra("friendid", friend)).setup();
        ((FriendHomeWebAppInterface) shadowOf(home.get().webview).getJavascriptInterface("android"))
                .playVoice(ApiUrls.SERVER + "/voice?photoid=" + voice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MediaPlayer player = home.get().player;
        assertTrue(player.isPlaying());
        // Pausing, stopping and destroying the page leaves the player in the END state.
        home.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void loggedOutAddFriendAsksToLogInFirst() throws Exception {
        // Logged out, the add button starts LoginActivity with this page's class name as "from".
        UserSession.setLogin(false, 0);
        FriendHomeActivity activity = home(false);
        activity.mRemark_btn.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(FriendHomeActivity.class.getName(), login.getStringExtra("from"));
    }
}
