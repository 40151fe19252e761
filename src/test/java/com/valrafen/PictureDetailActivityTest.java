/*
 * One fresh user publishes a photo, and a second logs in as the viewer. The detail screen is
 * opened through the link the hot list gives that viewer, and its buttons are driven against the
 * stub server. Likes and follows are checked twice: in the screen's labels, which change at once,
 * and in the server's pages (the detail page's like count and the list's iscare flag), which
 * change after the background request. Other tests cover a refused like, following oneself, a
 * logged-out like, the links to the author's home and to the comments, and the four entries of the
 * share popup.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The picture detail: like and follow (and undo) on the stand-in, author home, comments and the share popup. */
@RunWith(RobolectricTestRunner.class)
public class PictureDetailActivityTest {
    private String viewer;
    private String author;
    private String photoId;

    /**
     * The viewer logs in last, so the session the screen acts for is the viewer's, not the
     * author's.
     */
    @Before
    public void aPhotoOfAnother() throws Exception {
        StubServer.ensureRunning();
        author = AccountsSupport.loggedIn("author" + System.nanoTime()).getString("userid");
        photoId = FeedSupport.publish(author, "seen from the bridge");
        viewer = AccountsSupport.loggedIn("viewer" + System.nanoTime()).getString("userid");
    }

    /** Opens the photo's link of the list page, as the list does, and lets the page start. */
    private PictureDetailActivity open(String owner) throws Exception {
        // Reads the hot list as the viewer and picks the link for this photo and owner. lookuserid
        // is then added to it before it is passed in the url extra.
        String list = FeedSupport.page(ApiUrls.hotNewUrl + "?lookuserid=" + viewer);
        String link = FeedSupport.link(list, "[^\"]*photoid=" + photoId + "&userid=" + owner);
        PictureDetailActivity activity = Robolectric.buildActivity(PictureDetailActivity.class,
                new Intent().putExtra("url", link + "&lookuserid=" + viewer)).setup().get();
        WebView page = activity.webview;
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Calls the web view client's page callbacks by hand with the URL last loaded, so the
        // screen runs its page-start and page-finish handling.
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return activity;
    }

    private String detail() throws Exception {
        // The server's detail page, whose text holds the photo's like count.
        return FeedSupport.page(ApiUrls.SERVER + "/page/detail?photoid=" + photoId);
    }

    @Test
    public void likesAndFollowsAndTakesThemBack() throws Exception {
        final PictureDetailActivity activity = open(author);
        // The id, the owner and the photo URL (with type=0) are all read from the link the screen
        // was opened with.
        assertEquals(photoId, activity.picture_id);
        assertEquals(author, activity.picture_userid);
        assertEquals(ApiUrls.photoUrlPrefix + photoId + "&type=0", activity.photourl);
        final TextView like = activity.mPraise_btn;
        like.performClick();
        // The label changes on the click itself. The await then confirms that the server counted
        // the like.
        assertEquals(activity.getString(R.string.cancel_praise_btn_desc), like.getText().toString());
        AccountsSupport.await(() -> detail().contains("1 likes"));
        like.performClick();
        AccountsSupport.await(() -> detail().contains("0 likes"));
        assertEquals(activity.getString(R.string.praise_btn_desc), like.getText().toString());

        final TextView follow = activity.mGuanzhu;
        follow.performClick();
        // The viewer's hot list shows iscare=True once the follow is stored.
        AccountsSupport.await(() -> FeedSupport.page(ApiUrls.hotNewUrl + "?lookuserid=" + viewer).contains("iscare=True"));
        assertEquals(activity.getString(R.string.cancel_guanzhu_desc), follow.getText().toString());
        assertTrue(activity.isAttention);
        follow.performClick();
        AccountsSupport.await(() -> FeedSupport.page(ApiUrls.hotNewUrl + "?lookuserid=" + viewer).contains("iscare=False"));
        assertEquals(activity.getString(R.string.add_guanzhu_desc), follow.getText().toString());
    }

    @Test
    public void aRefusedLikeFlipsBackAndNoOneFollowsThemselves() throws Exception {
        final PictureDetailActivity activity = open(author);
        // Stores a like by the viewer before the click. The server then refuses the screen's like
        // with "already liked", and the label flips back.
        AccountsSupport.post("/api/operate", "{\"userid\":\"" + viewer + "\",\"operattype\":0,\"otherid\":\"" + photoId
                + "\",\"type\":1,\"boolok\":0}");
        activity.mPraise_btn.performClick();
        AccountsSupport.await(() -> "already liked".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(activity.getString(R.string.praise_btn_desc), activity.mPraise_btn.getText().toString());

        // With the session's user set to the author, following is refused without a request: the
        // self_guanzhu toast appears and the label is unchanged.
        UserSession.userId = author;
        activity.mGuanzhu.performClick();
        assertEquals(activity.getString(R.string.self_guanzhu), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.add_guanzhu_desc), activity.mGuanzhu.getText().toString());

        // When logged out, a like only asks the user to log in.
        UserSession.isLogin = false;
        activity.mPraise_btn.performClick();
        assertEquals(activity.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheAuthorsHomeAndTheComments() throws Exception {
        PictureDetailActivity activity = open(author);
        activity.findViewById(R.id.home_btn).performClick();
        // The author's home is started for a result, with friendid set to the author. The comments
        // screen is started without one.
        Intent home = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FriendHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(author, home.getStringExtra("friendid"));
        activity.findViewById(R.id.comment_btn).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(photoId, comments.getStringExtra("picture_id"));
        assertEquals(author, comments.getStringExtra("Picture_User_id"));
    }

    @Test
    public void sharesToTheFourTargets() throws Exception {
        // Registers a fake app that takes image ACTION_SEND, so the first share entry has a
        // package to send to.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Send";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        final PictureDetailActivity activity = open(author);
        activity.findViewById(R.id.share).performClick();
        assertTrue(activity.menuWindow.isShowing());
        // Opening the share popup saves the photo into the ImageLoader cache, and every share
        // attaches that file, so the test waits for it to exist.
        final File cached = new File(ImageLoader.getCachePath(activity.photourl));
        AccountsSupport.await(() -> cached.exists());

        activity.menuWindow.getContentView().findViewById(R.id.popup_menu_share_qq).performClick();
        // The first entry starts a chooser. The intent it wraps names the registered package, and
        // its stream is the cached file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent toChat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", toChat.getPackage());
        assertEquals(Uri.fromFile(cached), toChat.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.menuWindow.getContentView().findViewById(R.id.popup_menu_share_message).performClick();
        // The message entry names the platform's compose activity directly and attaches the same
        // file.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ComposeMessageActivity", sms.getComponent().getClassName());
        assertEquals(Uri.fromFile(cached), sms.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.menuWindow.getContentView().findViewById(R.id.popup_menu_share_sina).performClick();
        // The last two entries start their activities only after background work, so the test
        // waits until one has been started.
        AccountsSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sina = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
        assertEquals(photoId, sina.getStringExtra("photoid"));

        activity.menuWindow.getContentView().findViewById(R.id.popup_menu_share_tencent).performClick();
        AccountsSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tencent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TencentShareActivity.class.getName(), tencent.getComponent().getClassName());
        assertEquals(activity.photourl, tencent.getStringExtra("photourl"));
    }
}
