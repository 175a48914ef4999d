/* Stand-in for Google sign-in (a sign-in service, not rebuilt here): see GoogleSignInClient. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
