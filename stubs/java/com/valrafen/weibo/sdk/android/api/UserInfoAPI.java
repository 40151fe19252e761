/* Stand-in for the first sign-in service SDK's user profile API (see stub.signin.SignInService). */
package com.valrafen.weibo.sdk.android.api;

import com.c.a.a.a.h;
import com.c.a.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import stub.signin.SignInService;

public class UserInfoAPI {
    private final a_2 token;

    public UserInfoAPI(a_2 token) {
        this.token = token;
    }

    /** Answers the profile of the user with this id: the token's account or one of its friends. */
    public void getUserInfo(long uid, h listener) {
        try {
            JSONObject user = SignInService.FIRST.user(token.b());
            if (user.getLong("id") != uid) {
                user = null;
                for (int i = 0; i < SignInService.FIRST.friends(token.b()).length(); i++) {
                    JSONObject friend = SignInService.FIRST.friends(token.b()).getJSONObject(i);
                    if (friend.getLong("id") == uid) {
                        user = friend;
                    }
                }
            }
            if (user == null) {
                throw new JSONException("no such user: " + uid);
            }
            Reply.answer(listener, user.toString());
        } catch (JSONException e) {
            Reply.fail(listener, e);
        }
    }
}
