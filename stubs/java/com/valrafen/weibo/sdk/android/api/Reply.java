/* Part of the first sign-in service SDK stand-in (see stub.signin.SignInService): hands an answer to the listener on a thread of its own, as the SDK's requests do. */
package com.valrafen.weibo.sdk.android.api;

import com.c.a.a.a.h;
import com.c.a.a.j;

import org.json.JSONException;

final class Reply extends Thread {
    private final h listener;
    private final String response;
    private final j error;

    private Reply(h listener, String response, j error) {
        this.listener = listener;
        this.response = response;
        this.error = error;
    }

    static void answer(h listener, String response) {
        new Reply(listener, response, null).start();
    }

    static void fail(h listener, JSONException e) {
        new Reply(listener, null, new j(e.getMessage())).start();
    }

    @Override
    public void run() {
        if (error != null) {
            listener.a(error);
        } else {
            listener.a(response);
        }
    }
}
