/*
 * Drives the more screen, and the screens it opens, under Robolectric against the stub server.
 * Most rows are checked by the activity their click starts. The update check runs three ways:
 * answered by the server, with the host unreachable, and with a page that is not a proper answer.
 * The about and recommend tests load their pages and pass a download link back, and the messages
 * and publish record tests build their URLs from the user id set up before each test. The material
 * dialog is closed by a touch, by back, and after its parent's static button has been cleared.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The "more" screen and its rows, about and recommend, messages, the publish record and the material screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private String userId;

    /**
     * Before every test, this starts the server if needed and logs in a new user. The nanoTime
     * suffix keeps each account name different between tests. The version name is pinned to 1.0
     * because the update tests compare the version text with it.
     */
    @Before
    public void loggedIn() throws Exception {
        StubServer.ensureRunning();
        userId = AccountsSupport.loggedIn("more" + System.nanoTime()).getString("userid");
        UserSession.versionName = "1.0";
    }

    /**
     * Clicks the view with the given id, then returns what FeedSupport.started reports for the
     * activity, which the callers compare with an activity class name.
     */
    private static String started(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return FeedSupport.started(activity);
    }

    @Test
    public void reachedFromTheAccountCentreEachRowWorks() throws Exception {
        // The account centre's btn_close row is expected to start MoreActivity.
        AentralityActivity centre = Robolectric.buildActivity(AentralityActivity.class).setup().get();
        assertEquals(MoreActivity.class.getName(), started(centre, R.id.btn_close));

        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // A one-byte file in the cache directory, so that clearing the cache can be seen to delete
        // it.
        File kept = FeedSupport.write(new File(AppUtils.cachePath, "kept.jpg"), new byte[] { 1 });
        // An avatar URL pointing elsewhere, which clearing the cache is expected to reset to the
        // routed default header image.
        UserSession.avatarUrl = "http://elsewhere/avatar.jpg";
        activity.findViewById(R.id.cache_layout).performClick();
        assertFalse(kept.exists());
        assertEquals(ApiUrls.route("http://cdn.example/uploadImage/0/header/default.jpg"), UserSession.avatarUrl);
        assertEquals(activity.getString(R.string.cache_cleared_text), ShadowToast.getTextOfLatestToast());
        assertEquals(QiuCommentActivity.class.getName(), started(activity, R.id.comment_layout));
        assertEquals(AppRecommendActivity.class.getName(), started(activity, R.id.recommend_layout));
        assertEquals(CommunityAboutActivity.class.getName(), started(activity, R.id.about_layout));
        // This row is checked by hand rather than with started, because its "from" extra must also
        // be More.
        activity.findViewById(R.id.intro_layout).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollLayoutActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("More", guide.getStringExtra("from"));
        activity.findViewById(R.id.imgBtn_back_more).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpdateCheckOffersTheNewerVersionOrSaysItIsTheLatest() throws Exception {
        final MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.update_layout).performClick();
        // The dialog is created only after the check gets its answer, so the test waits until the
        // field is set before using it.
        AccountsSupport.await(() -> activity.shareDialog != null);
        assertTrue(activity.shareDialog.isShowing());
        // Confirming opens the apk URL with ACTION_VIEW and dismisses the dialog.
        activity.shareDialog.findViewById(R.id.btn_confirm).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ApiUrls.SERVER + "/files/community/camera.apk", download.getDataString());
        assertFalse(activity.shareDialog.isShowing());

        // Raises the installed versionCode to 2. After that, the same check offers no download and
        // ends by showing version_tip followed by the session's version name, 1.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        final TextView version = activity.versionText;
        activity.findViewById(R.id.update_layout).performClick();
        // This is read straight after the click, while the check is still running in the
        // background.
        assertEquals(activity.getString(R.string.checking_for_update), version.getText().toString());
        AccountsSupport.await(() -> version.getText().toString().equals(activity.getString(R.string.version_tip) + "1.0"));
        assertEquals(View.GONE, activity.updateProgress.getVisibility());
    }

    /** Host side: a device without a network, where the app's HTTP client can't find the server. */
    @Implements(AbstractHttpClient.class)
    public static class Offline {
        /**
         * Stands in for AbstractHttpClient.doExecute, so that every request fails with
         * UnknownHostException for the target host, as a failed name lookup would.
         */
        @Implementation
        protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
            throw new UnknownHostException(target.getHostName());
        }
    }

    /**
     * Installs Offline for this test only. The check must then end with the network_error toast,
     * the version_new text and a hidden progress bar.
     */
    @Test
    @Config(shadows = Offline.class)
    public void theUpdateCheckWithoutANetworkShowsTheNetworkError() throws Exception {
        final MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.update_layout).performClick();
        final String error = activity.getString(R.string.network_error);
        AccountsSupport.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.version_new) + "1.0", activity.versionText.getText().toString());
        assertEquals(View.GONE, activity.updateProgress.getVisibility());
    }

    /** Host side: a network whose gateway answers every request with its own sign-in page. */
    @Implements(AbstractHttpClient.class)
    public static class GatewayPage {
        /**
         * A 200 OK response carrying a short HTML body. It implements CloseableHttpResponse so
         * that doExecute may return it, and close has nothing to release.
         */
        static class Page extends BasicHttpResponse implements CloseableHttpResponse {
            Page() throws IOException {
                super(HttpVersion.HTTP_1_1, 200, "OK");
                setEntity(new StringEntity("<html>Sign in to this network</html>"));
            }

            public void close() {
            }
        }

        /**
         * Each request gets a new Page, whatever the host or path.
         */
        @Implementation
        protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
            return new Page();
        }
    }

    /**
     * A successful status with a body that is not the expected answer must still end in the
     * network_error toast.
     */
    @Test
    @Config(shadows = GatewayPage.class)
    public void theUpdateCheckAnsweredByAnotherPageShowsTheNetworkError() throws Exception {
        final MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.update_layout).performClick();
        AccountsSupport.await(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutAndRecommendLoadTheirPagesAndDownload() throws Exception {
        // The four arrays line up by index: the screen, its web view id, its back button id and
        // the page path it must load.
        Activity[] screens = { Robolectric.buildActivity(CommunityAboutActivity.class).setup().get(),
                Robolectric.buildActivity(AppRecommendActivity.class).setup().get() };
        int[] views = { R.id.about_web_view, R.id.recommend_web_view };
        int[] backs = { R.id.about_button_back, R.id.recommend_button_back };
        String[] pages = { "/app/concat.aspx", "/app/ApkList.aspx" };
        for (int i = 0; i < 2; i++) {
            WebView web = (WebView) screens[i].findViewById(views[i]);
            assertEquals(ApiUrls.SERVER + pages[i], shadowOf(web).getLastLoadedUrl());
            // Takes a link ending in /files/ from the page the server actually serves, so the
            // download matches what the page offers.
            String link = FeedSupport.link(FeedSupport.page(ApiUrls.SERVER + pages[i]), "[^\"]*/files/");
            // Calls the web view's download listener as the view itself would. The screen must
            // answer by starting ACTION_VIEW on that same URL.
            shadowOf(web).getDownloadListener().onDownloadStart(link, "test", "attachment", "application/octet-stream", 10);
            Intent download = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(link, download.getDataString());
            screens[i].findViewById(backs[i]).performClick();
            assertTrue(screens[i].isFinishing());
        }
    }

    @Test
    public void theMessagesOfTheUserLoadOnATapOfTheTitle() throws Exception {
        String photoId = FeedSupport.publish(userId, "mine");
        // Posts an operation from user 42 on the new photo. The message list later shows it as
        // "photo ... liked by user 42".
        AccountsSupport.post("/api/operate", "{\"userid\":\"42\",\"operattype\":0,\"otherid\":\"" + photoId + "\",\"type\":1,\"boolok\":0}");
        final MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        assertEquals(ApiUrls.messagePageUrl + "?userid=" + userId, shadowOf(activity.webView).getLastLoadedUrl());
        // The first load is the message page. Tapping the title swaps in msgUrl in the background,
        // so the test waits for it.
        activity.findViewById(R.id.txtView_title).performClick();
        final String list = ApiUrls.msgUrl + "?userid=" + userId;
        AccountsSupport.await(() -> list.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertTrue(FeedSupport.page(list).contains("photo " + photoId + " liked by user 42"));
    }

    @Test
    public void thePublishRecordOpensAPhotosComments() throws Exception {
        String photoId = FeedSupport.publish(userId, "record");
        PublishRecordActivity activity = Robolectric.buildActivity(PublishRecordActivity.class).setup().get();
        String record = ApiUrls.recordUrl + "?userid=" + userId;
        assertEquals(record, shadowOf(activity.webView).getLastLoadedUrl());
        String link = FeedSupport.link(FeedSupport.page(record), "[^\"]*photoid=");
        // Returning true means the web view does not load the link itself. Instead the screen
        // starts CommentActivity with the photo id and the record's user id.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(photoId, comments.getStringExtra("picture_id"));
        assertEquals(userId, comments.getStringExtra("Picture_User_id"));
        activity.findViewById(R.id.rBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMaterialDialogOpensAndATouchOutsideOrBackClosesIt() {
        ActivityController<MaterialActivity> screen = Robolectric.buildActivity(MaterialActivity.class).setup();
        MaterialActivity activity = screen.get();
        assertEquals(MaterialDialogActivity.class.getName(), started(activity, R.id.imgBtn_action));
        // actionButton is static on MaterialActivity, and it stays hidden while the dialog is
        // open.
        assertEquals(View.GONE, MaterialActivity.actionButton.getVisibility());
        MaterialDialogActivity dialog = Robolectric.buildActivity(MaterialDialogActivity.class).setup().get();
        // Tapping ll_option3 leaves the dialog open.
        dialog.findViewById(R.id.ll_option3).performClick();
        assertFalse(dialog.isFinishing());
        // A touch down at (1,1) closes the dialog, and the parent's button is shown again.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(dialog.isFinishing());
        assertEquals(View.VISIBLE, MaterialActivity.actionButton.getVisibility());

        // This is the second path. The parent is paused while the dialog is up, back finishes the
        // dialog, and resuming leaves the button visible.
        started(activity, R.id.imgBtn_action);
        screen.pause();
        dialog = Robolectric.buildActivity(MaterialDialogActivity.class).setup().get();
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        screen.resume();
        assertEquals(View.VISIBLE, MaterialActivity.actionButton.getVisibility());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());

        MaterialActivity.actionButton = null; // a new process that restores only the dialog
        dialog = Robolectric.buildActivity(MaterialDialogActivity.class).setup().get();
        // With actionButton null, a touch must still finish the dialog without failing.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(dialog.isFinishing());
    }
}
