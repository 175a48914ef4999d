/*
 * Tests Helper, a singleton working on the game activity, by reading back what it asked the
 * activity to start through Robolectric's shadows. The calls covered are a partner app or its
 * store page, links, app settings and screen sharing. Sharing needs the storage permission:
 * without it Helper asks under request code 2100 and holds the picture in tempBitmap. The grant,
 * forwarded through the game's onRequestPermissionsResult, writes the picture, starts a chooser
 * under 2101 and clears the bitmap.
 */
package com.dratatec.ownengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.dratatec.mablockpuzzle.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Helper's outside links and sharing, as the engine calls them on the game's start. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private MainActivity game;
    private Helper helper;

    @Before
    public void start() {
        // The game is built directly, without Sdk.startGame, so no SDK server or SDK state is
        // reset here.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        helper = Helper.getInstance();
    }

    @Test
    public void openMeGoSwanStartsTheInstalledAppOrItsStorePage() {
        // Not installed, the partner opens as a store page whose referrer carries
        // utm_source=mablockpuzzle URL-encoded (%3D is '='). Once installed through the package
        // manager shadow, the named activity starts for result with code 5000 and the message in
        // the "Message" extra.
        helper.openMeGoSwan("com.example.partner", "com.example.partner.Start", "from-game", "mablockpuzzle");
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.partner&referrer=utm_source%3Dmablockpuzzle", store.getDataString());

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(game.getPackageManager()).installPackage(partner);
        assertTrue(helper.isInstallApp("com.example.partner"));
        helper.openMeGoSwan("com.example.partner", "com.example.partner.Start", "from-game", "mablockpuzzle");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(5000, started.requestCode);
        assertEquals("com.example.partner.Start", started.intent.getComponent().getClassName());
        assertEquals("from-game", started.intent.getStringExtra("Message"));
    }

    @Test
    public void linksAndSettingsOpenTheirScreens() {
        assertFalse(helper.isInstallApp("com.example.absent"));
        helper.openLink("https://example.com/news");
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(game).getNextStartedActivity().getData());

        // The settings screen targets this package's details and is started with
        // FLAG_ACTIVITY_NEW_TASK.
        helper.openSettings();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void shareScreenAsksForStorageThenSendsTheFlippedPicture() {
        // pix is row-major with w entries per row; only the last row, from index (h-1)*w, is set
        // to 0xFF112233.
        int w = helper.getWidthScreen(), h = helper.getHeightScreen();
        int[] pix = new int[w * h];
        for (int i = 0; i < w; i++) pix[(h - 1) * w + i] = 0xFF112233;

        // Without the grant, one request and one start carry code 2100 and nothing else starts.
        // The held bitmap is flipped vertically: pix[(h-1)*w] lands at pixel (0,0), and row h-1
        // keeps 0.
        helper.shareScreen(pix, "my score");
        assertEquals(2100, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals(2100, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(0xFF112233, helper.tempBitmap.getPixel(0, 0));
        assertEquals(0, helper.tempBitmap.getPixel(0, h - 1));

        // The grant is recorded on the shadow first, then the result is forwarded as the system
        // would; grant result 0 means granted.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.onRequestPermissionsResult(2100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});

        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2101, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("my score", send.getStringExtra(Intent.EXTRA_TEXT));
        // The picture is written to GBC_FOTO/shareFoto.jpg on external storage, the send intent
        // streams its file Uri, and tempBitmap is released afterwards.
        File picture = new File(Environment.getExternalStorageDirectory(), "GBC_FOTO/shareFoto.jpg");
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(picture.length() > 0);
        assertNull(helper.tempBitmap);
    }

    @Test
    public void aSecondShareWhileTheRequestIsShowingIsCancelledAndTheGrantSendsOneChooser() {
        // Six pixels form a 2 by 3 picture. The second share while the request is pending starts
        // nothing new, and the grant sends a single chooser carrying the second text.
        helper.shareScreenV2(new int[]{1, 2, 3, 4, 5, 6}, "first", 2, 3);
        helper.shareScreenV2(new int[]{1, 2, 3, 4, 5, 6}, "second", 2, 3);
        assertEquals(2100, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.onRequestPermissionsResult(2100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2101, chooser.requestCode);
        assertEquals("second", chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void withTheGrantAPictureIsSharedAtOnce() {
        // With the permission already granted the chooser starts at once; resumeShare then finds
        // nothing pending and starts nothing.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper.shareScreenV2(new int[]{1, 2, 3, 4, 5, 6}, "two by three", 2, 3);
        assertEquals(2101, shadowOf(game).getNextStartedActivityForResult().requestCode);

        helper.resumeShare();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
