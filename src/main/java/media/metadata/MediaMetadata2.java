package media.metadata;

import org.jetbrains.annotations.Nullable;

import player.events.StaticLabels;
import theme.PlayerTheme;
import uk.co.quarator.smpan.media.model.c_2;
import uk.co.quarator.smpan.media.model.d_2;
import uk.co.quarator.smpan.media.model.e_2;
import uk.co.quarator.smpan.media.model.f_2;
import uk.co.quarator.smpan.media.model.g_2;
import uk.co.quarator.smpan.media.model.h_2;
import uk.co.quarator.smpan.media.model.j_2;
import uk.co.quarator.smpan.ui.playoutwindow.i_2;

/**
 * equals compares only description, contentIdentifier, episodePid and mediaType. Title, subtitle,
 * image, theme, avType, playbackMode and analytics do not take part.
 */
public final class MediaMetadata2 {

    private f_2 title;
    private e_2 subtitle;
    private final c_2 description;
    private final h_2 contentIdentifier;
    private final d_2 episodePid;
    private g_2 holdingImage;
    private MediaType mediaType;
    private PlayerTheme smpTheme;
    private AvType avType;
    private i_2 playbackMode;
    private StaticLabels analytics;

    public final boolean isEncrypted() {
        return false;
    }

    public final boolean isSeekable() {
        return false;
    }

    public j_2 getPlaceholder() {
        return null;
    }

    public enum AvType {AUDIO, VIDEO}

    /**
     * Both implementations have private constructors, so ON_DEMAND and LIVE are the only
     * instances. They compare by identity, since neither overrides equals.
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

    public final c_2 getDescription() {
        return description;
    }

    public final g_2 getHoldingImage() {
        return holdingImage;
    }

    public final h_2 getContentIdentifier() {
        return contentIdentifier;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public i_2 getPlaybackMode() {
        return playbackMode;
    }

    public PlayerTheme getSmpTheme() {
        return smpTheme;
    }

    public final e_2 getDuration() {
        return subtitle;
    }

    public final f_2 getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The exact class check excludes null and any other type.
        if (other == null || MediaMetadata2.class != other.getClass()) {
            return false;
        }

        MediaMetadata2 metadata = (MediaMetadata2) other;

        // Each clause holds when both sides are null or both are equal. One differing field makes
        // the objects unequal.
        return !(description != null ? !description.equals(metadata.description) : metadata.description != null)
                && !(contentIdentifier != null ? !contentIdentifier.equals(metadata.contentIdentifier) : metadata.contentIdentifier != null)
                && !(episodePid != null ? !episodePid.equals(metadata.episodePid) : metadata.episodePid != null)
                && !(mediaType != null ? !mediaType.equals(metadata.mediaType) : metadata.mediaType != null);
    }

    @Override
    public String toString() {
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
            f_2 title,
            e_2 subtitle,
            c_2 description,
            h_2 contentIdentifier,
            d_2 episodePid,
            g_2 holdingImage,
            MediaType mediaType,
            PlayerTheme smpTheme,
            i_2 playbackMode,
            AvType avType,
            StaticLabels analytics) {
        // The ten-argument constructor takes no media type, so it is set after delegating.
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
        this.mediaType = mediaType;
    }

    /**
     * mediaType stays null on this path unless the eleven-argument constructor sets it afterwards.
     */
    public MediaMetadata2(
            f_2 title,
            e_2 subtitle,
            c_2 description,
            h_2 contentIdentifier,
            d_2 episodePid,
            g_2 holdingImage,
            PlayerTheme smpTheme,
            i_2 playbackMode,
            AvType avType,
            StaticLabels analytics) {
        this.description = description;
        this.contentIdentifier = contentIdentifier;
        this.episodePid = episodePid;
        this.smpTheme = smpTheme;
        this.avType = avType;
        this.playbackMode = playbackMode;
        this.analytics = analytics;
    }

    public MediaMetadata2(
            @Nullable f_2 title,
            @Nullable e_2 subtitle,
            @Nullable c_2 description,
            @Nullable h_2 contentIdentifier,
            @Nullable d_2 episodePid,
            @Nullable g_2 holdingImage,
            @Nullable MediaType mediaType,
            @Nullable PlayerTheme smpTheme,
            @Nullable i_2 playbackMode,
            @Nullable AvType avType,
            @Nullable StaticLabels analytics,
            @Nullable j_2 placeholder) {
        // Every argument may be null. The rest is delegated to the eleven-argument form.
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
