/*
 * Drives the analytics and remote-config singletons and checks what they record. The first test
 * starts a MainActivity, then reads the lists kept on AnalyticsManager's firebaseAnalytics and
 * fbLogger fields. firebaseAnalytics gets sanitised event names and the screens set, while
 * fbLogger gets the raw names and, when a screen is left, its time. The second test fills
 * RemoteConfigManager defaults, starts it, and idles the main looper before reading any value.
 */
package com.dratatec.ownengine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownengine.sdk.analytics.AnalyticsManager;
import com.dratatec.ownengine.sdk.firebase.RemoteConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Analytics and remote config, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndRemoteConfigTest {

    @Test
    public void eventsAreSanitisedForFirebaseOnlyAndScreenTimesLoggedInSeconds() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        // Cleared so that index 0 below is the event sent by this test.
        analytics.firebaseAnalytics.eventNames.clear();

        analytics.sendEvent("level up: 1-2", "best time 1:30");
        // The expected strings fit each space, colon and hyphen becoming one underscore, so the ":
        // " in "level up: 1-2" yields the double underscore.
        assertEquals("level_up__1_2", analytics.firebaseAnalytics.eventNames.get(0));
        Bundle params = analytics.firebaseAnalytics.eventParams.get(0);
        assertEquals("best_time_1_30", params.getString("value"));
        assertEquals("level up: 1-2", analytics.fbLogger.eventNames.get(0));

        analytics.setScreen("menu");
        // Entering the first screen adds nothing to fbLogger; a screen's time is logged only when
        // the next screen replaces it.
        assertEquals(1, analytics.fbLogger.eventNames.size());
        Thread.sleep(300);
        analytics.setScreen("board");
        assertEquals("menu", analytics.fbLogger.eventNames.get(1));
        double seconds = (Double) analytics.fbLogger.eventValues.get(1);
        // The sleep keeps menu on screen for at least 0.3 s, so the value must be in seconds; the
        // bound of 30 rules out milliseconds, which would be 300 or more.
        assertTrue(seconds >= 0.3 && seconds < 30);
        assertTrue(analytics.firebaseAnalytics.screens.contains("board"));
    }

    @Test
    public void remoteConfigAnswersItsDefaultsOnceTheFetchHasFinished() {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        config.putDefaults("ads_enabled", true);
        config.putDefaults("max_level", 40L);
        config.putDefaults("greeting", "halo");
        config.startInitialize(3600);
        // Nothing is finished until the main looper runs its queued work below.
        assertFalse(config.isFinish());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.isFinish());
        assertTrue(config.isSuccess());
        assertTrue(config.getBoolean("ads_enabled"));
        assertEquals(40L, config.getLong("max_level"));
        assertEquals("halo", config.getString("greeting"));
        // A key with no default reads as an empty string.
        assertEquals("", config.getString("unknown"));
    }
}
