/*
 * Stand-in for Google sign-in's client (a sign-in service, not rebuilt here). The sign-in screen
 * is an intent the activity starts for a result; the one who signs in answers it with an intent
 * holding EXTRA_ACCOUNT_ID, which GoogleSignInApi turns into the signed-in account. Silent sign-in
 * succeeds only for an account signed in before; sign-out forgets it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "stand-in.google.SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "stand-in.google.ACCOUNT_ID";
    /** Status code of a sign-in that needs the interactive screen. */
    public static final int SIGN_IN_REQUIRED = 4;

    /**
     * The options are ignored here; Google sign-in uses them to choose what access is requested.
     */
    public GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        if (account != null) return Tasks.forResult(account);
        return Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
