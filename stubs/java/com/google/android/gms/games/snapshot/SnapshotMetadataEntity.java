/* Stand-in for Play Games services (a Google service, not rebuilt here): see Games. */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadataEntity implements SnapshotMetadata {
    private final String uniqueName;
    private final String description;

    public SnapshotMetadataEntity(String uniqueName, String description) {
        this.uniqueName = uniqueName;
        this.description = description;
    }

    @Override
    public String getSnapshotId() {
        // The id equals the unique name here; in Play Games the two differ.
        return uniqueName;
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<SnapshotMetadataEntity> CREATOR = new Parcelable.Creator<SnapshotMetadataEntity>() {
        @Override
        public SnapshotMetadataEntity createFromParcel(Parcel in) {
            return new SnapshotMetadataEntity(in.readString(), in.readString());
        }

        @Override
        public SnapshotMetadataEntity[] newArray(int size) {
            return new SnapshotMetadataEntity[size];
        }
    };
}
