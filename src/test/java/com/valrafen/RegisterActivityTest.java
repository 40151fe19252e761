/*
 * Drives registration end to end against the stub server. fill sets the four form fields.
 * codeScreen clicks register, waits for the activity started for a result and builds
 * PhoneCodeActivity from that intent. The tests then type or resend SMS codes that they read back
 * through AccountsSupport. UserSession holds static state shared by all tests, so setup resets it
 * to logged out before each one. The tests change isCounting and countdownSeconds directly to skip
 * real waiting.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valrafen.common.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Registering: the SMS code is sent, then the code the phone got registers and logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void server() throws Exception {
        StubServer.ensureRunning();
        // Starts each test logged out, so an isLogin of true can only come from this test's own
        // registration.
        UserSession.setLogin(false, 0);
    }

    private static void fill(RegisterActivity activity, String phone, String pwd, String again, String nick) {
        ((EditText) activity.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_edit)).setText(pwd);
        ((EditText) activity.findViewById(R.id.confirm_password_edit)).setText(again);
        ((EditText) activity.findViewById(R.id.nickname_edit)).setText(nick);
    }

    private static PhoneCodeActivity codeScreen(final RegisterActivity register) throws Exception {
        register.findViewById(R.id.register_button).performClick();
        // The register click's request finishes after performClick returns, so the test polls;
        // peek leaves the intent queued for the get that follows.
        AccountsSupport.await(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(register).getNextStartedActivityForResult();
        assertEquals("Register", next.intent.getStringExtra("Statues"));
        // Building the screen from the very intent RegisterActivity started hands it the same
        // extras, including the Statues value checked above.
        return Robolectric.buildActivity(PhoneCodeActivity.class, next.intent).setup().get();
    }

    @Test
    public void codeFromTheSmsRegistersAndLogsIn() throws Exception {
        String phone = AccountsSupport.phone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, phone, "secret1", "secret1", "Bo");
        final PhoneCodeActivity code = codeScreen(register);

        ((EditText) code.findViewById(R.id.phoneCode)).setText(AccountsSupport.sms(phone));
        // On this screen the resendSms view submits the typed code, while submitButton is the one
        // clicked to resend.
        code.findViewById(R.id.resendSms).performClick();
        AccountsSupport.await(() -> code.isFinishing());
        assertEquals(10, shadowOf(code).getResultCode());
        assertTrue(UserSession.isLogin);
        assertEquals(0, UserSession.loginType);
        assertEquals("Bo", UserSession.nickName);
        // Logging in again with the same phone and password must yield the session's userId, which
        // shows the account was created with that password.
        assertEquals(UserSession.userId, AccountsSupport.post("/api/login", "{\"type\":0,\"account\":\"" + phone
                + "\",\"pwd\":\"secret1\"}").getString("userid"));

        // Hands result code 10 back the way the code screen's result would arrive;
        // RegisterActivity must then finish with RESULT_OK.
        register.onActivityResult(0, 10, null);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        code.isCounting = false;
    }

    @Test
    public void wrongCodeStaysBusyThroughTicksAndResendWaitsOnlyForTheCountdown() throws Exception {
        final String phone = AccountsSupport.phone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, phone, "secret1", "secret1", "Cy");
        final PhoneCodeActivity code = codeScreen(register);
        final String first = AccountsSupport.sms(phone);

        ((EditText) code.findViewById(R.id.phoneCode)).setText(first.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.resendSms).performClick();
        AccountsSupport.await(() -> "Wrong code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(code.isFinishing());
        assertFalse(UserSession.isLogin);

        final Button resend = (Button) code.findViewById(R.id.submitButton);
        // Waits until the label shows the first countdown tick; a resend click while counting must
        // leave the sent code unchanged.
        AccountsSupport.await(() -> resend.getText().toString().endsWith("(59')"));
        resend.performClick();
        assertEquals(first, AccountsSupport.sms(phone));

        // After isCounting is turned off, countdownSeconds is zeroed and just over a second
        // passes, the test expects the next click to send a new code and the label to restart at
        // 59.
        code.isCounting = false;
        code.countdownSeconds = 0;
        Thread.sleep(1100);
        resend.performClick();
        AccountsSupport.await(() -> !first.equals(AccountsSupport.sms(phone)));
        AccountsSupport.await(() -> resend.getText().toString().endsWith("(59')"));
        code.isCounting = false;

        code.countdownSeconds = 0;
        // Registers the phone directly through the API with the current code, so the screen's
        // later attempts meet an already registered phone.
        AccountsSupport.post("/api/register", "{\"phone\":\"" + phone + "\",\"certify\":\"" + AccountsSupport.sms(phone)
                + "\",\"pwd\":\"secret1\"}");
        Thread.sleep(1100);
        ShadowToast.reset();
        code.findViewById(R.id.resendSms).performClick();
        // Delivers message 1 to registerHandler by hand; afterwards rootLayout must still be
        // visible.
        code.registerHandler.handleMessage(code.registerHandler.obtainMessage(1));
        assertEquals(View.VISIBLE, code.rootLayout.getVisibility());
        AccountsSupport.await(() -> "Wrong code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Two resend clicks in a row must each produce the already-registered toast; resetting
        // first makes each wait see a fresh toast.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            resend.performClick();
            AccountsSupport.await(() -> "This phone is registered already".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void formRulesStopTheRequest() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, AccountsSupport.phone(), "secret1", "secret2", "Di");
        register.findViewById(R.id.register_button).performClick();
        // Mismatched passwords stop the request with the pwd_not_same toast.
        assertEquals(register.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());

        // A seven-digit phone number fails the phone check even with matching passwords.
        fill(register, "1390000", "secret1", "secret1", "Di");
        register.findViewById(R.id.register_button).performClick();
        assertEquals(register.getString(R.string.phone_invalidate), ShadowToast.getTextOfLatestToast());

        // The login link starts nothing and just finishes the screen, without RESULT_OK.
        register.findViewById(R.id.login_link).performClick();
        assertNull(shadowOf(register).getNextStartedActivity());
        assertTrue(register.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }
}
