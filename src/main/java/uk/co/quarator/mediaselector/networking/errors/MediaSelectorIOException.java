/*
 * Wraps an IOException from media selection so callers can read the IOException error code through
 * ErrorCodeProvider.
 */
package uk.co.quarator.mediaselector.networking.errors;

import java.io.IOException;

public class MediaSelectorIOException extends IOException implements ErrorCodeProvider {
    public MediaSelectorIOException(IOException cause) {
        super(cause);
    }

    @Override
    public MediaSelectorErrorCode getErrorCode() {
        return MediaSelectorErrorCode.IOException;
    }
}
