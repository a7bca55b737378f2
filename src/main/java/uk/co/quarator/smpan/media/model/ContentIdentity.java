package uk.co.quarator.smpan.media.model;

import media.resolution.MediaResolutionCallback;

/**
 * Identifies a piece of content and resolves it into the connections that can play it. Its string
 * form is the content id it was made with.
 */
public abstract class ContentIdentity {

    private final String contentId;

    protected ContentIdentity(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Reports the connections, or the failure to find any, to the callback.
     */
    public abstract void resolve(MediaResolutionCallback mediaResolutionCallback);

    @Override
    public String toString() {
        return contentId;
    }
}
