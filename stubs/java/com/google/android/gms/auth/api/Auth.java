/* Stand-in for Google sign-in (a sign-in service, not rebuilt here): see GoogleSignInClient. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
