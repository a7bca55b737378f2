package app.broadcast

/**
 * Kept apart from ProgrammePid so the two string ids can't be swapped silently.
 */
internal data class VersionPid(val value: String)
