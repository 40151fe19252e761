/*
 * Checks the fabrication screen's two routes to a picture, the app's camera and the gallery, each
 * ending in a crop and then the publish screen. A FakeMediaProvider is registered under the
 * MediaStore authority, so content URIs map to real files that the tests fill with FeedSupport
 * JPEGs. Results are handed back with receiveResult, as the system would deliver them.
 * cropAndPublish is the shared last step: it plays the crop, builds PublishActivity from the next
 * started intent and checks that it shows a drawable. Native graphics mode lets real bitmaps
 * decode so their pixels can be read.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.CameraActivityTest;
import com.brarara.camera.FakeMediaProvider;
import com.brarara.gallery3d.app.CropImage;
import com.brarara.gallery3d.filtershow.EditorSupport;
import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.valrafen.common.AppUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Taking a photo with the app's camera or picking one through the editor's gallery, cropped, to the publish screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FabricationActivityTest {

    /**
     * file(uri) gives the path behind a media URI, so bytes can be written where the screen will
     * read them.
     */
    private FakeMediaProvider media;
    private FabricationActivity activity;

    @Before
    public void open() {
        media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        AppUtils.createDirs();
        activity = Robolectric.buildActivity(FabricationActivity.class).setup().get();
    }

    /** The editor crops the picture to the output it was given; the publish screen then opens with it. */
    private void cropAndPublish() throws Exception {
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop request is expected to ask for aspectX 3 and outputY 640.
        assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(640, crop.intent.getIntExtra("outputY", 0));
        // The crop writes to the output URI it was given, so the test writes a 48x64 JPEG there
        // itself before reporting success.
        Uri output = crop.intent.getParcelableExtra("output");
        FeedSupport.write(new File(output.getPath()), FeedSupport.jpeg(48, 64));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        // The publish screen receives the crop output's file path as picPath.
        assertEquals(output.getPath(), publish.getStringExtra("picPath"));
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.mBitmap)).getDrawable());
    }

    @Test
    public void takesAPhotoWithTheAppsCamera() throws Exception {
        activity.findViewById(R.id.fabrication_camera).performClick();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.brarara.camera.CameraActivity", camera.intent.getComponent().getClassName());
        // The camera is started with ACTION_IMAGE_CAPTURE, an output URI in EXTRA_OUTPUT and
        // filter_show set to filter_show_all.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals("filter_show_all", camera.intent.getStringExtra("filter_show"));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FeedSupport.write(media.file(output), FeedSupport.jpeg(120, 160));
        // The first capture returns a null data intent and the second an empty one. Both lead to
        // the crop, using the picture already written behind the EXTRA_OUTPUT URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndPublish();

        activity.findViewById(R.id.fabrication_camera).performClick();
        camera = shadowOf(activity).getNextStartedActivityForResult();
        FeedSupport.write(media.file((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), FeedSupport.jpeg(120, 160));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        cropAndPublish();
    }

    @Test
    public void theCameraHandsTheEditedPhotoBackToTheCrop() throws Exception {
        activity.findViewById(R.id.fabrication_camera).performClick();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the real camera activity on the request; pressing the shutter finishes it and
        // starts the editor.
        CameraActivity shot = CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class, camera.intent));
        shot.shutterButton.performClick();
        EditorSupport.idle();
        Intent editor = shadowOf(shot).getNextStartedActivity();
        assertTrue(shot.isFinishing());
        // the editor answers the camera's caller
        assertTrue((editor.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        FilterShowActivity edit = EditorSupport.start(editor);
        edit.findViewById(R.id.filtershow_btn_effects).performClick();
        ((LinearLayout) edit.findViewById(R.id.filtershow_effects_panel)).getChildAt(1).performClick();
        EditorSupport.idle();
        edit.findViewById(R.id.filtershow_save).performClick();
        EditorSupport.waitForFinish(edit);
        // The editor's own result code and intent are delivered to the fabrication screen as the
        // camera's result, in line with the forward-result flag.
        shadowOf(activity).receiveResult(camera.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Bitmap picture = BitmapFactory.decodeFile(shadowOf(activity).peekNextStartedActivityForResult().intent.getData().getPath());
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // Only checks that red and blue at the centre pixel of the crop input are within 4 of each
        // other after the chosen effect.
        assertEquals(Color.red(centre), Color.blue(centre), 4);
        cropAndPublish();
    }

    @Test
    public void picksAPhotoThroughTheGallery() throws Exception {
        activity.findViewById(R.id.fabrication_picture).performClick();
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.brarara.gallery3d.app.Gallery", gallery.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Inserting an empty row into the fake provider yields the picked URI; a JPEG is then
        // written behind it.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        FeedSupport.write(media.file(picked), FeedSupport.jpeg(120, 160));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndPublish();

        activity.findViewById(R.id.fabrication_picture).performClick();
        // A gallery result with no data intent leads to the fabrication_pick_fail toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.fabrication_pick_fail), ShadowToast.getTextOfLatestToast());

        // A row whose DATA column is null has no file path, and picking it leads to
        // fabrication_picture_fail.
        ContentValues noFile = new ContentValues();
        noFile.putNull(MediaStore.Images.Media.DATA);
        activity.findViewById(R.id.fabrication_picture).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noFile)));
        assertEquals(activity.getString(R.string.fabrication_picture_fail), ShadowToast.getTextOfLatestToast());
    }
}
