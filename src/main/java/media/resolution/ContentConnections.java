package media.resolution;

import media.error.MediaError;
import uk.co.quarator.smpan.Connection2;

/**
 * The connections a piece of content resolved to: the one to start with, and the next one to try
 * when a connection fails.
 */
public interface ContentConnections {
    void connect(ConnectionCallback connectionCallback);

    void failover(Throwable failoverCause, FailoverCallback failoverCallback);

    interface ConnectionCallback {
        void onConnection(Connection2 connection);
    }

    interface FailoverCallback {
        void onFailoverConnection(Connection2 activeConnection);

        void onFailoverError(MediaError failoverError);
    }
}
