/* Stand-in for Play Games services (a Google service, not rebuilt here): see Games. */
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotMetadata getMetadata();
    SnapshotContents getSnapshotContents();
}
