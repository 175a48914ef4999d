/* Stand-in for Google sign-in (a sign-in service, not rebuilt here): see GoogleSignInClient. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** Null for no intent; a failed result when the screen was left without an account. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return null;
        String id = data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID);
        if (id == null) return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "Sign-in was cancelled."));
        GoogleSignIn.lastAccount = new GoogleSignInAccount(id);
        return new GoogleSignInResult(GoogleSignIn.lastAccount, Status.RESULT_SUCCESS);
    }
}
