package app.share

/**
 * Creates the message used to share a container.
 *
 * Returns null when [id] is null.
 */
interface ShareMessageCreator {
    /**
     * Title is required even when id is null; callers must handle a null result.
     */
    fun createShareMessage(id: String?, title: String): ShareContentMessageItem?
}
