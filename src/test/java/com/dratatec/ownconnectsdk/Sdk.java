package com.dratatec.ownconnectsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;

import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.sdkserver.SdkServer;

/** Test helpers: the game started with the SDK server stand-in, and the client's own constants. */
public final class Sdk {
    /** The SDK's stored-login preferences and the keys of the stored user name and password hash. */
    public static final String PREFS = SDKMethods.deobfuscate(new int[]{1482473649, 141080113, -144992136, -113535567, 427073942, -1237271725, -155777235, 478530472, -177294662, -1486457237}, new int[]{14, 16, 6, 11, 22, 20, 12, 10, 7, 4});
    /**
     * These keys, together with PREFS, are where storeLogin writes the remembered login.
     */
    public static final String STORED_USERNAME = SDKMethods.deobfuscate(new int[]{1706129245, 1463587395, 1823106785, 730744044, -1696629900, 1062762451, 1293006453, -1903223606}, new int[]{4, 20, 21, 13, 3, 14, 10, 1});
    public static final String STORED_PASSWORD = SDKMethods.deobfuscate(new int[]{-1670549502, 1990078853, -1873484071, 1822415771, -679672122, -134890154, -2061790209, 286671384}, new int[]{8, 2, 9, 3, 20, 10, 11, 12});

    /**
     * This is replaced by every startGame, and tests reach the server's users and messages through
     * it.
     */
    public static SdkServer server;

    /** Starts the game as the launcher does, with an empty server and no stored login. */
    public static ActivityController<MainActivity> startGame() throws Exception {
        server = SdkServer.start();
        // The server and these static login fields outlive a single test. Resetting them keeps one
        // test's user from leaking into the next; idUser -1 with isLogin false is the logged-out
        // start.
        server.reset();
        SDKMethods.idUser = -1;
        SDKMethods.isLogin = false;
        // The chat's database helper lives as long as the process; each test has a fresh one.
        DBHelper.instance = null;
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // The preferences are cleared after setup, so values written during start-up are removed
        // as well. commit writes synchronously.
        SDKMethods.sharedpreferences.edit().clear().commit();
        return game;
    }

    /** Logs an activated player in from the game, then opens the contact screen as the game does. */
    public static ContactActivity openContact(MainActivity game, SdkServer.User user) throws Exception {
        // openLogin gets empty credentials, so the stored pair is what signs the player in. The
        // wait for idUser confirms it.
        storeLogin(game, user.username, user.passwordHash);
        OwnConWrapper.getInstance().openLogin("mablockpuzzle", "", "", false);
        await(() -> SDKMethods.idUser == user.id);
        OwnConWrapper.getInstance().openContact();
        // The contact screen is built from the intent the game actually started.
        return Robolectric.buildActivity(ContactActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The hash the screens send for a password. */
    public static String hash(String password) throws Exception {
        MessageDigest md = MessageDigest.getInstance(SDKMethods.deobfuscate(new int[]{-1879487011, -967751465, 1945560194, 1614437229, -13390089, 380565952, 1432030825}, new int[]{10, 8, 1, 9, 16, 3, 1}));
        StringBuilder sb = new StringBuilder();
        // Adding 0x100 and dropping the first digit pads each byte to two hex digits. For example,
        // 0x0a becomes 0x10a, then "10a", then "0a".
        for (byte b : md.digest(password.getBytes())) sb.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
        return sb.toString();
    }

    public static void storeLogin(Context context, String username, String passwordHash) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(STORED_USERNAME, username).putString(STORED_PASSWORD, passwordHash).commit();
    }

    /** Runs the main looper, where replies arrive, until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies from background threads are posted to the main looper, so each pass idles it
            // first. A condition that is already true returns after one idle, which is why
            // await(() -> true) drains pending work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is measured by the wall clock, so a slow machine can time out.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }
}
