/*
 * Holds platform paragraph settings, font padding and emoji matching, as an immutable value
 * compared by content. The public constructors always set emoji matching to
 * EmojiSupportMatch.Default; only the private primary constructor can set any other value. Default
 * is the no-argument instance, with padding off.
 */
package app.text.style

import androidx.compose.ui.text.EmojiSupportMatch

class PlatformParagraphStyle private constructor(
    val emojiSupportMatch: EmojiSupportMatch,
    val includeFontPadding: Boolean,
) {
    constructor(
        includeFontPadding: Boolean
    ) : this(EmojiSupportMatch.Default, includeFontPadding)

    constructor() : this(EmojiSupportMatch.Default, false)

    /**
     * Returns other when it is non-null and falls back to this otherwise. A supplied style
     * therefore replaces this one entirely; no fields are merged.
     */
    fun orElse(other: PlatformParagraphStyle?): PlatformParagraphStyle {
        return other ?: this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlatformParagraphStyle) return false

        if (includeFontPadding != other.includeFontPadding) return false
        if (emojiSupportMatch != other.emojiSupportMatch) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal instances always have equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = includeFontPadding.hashCode()
        result = 31 * result + emojiSupportMatch.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlatformParagraphStyle(" +
            "includeFontPadding=$includeFontPadding, " +
            "emojiSupportMatch=$emojiSupportMatch)"
    }

    companion object {
        val Default: PlatformParagraphStyle =
            PlatformParagraphStyle()
    }
}
