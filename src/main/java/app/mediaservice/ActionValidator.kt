package app.mediaservice

/**
 * Says whether commands from the media session, the notification and voice may run now.
 */
interface ActionValidator {
    fun isAllowed(): Boolean
}
