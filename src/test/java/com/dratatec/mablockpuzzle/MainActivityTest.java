/*
 * Starts MainActivity through Robolectric's full setup and checks, in one test, what the start
 * leaves behind. It expects a fullscreen immersive window, a Helper screen size equal to the
 * display's real size, and the engine told to load its JNI helper with the activity's class name.
 * It also expects the managers and game controller checked here to exist. It then checks that
 * pause and resume reach the engine and the music player, and that getting focus back restores
 * immersive mode.
 */
package com.dratatec.mablockpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.dratatec.ownconnectsdk.SDKMethods;
import com.dratatec.ownengine.Helper;
import com.dratatec.ownengine.OwnGameController;
import com.dratatec.ownengine.sdk.analytics.AnalyticsManager;
import com.dratatec.ownengine.sdk.iap.IAPManager;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;
import com.dratatec.ownengine.sdk.playservice.PlayServiceManager;
import com.dratatec.ownengine.sound.OwnBGMPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's start, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsUpTheWindowTheEngineAndTheManagers() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertTrue((ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // The real size includes the system bars, so the Helper must hold the full display size,
        // not the app area.
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        assertEquals(real.x, Helper.getInstance().getWidthScreen());
        assertEquals(real.y, Helper.getInstance().getHeightScreen());

        assertTrue(Engine.told("loadJNIHelper(" + MainActivity.class.getName() + ")"));
        assertNotNull(OwnConWrapper.getInstance());
        assertNotNull(SDKMethods.getInstance().dbHelper);
        assertNotNull(OwnBGMPlayer.getInstance());
        assertNotNull(AnalyticsManager.getInstance());
        assertNotNull(PlayServiceManager.getInstance());
        assertNotNull(IAPManager.getInstance());
        assertNotNull(OwnGameController.Instance);

        // Clearing the log first means the pause and resume checks see only calls made by these
        // two lifecycle steps.
        Engine.clear();
        controller.pause();
        assertTrue(Engine.told("pause()"));
        assertTrue(OwnBGMPlayer.getInstance().isGamePaused);
        controller.resume();
        assertTrue(Engine.told("resume()"));
        assertTrue(!OwnBGMPlayer.getInstance().isGamePaused);

        // Clearing the UI flags and then giving focus back shows that onWindowFocusChanged puts
        // immersive sticky mode back.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }
}
