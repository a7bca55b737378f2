/*
 * Represents platform span settings that carry no fields, so every instance is interchangeable.
 */
package app.text.style

class PlatformSpanStyle {
    /**
     * Ignores other and returns this, since there is nothing to merge.
     */
    fun merge(
        other: PlatformSpanStyle?
    ): PlatformSpanStyle {
        return this
    }

    override fun equals(other: Any?): Boolean {
        // All instances are equal. hashCode uses the class hash so that it stays consistent with
        // this.
        if (this === other) return true
        if (other !is PlatformSpanStyle) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "PlatformSpanStyle()"
    }

    companion object {
        val Default: PlatformSpanStyle =
            PlatformSpanStyle()
    }
}
