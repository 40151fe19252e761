package com.valrafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.valrafen.common.ApiUrls;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the publish, picture, comment and share tests share: photos on the stand-in server and its pages. */
final class FeedSupport {
    private FeedSupport() {
    }

    /** A JPEG of the size given, red left half and blue right half. */
    static byte[] jpeg(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < width / 2 ? 0xff0000 : 0x0000ff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** A photo with a text published by the user straight to the stand-in, as the publish screen does: its id. */
    static String publish(String userId, String text) throws Exception {
        return publish(userId, 0, text.getBytes("UTF-8"));
    }

    /** As {@link #publish(String, String)}, with a text (type 0) or a voice note (1). */
    static String publish(String userId, int type, byte[] content) throws Exception {
        byte[] image = jpeg(40, 30);
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.publishUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("userid", userId);
        connection.setRequestProperty("type", String.valueOf(type));
        connection.setRequestProperty("img-lenght", String.valueOf(image.length));
        connection.setRequestProperty("con-lenght", String.valueOf(content.length));
        OutputStream out = connection.getOutputStream();
        out.write(image);
        out.write(content);
        out.close();
        return new JSONObject(new String(read(connection), "UTF-8")).getString("photoid");
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        java.io.InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    static String page(String url) throws Exception {
        return new String(AccountsSupport.get(url), "UTF-8");
    }

    /** The first link of a page that matches the pattern. */
    static String link(String page, String pattern) {
        Matcher m = Pattern.compile("href=\"(" + pattern + "[^\"]*)\"").matcher(page);
        return m.find() ? m.group(1).replace("&amp;", "&") : null;
    }

    /** A touch event at a point of the window. */
    static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** The centre of a view in its window. */
    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
    }

    static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    static File privateFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, name);
    }
}
