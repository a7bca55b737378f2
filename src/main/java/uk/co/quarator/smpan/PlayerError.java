/*
 * Describes an error by a non-null id and a non-null message.
 */
package uk.co.quarator.smpan;

import androidx.annotation.NonNull;

public interface PlayerError {
    @NonNull
    String id();

    @NonNull
    String message();
}
