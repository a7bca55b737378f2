package media.resolution;

import media.error.MediaError;

/**
 * Receives the outcome of resolving a piece of content.
 */
public interface MediaResolutionCallback {
    void mediaResolutionSuccessful(ContentConnections contentConnections);

    void mediaResolutionFailure(MediaError error);
}
