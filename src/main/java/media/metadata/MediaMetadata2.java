/*
 * Holds descriptive metadata for one media item: title, subtitle, description, identifiers,
 * holding image, media type, theme, audio or video kind, playback mode and analytics labels. Three
 * constructors chain together: the twelve-argument form passes all but its last argument to the
 * eleven-argument form, which calls the ten-argument form for every field except the media type
 * and then sets that type itself. Equality and hashing use only description, content identifier,
 * episode pid and media type, so items differing in title, image or theme compare equal.
 */
package media.metadata;

import org.jetbrains.annotations.Nullable;

import player.events.StaticLabels;
import uk.co.quarator.smpan.presentation.SmpTheme;
import uk.co.quarator.smpan.media.model.Description;
import uk.co.quarator.smpan.media.model.ContentEpisodePid;
import uk.co.quarator.smpan.media.model.Subtitle;
import uk.co.quarator.smpan.media.model.Title;
import uk.co.quarator.smpan.media.model.ContentHoldingImage;
import uk.co.quarator.smpan.media.model.ContentIdentity;
import uk.co.quarator.smpan.media.model.Placeholder;
import uk.co.quarator.smpan.ui.playoutwindow.PlaybackMode;

public final class MediaMetadata2 {

    /**
     * Title, subtitle, holding image, media type, theme, kind, playback mode and analytics are
     * non-final but have no setters, so they are assigned only in the constructors.
     */
    private Title title;
    private Subtitle subtitle;
    private final Description description;
    private final ContentIdentity contentIdentifier;
    private final ContentEpisodePid episodePid;
    private ContentHoldingImage holdingImage;
    private MediaType mediaType;
    private SmpTheme smpTheme;
    private AvType avType;
    private PlaybackMode playbackMode;
    private StaticLabels analytics;

    /**
     * Constant answer: every instance reports itself unencrypted regardless of its fields.
     */
    public final boolean isEncrypted() {
        return false;
    }

    /**
     * Constant answer: every instance reports itself not seekable.
     */
    public final boolean isSeekable() {
        return false;
    }

    /**
     * Always returns null, whichever constructor built the instance.
     */
    public Placeholder getPlaceholder() {
        return null;
    }

    public enum AvType {AUDIO, VIDEO}

    /**
     * Two shared instances stand for on-demand and live content; the private constructors stop
     * further instances, and neither class overrides equals, so comparisons in equals rest on
     * reference identity.
     */
    public interface MediaType {
        OnDemand ON_DEMAND = new OnDemand();
        Live LIVE = new Live();

        final class OnDemand implements MediaType {
            private OnDemand() {
            }
        }

        final class Live implements MediaType {
            private Live() {
            }
        }
    }

    public AvType getAvType() {
        return avType;
    }

    public final Description getDescription() {
        return description;
    }

    public final ContentHoldingImage getHoldingImage() {
        return holdingImage;
    }

    public final ContentIdentity getContentIdentifier() {
        return contentIdentifier;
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

    public final Subtitle getDuration() {
        return subtitle;
    }

    public final Title getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Comparing against the class literal matches comparing getClass here because the class is
        // final and cannot be subclassed.
        if (other == null || MediaMetadata2.class != other.getClass()) {
            return false;
        }

        MediaMetadata2 metadata = (MediaMetadata2) other;

        // Each clause treats two nulls as equal and a null against a non-null as unequal, and all
        // four fields must match.
        return !(description != null ? !description.equals(metadata.description) : metadata.description != null)
                && !(contentIdentifier != null ? !contentIdentifier.equals(metadata.contentIdentifier) : metadata.contentIdentifier != null)
                && !(episodePid != null ? !episodePid.equals(metadata.episodePid) : metadata.episodePid != null)
                && !(mediaType != null ? !mediaType.equals(metadata.mediaType) : metadata.mediaType != null);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the multiply-by-31 scheme, null counting as
        // 0; with only mediaType set, the result is just that type's hash, since 31 times 0 stays
        // 0 through the first three steps.
        int result = description != null ? description.hashCode() : 0;
        result = 31 * result + (contentIdentifier != null ? contentIdentifier.hashCode() : 0);
        result = 31 * result + (episodePid != null ? episodePid.hashCode() : 0);
        result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists presentation fields too, but leaves out analytics.
        return "MediaMetadata{" +
                "title=" + title +
                ", subtitle=" + subtitle +
                ", description=" + description +
                ", mediaContentIdentifier=" + contentIdentifier +
                ", mediaContentEpisodePid=" + episodePid +
                ", mediaContentHoldingImage=" + holdingImage +
                ", mediaType=" + mediaType +
                ", smpTheme=" + smpTheme +
                ", mediaAvType=" + avType +
                ", playbackMode=" + playbackMode +
                '}';
    }

    public MediaMetadata2(
            Title title,
            Subtitle subtitle,
            Description description,
            ContentIdentity contentIdentifier,
            ContentEpisodePid episodePid,
            ContentHoldingImage holdingImage,
            MediaType mediaType,
            SmpTheme smpTheme,
            PlaybackMode playbackMode,
            AvType avType,
            StaticLabels analytics) {
        this(
                title,
                subtitle,
                description,
                contentIdentifier,
                episodePid,
                holdingImage,
                smpTheme,
                playbackMode,
                avType,
                analytics);
        // Set after delegation because the ten-argument constructor never assigns media type,
        // leaving it null for callers using that form directly.
        this.mediaType = mediaType;
    }

    public MediaMetadata2(
            Title title,
            Subtitle subtitle,
            Description description,
            ContentIdentity contentIdentifier,
            ContentEpisodePid episodePid,
            ContentHoldingImage holdingImage,
            SmpTheme smpTheme,
            PlaybackMode playbackMode,
            AvType avType,
            StaticLabels analytics) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.contentIdentifier = contentIdentifier;
        this.episodePid = episodePid;
        this.holdingImage = holdingImage;
        this.smpTheme = smpTheme;
        this.avType = avType;
        this.playbackMode = playbackMode;
        this.analytics = analytics;
    }

    public MediaMetadata2(
            @Nullable Title title,
            @Nullable Subtitle subtitle,
            @Nullable Description description,
            @Nullable ContentIdentity contentIdentifier,
            @Nullable ContentEpisodePid episodePid,
            @Nullable ContentHoldingImage holdingImage,
            @Nullable MediaType mediaType,
            @Nullable SmpTheme smpTheme,
            @Nullable PlaybackMode playbackMode,
            @Nullable AvType avType,
            @Nullable StaticLabels analytics,
            @Nullable Placeholder placeholder) {
        // Forwards every argument except placeholder to the eleven-argument constructor.
        this(
                title,
                subtitle,
                description,
                contentIdentifier,
                episodePid,
                holdingImage,
                mediaType,
                smpTheme,
                playbackMode,
                avType,
                analytics);
    }

}
