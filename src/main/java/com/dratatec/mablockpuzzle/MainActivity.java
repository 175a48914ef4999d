/*
 * Starts the game. The base activity's own setup runs first, and then onCreate brings up
 * background music, analytics, Play services sign-in, in-app purchases and, last, the game
 * controller. Later activity results go to the Play services manager, and the answer to permission
 * request 2100 resumes the Helper's share.
 */
package com.dratatec.mablockpuzzle;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.dratatec.ownengine.Helper;
import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.OwnGameController;
import com.dratatec.ownengine.sdk.analytics.AnalyticsManager;
import com.dratatec.ownengine.sdk.iap.IAPManager;
import com.dratatec.ownengine.sdk.playservice.PlayServiceManager;
import com.dratatec.ownengine.sound.OwnBGMPlayer;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The game's start: the engine's activity, with the managers the engine calls into.
 */
@Keep
public class MainActivity extends OwnActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OwnBGMPlayer.initialize(getAssets(), this);
        AnalyticsManager.Initialize(this);
        PlayServiceManager.Initialize(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // The purchase manager gets the package name and two string resources: a title suffix and
        // an SDK API key.
        IAPManager.Initialzie(this, getPackageName(), getString(R.string.iap_title_suffix), getString(R.string.sdk_api_key));
        OwnGameController.Initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This needs PlayServiceManager.Initialize from onCreate to have run before any result
        // arrives.
        PlayServiceManager.getInstance().handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android gives for an interrupted request, is skipped;
        // any other answer to request 2100 resumes the share.
        if (requestCode == 2100 && grantResults.length > 0) {
            Helper.getInstance().resumeShare();
        }
    }
}
