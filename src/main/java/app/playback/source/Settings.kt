package app.playback.source

/**
 * What a Source hands back for a media selector request once it has authenticated it.
 */
interface Settings
