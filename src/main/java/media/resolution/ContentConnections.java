package media.resolution;

import media.error.MediaError;
import uk.co.quarator.smpan.ResolvedContentConnection;

/**
 * The connections a piece of content resolved to: the one to start with, and the next one to try
 * when a connection fails.
 */
public interface ContentConnections {
    void connect(ConnectionCallback connectionCallback);

    void failover(Throwable failoverCause, FailoverCallback failoverCallback);

    interface ConnectionCallback {
        void onConnection(ResolvedContentConnection connection);
    }

    interface FailoverCallback {
        void onFailoverConnection(ResolvedContentConnection activeConnection);

        void onFailoverError(MediaError failoverError);
    }
}
