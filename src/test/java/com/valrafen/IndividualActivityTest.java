/*
 * Drives the profile editor through Robolectric against a stub server that is started once and
 * reused. Before each test a fresh account is logged in, and a FakeMediaProvider is registered as
 * the MediaStore authority so picture URIs resolve to real files. Each avatar path runs in a fixed
 * order: a camera or gallery request, its result, then a crop request with code 3 and its result.
 * Only after that does submit upload the avatar together with the profile.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brarara.camera.FakeMediaProvider;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.FileUploadManager;
import com.valrafen.common.UserSession;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The profile editor: nickname, sex, signature and an avatar picked, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class IndividualActivityTest {

    /**
     * Resolves MediaStore URIs to files so the test can write the bytes a camera or gallery would
     * supply.
     */
    private FakeMediaProvider media;
    private String userId;

    @Before
    public void account() throws Exception {
        StubServer.ensureRunning();
        // The nanoTime suffix gives every test its own account, so server-side profile and avatar
        // state never carries over.
        userId = AccountsSupport.loggedIn("profile" + System.nanoTime()).getString("userid");
        media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a size-by-size solid-colour JPEG at quality 90, creating parent folders first since
     * the provider's paths may not exist yet.
     */
    private static File jpeg(File file, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static void pick(IndividualActivity activity, int choice) {
        activity.findViewById(R.id.ac_individual_avatest).performClick();
        // Clicking the avatar must open the popup, otherwise the choice view cannot be found.
        assertTrue(activity.popupWindow.isShowing());
        activity.popupWindow.getContentView().findViewById(choice).performClick();
    }

    /** The crop the picked picture goes to: the test writes its output as the editor would. */
    private static void crop(IndividualActivity activity, File picture) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // 3 is the crop's request code; the gallery uses 2 and the camera 1.
        assertEquals(3, crop.requestCode);
        // The crop must receive the picked picture's own file as its input data.
        assertEquals(picture.getPath(), crop.intent.getData().getPath());
        // Writes a 100 px JPEG to the path given in the "output" extra, which is where the editor
        // later reads the cropped result.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 100);
        // The result intent is empty because the editor reads the crop from its output file, not
        // from returned data.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void profileAndGalleryAvatarAreSaved() throws Exception {
        final IndividualActivity activity = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ac_individual_nike)).setText("Gus");
        ((EditText) activity.findViewById(R.id.ac_individual_content)).setText("new signature");
        View sex = activity.findViewById(R.id.ac_individual_sex);
        // A down and an up at the same point 10 ms apart is a tap. It switches the sex, and the
        // server is later expected to store female.
        sex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sex.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));

        pick(activity, R.id.popup_menu_avatar_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, gallery.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Inserting empty values gives a fresh image URI whose backing file is then written.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        jpeg(media.file(picked), 300);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(activity, media.file(picked));

        activity.findViewById(R.id.ac_individual_submit).performClick();
        // the avatar's reply closes the screen; the profile's reply may come after it
        AccountsSupport.await(() -> activity.isFinishing() && "Gus".equals(UserSession.nickName));
        JSONObject user = AccountsSupport.userInfo(userId);
        assertEquals("Gus", user.getString("nick"));
        // The server keeps the signature under the "logo" key.
        assertEquals("new signature", user.getString("logo"));
        assertEquals(activity.getString(R.string.female), user.getString("sex"));
        assertEquals("Gus", UserSession.nickName);
        // A non-null body means the upload reached the server's avatar store.
        assertNotNull(AccountsSupport.get(ApiUrls.SERVER + "/avatar?userid=" + userId));
    }

    @Test
    public void cameraPictureGoesToTheCrop() throws Exception {
        IndividualActivity activity = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        pick(activity, R.id.popup_menu_avatar_camera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write into the activity's imageUri, which is also what the crop
        // later reads.
        assertEquals(activity.imageUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpeg(media.file(activity.imageUri), 300);
        // Null data is enough because the camera's picture is already in the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(activity, media.file(activity.imageUri));
        // After a successful crop the avatar view holds a drawable.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.ac_individual_avator)).getDrawable());
    }

    @Test
    public void aRefusedAvatarEndsTheWait() throws Exception {
        final IndividualActivity activity = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        // Made visible first so the handler's hiding of it can be observed.
        activity.progressLayout.setVisibility(View.VISIBLE);
        // An upload for the unknown user "nobody" is refused by the server; the handler must show
        // its message and end the wait.
        new FileUploadManager(ApiUrls.uploadUrl, "nobody", new byte[] {1}, new IndividualHandler(activity));
        AccountsSupport.await(() -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.progressLayout.getVisibility());
    }

    @Test
    public void aCancelledCropOfACameraPictureSavesTheProfileAlone() throws Exception {
        final IndividualActivity activity = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        pick(activity, R.id.popup_menu_avatar_camera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        jpeg(media.file(activity.imageUri), 300);
        // An empty intent is passed here rather than null, so both forms of camera result are
        // covered.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).delete(); // a cancelled crop writes none
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.ac_individual_submit).performClick();
        AccountsSupport.await(() -> activity.isFinishing());
        // A cancelled crop leaves no avatar, yet submit still saves the profile and closes the
        // screen.
        assertNull(AccountsSupport.get(ApiUrls.SERVER + "/avatar?userid=" + userId));
    }

    @Test
    public void blankNicknameIsRefused() throws Exception {
        IndividualActivity activity = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ac_individual_nike)).setText("  ");
        activity.findViewById(R.id.ac_individual_submit).performClick();
        assertEquals(activity.getString(R.string.nickname_cant_empty),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request is sent, so the server's nickname still equals
        // the session's.
        assertEquals(UserSession.nickName, AccountsSupport.userInfo(userId).getString("nick"));
    }
}
