package app.mediaselector.client

import media.selection.ConnectionList

/**
 * The media items of one answer, each with its bitrate and the connections that serve it, in the
 * order the media selector listed them.
 */
class MediaSelectorResponse(val mediaItems: List<ConnectionList>)
