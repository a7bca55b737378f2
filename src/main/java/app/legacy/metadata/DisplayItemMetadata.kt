/*
 * Holds the titles and an optional image URL used to show an item, and can wrap another
 * DisplayableMetadata. @Parcelize lets it be written to and read from an Android Parcel. It is not
 * a data class, so equality, hashing and the string form are written by hand. All three cover the
 * same five constructor properties.
 */
package app.legacy.metadata

import com.quarator.sounds.legacymetadata.DisplayableMetadata
import kotlinx.parcelize.Parcelize
import java.net.URL

/**
 * Display metadata (titles and image) for an item, optionally wrapping the underlying [DisplayableMetadata].
 */
@Parcelize
class DisplayItemMetadata (
       val primaryTitle: String,
       val secondaryTitle: String?,
       val tertiaryTitle: String?,
       val displayItemImageUrl: URL?,
       val item: DisplayableMetadata?
   ) : DisplayableMetadata {

    override val urn: String
        get() = "placeholder"


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so an instance of a subclass never equals this one, even
        // when every field matches.
        if (other?.javaClass != javaClass) return false

        other as DisplayItemMetadata

        if (primaryTitle != other.primaryTitle) return false
        if (secondaryTitle != other.secondaryTitle) return false
        if (tertiaryTitle != other.tertiaryTitle) return false
        if (displayItemImageUrl != other.displayItemImageUrl) return false
        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31, and a null field counts as 0. Objects
        // that are equal under equals therefore always get the same hash.
        var result = primaryTitle.hashCode()
        result = 31 * result + (secondaryTitle?.hashCode() ?: 0)
        result = 31 * result + (tertiaryTitle?.hashCode() ?: 0)
        result = 31 * result + (displayItemImageUrl?.hashCode() ?: 0)
        result = 31 * result + (item?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "DisplayItemMetadata(primaryTitle=$primaryTitle, secondaryTitle=$secondaryTitle, tertiaryTitle=$tertiaryTitle, displayItemImageUrl=$displayItemImageUrl, item=$item)"
    }
}
