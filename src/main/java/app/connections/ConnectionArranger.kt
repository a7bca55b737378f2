package app.connections

import media.selection.MediaConnection

/**
 * Strategy interface that reorders a list of MediaConnections
 * by selection priority
 */
interface ConnectionArranger {
    /**
     * Results may be shorter than the input, since ConnectionShuffler drops entries with DPW -1.
     */
    fun arrange(connections: List<MediaConnection>): List<MediaConnection>
}
