/*
 * Bundles optional span and paragraph platform styles and compares them by value. Two nulls in the
 * same slot count as equal.
 */
package app.text.style

class PlatformTextStyle constructor(
    val spanStyle: PlatformSpanStyle?,
    val paragraphStyle: PlatformParagraphStyle?
) {

    /**
     * Leaves the span style null and builds a paragraph style with the given padding and default
     * emoji matching. For example, PlatformTextStyle(false) equals PlatformTextStyle(null,
     * PlatformParagraphStyle.Default).
     */
    constructor(
        includeFontPadding: Boolean
    ) : this(
        spanStyle = null,
        paragraphStyle = PlatformParagraphStyle(includeFontPadding),
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlatformTextStyle) return false

        if (paragraphStyle != other.paragraphStyle) return false
        if (spanStyle != other.spanStyle) return false

        return true
    }

    override fun hashCode(): Int {
        // A null style hashes as 0, which matches equals treating null slots alike.
        var result = spanStyle?.hashCode() ?: 0
        result = 31 * result + (paragraphStyle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlatformTextStyle(" +
            "spanStyle=$spanStyle, " +
            "paragraphSyle=$paragraphStyle)"
    }
}
