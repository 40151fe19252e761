/*
 * Launches one Activity of the app inside Robolectric and reports what ends up in front. The order
 * matters: the server is made to run and the app's permissions and storage are set before the
 * first Activity is set up, so its onCreate already sees them. startIntent builds the first Intent
 * from system properties, and launch sets up each Activity and runs its main looper for a while.
 * The loop in start then follows explicit Intents that the Activity in front has started. At the
 * end, collectTexts walks the front window's views and save draws that window to a PNG.
 */
package com.brarara.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts one Activity of the app in Robolectric as Android would: not a test, run only by name
 * ({@code mvn -B test -Dtest=Start -Dstart=<Activity class> [-Ddata=<uri>] [-Dextra.KEY=VALUE ...]}).
 * It follows the Activities that the app starts (a few hops), prints the one in front with its texts
 * and saves its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        stub.server.StubServer.ensureRunning();
        install();
        Intent intent = startIntent();
        Activity activity = launch(intent);
        // At most four hops. Each hop asks only the Activity now in front for its next started
        // Intent. Following stops early when there is none, when the Intent is implicit (launch
        // needs a class name), or when launch returns null.
        for (int hop = 0; hop < 4 && activity != null; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("START: " + activity.getClass().getName() + " started " + next);
            Activity started = launch(next);
            if (started == null) {
                break;
            }
            activity = started;
        }
        System.out.println("START: in front: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("START: text: " + text);
        }
        // The property start.png can override the default target/start.png.
        save(root, new File(System.getProperty("start.png", "target/start.png")));
    }

    /**
     * The device as it is for the installed app: the manifest's permissions granted at install (it targets SDK 22)
     * and a mounted card with free space.
     */
    private static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS is what fills requestedPermissions. Every permission the manifest asks
        // for is granted up front, so no runtime request is ever pending.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1048576 blocks in total, of which 1 << 19 = 524288 are free and
        // available, so space checks on the card pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    private static Intent startIntent() {
        String name = System.getProperty("start", "");
        Intent intent;
        // A value beginning with "$", such as an unexpanded ${start}, counts as unset, and the
        // package's launcher Intent is used instead.
        if (name.isEmpty() || name.startsWith("$")) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            // The name is taken as a full class name inside the app's own package context.
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        }
        String data = System.getProperty("data");
        if (data != null && !data.startsWith("$")) {
            intent.setData(Uri.parse(data));
        }
        // Each property extra.KEY becomes a String extra KEY. substring(6) drops the six
        // characters of "extra.", so -Dextra.mode=video gives the extra "mode" = "video". Extras
        // are never typed other than String.
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring(6), e.getValue().toString());
            }
        }
        // The action property replaces ACTION_MAIN or the launcher Intent's action. Unlike start
        // and data, this value is not checked for a leading "$".
        if (System.getProperty("action") != null) {
            intent.setAction(System.getProperty("action"));
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<?> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            Intent resolved = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0) == null ? null : intent;
            if (resolved == null) {
                System.out.println("START: no such Activity: " + intent.getComponent());
                return null;
            }
            String target = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.targetActivity;
            if (target == null) {
                return null;
            }
            cls = Class.forName(target);
        }
        if (!Activity.class.isAssignableFrom(cls)) {
            return null;
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        // setup drives the Activity through create, start and resume with the Intent attached.
        controller.setup();
        long seconds = Long.getLong("start.seconds", 5);
        // seconds * 10 rounds of 100 ms. The default 5 seconds gives 50 rounds, so about 5 s of
        // looper time and 5 s of wall time pass before the Activity is read.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100); // real time too, for the app's own threads
        }
        return controller.get();
    }

    /**
     * Walks the views depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree. Only non-empty TextView texts are kept, and these include subclasses such
     * as buttons.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A window that was never laid out reports 0, so it is drawn on a 480x800 bitmap instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("START: screenshot " + file.getAbsolutePath() + " " + width + "x" + height);
    }
}
