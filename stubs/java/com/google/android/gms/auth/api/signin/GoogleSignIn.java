/* Stand-in for Google sign-in (a sign-in service, not rebuilt here): see GoogleSignInClient. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    /**
     * The account lives only in memory, unlike Google sign-in, which keeps it across app restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
