/*
 * Holds the descriptive data of a media item: text fields, identifiers, holding image, theme,
 * playback mode, AV type, statistics and media type. Instances come from one of two constructors,
 * and only the longer one sets mediaType. mergeWith builds a new instance in which a non-null
 * override replaces the matching descriptive field. Getters expose most fields, but avStatistics
 * has none.
 */
package uk.co.quarator.smpan.media.model;

import uk.co.quarator.smpan.presentation.SmpTheme;
import player.events.StaticLabels;
import uk.co.quarator.smpan.ui.playoutwindow.PlaybackMode;

public final class MediaMetadata {
    private final Title title;
    private final Subtitle subtitle;
    private final Description description;
    private final ContentIdentity contentIdentifier;
    private final ContentEpisodePid contentEpisodePid;
    private final ContentHoldingImage contentHoldingImage;
    private SmpTheme smpTheme;
    private MediaAvType mediaAvType;
    private PlaybackMode playbackMode;
    private StaticLabels avStatistics;
    /**
     * The ten-argument constructor leaves this null; only the eleven-argument constructor assigns
     * it.
     */
    private MediaType mediaType;

    /**
     * Does not set mediaType, so metadata built here equals only other instances whose mediaType
     * is also null, provided every other compared field matches.
     */
    public MediaMetadata(Title title, Subtitle subtitle, Description description, ContentIdentity contentIdentifier, ContentEpisodePid contentEpisodePid, ContentHoldingImage contentHoldingImage, SmpTheme smpTheme, PlaybackMode playbackMode, MediaAvType mediaAvType, StaticLabels avStatistics) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.contentIdentifier = contentIdentifier;
        this.contentEpisodePid = contentEpisodePid;
        this.contentHoldingImage = contentHoldingImage;
        this.smpTheme = smpTheme;
        this.mediaAvType = mediaAvType;
        this.playbackMode = playbackMode;
        this.avStatistics = avStatistics;
    }

    public ContentEpisodePid getContentEpisodePid() {
        return contentEpisodePid;
    }

    public MediaAvType getMediaAvType() {
        return mediaAvType;
    }

    public final Description getDescription() {
        return description;
    }

    public final ContentHoldingImage getContentHoldingImage() { return contentHoldingImage; }

    public final ContentIdentity getContentIdentifier() { return contentIdentifier; }

    /**
     * Two instances are equal when title, subtitle, description, both identifiers, holding image
     * and mediaType all match, with null equal only to null. Theme, AV type, playback mode and
     * statistics are ignored, so instances that differ only in those are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        MediaMetadata that = (MediaMetadata) other;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (contentIdentifier != null ? !contentIdentifier.equals(that.contentIdentifier) : that.contentIdentifier != null)
            return false;
        if (contentEpisodePid != null ? !contentEpisodePid.equals(that.contentEpisodePid) : that.contentEpisodePid != null)
            return false;
        if (contentHoldingImage != null ? !contentHoldingImage.equals(that.contentHoldingImage) : that.contentHoldingImage != null)
            return false;
        return mediaType != null ? mediaType.equals(that.mediaType) : that.mediaType == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with each null field contributing 0 and each step
        // multiplying by 31, so equal instances always hash the same.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (contentIdentifier != null ? contentIdentifier.hashCode() : 0);
        result = 31 * result + (contentEpisodePid != null ? contentEpisodePid.hashCode() : 0);
        result = 31 * result + (contentHoldingImage != null ? contentHoldingImage.hashCode() : 0);
        result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
        return result;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    public SmpTheme getSmpTheme() {
        return smpTheme;
    }

    public final Subtitle getSubtitle() {
        return subtitle;
    }

    public final Title getTitle() {
        return title;
    }

    /**
     * A subtitle whose string form is empty counts as absent, the same as null.
     */
    public final boolean hasSubtitle() { return subtitle != null && !subtitle.toString().isEmpty(); }

    public final boolean hasTitle() { return title != null && !title.toString().isEmpty(); }

    /**
     * Each of the six descriptive fields takes the override when it is non-null and keeps this
     * instance's value otherwise. mediaType, theme, playback mode, AV type and statistics always
     * come from this instance. For example, overrides that set only a title of "News" give a copy
     * that differs only in its title.
     */
    public MediaMetadata mergeWith(MetadataOverrides metadataOverrides) {
        return new MediaMetadata(firstNonNull(metadataOverrides.getTitle(), title),
                firstNonNull(metadataOverrides.getSubtitle(), subtitle),
                firstNonNull(metadataOverrides.getDescription(), description),
                firstNonNull(metadataOverrides.getContentIdentifier(), contentIdentifier),
                firstNonNull(metadataOverrides.getContentEpisodePid(), contentEpisodePid),
                firstNonNull(metadataOverrides.getContentHoldingImage(), contentHoldingImage),
                mediaType,
                smpTheme,
                playbackMode,
                mediaAvType, avStatistics);
    }

    /**
     * Lists every field except avStatistics.
     */
    @Override
    public String toString() {
        return "MediaMetadata{" +
                "title=" + title +
                ", subtitle=" + subtitle +
                ", description=" + description +
                ", mediaContentIdentifier=" + contentIdentifier +
                ", mediaContentEpisodePid=" + contentEpisodePid +
                ", mediaContentHoldingImage=" + contentHoldingImage +
                ", mediaType=" + mediaType +
                ", smpTheme=" + smpTheme +
                ", mediaAvType=" + mediaAvType +
                ", playbackMode=" + playbackMode +
                '}';
    }

    public enum MediaAvType {
        AUDIO, VIDEO
    }

    /**
     * Marker type for kinds of media. UNSPECIFIED and UNKNOWN are shared singletons whose private
     * constructors make them the only instances of their classes, and since neither class
     * overrides equals, both compare by identity.
     */
    public interface MediaType {
        final class UnknownType implements MediaType {
            private UnknownType() {
            }
        }
        final class UnspecifiedType implements MediaType {
            private UnspecifiedType() {
            }
        }
        UnspecifiedType UNSPECIFIED = new UnspecifiedType();
        UnknownType UNKNOWN = new UnknownType();
    }

    /**
     * Delegates to the ten-argument constructor and then sets mediaType; the parameter order
     * differs from that constructor, with mediaType placed before smpTheme.
     */
    public MediaMetadata(Title title, Subtitle subtitle, Description description, ContentIdentity contentIdentifier, ContentEpisodePid contentEpisodePid, ContentHoldingImage contentHoldingImage, MediaType mediaType, SmpTheme smpTheme, PlaybackMode playbackMode, MediaAvType mediaAvType, StaticLabels avStatistics) {
        this(title, subtitle, description, contentIdentifier, contentEpisodePid, contentHoldingImage, smpTheme, playbackMode, mediaAvType, avStatistics);
        this.mediaType = mediaType;
    }

    /**
     * Returns target unless it is null; mergeWith uses this so that a null override falls back to
     * the existing value.
     */
    private static <T> T firstNonNull(T target, T replacement) {
        if (target == null) {
            return replacement;
        }
        return target;
    }
}
