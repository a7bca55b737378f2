/*
 * Carries a user agent's name and version as two plain strings.
 */
package app.downloads

data class UserAgent(
    val name: String,
    val version: String
)
