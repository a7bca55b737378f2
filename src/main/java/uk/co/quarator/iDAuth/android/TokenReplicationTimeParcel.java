/*
 * Parcelable carrying one int replication time between Android components; the Parcel constructor
 * reads that int and writeToParcel writes it, so the two must keep the same order and type.
 */
package uk.co.quarator.iDAuth.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper for token replication time
 */
class TokenReplicationTimeParcel implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<TokenReplicationTimeParcel> CREATOR = new Creator<TokenReplicationTimeParcel>() {
        @Override
        public TokenReplicationTimeParcel createFromParcel(Parcel in) {
            return new TokenReplicationTimeParcel(in);
        }

        @Override
        public TokenReplicationTimeParcel[] newArray(int size) {
            return new TokenReplicationTimeParcel[size];
        }
    };

    private int replicationTime;

    public TokenReplicationTimeParcel(Parcel in){
        replicationTime = in.readInt();
    }


    public int getReplicationTime() {
        return replicationTime;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replicationTime);
    }
}
