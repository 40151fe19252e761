/*
 * Stand-in for the first sign-in service SDK's authorisation client (obfuscated name kept as the app calls it):
 * instead of the service's sign-in page, the device account of stub.signin.SignInService.FIRST allows the app at
 * once and the listener gets the authorisation code on the main thread, as after the page.
 */
package com.c.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import stub.signin.SignInService;

public class b_2 {
    private final String appKey;

    private b_2(String appKey) {
        this.appKey = appKey;
    }

    public static b_2 a(String appKey, String redirectUrl, String scope) {
        return new b_2(appKey);
    }

    public void a(Context context, AuthorizationListener listener) {
        Bundle values = new Bundle();
        values.putString("code", SignInService.FIRST.authorize());
        new Handler(Looper.getMainLooper()).post(new Grant(listener, values));
    }

    /** Exchanges an authorisation code for a token valid for 30 days; null when the code is refused. */
    public static a_2 a(String code) {
        String token = SignInService.FIRST.token(code);
        if (token == null) {
            return null;
        }
        a_2 accessToken = new a_2();
        accessToken.c(token);
        accessToken.a(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        return accessToken;
    }

    static final class Grant implements Runnable {
        private final AuthorizationListener listener;
        private final Bundle values;

        Grant(AuthorizationListener listener, Bundle values) {
            this.listener = listener;
            this.values = values;
        }

        @Override
        public void run() {
            listener.onComplete(values);
        }
    }
}
