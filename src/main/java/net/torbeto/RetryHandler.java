package net.torbeto;

import media.selection.ConnectionList;
import media.selection.MediaConnection;

/**
 * Interface to attempt connections if one fails.
 */

public interface RetryHandler {

    /**
     * This function is called when a connection fails and will attempt the same connection again
     * @param connection The connection to attempt
     * @param selectionListener An object to get alerted when it's time to try the connection attempt
     */
    void attemptConnection(MediaConnection connection, ConnectionList.SelectionListener selectionListener);
}
