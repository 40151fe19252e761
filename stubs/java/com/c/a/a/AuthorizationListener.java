/* Stand-in for the first sign-in service SDK's authorisation listener (name chosen here; the app names none). */
package com.c.a.a;

import android.os.Bundle;

public interface AuthorizationListener {
    /** The user allowed the app: values holds "code". */
    void onComplete(Bundle values);
}
