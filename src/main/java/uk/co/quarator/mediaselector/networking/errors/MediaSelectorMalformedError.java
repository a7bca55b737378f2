/*
 * A JSONException for malformed media selection data that keeps its message and reports the
 * Malformed error code through ErrorCodeProvider.
 */
package uk.co.quarator.mediaselector.networking.errors;

import org.json.JSONException;

public class MediaSelectorMalformedError extends JSONException implements ErrorCodeProvider {

    public MediaSelectorMalformedError(String message) {
        super(message);
    }

    @Override
    public MediaSelectorErrorCode getErrorCode() {
        return MediaSelectorErrorCode.Malformed;
    }
}
