package app.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 *  Data object that holds the {@link android.app.Activity} result (resultCode) as an
 *  integer as well as any data returned by the {@link android.app.Activity} as an
 *  {@link Intent}.
 */
@SuppressLint("BanParcelableUsage")
public final class ActivityResult implements Parcelable {

    /**
     * Parcel reconstruction goes through this public static CREATOR field, so its name and
     * modifiers must stay.
     */
    @NonNull
    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(@NonNull Parcel in) {
            return new ActivityResult(in);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    private final int resultCode;
    private final Intent data;

    /**
     * Basic constructor that stores the given values
     * @param resultCode The resultCode returned by the activity
     * @param data The data returned by the activity
     */
    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public static String resultCodeToString(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                return "RESULT_OK";
            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";
            default:
                return String.valueOf(resultCode);
        }
    }

    @Override
    public String toString() {
        return "ActivityResult"
                + "{resultCode=" + ActivityResult.resultCodeToString(resultCode)
                + ", data=" + data
                + "}";
    }

    /**
     * Returns the data the activity returned
     * @return The data the activity returned
     */
    public Intent getData() {
        return data;
    }

    /**
     * Returns the result code that the activity returned.
     * @return The result code that the activity returned
     */
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // Parcel layout is resultCode, then a presence flag (0 for a null Intent, 1 otherwise),
        // then the Intent only when present.
        dest.writeInt((data == null) ? 0 : 1);
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }

    @SuppressWarnings("WeakerAccess") /* synthetic access */
    ActivityResult(Parcel in) {
        resultCode = in.readInt();
        // Must read fields in exactly the order writeToParcel wrote them. A flag of 0 restores a
        // null Intent without reading further.
        data = (in.readInt() == 0) ? null : Intent.CREATOR.createFromParcel(in);
    }
}
