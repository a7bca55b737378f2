/*
 * Decides whether a value is acceptable for a DispatchError key: null always fails, a few keys
 * accept only listed strings, and all other keys accept anything.
 */
package analytics.cleansing;

import app.model.DispatchError;

public final class ValueValidator {

    public static boolean isValid(DispatchError key, String value) {
        if (value == null) {
            return false;
        }

        switch (key) {
            // Whitespace-only values fail because the length is checked after trimming.
            case BBC_HASHED_ID:
                return value.trim().length() > 0;

            case IPLAYER_STATE:
                // Matches are exact and case-sensitive with no trimming, so " free" or "Free"
                // fail.
                return value.equals("purchased")
                        || value.equals("free");

            case IPLAYER_AVAIL:
                return value.equals("avail")
                        || value.equals("unavail")
                        || value.equals("soon");
            case STORE_ED_TYPE:
                return value.equals("archive")
                        || value.equals("standard");
            case STORE_REFERRAL:
                return value.equals("iplayer")
                        || value.equals("store");

            default:
                return true;
        }
    }
}
