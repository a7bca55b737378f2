/*
 * Carries an opened notification's id, resolved target id and custom payload keys.
 */
package app.push

data class SoundsNotificationInfo(
    val id: Int,
    val result: String?,
    val customKeys: Map<String, String>?
)
