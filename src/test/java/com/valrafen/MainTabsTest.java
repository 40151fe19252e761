/*
 * Covers the splash, the guide, MainActivity's five tabs, location reporting, the notice and
 * update check, and the exit prompt, all against the stub server. Each test first clears the login
 * and reloads the session. await moves both real time and the main looper's clock forward, so
 * replies from background threads that post to the main looper are handled. Tab checks read the
 * current child activity through the activity's LocalActivityManager.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;

import com.brarara.gallery3d.app.GalleryAppImpl;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/** The community's start: splash, guide, the main tabs, location, notices, update check and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StubServer.ensureRunning();
        // Clearing and then reloading makes the static session fields match the emptied stored
        // login.
        UserSession.clearLogin(app);
        UserSession.loadSession(app);
    }

    /**
     * The target of the lambdas passed to await.
     */
    interface Condition {
        boolean holds();
    }

    /** Lets the main looper run (with the clock) until the condition holds or 10 s pass. */
    static void await(Condition condition) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s limit. The sleep lets network threads make progress,
        // and idleFor runs whatever they posted.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // The condition is checked once more, so a success on the last round passes and a timeout
        // fails with "timed out".
        assertTrue("timed out", condition.holds());
    }

    static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        // The "\\A" delimiter returns the whole stream as one token; an empty body would make
        // next() throw.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static int iconOf(MainActivity main, int tab) {
        ImageView icon = main.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.displayPic);
        // Gives the resource id the tab icon's drawable was created from, so "on" and "off" icons
        // can be compared.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashShowsGuideOnFirstRunAndTheTabsAfterIt() throws Exception {
        final Activity first = Robolectric.buildActivity(LogoActivity.class).setup().get();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(ScrollLayoutActivity.class.getName(), guide.getComponent().getClassName());
        // On a first run the splash opens the guide and tags it with "from" set to "Logo".
        assertEquals("Logo", guide.getStringExtra("from"));

        // After MainActivity has been set up once, the next splash is expected to open the tabs
        // instead of the guide.
        Robolectric.buildActivity(MainActivity.class).setup();
        final Activity second = Robolectric.buildActivity(LogoActivity.class).setup().get();
        await(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideButtonGoesOnToTheTabs() {
        Activity guide = Robolectric.buildActivity(ScrollLayoutActivity.class,
                new Intent(app, ScrollLayoutActivity.class).putExtra("from", "Logo")).setup().get();
        // The guide's button starts MainActivity and finishes the guide.
        guide.findViewById(R.id.help_back_button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void eachTabOpensItsScreenAndLoggedOutFriendsAndMeOpenLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.getTabHost();
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // While logged out, tabs 3 and 4 both show the login screen.
        Class<?>[] screens = {TabActivityMain.class, NearbyActivity.class, FabricationActivity.class,
                LoginActivity.class, LoginActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tabs.setCurrentTab(i);
            assertSame(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
            // Only tab 0's icon is "on", and only while it is the current tab.
            assertEquals(i == 0 ? R.drawable.ic_main_beauty_on : R.drawable.ic_main_beauty_off, iconOf(main, 0));
        }
        // The loop ends on tab 4, so the "me" icon is on.
        assertEquals(R.drawable.ic_main_me_on, iconOf(main, 4));
        // The friends tab's child is looked up by the tab's title string, and its login screen
        // carries FriendsActivity as "from".
        assertEquals(FriendsActivity.class.getName(), main.getLocalActivityManager().getActivity(
                app.getString(R.string.friends_tab_title)).getIntent().getStringExtra("from"));
    }

    @Test
    public void loggedInFromExtraSelectsTheFriendsTab() {
        UserSession.setLogin(true, 0);
        UserSession.userId = "1000";
        // The login must be saved, because MainActivity reads it from storage and not only from
        // the static fields.
        UserSession.save(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("from", FriendsActivity.class.getName())).setup().get();
        // A "from" extra naming FriendsActivity selects tab 3 on start.
        assertEquals(3, main.getTabHost().getCurrentTab());
        assertSame(FriendsActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        assertEquals(R.drawable.ic_main_friends_on, iconOf(main, 3));
        assertEquals(R.drawable.ic_main_beauty_off, iconOf(main, 0));
        main.getTabHost().setCurrentTab(4);
        // Once logged in, tab 4 opens AentralityActivity instead of the login screen.
        assertSame(AentralityActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void positionIsKeptAndSentWhenLoggedIn() throws Exception {
        UserSession.setLogin(true, 0);
        UserSession.userId = "1000";
        UserSession.save(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.75);
        // A current time keeps the fix recent enough to be taken as the last known position.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pendingJson is set once the server has answered the position report.
        await(() -> main.pendingJson != null);
        assertEquals(116.5, UserSession.longitude, 1e-9);
        assertEquals(39.75, UserSession.latitude, 1e-9);
        assertSame(main.location, ((GalleryAppImpl) app).lastLocation);
        assertEquals("success", main.pendingJson.getString("statues"));
        // Querying people at the same coordinates should list someone at distance 0.000, which is
        // the reported position.
        assertTrue(fetch(ApiUrls.peopleUrl + "?postionX=116.5&postionY=39.75").contains(" 0.000</li>"));
        main.running = false;
    }

    @Test
    public void noticeIsFetchedAndNewerVersionOffersItsDownloadOncePerDay() throws Exception {
        ApiUrls.noticeMsg = null;
        // Clearing the stored check day makes the update check run on this start.
        app.getSharedPreferences("checkupdateforliangba", 0).edit().clear().commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.dialog != null && main.dialog.isShowing() && ApiUrls.noticeMsg != null);
        assertEquals("Welcome to the photo community!", ApiUrls.noticeMsg);
        // The day of the month is stored, so a second start on the same day skips the offer.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH),
                app.getSharedPreferences("checkupdateforliangba", 0).getInt("lastcheckupdatetime", 0));
        main.dialog.findViewById(R.id.btn_confirm).performClick();
        Intent download = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Confirming opens the download from the server's files path and closes the dialog.
        assertTrue(download.getDataString().startsWith(ApiUrls.SERVER + "/files/"));
        assertFalse(main.dialog.isShowing());
    }

    @Test
    public void backAsksBeforeExitingUnlessStartedFromTheCamera() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // One back press only opens a confirmation dialog and does not finish the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish is posted to the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // The "exit" extra set to "false" marks a start from the camera, where back finishes at
        // once with no dialog.
        MainActivity fromCamera = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("exit", "false")).setup().get();
        fromCamera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fromCamera.isFinishing());
    }
}
