/*
 * Drives the account-centre activity under Robolectric against the stub server, with one fresh
 * account per test. The @Before method creates and logs in a uniquely named user, posts a profile
 * for it and saves the session, so every activity built afterwards loads that profile. Tests then
 * click or tap views and wait with AccountsSupport.await for the asynchronous server replies. They
 * assert on views, the static UserSession fields, started intents or the user info the server
 * stores. tap and bound are the helpers the toggle tests share.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrafen.common.UserSession;
import com.valrafen.widget.SlidButtonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.signin.SignInService;

/** The account centre: profile and toggles load, services bind and unbind, the rows, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AentralityActivityTest {
    /**
     * Server id of the account made in account(); bound() reads this user's info with it.
     */
    private String userId;

    @Before
    public void account() throws Exception {
        StubServer.ensureRunning();
        // System.nanoTime makes each test's account name different, so one test's user is not
        // reused by the next.
        userId = AccountsSupport.loggedIn("centre" + System.nanoTime()).getString("userid");
        AccountsSupport.post("/api/profile", "{\"userid\":\"" + userId + "\",\"nick\":\"Fay\",\"sex\":\"女\",\"content\":\"hello there\"}");
        UserSession.save(RuntimeEnvironment.getApplication());
    }

    /**
     * Feeds a down/up pair at (5, 5), 10 ms apart, through dispatchTouchEvent, so the
     * SlidButtonView toggles get a touch gesture instead of a click callback.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Reads one field of this user's server-side info; for example, the toggle test expects
     * "xinlangblog" to read "0" once bound and "1" once unbound.
     */
    private String bound(String key) throws Exception {
        return AccountsSupport.userInfo(userId).getString(key);
    }

    @Test
    public void profileLoadsAndSignatureExpands() throws Exception {
        final AentralityActivity activity = Robolectric.buildActivity(AentralityActivity.class).setup().get();
        final TextView label = (TextView) activity.findViewById(R.id.text_expand_label);
        // The signature arrives asynchronously, so the test waits until the expand label ends with
        // the posted content before it checks the other loaded fields.
        AccountsSupport.await(() -> label.getText().toString().endsWith("hello there"));
        assertEquals(activity.getString(R.string.uname) + "0", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Fay", UserSession.nickName);
        // A freshly made account has no first service bound, so its toggle starts unchecked.
        assertFalse(((SlidButtonView) activity.findViewById(R.id.toggle_first_row)).isChecked);

        // The label shows the detail text and the icon hides it again, so both views are checked
        // as the switch.
        label.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_detail).getVisibility());
        activity.findViewById(R.id.img_expand_icon).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.text_detail).getVisibility());
    }

    @Test
    public void eachServiceBindsAndUnbinds() throws Exception {
        AentralityActivity activity = Robolectric.buildActivity(AentralityActivity.class).setup().get();
        // Adds the clock's remainder modulo 90000 to 1200000, giving the stub sign-in a uid that
        // differs from run to run.
        SignInService.FIRST.uid = String.valueOf(1200000 + (int) (System.nanoTime() % 90000));
        View first = activity.findViewById(R.id.toggle_first_row);
        // The first tap binds: the xinlangblog field turns "0" and a "Bound" toast shows. The
        // second tap unbinds and the field turns "1".
        tap(first);
        AccountsSupport.await(() -> "0".equals(bound("xinlangblog")));
        AccountsSupport.await(() -> "Bound".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tap(first);
        AccountsSupport.await(() -> "1".equals(bound("xinlangblog")));

        // The second service gets its own base, 2200000, and is checked the same way through the
        // txblog field.
        SignInService.SECOND.uid = String.valueOf(2200000 + (int) (System.nanoTime() % 90000));
        View second = activity.findViewById(R.id.toggle_second_row);
        tap(second);
        AccountsSupport.await(() -> "0".equals(bound("txblog")));
        tap(second);
        AccountsSupport.await(() -> "1".equals(bound("txblog")));
        // The session's user id and login type 0 are unchanged after binding and unbinding.
        assertEquals(userId, UserSession.userId);
        assertEquals(0, UserSession.loginType);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        AentralityActivity activity = Robolectric.buildActivity(AentralityActivity.class).setup().get();
        // The first row is started for a result, so it is read with
        // getNextStartedActivityForResult; the other rows are plain starts.
        activity.findViewById(R.id.first_row_layout).performClick();
        assertEquals(IndividualActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.second_row_layout).performClick();
        assertEquals(PublishRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.third_row_layout).performClick();
        assertEquals(MsgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The third row's toggle is tapped rather than clicked, and it opens the phone-binding
        // screen.
        tap(activity.findViewById(R.id.toggle_third_row));
        assertEquals(BindingPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        AentralityActivity activity = Robolectric.buildActivity(AentralityActivity.class).setup().get();
        // Logout asks through an AlertDialog. Pressing the negative button and idling the looper
        // leaves the user logged in and the activity open.
        activity.findViewById(R.id.text_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSession.isLogin);
        assertFalse(activity.isFinishing());

        // The positive button logs out: the in-memory flag and the IsorNoLogin preference in
        // UserInfo both turn false, the next started intent carries this class's name as "from",
        // and the activity finishes.
        activity.findViewById(R.id.text_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.isLogin);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                .getBoolean("IsorNoLogin", false));
        assertEquals(AentralityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }
}
