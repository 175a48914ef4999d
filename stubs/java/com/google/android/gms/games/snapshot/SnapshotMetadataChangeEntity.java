/* Stand-in for Play Games services (a Google service, not rebuilt here): see Games. */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.net.Uri;

public class SnapshotMetadataChangeEntity implements SnapshotMetadataChange {
    private final String description;

    public SnapshotMetadataChangeEntity(String description, Long playedTimeMillis, Bitmap coverImage, Uri coverImageUri, Long progressValue) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
