/*
 * Exercises the photo comment screen and the feedback screen against the stub server. Setup
 * publishes a photo as one user and then logs in as another, so the commenter is not the photo's
 * owner. It also mounts external storage with registered StatFs figures so the recorder can write
 * into the app's sound directory. open builds CommentActivity for that photo, hold and release
 * press and lift the record button with touch events at its centre, and comments reads the photo's
 * comment page back from the server.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Comments on a photo, typed or held-to-record, and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    private String author;
    private String photoId;

    @Before
    public void aPhotoToCommentOn() throws Exception {
        StubServer.ensureRunning();
        author = AccountsSupport.loggedIn("poster" + System.nanoTime()).getString("userid");
        photoId = FeedSupport.publish(author, "dusk");
        AccountsSupport.loggedIn("commenter" + System.nanoTime());
        // The voice tests need mounted storage and space figures for appDir, registered after
        // createDirs has made the directories.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtils.createDirs();
        ShadowStatFs.registerStats(AppUtils.appDir, 100000, 50000, 50000);
    }

    private CommentActivity open() {
        return Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("picture_id", photoId).putExtra("Picture_User_id", author)).setup().get();
    }

    private String comments() throws Exception {
        return FeedSupport.page(ApiUrls.commentUrl + "?photoid=" + photoId);
    }

    /** Switches to voice and presses the record button: the clip the microphone writes. */
    private static File hold(CommentActivity activity) throws Exception {
        // Switches to voice only while vocie_btn is false, so a second call to hold does not
        // toggle back to text.
        if (!activity.vocie_btn) {
            activity.mSound_btn.performClick();
        }
        // Idles the main looper so the switch has been laid out before the button's centre is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        float[] at = FeedSupport.centre(activity.mRcd_btn);
        activity.dispatchTouchEvent(FeedSupport.touch(MotionEvent.ACTION_DOWN, at[0], at[1]));
        // The returned file is the one named by the activity's voiceName under soundDir, which is
        // where this clip is written.
        return new File(AppUtils.soundDir + activity.voiceName);
    }

    private static void release(CommentActivity activity, boolean away) {
        float[] at = FeedSupport.centre(activity.mRcd_btn);
        // With away true the finger lifts at y = 1, near the window top and off the button, which
        // the screen treats as a cancel.
        activity.dispatchTouchEvent(FeedSupport.touch(MotionEvent.ACTION_UP, at[0], away ? 1 : at[1]));
    }

    @Test
    public void aTextCommentIsStoredAndThePageReloads() throws Exception {
        final CommentActivity activity = open();
        assertEquals(ApiUrls.commentUrl + "?photoid=" + photoId, shadowOf(activity.webview).getLastLoadedUrl());
        EditText field = activity.mSen_Msg;
        // Whitespace alone counts as empty and is refused with a toast.
        field.setText("   ");
        activity.findViewById(R.id.walk_ee_send_bt).performClick();
        assertEquals(activity.getString(R.string.comment_not_empty), ShadowToast.getTextOfLatestToast());
        field.setText("what a sky");
        activity.findViewById(R.id.walk_ee_send_bt).performClick();
        // Sending is asynchronous; one WebView reload marks its end, after which the field is
        // cleared and the server page holds the text.
        AccountsSupport.await(() -> shadowOf(activity.webview).getReloadInvocations() == 1);
        assertEquals("", field.getText().toString());
        assertTrue(comments().contains("what a sky"));
    }

    @Test
    public void aHeldVoiceCommentIsSentShortOrDraggedAwayIsNot() throws Exception {
        final CommentActivity activity = open();
        // A press released at once is too short.
        hold(activity);
        release(activity, false);
        assertEquals(activity.getString(R.string.voice_rcd_too_short), ShadowToast.getTextOfLatestToast());

        File dropped = hold(activity);
        // soundtime counts down, and the next block shows that 59 is still too short. Waiting for
        // 58 or less makes the cancel toast come from dragging away rather than from the clip's
        // length.
        AccountsSupport.await(() -> activity.soundtime <= 58);
        release(activity, true);
        assertEquals(activity.getString(R.string.voice_cancel), ShadowToast.getTextOfLatestToast());
        // The cancelled clip is deleted and no voice link reaches the comment page.
        assertFalse(dropped.exists());
        assertFalse(comments().contains("/voice?commentid="));

        // After about 1.5 s with the looper idled, soundtime has only dropped to 59, and releasing
        // then still gives the too-short toast.
        hold(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(59, activity.soundtime);
        release(activity, false);
        assertEquals(activity.getString(R.string.voice_rcd_too_short), ShadowToast.getTextOfLatestToast());

        final File kept = hold(activity);
        AccountsSupport.await(() -> activity.soundtime <= 57);
        release(activity, false);
        AccountsSupport.await(() -> shadowOf(activity.webview).getReloadInvocations() == 1);
        // The voice link is wrapped as javascript:play('...'). The regex strips that wrapper so
        // the URL can be fetched and its bytes compared with the recorded file.
        String link = FeedSupport.link(comments(), "[^\"]*/voice\\?commentid=").replaceAll("^javascript:play\\('|'\\)$", "");
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(kept.toPath()), AccountsSupport.get(link)));
    }

    @Test
    public void aRecordingStopsItselfAtTheLimit() throws Exception {
        final CommentActivity activity = open();
        File clip = hold(activity);
        // Setting soundtime to 2 makes the countdown run out quickly. The loop polls every 25 ms,
        // up to 400 times (about 10 s), until isShosrt turns false.
        activity.soundtime = 2;
        for (int i = 0; i < 400 && activity.isShosrt; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        release(activity, false);
        // Releasing after the limit gives no too-short toast. The clip is sent, soundtime is back
        // at 60, and the file holds more than one second of recorder bytes.
        assertFalse(activity.getString(R.string.voice_rcd_too_short).equals(ShadowToast.getTextOfLatestToast()));
        AccountsSupport.await(() -> shadowOf(activity.webview).getReloadInvocations() == 1);
        assertEquals(60, activity.soundtime);
        assertTrue(comments().contains("/voice?commentid="));
        assertTrue(clip.length() > com.brarara.camera.HostMediaRecorder.BYTES_PER_SECOND);
    }

    @Test
    public void aMissingRecordingIsReportedAndNotSent() throws Exception {
        CommentActivity activity = open();
        // Points audioPath at a file that does not exist and sends message 3 straight to the
        // progress handler; the expected toast is audio_not_found.
        activity.audioPath = AppUtils.soundDir + "missing.amr";
        activity.progressbar_handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.audio_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInputIsHiddenLoggedOutOrOnOnesOwnPhoto() {
        // The bottom input bar is hidden in two cases: a logged-out session, and a session whose
        // user id is the photo's author.
        UserSession.isLogin = false;
        assertEquals(View.GONE, open().findViewById(R.id.bottom_rl).getVisibility());
        UserSession.isLogin = true;
        UserSession.userId = author;
        assertEquals(View.GONE, open().findViewById(R.id.bottom_rl).getVisibility());
    }

    @Test
    public void feedbackIsSentAndClosesCancelCloses() throws Exception {
        final QiuCommentActivity activity = Robolectric.buildActivity(QiuCommentActivity.class).setup().get();
        // Empty feedback shows commentNull. With text, the screen finishes after the server
        // replies and shows the server's thank-you toast.
        activity.findViewById(R.id.sendText).performClick();
        assertEquals(activity.getString(R.string.commentNull), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.commentContent)).setText("more filters please");
        activity.findViewById(R.id.sendText).performClick();
        AccountsSupport.await(() -> activity.isFinishing());
        assertEquals("thank you for the feedback", ShadowToast.getTextOfLatestToast());

        QiuCommentActivity other = Robolectric.buildActivity(QiuCommentActivity.class).setup().get();
        // Cancel closes the screen without sending.
        other.findViewById(R.id.cancelText).performClick();
        assertTrue(other.isFinishing());
    }
}
