package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dratatec.mablockpuzzle.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sdkserver.SdkServer;

/** Job 15: the contact screen, opened for a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreenTest {

    @Test
    public void logoutSignsOffClearsTheStoredLoginAndOpensTheLoginScreen() throws Exception {
        MainActivity game = Sdk.startGame().get();
        SdkServer.User user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        user.signedIn = true;
        Sdk.storeLogin(game, "player01", Sdk.hash("secret1"));
        SDKMethods.idUser = user.id;
        SDKMethods.isLogin = true;
        ContactActivity screen = Sdk.openContact(game, user);

        screen.contactUsButton.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), chat.getComponent().getClassName());

        screen.logoutButton.performClick();
        Sdk.await(screen::isFinishing);

        assertFalse(user.signedIn);
        assertNull(game.getSharedPreferences(Sdk.PREFS, Context.MODE_PRIVATE).getString(Sdk.STORED_USERNAME, null));
        assertEquals(-1, SDKMethods.idUser);
        assertFalse(SDKMethods.isLogin);
        assertEquals(screen.getString(R.string.logoffberhasil), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedSignOffKeepsTheLogin() throws Exception {
        MainActivity game = Sdk.startGame().get();
        Sdk.storeLogin(game, "player01", Sdk.hash("secret1"));
        SdkServer.User ghost = new SdkServer.User();
        ghost.id = 999;
        ghost.username = "ghost";
        ContactActivity screen = Sdk.openContact(game, ghost);

        ShadowToast.reset();
        screen.logoutButton.performClick();
        Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(!screen.isFinishing());
        assertEquals("player01", game.getSharedPreferences(Sdk.PREFS, Context.MODE_PRIVATE).getString(Sdk.STORED_USERNAME, null));
    }
}
