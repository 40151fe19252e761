/* Stand-in for the first sign-in service SDK's access token (obfuscated name kept as the app calls it); see stub.signin.SignInService. */
package com.c.a.a;

public class a_2 {
    private String token = "";
    private long expiresAt;

    /** Whether the token is set and not expired. */
    public boolean a() {
        return token != null && token.length() > 0 && expiresAt > System.currentTimeMillis();
    }

    public String b() {
        return token;
    }

    public void c(String token) {
        this.token = token;
    }

    public long d() {
        return expiresAt;
    }

    public void a(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
