/*
 * Covers PasswordActivity in its two modes. Opened from the login screen's forgot-password link,
 * it shows the email layout and mails a password for a known email. Opened from the contact
 * screen's change-password button, it shows the change layout, checks the fields on the screen,
 * and stores the new password's hash on the server and in the shared preferences. forgotScreen and
 * changeScreen go through the screens in order and build the activity from the intent started
 * last.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sdkserver.SdkServer;

/** Forgot password (from the login screen) and change password (from the contact screen). */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreenTest {
    private MainActivity game;
    private SdkServer.User user;

    @Before
    public void start() throws Exception {
        game = Sdk.startGame().get();
        user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        user.activated = true;
    }

    private PasswordActivity forgotScreen() {
        OwnConWrapper.getInstance().openLogin("mablockpuzzle", "", "", false);
        // The login screen is built from the intent openLogin started on the game.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        login.forgotPasswordLabel.performClick();
        return Robolectric.buildActivity(PasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private PasswordActivity changeScreen() throws Exception {
        ContactActivity contact = Sdk.openContact(game, user);
        contact.changePasswordButton.performClick();
        // The change screen is built from the intent the contact screen started.
        return Robolectric.buildActivity(PasswordActivity.class, shadowOf(contact).getNextStartedActivity()).setup().get();
    }

    /**
     * Resets the toast log, clicks, and waits for the next toast, which for server requests comes
     * with the reply; then returns that toast.
     */
    private String press(PasswordActivity screen, View button) throws Exception {
        ShadowToast.reset();
        button.performClick();
        Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forgottenPasswordIsSentByEmail() throws Exception {
        PasswordActivity screen = forgotScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutemaillupapass).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutgantipassword).getVisibility());

        screen.emailEditText.setText("p1@example.com");
        assertEquals(screen.getString(R.string.passterkirim), press(screen, screen.forgotPasswordButton));
        assertEquals(1, user.passwordMails);
        // A sent password returns the player to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // An unknown email gives ein4 and starts nothing; the login intent was already taken off
        // the queue above, so null means no new activity.
        screen.emailEditText.setText("nobody@example.com");
        assertEquals(screen.getString(R.string.ein4), press(screen, screen.forgotPasswordButton));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void changedPasswordHashIsStoredHereAndOnTheServer() throws Exception {
        PasswordActivity screen = changeScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutgantipassword).getVisibility());

        screen.oldPasswordEditText.setText("secret1");
        screen.newPasswordEditText.setText("secret22");
        screen.confirmPasswordEditText.setText("secret22");
        assertEquals(screen.getString(R.string.gantipassberhasil), press(screen, screen.changePasswordButton));

        // The server and the preferences both hold Sdk.hash of secret22, not the plain text.
        assertEquals(Sdk.hash("secret22"), user.passwordHash);
        assertEquals(Sdk.hash("secret22"), screen.getSharedPreferences(Sdk.PREFS, Context.MODE_PRIVATE).getString(Sdk.STORED_PASSWORD, null));
        // A successful change finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordRulesAndAWrongOldPassword() throws Exception {
        PasswordActivity screen = changeScreen();
        // Each case breaks one rule that the screen checks itself, so its toast can be read right
        // after the click. The cases are an empty old password, a confirmation that differs, a
        // 5-character password that is too short and a 27-character one that is too long.
        String[][] cases = {
                {"", "secret22", "secret22", screen.getString(R.string.isidatalengkap)},
                {"secret1", "secret22", "secret23", screen.getString(R.string.passwordbeda)},
                {"secret1", "short", "short", screen.getString(R.string.passwordminimal)},
                {"secret1", "a23456789012345678901234567", "a23456789012345678901234567", screen.getString(R.string.passwordmaksimal)},
        };
        for (String[] c : cases) {
            screen.oldPasswordEditText.setText(c[0]);
            screen.newPasswordEditText.setText(c[1]);
            screen.confirmPasswordEditText.setText(c[2]);
            screen.changePasswordButton.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        // The new fields are valid but the old password is wrong, so the server refuses with ecp1
        // and the stored hash stays that of secret1.
        screen.oldPasswordEditText.setText("wrong-one");
        screen.newPasswordEditText.setText("secret22");
        screen.confirmPasswordEditText.setText("secret22");
        assertEquals(screen.getString(R.string.ecp1), press(screen, screen.changePasswordButton));
        assertEquals(Sdk.hash("secret1"), user.passwordHash);
    }
}
