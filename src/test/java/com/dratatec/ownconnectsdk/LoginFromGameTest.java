/*
 * Checks that with credentials already stored, OwnConWrapper.openLogin logs in with the server.
 * The engine is told onSuccessLogin, SDKMethods.idUser takes the server user's id, the wrapper
 * reports a login, and the user is signed in.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratatec.mablockpuzzle.Engine;
import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdkserver.SdkServer;

/** The game asks the SDK to log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFromGameTest {

    @Test
    public void storedCredentialsLogInWithTheServer() throws Exception {
        MainActivity game = Sdk.startGame().get();
        SdkServer.User user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        user.activated = true;
        Sdk.storeLogin(game, "player01", Sdk.hash("secret1"));
        // Clearing the engine log means the wait below ends only on a login reported after
        // openLogin.
        Engine.clear();

        OwnConWrapper.getInstance().openLogin("mablockpuzzle", "", "", false);

        // The login completes asynchronously, so the test polls for the engine call before
        // checking state.
        Sdk.await(() -> Engine.toldStartingWith("onSuccessLogin("));
        assertEquals(user.id, SDKMethods.idUser);
        assertTrue(OwnConWrapper.getInstance().isLogin());
        assertTrue(user.signedIn);
    }
}
