package app.model;

/**
 * Whether a piece of media is audio or video.
 */
public enum MediaAvType {
    AUDIO,
    VIDEO
}
