/*
 * Drives RegisterActivity as the login screen starts it for a result. fill types every field and
 * sets the birth date through the DatePickerDialog; register resets the toast, clicks and waits
 * for the server's answer. The tests cover a full registration followed by a login with the new
 * account, the screen's own checks and a refused taken email. They also cover picking a profile
 * picture through UploadAttachment, whose result becomes the screen's imageData.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.sdkserver.SdkServer;

/** The register screen, opened from the login screen, and its profile picture. */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {
    private LoginActivity login;
    private Intent registerIntent;
    private RegisterActivity screen;

    @Before
    public void openScreen() throws Exception {
        MainActivity game = Sdk.startGame().get();
        OwnConWrapper.getInstance().openLogin("mablockpuzzle", "", "", false);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The login screen is kept in a field so a later step can log in on it with the new
        // account.
        login.registerButton.performClick();
        registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
    }

    private void fill(String email, String username, String password, String again) {
        screen.emailField.setText(email);
        screen.nameField.setText("Budi");
        screen.lastNameField.setText("Santoso");
        screen.usernameField.setText(username);
        screen.passwordField.setText(password);
        screen.confirmPasswordField.setText(again);
        screen.phoneField.setText("0812000000");
        // Clicking the birth date field opens a DatePickerDialog, which Robolectric's ShadowDialog
        // hands back as the latest dialog.
        screen.birthDateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the date is 9 May 2001.
        picker.updateDate(2001, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's date callback write the field before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String register() throws Exception {
        ShadowToast.reset();
        screen.registerButton.performClick();
        Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registrationPassesTheRulesAndCanThenLogIn() throws Exception {
        fill("budi@example.com", "budisan", "secret1", "secret1");
        // Only the leading year is checked, so the test holds whatever date format follows.
        assertTrue(screen.birthDateField.getText().toString().startsWith("2001"));
        screen.agreeCheckBox.setChecked(true);

        // On success the form's scroll view hides, the success layout shows and the screen sets
        // RESULT_OK for the login screen.
        assertEquals(screen.getString(R.string.toastregisberhasil), register());
        assertEquals(View.VISIBLE, screen.successLayout.getVisibility());
        assertEquals(View.GONE, screen.scrollView.getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // No account was added before in this test, so index 0 is the one just registered.
        SdkServer.User user = Sdk.server.users.get(0);
        assertEquals(Sdk.hash("secret1"), user.passwordHash);
        // SDKMethods.userCode holds the code the server gave the new user.
        assertEquals(user.userCode, SDKMethods.userCode);

        // Activating the account on the server and logging in on the kept login screen shows the
        // new account works; the wait polls SDKMethods.isLogin.
        user.activated = true;
        login.usernameField.setText("budisan");
        login.passwordField.setText("secret1");
        login.loginButton.performClick();
        Sdk.await(() -> SDKMethods.isLogin);
        assertEquals(user.id, SDKMethods.idUser);
    }

    @Test
    public void theScreenRulesStopARegistrationBeforeItIsSent() throws Exception {
        // With nothing filled yet, isidatalengkap comes first.
        screen.registerButton.performClick();
        assertEquals(screen.getString(R.string.isidatalengkap), ShadowToast.getTextOfLatestToast());

        fill("budi@example.com", "budisan", "secret1", "secret1");
        // All fields are filled but the agreement box is unticked, so belumsetujuregis is shown.
        screen.registerButton.performClick();
        assertEquals(screen.getString(R.string.belumsetujuregis), ShadowToast.getTextOfLatestToast());

        screen.agreeCheckBox.setChecked(true);
        // Each case breaks one rule that the screen checks itself, so its toast can be read right
        // after the click. The cases are mismatched passwords, a 5-character or 27-character
        // password, and a 4-character or 22-character username.
        String[][] cases = {
                {"budisan", "secret1", "secret2", screen.getString(R.string.passwordbeda)},
                {"budisan", "short", "short", screen.getString(R.string.passwordminimal)},
                {"budisan", "a23456789012345678901234567", "a23456789012345678901234567", screen.getString(R.string.passwordmaksimal)},
                {"budi", "secret1", "secret1", screen.getString(R.string.usernameminimal)},
                {"a234567890123456789012", "secret1", "secret1", screen.getString(R.string.usernamemaksimal)},
        };
        for (String[] c : cases) {
            // fill sets every field again, including the birth date, so each case differs from a
            // valid form only in its own values.
            fill("budi@example.com", c[0], c[1], c[2]);
            screen.registerButton.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No refused case reached the server, which still has no users.
        assertTrue(Sdk.server.users.isEmpty());
    }

    @Test
    public void aTakenEmailIsRefusedWithItsMessage() throws Exception {
        // An existing account with the same email makes the server refuse with ereg1; the success
        // layout stays hidden and no second user is stored.
        Sdk.server.addUser("someone", Sdk.hash("secret1"), "budi@example.com");
        fill("budi@example.com", "budisan", "secret1", "secret1");
        screen.agreeCheckBox.setChecked(true);

        assertEquals(screen.getString(R.string.ereg1), register());
        assertEquals(View.GONE, screen.successLayout.getVisibility());
        assertEquals(1, Sdk.server.users.size());
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheProfilePicture() throws Exception {
        // The profile picture label starts UploadAttachment for a result, and its intent is kept
        // to hand the result back later.
        screen.profilePictureLabel.performClick();
        Intent uploadIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        UploadAttachment upload = Robolectric.buildActivity(UploadAttachment.class, uploadIntent).setup().get();

        // Setting up UploadAttachment starts a chooser for a result.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60 by 80 PNG is registered as the content behind the picture URI, so the upload screen
        // can decode a real image from it.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(upload.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Returning the URI as the chooser's result makes the upload button visible.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(View.VISIBLE, upload.uploadButton.getVisibility());

        // The upload runs asynchronously; when it ends, the screen finishes with RESULT_OK and
        // leaves its data in the static uploadAtcStrReal.
        upload.uploadButton.performClick();
        Sdk.await(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertNotNull(UploadAttachment.uploadAtcStrReal);

        // Handing RESULT_OK back with no data makes the register screen copy uploadAtcStrReal into
        // imageData and show the picture.
        shadowOf(screen).receiveResult(uploadIntent, Activity.RESULT_OK, null);
        assertEquals(UploadAttachment.uploadAtcStrReal, screen.imageData);
        assertNotNull(screen.profileImageView.getDrawable());
        assertFalse(screen.imageData.isEmpty());
    }
}
