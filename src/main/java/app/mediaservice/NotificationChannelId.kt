/*
 * Pairs each notification channel's string id with a numeric id exposed through id.
 */
package app.mediaservice

enum class NotificationChannelId(private val channelNumericId: Int, val channelId: String) {
    Playback(2323, "playbackChannel"),
    Download(2324, "downloadChannel");

    val id: Int
        get() = channelNumericId
}
