package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.signin.SignInService;

/** Sharing a photo to the two services through their stand-ins, and a titled page's share popup. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String photoId;
    private String photoUrl;

    @Before
    public void aCachedPhoto() throws Exception {
        StubServer.ensureRunning();
        photoId = FeedSupport.publish(AccountsSupport.loggedIn("shown" + System.nanoTime()).getString("userid"), "harbour");
        AccountsSupport.loggedIn("sharer" + System.nanoTime());
        // This exact string later yields the cache path, so every cache check must use it
        // unchanged.
        photoUrl = ApiUrls.photoUrlPrefix + photoId + "&type=0";
        new ImageLoader().loadImage(photoUrl, context, true, null);
        // Loading runs in the background, so the test polls until the cache file exists.
        AccountsSupport.await(() -> new File(ImageLoader.getCachePath(photoUrl)).exists());
    }

    private String detail() throws Exception {
        return FeedSupport.page(ApiUrls.SERVER + "/page/detail?photoid=" + photoId);
    }

    /**
     * Expected tip for a 100-character limit: a 30-character text gives 还可以输入70个字.
     */
    private String counter(int length) {
        return "还可以输入" + (100 - length) + "个字";
    }

    @Test
    public void sharesToTheFirstService() throws Exception {
        // Takes the uid from the nanosecond clock, offset by 1500000, so successive runs sign in
        // as different service users.
        SignInService.FIRST.uid = String.valueOf(1500000 + (int) (System.nanoTime() % 90000));
        WeiboLoginManager.getInstance().loginAndPublish(context, new Handler(Looper.getMainLooper()));
        // The login completes asynchronously; the share screen is built only once checkLogin
        // reports it.
        AccountsSupport.await(() -> WeiboLoginManager.checkLogin(context));
        final SinaShareActivity activity = Robolectric.buildActivity(SinaShareActivity.class,
                new Intent().putExtra("photoid", photoId).putExtra("type", 0)).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.photo_view)).getDrawable());
        EditText text = activity.contentEdit;
        text.append(" at dusk");
        // Appending text must update the remaining-character tip to match the new length.
        assertEquals(counter(text.length()), ((TextView) activity.findViewById(R.id.tips)).getText().toString());
        int posts = SignInService.FIRST.posts.size();
        activity.findViewById(R.id.share).performClick();
        AccountsSupport.await(() -> activity.isFinishing());
        String[] post = SignInService.FIRST.posts.get(posts);
        // The first service receives the text, the share URL and the photo id joined together,
        // plus the local cache path of the image.
        assertEquals(text.getText() + ApiUrls.shareUrl + photoId, post[0]);
        assertEquals(ImageLoader.getCachePath(photoUrl), post[1]);
        AccountsSupport.await(() -> detail().contains("1 shares"));
    }

    @Test
    public void sharesToTheSecondService() throws Exception {
        SignInService.SECOND.uid = String.valueOf(2500000 + (int) (System.nanoTime() % 90000));
        WeiboManager.getInstance().relogin(context, new Handler(Looper.getMainLooper()));
        // relogin must leave the second service authorized at once, with no waiting.
        assertTrue(WeiboManager.getInstance().ensureAuthorized(context));
        final TencentShareActivity activity = Robolectric.buildActivity(TencentShareActivity.class,
                new Intent().putExtra("photoid", photoId).putExtra("photourl", photoUrl)).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.tencent_photo_view)).getDrawable());
        assertEquals(counter(activity.contentEdit.length()),
                ((TextView) activity.findViewById(R.id.tencent_tips)).getText().toString());
        int posts = SignInService.SECOND.posts.size();
        activity.findViewById(R.id.tencent_share).performClick();
        AccountsSupport.await(() -> activity.isFinishing());
        String[] post = SignInService.SECOND.posts.get(posts);
        assertEquals(activity.contentEdit.getText() + ApiUrls.shareUrl + photoId, post[0]);
        // Unlike the first service, the second receives the remote photo URL rather than the
        // cached file.
        assertEquals(photoUrl, post[1]);
        AccountsSupport.await(() -> detail().contains("1 shares"));
    }

    @Test
    public void sharesATitledPageFromItsPopup() throws Exception {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Send";
        // Registers a fake handler for image sends, so the QQ share item finds a target to wrap in
        // a chooser.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        final DynamicTitleActivity activity = Robolectric.buildActivity(DynamicTitleActivity.class,
                new Intent().putExtra("url", photoUrl)).setup().get();
        WebView page = activity.webView;
        // Feeds the page title through the WebChromeClient directly, then idles the main looper so
        // posted title updates run.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Harbour at dusk");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.title_button_back).performClick();
        assertTrue(activity.popupMenu.isShowing());

        // The chooser must wrap a send aimed at the fake handler's package, carrying the cached
        // image file as its stream.
        activity.popupMenu.getContentView().findViewById(R.id.popup_menu_share_qq).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent toChat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", toChat.getPackage());
        assertEquals(android.net.Uri.fromFile(new File(ImageLoader.getCachePath(photoUrl))), toChat.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.popupMenu.getContentView().findViewById(R.id.popup_menu_share_message).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The message item must target the SMS compose activity, with the share text and URL as
        // sms_body.
        assertEquals("com.android.mms.ui.ComposeMessageActivity", sms.getComponent().getClassName());
        assertEquals(ApiUrls.shareText + ApiUrls.shareUrl, sms.getStringExtra("sms_body"));

        activity.popupMenu.getContentView().findViewById(R.id.popup_menu_share_sina).performClick();
        AccountsSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sina = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
        // The Sina share must pass the received page title in its photoid extra.
        assertEquals("Harbour at dusk", sina.getStringExtra("photoid"));
        activity.popupMenu.getContentView().findViewById(R.id.popup_menu_share_tencent).performClick();
        AccountsSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tencent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TencentShareActivity.class.getName(), tencent.getComponent().getClassName());
        assertEquals(photoUrl, tencent.getStringExtra("photourl"));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves, so the unregistered compose activity now fails and the
        // no_share_protocol toast is expected.
        shadowOf((android.app.Application) context).checkActivities(true);
        activity.popupMenu.getContentView().findViewById(R.id.popup_menu_share_message).performClick();
        assertEquals(activity.getString(R.string.no_share_protocol), ShadowToast.getTextOfLatestToast());
    }
}
