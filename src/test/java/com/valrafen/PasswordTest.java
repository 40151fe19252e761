/*
 * Registers a fresh account by phone before each test, using the SMS code the server sent. The
 * test then checks the forgotten-password screen on a number that is too short, on an unknown
 * number and on a registered one, and the password change screen on a wrong and a right old
 * password. The outcome of each change is confirmed by logging in through the server API rather
 * than through the screens. After the successful change, the result code is passed along by hand
 * through the profile and the account centre, which then logs out.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valrafen.common.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** A forgotten password by phone, and changing the password (which logs out). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private String phone;
    private String userId;

    /**
     * Sends a type 0 SMS for a new phone number, then registers with that code and the password
     * secret1. The msg field of the answer holds the new user id.
     */
    @Before
    public void account() throws Exception {
        StubServer.ensureRunning();
        phone = AccountsSupport.phone();
        AccountsSupport.post("/api/sendsms", "{\"mobile\":\"" + phone + "\",\"type\":0,\"userid\":0}");
        userId = AccountsSupport.post("/api/register", "{\"phone\":\"" + phone + "\",\"certify\":\""
                + AccountsSupport.sms(phone) + "\",\"pwd\":\"secret1\",\"Nick\":\"Eve\",\"Sex\":\"女\"}").getString("msg");
    }

    /**
     * True only when the login answer's statues field equals "success".
     */
    private static boolean logsIn(String phone, String pwd) throws Exception {
        return "success".equals(AccountsSupport.post("/api/login", "{\"type\":0,\"account\":\"" + phone
                + "\",\"pwd\":\"" + pwd + "\"}").getString("statues"));
    }

    @Test
    public void forgottenPasswordSendsANewOneByPhone() throws Exception {
        final ForgetPswActivity activity = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.forget_psw_input_phone);

        // A three-digit number is refused at once with the register_psw_send toast. No waiting is
        // needed because nothing reaches the server.
        input.setText("139");
        activity.findViewById(R.id.forget_psw_send).performClick();
        assertEquals(activity.getString(R.string.register_psw_send), ShadowToast.getTextOfLatestToast());

        // A well-formed number with no account gets the server's refusal, and the screen stays
        // open.
        input.setText("13011112222");
        activity.findViewById(R.id.forget_psw_send).performClick();
        AccountsSupport.await(() -> "No account has this phone".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());

        input.setText(phone);
        activity.findViewById(R.id.forget_psw_send).performClick();
        AccountsSupport.await(() -> activity.isFinishing());
        // A registered number closes the screen. The new password is the latest SMS code sent to
        // that phone, and secret1 stops working.
        assertTrue(logsIn(phone, AccountsSupport.sms(phone)));
        assertFalse(logsIn(phone, "secret1"));
    }

    @Test
    public void wrongOldPasswordIsRefusedAndAChangeLogsOut() throws Exception {
        // AlterPsw acts for the session's user, so the session is set to this account as logged
        // in.
        UserSession.setLogin(true, 0);
        UserSession.userId = userId;
        UserSession.logo = "";
        UserSession.sex = "女";
        final AlterPsw activity = Robolectric.buildActivity(AlterPsw.class).setup().get();
        EditText old = (EditText) activity.findViewById(R.id.et_alter_old);
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText("secret2");
        ((EditText) activity.findViewById(R.id.edt_admin)).setText("secret2");

        // Both new-password fields already hold secret2, so only the old password decides the
        // outcome.
        old.setText("nope");
        activity.findViewById(R.id.btn_alter_save).performClick();
        AccountsSupport.await(() -> "Wrong old password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());

        old.setText("secret1");
        activity.findViewById(R.id.btn_alter_save).performClick();
        AccountsSupport.await(() -> activity.isFinishing());
        // A successful change finishes the screen with result code 11.
        assertEquals(11, shadowOf(activity).getResultCode());
        assertTrue(logsIn(phone, "secret2"));

        IndividualActivity profile = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        // The profile passes result 11 on as its own. The account centre, on receiving 11, logs
        // out, starts MainActivity and shows login_out_success.
        profile.onActivityResult(11, 11, null);
        assertEquals(11, shadowOf(profile).getResultCode());
        AentralityActivity centre = Robolectric.buildActivity(AentralityActivity.class).setup().get();
        centre.onActivityResult(0, 11, null);
        assertFalse(UserSession.isLogin);
        assertEquals(MainActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertEquals(centre.getString(R.string.login_out_success), ShadowToast.getTextOfLatestToast());
    }
}
