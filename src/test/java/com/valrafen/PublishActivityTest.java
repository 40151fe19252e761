/*
 * Opens the publish screen on a 200 by 100 JPEG written to the app's picture directory. A fresh
 * logged-in user, a fixed location, and storage and audio permissions are set up first. Each test
 * then publishes and reads back what the stub server stored. The publish helper waits for the
 * screen to finish and start the main tabs, then takes the new photo's id from a photoid link on
 * the user's publish record page. The voice tests hold the record button with touch events at its
 * centre and move the main looper's clock to set the recording length. Native graphics mode gives
 * real bitmap pixels, which the rotation test reads.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarara.gallery3d.app.CropImage;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.signin.SignInService;

/** Publishing a photo with text or a voice note, turned, or shared in from another app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishActivityTest {
    private String userId;
    private File picture;

    @Before
    public void loggedInWithAPicture() throws Exception {
        StubServer.ensureRunning();
        userId = AccountsSupport.loggedIn("feed" + System.nanoTime()).getString("userid");
        // These coordinates come back in the detail page as "at 116.25,39.5".
        UserSession.longitude = 116.25;
        UserSession.latitude = 39.5;
        // The directories are created before the picture is written into pictureDir.
        AppUtils.createDirs();
        picture = FeedSupport.write(new File(AppUtils.pictureDir, "in" + System.nanoTime() + ".jpg"), FeedSupport.jpeg(200, 100));
        // Grants the storage and recording permissions, so neither saving nor recording stops at a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    private PublishActivity open(String path) {
        return Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("picPath", path)).setup().get();
    }

    /** Publishes and waits for the main tabs: the id of the photo the stand-in stored. */
    private String publish(final PublishActivity activity) throws Exception {
        // Publishing runs in the background, so the test waits for the screen to finish.
        activity.findViewById(R.id.mPublish_btn).performClick();
        AccountsSupport.await(() -> activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main tabs are started with "from" set to FriendsActivity.
        assertEquals(FriendsActivity.class.getName(), main.getStringExtra("from"));
        // Each test has a new user, and the id is taken from the photoid query of a link on that
        // user's record page.
        String comments = FeedSupport.link(FeedSupport.page(ApiUrls.recordUrl + "?userid=" + userId), "[^\"]*photoid=");
        return Uri.parse(comments).getQueryParameter("photoid");
    }

    /**
     * Sends a touch down or up at the view's centre through the activity, so the activity's own
     * touch handling sees it.
     */
    private static void press(Activity activity, View view, boolean down) {
        float[] at = FeedSupport.centre(view);
        activity.dispatchTouchEvent(FeedSupport.touch(down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, at[0], at[1]));
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running any delayed tasks that
     * fall due meanwhile.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the recording panel and holds the record button for the seconds given. */
    private static File record(PublishActivity activity, long millis) throws Exception {
        // Opens the panel and idles so it is shown, then presses the button down and lets the time
        // pass. The button is still held on return, so callers decide how it is released.
        activity.findViewById(R.id.mSound_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(activity, activity.mSound_textView, true);
        idle(millis);
        // The path the clip is recorded to, made from soundDir and the screen's voiceName.
        return new File(AppUtils.soundDir + activity.voiceName);
    }

    @Test
    public void publishesTheTextWithThePhotoAndLocation() throws Exception {
        final PublishActivity activity = open(picture.getPath());
        assertNotNull(((ImageView) activity.findViewById(R.id.mBitmap)).getDrawable());
        // the day's update check: the stand-in has a newer version
        AccountsSupport.await(() -> activity.exitDialog != null && activity.exitDialog.isShowing());
        // Cancelling dismisses the dialog and leaves the screen open for publishing.
        activity.exitDialog.findViewById(R.id.exit_dialog_concel).performClick();
        assertFalse(activity.exitDialog.isShowing());
        ((EditText) activity.findViewById(R.id.mEditText)).setText("a red and blue day");
        String detail = FeedSupport.page(ApiUrls.SERVER + "/page/detail?photoid=" + publish(activity));
        assertTrue(detail, detail.contains("a red and blue day"));
        // The detail page shows the text, the user and the fixed location.
        assertTrue(detail, detail.contains("by user " + userId + " at 116.25,39.5"));
    }

    @Test
    public void aToggledServiceSharesThePublishedPhoto() throws Exception {
        // A uid offset by nanoTime, so that each run's share account differs.
        SignInService.FIRST.uid = String.valueOf(1600000 + (int) (System.nanoTime() % 90000));
        final PublishActivity activity = open(picture.getPath());
        // The toggle completes asynchronously, so the test waits for isSinaShare before
        // publishing.
        activity.sina_share_btn.performClick();
        AccountsSupport.await(() -> activity.isSinaShare);
        // Counts the posts made before publishing, so the new one sits at index posts. Its first
        // field is share_content followed by the routed download URL, and its second is the
        // original picture path.
        final int posts = SignInService.FIRST.posts.size();
        publish(activity);
        AccountsSupport.await(() -> SignInService.FIRST.posts.size() > posts);
        String[] post = SignInService.FIRST.posts.get(posts);
        assertEquals(activity.getString(R.string.share_content) + ApiUrls.route("http://app.example/xz.asp"), post[0]);
        assertEquals(picture.getPath(), post[1]);
    }

    @Test
    public void loggedOutOrWithoutAPictureNothingIsSent() throws Exception {
        // A path with no file gives the picture_not_null toast and starts nothing.
        PublishActivity activity = open(new File(AppUtils.pictureDir, "missing.jpg").getPath());
        activity.findViewById(R.id.mPublish_btn).performClick();
        assertEquals(activity.getString(R.string.picture_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // When logged out, publishing starts LoginActivity with "from" set to PublishActivity, and
        // the screen stays open.
        UserSession.isLogin = false;
        activity = open(picture.getPath());
        activity.findViewById(R.id.mPublish_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PublishActivity.class.getName(), login.getStringExtra("from"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void publishesAHeldVoiceNote() throws Exception {
        PublishActivity activity = open(picture.getPath());
        // Holds the button for 3 seconds.
        File clip = record(activity, 3000);
        // Releasing on the button keeps the clip: audioPath names the clip and the play control
        // appears.
        press(activity, activity.mSound_textView, false);
        assertEquals(clip.getPath(), activity.audioPath);
        assertEquals(View.VISIBLE, activity.mPlaysound_bg.getVisibility());
        String photoId = publish(activity);
        // The voice the server returns for the photo must match the recorded file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(clip.toPath()), AccountsSupport.get(ApiUrls.SERVER + "/voice?photoid=" + photoId)));
    }

    @Test
    public void shortAndDraggedAwayRecordingsAreDropped() throws Exception {
        PublishActivity activity = open(picture.getPath());
        // A hold of only 1 second is too short. The feeds_reply_language_time_prompt toast
        // appears, and no audio path is set.
        record(activity, 1000);
        press(activity, activity.mSound_textView, false);
        assertEquals(activity.getString(R.string.feeds_reply_language_time_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(activity.audioPath);

        File clip = record(activity, 3000);
        // Releasing at (10,1), away from the button, drops a 3-second clip. The file is deleted,
        // audioPath stays null, and the counter reads 60 again.
        activity.dispatchTouchEvent(FeedSupport.touch(MotionEvent.ACTION_UP, 10, 1));
        assertFalse(clip.exists());
        assertNull(activity.audioPath);
        assertEquals("60", activity.time_textview.getText().toString());
    }

    @Test
    public void aRecordingStopsItselfAtTheLimit() throws Exception {
        PublishActivity activity = open(picture.getPath());
        // A 61-second hold passes the 60 the counter starts from, so the recording ends by itself.
        // The panel closes, the play control shows, and the clip is kept.
        File clip = record(activity, 61000);
        assertEquals(View.GONE, activity.mSound_bg.getVisibility());
        assertEquals(View.VISIBLE, activity.mPlaysound_bg.getVisibility());
        assertEquals(clip.getPath(), activity.audioPath);
        // The late release changes nothing. Closing removes the clip, and a fresh 3-second
        // recording then takes its place.
        press(activity, activity.mSound_textView, false);
        activity.findViewById(R.id.mClose_btn).performClick();
        File again = record(activity, 3000);
        press(activity, activity.mSound_textView, false);
        assertEquals(again.getPath(), activity.audioPath);
    }

    @Test
    public void playsPausesResumesAndCloseDeletes() throws Exception {
        PublishActivity activity = open(picture.getPath());
        File clip = record(activity, 3000);
        press(activity, activity.mSound_textView, false);
        View play = activity.mPlaysound_bg;
        // Each tap flips the play control's background: soundpalybtn, then playbtn, then
        // soundpalybtn again.
        play.performClick();
        assertEquals(R.drawable.soundpalybtn, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.playbtn, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.soundpalybtn, shadowOf(play.getBackground()).getCreatedFromResId());
        // Closing deletes the clip and sets audioPath to an empty string rather than null. The
        // text field is shown again.
        activity.findViewById(R.id.mClose_btn).performClick();
        assertFalse(clip.exists());
        assertEquals("", activity.audioPath);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mEditText).getVisibility());
    }

    @Test
    public void theTurnIsPublished() throws Exception {
        PublishActivity activity = open(picture.getPath());
        // Three turns, two one way and one the other, leave a net quarter turn, so the 200 by 100
        // picture comes back 100 wide and 200 high.
        activity.findViewById(R.id.rotate_left).performClick();
        activity.findViewById(R.id.rotate_left).performClick();
        activity.findViewById(R.id.rotate_right).performClick();
        byte[] image = AccountsSupport.get(ApiUrls.photoUrlPrefix + publish(activity) + "&type=0");
        Bitmap published = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(100, published.getWidth());
        assertEquals(200, published.getHeight());
        // a quarter turn clockwise: the red left half is now at the top
        assertTrue(Integer.toHexString(published.getPixel(50, 10)), (published.getPixel(50, 10) & 0xff) < 0x40);
        assertTrue(Integer.toHexString(published.getPixel(50, 190)), (published.getPixel(50, 190) & 0xff) > 0xc0);
    }

    @Test
    public void aPictureSharedInOnAColdStartIsPublishedWithTheSavedSession() throws Exception {
        // Saves the session, clears the login in memory, and reruns the application's onCreate as
        // a cold start would. Publishing then reaches the main tabs instead of LoginActivity,
        // which it starts when logged out.
        UserSession.save(RuntimeEnvironment.getApplication());
        UserSession.isLogin = false;
        RuntimeEnvironment.getApplication().onCreate();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, send).setup().get();
        // A shared-in picture first goes to the crop screen. The test writes a 90 by 120 JPEG to
        // the crop's output URI and returns RESULT_OK in its place.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        FeedSupport.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()), FeedSupport.jpeg(90, 120));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        publish(activity);
    }

    @Test
    public void aSharedInPictureIsCroppedAndShown() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        // The manifest resolves an image/jpeg ACTION_SEND to PublishActivity.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0).toString()
                .contains("PublishActivity"));
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, send).setup().get();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra("output");
        FeedSupport.write(new File(output.getPath()), FeedSupport.jpeg(90, 120));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) activity.findViewById(R.id.mBitmap)).getDrawable());

        // A file from FeedSupport.privateFile is not taken: no crop is started, and the static
        // picPath stays null.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(FeedSupport.write(FeedSupport.privateFile("secret.jpg"), FeedSupport.jpeg(10, 10))));
        activity = Robolectric.buildActivity(PublishActivity.class, send).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(PublishActivity.picPath);
    }
}
