/* Stand-in for the first sign-in service SDK's account API (see stub.signin.SignInService). */
package com.valrafen.weibo.sdk.android.api;

import com.c.a.a.a.h;
import com.c.a.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import stub.signin.SignInService;

public class UserAPI {
    private final a_2 token;

    public UserAPI(a_2 token) {
        this.token = token;
    }

    /** Answers {"uid": id} for the token's account. */
    public void getUid(h listener) {
        try {
            JSONObject reply = new JSONObject();
            reply.put("uid", Long.parseLong(SignInService.FIRST.owner(token.b())));
            Reply.answer(listener, reply.toString());
        } catch (JSONException e) {
            Reply.fail(listener, e);
        }
    }
}
