/*
 * Drives LoginActivity: the setup calls openLogin, takes the intent the game started and builds
 * the screen from it. The tests cover a successful login, the wrong-password, not-activated and
 * banned answers, the empty-field check, resending the activation mail, changing the email, and
 * the screen's links. The logIn helper resets the toast and engine logs and waits for the next
 * toast, because each login reply arrives asynchronously.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dratatec.mablockpuzzle.Engine;
import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sdkserver.SdkServer;

/** The login screen, opened by the SDK when the game has no stored login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private MainActivity game;
    private LoginActivity screen;
    private SdkServer.User user;

    @Before
    public void openScreen() throws Exception {
        game = Sdk.startGame().get();
        // The user is added but not activated; tests that need a full login set activated
        // themselves.
        user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        OwnConWrapper.getInstance().openLogin("mablockpuzzle", "", "", false);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // setup runs the whole create, start and resume sequence, so the screen's views exist
        // before any test touches them.
        screen = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
    }

    private void logIn(String username, String password) throws Exception {
        screen.usernameField.setText(username);
        screen.passwordField.setText(password);
        // Resetting both logs here makes the wait and the later engine checks see only this
        // click's results.
        ShadowToast.reset();
        Engine.clear();
        screen.loginButton.performClick();
        Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void logInStoresTheLoginAndShowsTheSuccessPanel() throws Exception {
        user.activated = true;
        logIn("player01", "secret1");

        assertEquals(screen.getString(R.string.loginberhasil), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.views.layoutSuccess.getVisibility());
        assertEquals(View.GONE, screen.views.layoutLogin.getVisibility());
        assertTrue(Engine.toldStartingWith("onSuccessLogin("));
        assertEquals(user.id, SDKMethods.idUser);
        // The stored password is Sdk.hash of secret1, not the plain text.
        assertEquals(Sdk.hash("secret1"), screen.getSharedPreferences(Sdk.PREFS, Context.MODE_PRIVATE).getString(Sdk.STORED_PASSWORD, null));
    }

    @Test
    public void wrongPasswordNotActivatedAndBannedEachShowTheirAnswer() throws Exception {
        // The account is still unactivated; a wrong password gives ein3, keeps the login layout
        // and tells the engine onFailedLogin.
        logIn("player01", "wrong-one");
        assertEquals(screen.getString(R.string.ein3), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.views.layoutLogin.getVisibility());
        assertTrue(Engine.toldStartingWith("onFailedLogin("));

        // The right password on an unactivated account shows the activation layout, whose label
        // ends with the registered email.
        logIn("player01", "secret1");
        assertEquals(View.VISIBLE, screen.views.layoutActivation.getVisibility());
        assertTrue(screen.views.registeredEmailLabel.getText().toString().endsWith("p1@example.com"));

        // An activated but banned account shows the banned layout and the ein1 toast, hides the
        // activation layout left from the step before, and leaves isLogin false.
        user.activated = true;
        user.banned = true;
        logIn("player01", "secret1");
        assertEquals(View.VISIBLE, screen.views.layoutBanned.getVisibility());
        assertEquals(screen.getString(R.string.ein1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.views.layoutActivation.getVisibility());
        assertFalse(SDKMethods.isLogin);
    }

    @Test
    public void emptyFieldsAreNotSent() {
        screen.usernameField.setText("player01");
        // Only the username is filled, so the screen refuses by itself and the toast is checked at
        // once, without waiting.
        screen.loginButton.performClick();
        assertEquals(screen.getString(R.string.isidatalengkap), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationMailIsResentOnlyOnceInADay() throws Exception {
        // The user stays unactivated, so this login ends on the activation layout.
        logIn("player01", "secret1");
        // The emailterkirim toast appears right after the click; the wait then sees the server
        // count the mail.
        screen.resendEmailButton.performClick();
        assertEquals(screen.getString(R.string.emailterkirim), ShadowToast.getTextOfLatestToast());
        Sdk.await(() -> user.activationMails == 1);

        // A second resend within the day is refused on the screen: the toast starts with
        // emailaktivasi1 and the mail count stays 1.
        screen.resendEmailButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.emailaktivasi1)));
        assertEquals(1, user.activationMails);
    }

    @Test
    public void resendingActivationLeavesTheScreenFreeUntilTheReplyComes() throws Exception {
        logIn("player01", "secret1");
        String host = Connect.host;
        // Port 1 on the loopback address refuses connections, so the resend fails and the screen
        // shows noinetconnection. Connect.host is static, so the finally block restores it for
        // later tests.
        Connect.host = "http://127.0.0.1:1/";
        try {
            screen.resendEmailButton.performClick();
            // The toast is read straight after the click, which shows the screen does not block
            // while the request is out.
            assertEquals(screen.getString(R.string.emailterkirim), ShadowToast.getTextOfLatestToast());
            Sdk.await(() -> screen.getString(R.string.noinetconnection).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Connect.host = host;
        }
    }

    @Test
    public void changedEmailReachesTheServer() throws Exception {
        logIn("player01", "secret1");
        // changeEmailButton switches the screen to the change-email layout.
        screen.changeEmailButton.performClick();
        assertEquals(View.VISIBLE, screen.views.layoutChangeEmail.getVisibility());

        screen.newEmailField.setText("new@example.com");
        ShadowToast.reset();
        screen.submitEmailButton.performClick();
        Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The server stores the new email, and the screen goes back to the login layout.
        assertEquals(screen.getString(R.string.gantiEmailBerhasil), ShadowToast.getTextOfLatestToast());
        assertEquals("new@example.com", user.email);
        assertEquals(View.VISIBLE, screen.views.layoutLogin.getVisibility());
    }

    @Test
    public void linksOpenTheOtherScreensAndBackReturnsToTheGame() {
        // forgotPasswordLabel starts PasswordActivity plainly, while registerButton starts
        // RegisterActivity for a result, so each intent is read from its own queue.
        screen.forgotPasswordLabel.performClick();
        assertEquals(PasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.registerButton.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // backToGameButton finishes the login screen and returns to the game.
        screen.backToGameButton.performClick();
        assertTrue(screen.isFinishing());
    }
}
