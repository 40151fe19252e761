/* Stand-in for the first sign-in service SDK's request error (obfuscated name kept as the app calls it). */
package com.c.a.a;

public class j extends Exception {
    public j(String message) {
        super(message);
    }
}
