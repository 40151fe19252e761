/* Stand-in for the first sign-in service SDK's status API (see stub.signin.SignInService): posts are kept by the service. */
package com.valrafen.weibo.sdk.android.api;

import com.c.a.a.a.h;
import com.c.a.a.a_2;

import org.json.JSONException;

import stub.signin.SignInService;

public class StatusesAPI {
    private final a_2 token;

    public StatusesAPI(a_2 token) {
        this.token = token;
    }

    public void update(String text, String lat, String lon, h listener) {
        upload(text, null, lat, lon, listener);
    }

    /** Posts a status with the picture at this file path. */
    public void upload(String text, String picturePath, String lat, String lon, h listener) {
        try {
            Reply.answer(listener, SignInService.FIRST.post(token.b(), text, picturePath).toString());
        } catch (JSONException e) {
            Reply.fail(listener, e);
        }
    }
}
