/* Stand-in for the first sign-in service SDK's friends timeline API (see stub.signin.SignInService): one status per friend of the account. */
package com.valrafen.weibo.sdk.android.api;

import com.c.a.a.a.h;
import com.c.a.a.a_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.signin.SignInService;

public class FriendsTimelineAPI {
    private final a_2 token;

    public FriendsTimelineAPI(a_2 token) {
        this.token = token;
    }

    /** Answers {"statuses":[{"user":{...}}, ...]}, at most count of them from page cursor. */
    public void getFriendsTimeline(long uid, int count, int cursor, boolean trimUser, h listener) {
        try {
            if (!String.valueOf(uid).equals(SignInService.FIRST.owner(token.b()))) {
                throw new JSONException("not the token's account: " + uid);
            }
            JSONArray friends = SignInService.FIRST.friends(token.b());
            JSONArray statuses = new JSONArray();
            for (int i = cursor * count; i < friends.length() && statuses.length() < count; i++) {
                JSONObject status = new JSONObject();
                status.put("user", friends.getJSONObject(i));
                statuses.put(status);
            }
            JSONObject reply = new JSONObject();
            reply.put("statuses", statuses);
            Reply.answer(listener, reply.toString());
        } catch (JSONException e) {
            Reply.fail(listener, e);
        }
    }
}
