package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.signin.SignInService;

/** Logging in: with an account, and with each sign-in service through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void server() throws Exception {
        StubServer.ensureRunning();
        // Resets the static session so a login from an earlier test cannot satisfy the awaits
        // below; avatarUrl is set to the literal string "null".
        UserSession.setLogin(false, 0);
        UserSession.avatarUrl = "null";
        AppUtils.clearCache();
    }

    /**
     * The "from" extra names the screen that MainActivity should return to once login is done.
     */
    private static LoginActivity loginFrom(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * The account button is expected to start AppLoginActivity for a result, and the form is built
     * from that same intent.
     */
    private static AppLoginActivity accountForm(LoginActivity login) {
        login.findViewById(R.id.ac_login_zhanghu).performClick();
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AppLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppLoginActivity.class, next.intent).setup().get();
    }

    private static void submit(AppLoginActivity form, String account, String pwd) {
        ((EditText) form.findViewById(R.id.login_user_account_number_edit)).setText(account);
        ((EditText) form.findViewById(R.id.login_user_password_edit)).setText(pwd);
        form.findViewById(R.id.login_site_login_button).performClick();
    }

    @Test
    public void accountLogsInSavesSessionAndGoesBackWhereFromSays() throws Exception {
        final String phone = AccountsSupport.phone();
        // Sends the SMS code with type 0, then registers with that code. The reply's "msg" field
        // holds the new user id.
        AccountsSupport.post("/api/sendsms", "{\"mobile\":\"" + phone + "\",\"type\":0,\"userid\":0}");
        String id = AccountsSupport.post("/api/register", "{\"phone\":\"" + phone + "\",\"certify\":\""
                + AccountsSupport.sms(phone) + "\",\"pwd\":\"secret1\",\"Nick\":\"Ann\",\"Sex\":\"女\"}").getString("msg");

        LoginActivity login = loginFrom(FriendsActivity.class.getName());
        final AppLoginActivity form = accountForm(login);
        submit(form, phone, "secret1");
        // The form finishes only after the server accepts the login and the session is filled.
        AccountsSupport.await(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(id, UserSession.userId);
        assertEquals("Ann", UserSession.nickName);

        // Robolectric does not deliver the form's result to the login screen on its own, so it is
        // passed in here with request code 0.
        login.onActivityResult(0, Activity.RESULT_OK, new Intent());
        AccountsSupport.await(() -> login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(FriendsActivity.class.getName(), main.getStringExtra("from"));
        // The login flag must also be stored in the "UserInfo" preferences, not only in the static
        // session.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                .getBoolean("IsorNoLogin", false));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndShortAccountIsRefusedBeforeSending() throws Exception {
        final AppLoginActivity form = accountForm(loginFrom(FriendsActivity.class.getName()));
        final View loading = form.findViewById(R.id.login_loading_layout);

        // Seven digits fail the local check, so a toast appears and the loading layer never shows.
        submit(form, "1380000", "123456");
        assertEquals(form.getString(R.string.text_hint_account), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());

        // Eleven digits pass the local check, so the loading layer stays up until the server's
        // refusal arrives.
        submit(form, "13800000000", "wrong-password");
        assertEquals(View.VISIBLE, loading.getVisibility());
        AccountsSupport.await(() -> loading.getVisibility() == View.GONE);
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertFalse(UserSession.isLogin);
    }

    @Test
    public void firstServiceLogsInWithItsAccountAndUploadsTheAvatar() throws Exception {
        // The uid varies between runs so that each run signs in as an account the server has not
        // seen before.
        SignInService.FIRST.uid = String.valueOf(1100000 + (int) (System.nanoTime() % 90000));
        SignInService.FIRST.screenName = "svc" + SignInService.FIRST.uid;
        // Gender "f" is expected to become "女" in the session, and "m" in the other test becomes
        // "男".
        SignInService.FIRST.gender = "f";
        final LoginActivity login = loginFrom(AentralityActivity.class.getName());
        login.findViewById(R.id.ac_login_weixin).performClick();

        AccountsSupport.await(() -> UserSession.isLogin);
        // The first service sets loginType 1 and the second sets 2.
        assertEquals(1, UserSession.loginType);
        assertEquals("女", UserSession.sex);
        assertEquals(SignInService.FIRST.screenName, UserSession.nickName);
        assertTrue(login.isFinishing());
        final String userId = UserSession.userId;
        // The avatar upload finishes after the session is set, so it needs its own wait.
        AccountsSupport.await(() -> AccountsSupport.get(ApiUrls.SERVER + "/avatar?userid=" + userId) != null);
        JSONObject user = AccountsSupport.userInfo(userId);
        // The stored header URL must point at the server's avatar for this user.
        assertTrue(user.getString("headerurl").endsWith("/avatar?userid=" + userId));
    }

    @Test
    public void secondServiceLogsInWithItsAccount() throws Exception {
        SignInService.SECOND.uid = String.valueOf(2100000 + (int) (System.nanoTime() % 90000));
        SignInService.SECOND.gender = "m";
        LoginActivity login = loginFrom(FriendsActivity.class.getName());
        login.findViewById(R.id.ac_login_weibo).performClick();

        AccountsSupport.await(() -> UserSession.isLogin);
        assertEquals(2, UserSession.loginType);
        assertEquals("男", UserSession.sex);
        assertNotNull(AccountsSupport.userInfo(UserSession.userId).optString("userid", null));
        final String userId = UserSession.userId;
        AccountsSupport.await(() -> AccountsSupport.get(ApiUrls.SERVER + "/avatar?userid=" + userId) != null);
        // The login screen passes its "from" extra on to the screen it starts next.
        assertEquals(FriendsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getStringExtra("from"));
    }
}
