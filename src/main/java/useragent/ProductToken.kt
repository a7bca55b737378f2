package useragent

/**
 * One product of a user agent, written "name/version".
 */
data class ProductToken(val name: String, val version: String) {
    override fun toString(): String = "$name/$version"
}
