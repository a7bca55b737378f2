/*
 * Lets a TokenRequest cross a Parcel: writeToParcel flattens it into three strings, and CREATOR
 * rebuilds it through the Parcel constructor, which reads them back.
 */
package uk.co.quarator.iDAuth.android;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.quarator.iDAuth.TokenRequest;

/**
 * Parcelable wrapper for the token request
 */
class TokenRequestParcel implements Parcelable {
    /**
     * The platform finds this static CREATOR field by name when it rebuilds the object; without it
     * the parcel cannot be read back.
     */
    public static final Creator<TokenRequestParcel> CREATOR = new Creator<TokenRequestParcel>() {
        @Override
        public TokenRequestParcel createFromParcel(Parcel in) {
            return new TokenRequestParcel(in);
        }

        @Override
        public TokenRequestParcel[] newArray(int size) {
            return new TokenRequestParcel[size];
        }
    };

    /**
     * Set once when the object is built, whether it comes from code or from a parcel.
     */
    private final TokenRequest tokenRequest;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public TokenRequestParcel(Parcel in) {
        tokenRequest = new TokenRequest(in.readString(), in.readString(), in.readString());
    }

    public TokenRequest getTokenRequest() {
        return tokenRequest;
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so there are no special contents to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here and the read order in the constructor must stay the same, or the
        // three URLs and the client id come back swapped.
        dest.writeString(tokenRequest.getClientId());
        dest.writeString(tokenRequest.getAuthorizationUrl());
        dest.writeString(tokenRequest.getRedirectUrl());
    }
}
