/*
 * Checks the web-backed screens against the stub server's pages through HostWebView. HostWebView
 * is a custom shadow extracted from each WebView; it records the last loaded URL, the page's links
 * and goBack calls, and lets a test follow a link. Setup clears and reloads the stored session so
 * each test starts logged out. publish uploads a tiny JPEG through LocationUploadManager so list
 * pages have a photo link. The tests then follow links, replay JavaScript alerts and lifecycle
 * steps, and check which URL or javascript: call the activity loads in response.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarara.camera.HostMediaRecorder;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.LocationUploadManager;
import com.valrafen.common.UserSession;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import stub.server.StubServer;

/** The community's web lists and pages against the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StubServer.ensureRunning();
        UserSession.clearLogin(app);
        UserSession.loadSession(app);
    }

    private static HostWebView host(WebView view) {
        // Shadow.extract returns the shadow bound to this WebView; the cast holds only when
        // HostWebView is the registered shadow.
        return (HostWebView) Shadow.extract(view);
    }

    /** Publishes a photo through the app's own upload, as the publish screen does. */
    private static void publish(String userId) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, jpeg);
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles it once handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        };
        // Uploads at longitude 116.5 and latitude 39.75 with the JPEG and the text hello; the
        // reply is caught by the handler above.
        new LocationUploadManager(ApiUrls.publishUrl, userId, 116.5, 39.75, 0, jpeg.toByteArray(),
                "hello".getBytes("UTF-8"), handler, 8, 8);
        MainTabsTest.await(() -> reply[0] != null);
        // A what of 0 is the success reply the tests rely on before they read list pages.
        assertEquals(0, reply[0].what);
    }

    @Test
    public void hotAndNearbyTabsLoadTheirPagesWithThePosition() {
        TabActivityMain hot = Robolectric.buildActivity(TabActivityMain.class).setup().get();
        // The tab host's current child activity belongs to the selected tab: the first tab loads
        // the built hotTrendsUrl, and tab 1 loads hotNewUrl.
        MywebView trends = (MywebView) hot.getLocalActivityManager().getCurrentActivity();
        assertEquals(ApiUrls.buildUrl(ApiUrls.hotTrendsUrl), host(trends.webView).getLastLoadedUrl());
        hot.getTabHost().setCurrentTab(1);
        webActivity newest = (webActivity) hot.getLocalActivityManager().getCurrentActivity();
        assertEquals(ApiUrls.buildUrl(ApiUrls.hotNewUrl), host(newest.webview).getLastLoadedUrl());

        // The coordinates are set before NearbyActivity is built, and the people URL must carry
        // them as postionX and postionY.
        UserSession.longitude = 116.5;
        UserSession.latitude = 39.75;
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        webActivity people = (webActivity) nearby.getLocalActivityManager().getCurrentActivity();
        String url = host(people.webview).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiUrls.peopleUrl + "?"));
        assertTrue(url, url.contains("&postionX=116.5&postionY=39.75"));
    }

    @Test
    public void listLinkOpensDetailAndBackRefreshesThatItem() throws Exception {
        publish("1000");
        ActivityController<webActivity> controller = Robolectric.buildActivity(webActivity.class,
                new Intent(app, webActivity.class).putExtra("url", ApiUrls.hotNewUrl).putExtra("pageid", "2")).setup();
        final webActivity list = controller.get();
        final HostWebView page = host(list.webview);
        // Waits for the page to load and expose at least one link, which exists because a photo
        // was published first.
        MainTabsTest.await(() -> !page.links().isEmpty());
        assertEquals(View.VISIBLE, list.webview.getVisibility());
        assertEquals(View.GONE, list.progressBar.getVisibility());

        String link = page.links().get(0);
        page.follow(link);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Following a link must open PictureDetailActivity with the link plus the session's userId
        // as lookuserid.
        assertEquals(link + "&lookuserid=" + UserSession.userId, detail.getStringExtra("url"));

        // Pausing and resuming after the detail screen opened must make the list call flashdata
        // with the followed photo's id and the pageid 2 from the intent.
        controller.pause().resume();
        assertEquals("javascript:flashdata('" + list.photoid + "','2')", page.getLastLoadedUrl());
        assertTrue(link.contains("photoid=" + list.photoid + "&"));
    }

    @Test
    public void alertIsHandedToThePageAndOfflineShowsTheImage() throws Exception {
        final webActivity list = Robolectric.buildActivity(webActivity.class,
                new Intent(app, webActivity.class).putExtra("url", ApiUrls.hotHotUrl).putExtra("pageid", "3")).setup().get();
        final HostWebView page = host(list.webview);
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult done) {
                confirmed[0] = done.getResult();
            }
        });
        // onJsAlert must claim the alert and confirm the JsResult at once; the alert text
        // endvoice() is then run as javascript:endvoice().
        assertTrue(page.getWebChromeClient().onJsAlert(list.webview, ApiUrls.hotHotUrl, "endvoice()", result));
        assertTrue(confirmed[0]);
        MainTabsTest.await(() -> "javascript:endvoice()".equals(page.getLastLoadedUrl()));
        // Text with the toapp:: prefix is handed back to the page through sethandler instead.
        page.getWebChromeClient().onJsAlert(list.webview, ApiUrls.hotHotUrl, "toapp::share", result);
        MainTabsTest.await(() -> "javascript:sethandler('toapp::share')".equals(page.getLastLoadedUrl()));

        // A null active network must make onPageStarted show the no-network view and mark the page
        // for reload.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.getWebViewClient().onPageStarted(list.webview, ApiUrls.hotHotUrl, null);
        assertEquals(View.VISIBLE, list.mNoNetWork.getVisibility());
        assertTrue(list.IsReload);
    }

    @Test
    public void voiceThePageAsksForPlaysAndItsEndIsToldToThePage() throws Exception {
        final webActivity list = Robolectric.buildActivity(webActivity.class,
                new Intent(app, webActivity.class).putExtra("url", ApiUrls.hotNewUrl).putExtra("pageid", "2")).setup().get();
        // Publishes one second of voice, sized by HostMediaRecorder.BYTES_PER_SECOND, and plays it
        // through the page's JavaScript interface.
        String voice = FeedSupport.publish("1000", 1, new byte[HostMediaRecorder.BYTES_PER_SECOND]);
        new WebAppInterface(list).playVoice(ApiUrls.SERVER + "/voice?photoid=" + voice);
        // Advancing the main looper by 900 ms lets playback start; the end of playback must then
        // load javascript:endvoice().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(list.player.isPlaying());
        MainTabsTest.await(() -> "javascript:endvoice()".equals(host(list.webview).getLastLoadedUrl()));
    }

    @Test
    public void titledPageShowsItsTitleWalksBackAndCloses() throws Exception {
        publish("1000");
        final DynamicTitleActivity titled = Robolectric.buildActivity(DynamicTitleActivity.class,
                new Intent(app, DynamicTitleActivity.class).putExtra("url", ApiUrls.hotTrendsUrl)).setup().get();
        final TextView title = titled.findViewById(R.id.title_text_title);
        // The title follows the page: Hot trends for the list, then a title starting with Photo
        // after the first link is followed.
        MainTabsTest.await(() -> "Hot trends".equals(title.getText().toString()));
        final HostWebView page = host(titled.webView);
        String photo = page.links().get(0);
        page.follow(photo);
        MainTabsTest.await(() -> title.getText().toString().startsWith("Photo "));
        assertEquals(photo, page.getLastLoadedUrl());

        // Back with history must walk the WebView back once instead of finishing; the close button
        // finishes the screen.
        titled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(titled.isFinishing());
        assertEquals(1, page.getGoBackInvocations());
        titled.findViewById(R.id.title_button_close).performClick();
        assertTrue(titled.isFinishing());
    }
}
