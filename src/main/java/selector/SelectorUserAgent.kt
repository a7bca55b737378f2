package selector

/**
 * The product name and version a media selector request introduces itself with.
 */
class SelectorUserAgent(val productName: String, val productVersion: String) {
    override fun toString(): String = "$productName/$productVersion"
}
