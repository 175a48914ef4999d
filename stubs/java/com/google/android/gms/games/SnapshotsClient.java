/* Stand-in for Play Games services (a Google service, not rebuilt here): see Games. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/** Saved games live in memory; one device, so an open never meets a conflict. */
public class SnapshotsClient {
    public static final String ACTION_SELECT_SNAPSHOT = "stand-in.games.SELECT_SNAPSHOT";
    public static final int RESOLUTION_POLICY_MANUAL = -1;
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public final Map<String, byte[]> savedData = new HashMap<>();
    public final Map<String, String> savedDescriptions = new HashMap<>();

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            // Always false, whereas Play Games reports a conflict here when saved versions
            // disagree and the chosen policy leaves them unresolved.
            return false;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    public static class SnapshotConflict {
        public Snapshot getSnapshot() {
            return null;
        }

        public String getConflictId() {
            return null;
        }

        public SnapshotContents getResolutionSnapshotContents() {
            return null;
        }
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        // Only the title is passed on; the add-button, delete and maximum-snapshot arguments,
        // which shape the Play Games selection screen, are ignored.
        return Tasks.forResult(new Intent(ACTION_SELECT_SNAPSHOT).putExtra(Intent.EXTRA_TITLE, title));
    }

    /**
     * The conflict policy is ignored, whereas Play Games uses it to settle conflicting saved
     * versions when a snapshot is opened.
     */
    public synchronized Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        byte[] data = savedData.get(name);
        if (data == null && !createIfNotFound) return Tasks.forException(new FileNotFoundException(name));
        Snapshot snapshot = new SnapshotEntity(new SnapshotMetadataEntity(name, savedDescriptions.get(name)),
                new SnapshotContents(data == null ? new byte[0] : data));
        return Tasks.forResult(new DataOrConflict<>(snapshot));
    }

    public synchronized Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        savedData.put(name, snapshot.getSnapshotContents().readFully());
        if (change.getDescription() != null) savedDescriptions.put(name, change.getDescription());
        return Tasks.forResult(new SnapshotMetadataEntity(name, savedDescriptions.get(name)));
    }

    /** Contents are copied in and out, so letting an opened snapshot go keeps nothing. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** Stores the resolution as a commit would; a snapshot's id here is its unique name. */
    public synchronized Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, String snapshotId,
            SnapshotMetadataChange change, SnapshotContents contents) {
        savedData.put(snapshotId, contents.readFully());
        if (change.getDescription() != null) savedDescriptions.put(snapshotId, change.getDescription());
        return open(snapshotId, false, RESOLUTION_POLICY_MANUAL);
    }
}
