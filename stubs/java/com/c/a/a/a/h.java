/* Stand-in for the first sign-in service SDK's request listener (obfuscated name kept as the app calls it). */
package com.c.a.a.a;

import com.c.a.a.j;

public interface h {
    /** The service answered with this JSON. */
    void a(String response);

    /** The request failed. */
    void a(j error);
}
