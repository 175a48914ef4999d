/*
 * Exercises PlayServiceManager on a started MainActivity by answering its sign-in screen with
 * Robolectric's activity-result calls. A request made while signed out, such as opening the
 * leaderboard or achievements, starts the sign-in screen under RC_SIGN_IN and runs once sign-in
 * succeeds. A failed sign-in shows an alert and keeps the request. The tests then read what the
 * games clients recorded (best scores, unlocked achievements and saved snapshots) and the intents
 * started for the leaderboard, achievements and the save picker.
 */
package com.dratatec.ownengine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dratatec.mablockpuzzle.Engine;
import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownconnectsdk.Sdk;
import com.dratatec.ownengine.sdk.playservice.PlayServiceManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Play Games, with the sign-in and games stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private MainActivity game;
    private PlayServiceManager games;

    @Before
    public void start() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        games = PlayServiceManager.getInstance();
        // Each test starts signed out; idling runs whatever the disconnect left on the main
        // looper, and Engine.clear drops what setup told the engine.
        games.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        Engine.clear();
    }

    /** Answers the sign-in screen as a player who signs in (or, with null, leaves it). */
    private void signIn(String accountId) {
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PlayServiceManager.RC_SIGN_IN, screen.requestCode);
        Intent answer = accountId == null ? new Intent() : new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID, accountId);
        shadowOf(game).receiveResult(screen.intent, accountId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Idling lets the manager react to the answer, for example by starting the pending screen
        // or showing an alert, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signingInResumesThePendingLeaderboard() {
        games.openLeaderboard();
        signIn("player-1");

        ShadowActivity.IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
        // The pending leaderboard opens as soon as sign-in succeeds, as the next activity started
        // for a result.
        assertEquals(8999, board.requestCode);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, board.intent.getAction());
        assertEquals("player-1", games.getName());

        games.submitScoreToLeaderboard("best", 1200);
        games.unlockAchievement("first_win");
        // While signed in, the score and the achievement reach the clients at once, with no idling
        // in between.
        assertEquals(Long.valueOf(1200), Games.getLeaderboardsClient(game, null).bestScores.get("best"));
        assertTrue(Games.getAchievementsClient(game, null).unlocked.contains("first_win"));

        games.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // After disconnecting, the player name reads as an empty string.
        assertEquals("", games.getName());
    }

    @Test
    public void aFailedSignInShowsAMessageAndKeepsTheRequestForTheNextSignIn() {
        games.submitScoreToLeaderboard("lost", 10);
        games.openAchievement();
        signIn(null);

        // The failed sign-in is reported by an alert dialog, and the score sent while signed out
        // is not on the leaderboard.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(games.isGoogleAccountConnected());
        assertFalse(Games.getLeaderboardsClient(game, null).bestScores.containsKey("lost"));

        games.tryConnect();
        signIn("player-2");
        // The achievements request survives the failed sign-in and opens right after the next
        // successful one.
        ShadowActivity.IntentForResult pending = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, pending.intent.getAction());
        // This sign-in, made while a request was pending, does not tell the engine
        // callListenerFinishLogin; a later tryConnect while signed in does, once the main looper
        // is idled.
        assertFalse(Engine.told("callListenerFinishLogin()"));

        games.tryConnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Engine.told("callListenerFinishLogin()"));
    }

    @Test
    public void cloudSavesAreThrottledAndLoadBackThroughThePicker() throws Exception {
        games.tryConnect();
        signIn("player-1");
        SnapshotsClient saves = Games.getSnapshotsClient(game, null);
        saves.savedData.clear();

        // A save made right after sign-in is held back: even after the sleep and the idle, slot1
        // is still absent.
        games.syncCloudSave("slot1", "{\"level\":5}", "level 5");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saves.savedData.containsKey("slot1"));

        // Moving the looper clock past TIME_LIMIT seconds lets the next save through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PlayServiceManager.TIME_LIMIT + 1));
        games.syncCloudSave("slot1", "{\"level\":5}", "level 5");
        Sdk.await(() -> saves.savedData.containsKey("slot1"));
        // A second save straight after the first is held back again, so the stored description
        // stays "level 5".
        games.syncCloudSave("slot1", "{\"level\":6}", "level 6");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("level 5", saves.savedDescriptions.get("slot1"));

        games.openLoadCloudData();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        // Loading opens a snapshot picker; answering it with slot1's metadata makes the manager
        // tell the engine onLoadCloudFinish with that snapshot's data, which getTheCloudData also
        // returns.
        assertEquals(9009, picker.requestCode);
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", new SnapshotMetadataEntity("slot1", null)));
        Sdk.await(() -> Engine.told("onLoadCloudFinish({\"level\":5})"));
        assertEquals("{\"level\":5}", games.getTheCloudData());
    }
}
