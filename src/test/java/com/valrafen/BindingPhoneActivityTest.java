/*
 * Tests phone binding for a logged-in user across two screens. BindingPhoneActivity takes the
 * number and starts PhoneCodeActivity for a result with Statues set to "BindingPhone". That
 * screen's result code 10 is then fed back, which makes the first screen finish. The stub server
 * supplies the SMS code through AccountsSupport.sms.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.valrafen.common.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

/** Binding a phone to the logged-in account through an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    @Before
    public void server() throws Exception {
        StubServer.ensureRunning();
        // UserSession fields are static and outlive each test, so this is cleared to make the
        // final true come from this flow.
        UserSession.phoneBound = false;
    }

    @Test
    public void codeBindsThePhoneAndTheScreenCloses() throws Exception {
        AccountsSupport.loggedIn("bind" + System.nanoTime());
        String phone = AccountsSupport.phone();
        final BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.bind_phone_edit)).setText(phone);
        bind.findViewById(R.id.bind_phone_confirm_button).performClick();
        // The code screen is started only after the server answers, so the test waits for the
        // started intent.
        AccountsSupport.await(() -> shadowOf(bind).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals("BindingPhone", next.intent.getStringExtra("Statues"));

        final PhoneCodeActivity code = Robolectric.buildActivity(PhoneCodeActivity.class, next.intent).setup().get();
        // a wrong code first: its reply lets the right one be sent
        ((EditText) code.findViewById(R.id.phoneCode)).setText("x");
        code.findViewById(R.id.resendSms).performClick();
        // rootLayout leaving the visible state marks the reply to the wrong code; only then is the
        // real code typed and sent.
        AccountsSupport.await(() -> code.rootLayout.getVisibility() != View.VISIBLE);
        ((EditText) code.findViewById(R.id.phoneCode)).setText(AccountsSupport.sms(phone));
        code.findViewById(R.id.resendSms).performClick();
        AccountsSupport.await(() -> code.isFinishing());
        code.isCounting = false;
        assertEquals(10, shadowOf(code).getResultCode());
        assertTrue(UserSession.phoneBound);

        // Hands result 10 back as the system would deliver it, and the binding screen finishes on
        // it.
        shadowOf(bind).receiveResult(next.intent, 10, null);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void shortNumberIsRefusedAndSkipCloses() throws Exception {
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.bind_phone_edit)).setText("1390");
        bind.findViewById(R.id.bind_phone_confirm_button).performClick();
        assertEquals(bind.getString(R.string.text_hint_phone), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        bind.findViewById(R.id.bind_phone_skip_button).performClick();
        assertTrue(bind.isFinishing());
    }
}
