/*
 * Stand-in for Play Games services (a Google service, not rebuilt here). Its clients keep the
 * player's leaderboard scores, unlocked achievements and saved games in memory, and their screens
 * are intents for the activity to start.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    /**
     * The activity and account are ignored: every account shares these clients and their data,
     * unlike Play Games.
     */
    private static final LeaderboardsClient leaderboards = new LeaderboardsClient();
    private static final AchievementsClient achievements = new AchievementsClient();
    private static final SnapshotsClient snapshots = new SnapshotsClient();

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return leaderboards;
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return achievements;
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return snapshots;
    }
}
