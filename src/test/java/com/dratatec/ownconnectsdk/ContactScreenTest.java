/*
 * Opens the contact screen for an activated, signed-in player through the Sdk helpers, then checks
 * both logout outcomes. A successful logout signs the user off on the server, removes the stored
 * username, resets SDKMethods to idUser -1 and isLogin false, shows the logoffberhasil toast and
 * opens the login screen. When the server refuses, the screen stays open and the stored username
 * is kept.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dratatec.mablockpuzzle.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sdkserver.SdkServer;

/** The contact screen, opened for a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreenTest {

    private MainActivity game;
    private SdkServer.User user;
    private ContactActivity screen;

    @Before
    public void open() throws Exception {
        game = Sdk.startGame().get();
        user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        user.activated = true;
        screen = Sdk.openContact(game, user);
    }

    @Test
    public void logoutSignsOffClearsTheStoredLoginAndOpensTheLoginScreen() throws Exception {
        assertTrue(user.signedIn);

        // The contact-us intent is taken off the started-activity queue here, so the later check
        // sees the login screen's intent.
        screen.contactUsButton.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), chat.getComponent().getClassName());

        screen.logoutButton.performClick();
        // Logout goes through the server, so the test waits until the screen starts finishing
        // before it checks the results.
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
        // The account is gone from the server, which then refuses to sign it off.
        Sdk.server.users.remove(user);

        // Resetting the toast log makes the wait below end on this logout's toast, not on an
        // earlier one.
        ShadowToast.reset();
        screen.logoutButton.performClick();
        Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(!screen.isFinishing());
        assertEquals("player01", game.getSharedPreferences(Sdk.PREFS, Context.MODE_PRIVATE).getString(Sdk.STORED_USERNAME, null));
    }
}
