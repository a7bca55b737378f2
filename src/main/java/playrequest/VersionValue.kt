package playrequest

@JvmInline
value class VersionValue(val s: String) {
    /**
     * Returns the bare string, so templates and toString() give the raw version.
     */
    override fun toString(): String = s
}
