/*
 * Connects the game to Google Play Games: signs in silently or through the sign-in screen, then
 * shows leaderboards and achievements, submits scores and unlocks, and loads or writes a cloud
 * save. When a screen is asked for while signed out, the request is stored in the to* flags,
 * sign-in is started, and onSuccessSignIn replays it once the account is connected. The activity
 * must pass its activity results to handleOnActivityResult, which finishes interactive sign-in and
 * picks up the save chosen on the saved-games screen. Cloud loads and saves run their Play Games
 * tasks from a new thread, and their results reach native code through onLoadCloudFinish and
 * theCloudData.
 */
package com.dratatec.ownengine.sdk.playservice;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.dratatec.ownengine.OwnActivity;

@Keep
public class PlayServiceManager {
    /**
     * Set by Initialize; null until then.
     */
    public static PlayServiceManager Instance = null;
    /**
     * Request code shared by normalSignIn and handleOnActivityResult to recognise the sign-in
     * result.
     */
    public static final int             RC_SIGN_IN = 9001;
    public OwnActivity activity;
    public GoogleSignInClient googleSignInClient;
    public boolean isGoogleAccountConnected;
    public GoogleSignInAccount googleAccount;
    /**
     * Text of the last loaded save; an empty string after a failed load.
     */
    public String theCloudData;
    /**
     * Pending requests waiting on sign-in; onSuccessSignIn acts on at most one, checking
     * leaderboard first, then achievement, then cloud save.
     */
    public boolean toLeaderboard, toAchievement, toCloudSave;
    public String toLeaderboardId;
    /**
     * lastConnectTimeSave is the elapsed-realtime millisecond mark of the last save that was let
     * through, used to throttle syncCloudSave.
     */
    public long lastConnectTimeSave, lastConnectTimeLeaderboard;
    /**
     * Minimum gap, in seconds, between two saves that syncCloudSave lets through.
     */
    public static long TIME_LIMIT = 60;
    /**
     * Becomes true only after a sign-out finishes, and is reset on the next successful sign-in.
     */
    public boolean disconnected;

    /**
     * Both time marks start at construction, so a syncCloudSave within the first 60 seconds is
     * skipped, for example a call 30 s after construction.
     */
    public PlayServiceManager(OwnActivity activity, GoogleSignInOptions signInOption){
        Preconditions.checkNotNull(signInOption);
        this.googleSignInClient = new GoogleSignInClient(activity, signInOption);
        this.activity = activity;
        isGoogleAccountConnected = false;
        disconnected = false;
        lastConnectTimeSave = SystemClock.elapsedRealtime();
        lastConnectTimeLeaderboard = SystemClock.elapsedRealtime();
    }

    /**
     * Only checks for a cached last account; tryConnect still has to confirm it with a silent
     * sign-in.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * The connected flag and account are set first so the open* call below takes its connected
     * branch instead of starting sign-in again. The finished-login callback is made only when no
     * request was pending.
     */
    private void onSuccessSignIn(GoogleSignInAccount googleSignInAccount) {
        isGoogleAccountConnected = true;
        googleAccount = googleSignInAccount;
        disconnected = false;
        // Each flag is cleared before its screen is opened, so a later sign-in does not replay the
        // same request.
        if(toLeaderboard){
            toLeaderboard = false;
            if(toLeaderboardId != null)
                openLeaderboard(toLeaderboardId);
            else
                openLeaderboard();
        } else if(toAchievement){
            toAchievement = false;
            openAchievement();
        } else if(toCloudSave){
            toCloudSave = false;
            openLoadCloudData();
        } else {
            callListenerFinishLogin();
        }
    }

    /**
     * A null or empty message, such as a failure with no status text, is replaced by a generic
     * sign-in error.
     */
    private void showMessageError(String message){
        if (message == null || message.isEmpty()) {
            message = "There was an issue with sign in. Please try again later.";
        }

        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The result comes back through the activity to handleOnActivityResult under RC_SIGN_IN.
     */
    private void normalSignIn(){
        Intent intent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Results with request code 8999, from the leaderboard and achievement screens, match neither
     * branch and are ignored.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                onSuccessSignIn(result.getSignInAccount());
            }
            else {
                // A null result means the intent held no sign-in result; an empty string makes
                // showMessageError use its default text.
                if(result != null)
                    showMessageError(result.getStatus().getStatusMessage());
                else
                    showMessageError("");
            }
        }
        // A save was picked from the saved games screen
        else if (requestCode == 9009 && data != null && data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
            SnapshotMetadata snapshotMetadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
            loadCloudSave(snapshotMetadata.getUniqueName());
        }
    }

    /**
     * The flags change only when the sign-out task completes, so isGoogleAccountConnected stays
     * true until then; googleAccount keeps the old account.
     */
    public void disconnect(){
        googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                isGoogleAccountConnected = false;
                disconnected = true;
            }
        });
    }

    /**
     * Returns the account id rather than a display name, and an empty string when not connected.
     */
    public String getName(){
        if(isGoogleAccountConnected()){
            return googleAccount.getId();
        }
        return "";
    }

    /**
     * Tries a silent sign-in when an account is cached and falls back to the interactive sign-in
     * screen if that fails or there is no cached account.
     */
    public void tryConnect(){
        if(isSignedIn()){
            Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if(task.isSuccessful())
                        onSuccessSignIn(task.getResult());
                    else
                        normalSignIn();
                }
            });
        } else
            normalSignIn();
    }

    /**
     * Built from googleAccount, which is only set after a successful sign-in.
     */
    public SnapshotsClient getSnapshotClient(){
        return Games.getSnapshotsClient(activity, googleAccount);
    }

    /**
     * While not connected the score is dropped, not stored for later.
     */
    public void submitScoreToLeaderboard(String leaderboardId, long score){
        if(isGoogleAccountConnected()){
            getLeaderboardsClient().submitScore(leaderboardId, score);
        }
    }

    /**
     * Like the score submit, the unlock is dropped while not connected.
     */
    public void unlockAchievement(String achievementId){
        if(isGoogleAccountConnected()){
            getAchievementsClient().unlock(achievementId);
        }
    }

    public boolean isGoogleAccountConnected() {
        return isGoogleAccountConnected;
    }
    /**
     * Implemented in native code; onLoadCloudFinish gets the loaded save text, or an empty string
     * on failure.
     */
    public native void callListenerFinishLogin();
    public native void onLoadCloudFinish(String data);

    /**
     * While not connected, the request is remembered and sign-in is started; onSuccessSignIn then
     * reopens this screen. The leaderboardId overload below sets the same flag and keeps the id,
     * so that resume reopens the requested leaderboard.
     */
    public void openLeaderboard(){
        if(isGoogleAccountConnected()){
            getLeaderboardsClient().getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // 8999 is not handled in handleOnActivityResult, so closing this
                            // screen has no follow-up.
                            activity.startActivityForResult(intent, 8999);
                        }
                    });
        } else {
            toLeaderboard = true;
            toLeaderboardId = null;
            toAchievement = false;
            tryConnect();
        }
    }

    /**
     * Same as the overload above, but opens one leaderboard by id.
     */
    public void openLeaderboard(String leaderboardId){
        if(isGoogleAccountConnected()){
            getLeaderboardsClient().getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, 8999);
                        }
                    });
        } else {
            toLeaderboard = true;
            toLeaderboardId = leaderboardId;
            toAchievement = false;
            tryConnect();
        }
    }

    /**
     * When not connected, the leaderboard flag is cleared so that onSuccessSignIn opens the
     * achievements screen after sign-in.
     */
    public void openAchievement(){
        if(isGoogleAccountConnected()){
            getAchievementsClient().getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, 8999);
                        }
                    });
        } else {
            toAchievement = true;
            toLeaderboard = false;
            tryConnect();
        }
    }

    /**
     * Shows the saved-games picker titled "Save Data", with no add or delete buttons and at most
     * one snapshot listed.
     */
    public void openLoadCloudData(){
        if(isGoogleAccountConnected()){
            getSnapshotClient()
                    .getSelectSnapshotIntent("Save Data", false, false, 1)
                    .addOnSuccessListener(new OnSuccessListener<Intent>(){
                        @Override
                        public void onSuccess(Intent intent) {
                            // handleOnActivityResult picks up code 9009 and loads the chosen
                            // snapshot by its unique name.
                            activity.startActivityForResult(intent, 9009);
                        }
                    });
        } else {
            // The other flags are cleared because onSuccessSignIn checks them before the
            // cloud-save flag.
            toCloudSave = true;
            toAchievement = false;
            toLeaderboard = false;
            tryConnect();
        }
    }

    /**
     * Does nothing while not connected, so onLoadCloudFinish is not called in that case. The new
     * thread only starts the Play Games tasks; their callbacks run later, the read and the
     * completion on the main thread.
     */
    public void loadCloudSave(final String saveName) {
        Log.d("CLOUD", "TRY LOAD "+isGoogleAccountConnected);
        if(isGoogleAccountConnected) {
            Log.d("CLOUD", "TRY LOAD");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CLOUD", "THREAD START");
                    SnapshotsClient snapshotsClient =
                            Games.getSnapshotsClient(activity,
                                    googleAccount);

                    // Opens with create-if-missing set and the most-recently-modified conflict policy. On
                    // a conflict, the conflicting snapshot's contents are read instead of the current data.
                    Task<SnapshotsClient.DataOrConflict<Snapshot>> task =
                            snapshotsClient.open(saveName, true /* createIfNotFound */,
                                    SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);

                    // Only logs; the contents are read through the continuation below.
                    task.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                        @Override
                        public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict) {
                            onSuccess();
                        }

                        public void onSuccess() {
                            Log.d("CLOUD", "SUCCESS AJAH");
                        }
                    });

                    Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                            byte[]> readSaveGameContentsContinuation =
                            new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                                @Override
                                public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                                    Log.d("CLOUD", "SUCCESS CONTINUE");
                                    SnapshotsClient.DataOrConflict<Snapshot> result = null;
                                    Snapshot snapshot = null;
                                    if(task.getResult().isConflict()) {
                                        Log.d("CLOUD", "SUCCESS CONFLICT");
                                        result = task.getResult();
                                        snapshot = result.getConflict().getSnapshot();
                                    } else {
                                        Log.d("CLOUD", "SUCCESS NOT CONFLICT");
                                        result = task.getResult();
                                        snapshot = result.getData();
                                    }
                                    try {
                                        Log.d("CLOUD", "SUCCESS READ FULLY");
                                        return snapshot.getSnapshotContents().readFully();
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    finally {
                                        // Only read here, so the open snapshot is let go unchanged
                                        snapshotsClient.discardAndClose(snapshot);
                                    }
                                    // A failed read yields null, which the completion callback
                                    // hands on as empty data.
                                    return null;
                                }
                            };

                    // Running on the main thread means onLoadCloudFinish and theCloudData are
                    // updated there, not on the new thread.
                    task.continueWith(TaskExecutors.MAIN_THREAD, readSaveGameContentsContinuation).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                        @Override
                        public void onComplete(@NonNull Task<byte[]> task) {
                            try {
                                Log.d("CLOUD", "SUCCESS COMPLETE");
                                // Decodes the bytes as UTF-8, while syncCloudSave encodes with the
                                // platform default charset; the two only match when that default
                                // is UTF-8.
                                // A failed open or read still ends the load, with empty data.
                                byte[] contents = task.isSuccessful() ? task.getResult() : null;
                                theCloudData = contents == null ? "" : new String(contents, "UTF-8");
                                onLoadCloudFinish(theCloudData);
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Log.d("CLOUD", "THREAD END");
                }
            }).start();
        }
    }

    /**
     * Quietly skips the save when not connected or when the last allowed save was under TIME_LIMIT
     * seconds ago; skipped data is not kept. Example: last save at 0 ms, a call at 45000 ms gives
     * 45.0 s, under 60, so it returns; a call at 75000 ms proceeds and moves the mark.
     */
    public void syncCloudSave(final String namaFile, final String dataSave, final String desc){
        if(!isGoogleAccountConnected)
            return;

        long timeNow = SystemClock.elapsedRealtime();
        long diff = timeNow - lastConnectTimeSave;
        double second = (double)diff/1000;
        if(second < TIME_LIMIT)
            return;
        // The mark moves before the upload is even started, so a failed upload still blocks saves
        // for the next 60 seconds.
        lastConnectTimeSave = SystemClock.elapsedRealtime();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again because a sign-out may have finished between the call and the
                // thread starting.
                if(isGoogleAccountConnected) {
                    SnapshotsClient snapshotsClient = getSnapshotClient();

                    // Both branches write dataSave with only the description changed: committed
                    // over the opened snapshot, or, on a conflict, given as its resolution. A
                    // failed open uploads nothing.
                    snapshotsClient.open(namaFile, true, SnapshotsClient.RESOLUTION_POLICY_MANUAL).addOnCompleteListener(
                            new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                @Override
                                public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                    if (!task.isSuccessful())
                                        return;
                                    if (task.getResult().isConflict()) {
                                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                                        Snapshot data = result.getConflict().getSnapshot();

                                        SnapshotContents snapshotContents = result.getConflict().getResolutionSnapshotContents();
                                        byte[] byteArray = dataSave.getBytes();
                                        snapshotContents.writeBytes(byteArray);
                                        SnapshotMetadataChange metadataChange = new SnapshotMetadataChangeEntity(desc, null, null, null, null);
                                        // Resolves the conflict by naming the conflicting
                                        // snapshot's id as the chosen one, with dataSave as its
                                        // contents.
                                        snapshotsClient.resolveConflict(result.getConflict().getConflictId(),
                                                data.getMetadata().getSnapshotId(), metadataChange, snapshotContents);
                                    } else {
                                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                                        Snapshot data = result.getData();

                                        SnapshotContents snapshotContents = data.getSnapshotContents();
                                        byte[] byteArray = dataSave.getBytes();
                                        snapshotContents.writeBytes(byteArray);
                                        SnapshotMetadataChange metadataChange = new SnapshotMetadataChangeEntity(desc, null, null, null, null);
                                        snapshotsClient.commitAndClose(data, metadataChange);
                                    }
                                }
                            });
                }
            }
        }).start();
    }



    private LeaderboardsClient getLeaderboardsClient(){
        return Games.getLeaderboardsClient(activity, googleAccount);
    }

    private AchievementsClient getAchievementsClient(){
        return Games.getAchievementsClient(activity, googleAccount);
    }

    /**
     * Each call replaces Instance with a manager that is not connected and has fresh time marks.
     */
    public static void Initialize(OwnActivity activity, GoogleSignInOptions signInOption){
        Instance = new PlayServiceManager(activity, signInOption);
    }

    public static PlayServiceManager getInstance() {
        return Instance;
    }

    /**
     * Null until a cloud load has completed.
     */
    public String getTheCloudData() {
        return theCloudData;
    }


}
