package media.selection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.connections.ConnectionArranger;
import clock.Clock;
import net.torbeto.RetryHandler;
import uk.co.quarator.mediaselector.servermodels.Connection;
import uk.co.quarator.mediaselector.servermodels.Media;

/**
 * Manages a list of connections. This class contains functionality to filter and rearrange connections and to
 * select the first available one. It also tracks the connection currently in use.
 */
 public class ConnectionList {

    public interface SelectionListener {
        /**
         * Called when a connection has been selected for usage
         * @param connection The connection which was successfully selected
         */
        void onConnectionSelected(MediaConnection connection);

        /**
         * Indicates when there is no connection available
         */
        void onNoConnectionAvailable();
    }

    /**
     * Source of the current time, used both to stamp failures and to test whether a failed
     * connection is available again.
     */
    private final Clock settings;
    private Long fileSize;
    private Integer bitrate;
    private List<MediaConnection> connections;
    private MediaConnection selectedConnection;
    private RetryHandler playerCallback;

     public ConnectionList(Clock settings) {
        this.settings = settings;
    }

    /**
     * The list is kept as given, not copied, so prioritizeSuppliers removes entries from the
     * caller's list while it reorders.
     */
    public ConnectionList(Clock settings, Long fileSize, Integer bitrate, List<MediaConnection> connections, MediaConnection selectedConnection, RetryHandler callback) {
        this.settings = settings;
        this.fileSize = fileSize;
        this.bitrate = bitrate;
        this.connections = connections;
        this.selectedConnection = selectedConnection;
        this.playerCallback = callback;
    }

    /**
     * Produce a new ConnectionList with the given filter applied
     * @param base Previous ConnectionList
     * @param filter Filter for identifying which connections from the base list should be kept
     * @return A new ConnectionList with connections matching the filter
     */
    public static ConnectionList filtered(ConnectionList base, MediaConnection.ConnectionFilter filter) {
        // The selected connection is carried over whether or not it passes the filter. Use
        // connect() to pick from the filtered list.
        return new ConnectionList(base.settings,
                base.fileSize,
                base.bitrate,
                base.filterConnections(filter),
                base.selectedConnection,
                base.playerCallback);
    }

    /**
     * Create a ConnectionList from a media model; the first connection becomes the selected one.
     */
    public static ConnectionList fromMedia(Media model, Clock pipelineSettings, RecoveryTime recoveryTime, RetryHandler attemptCallback) {
        // The model must list at least one connection, or the get(0) below throws
        // IndexOutOfBoundsException.
        ConnectionList list = new ConnectionList(pipelineSettings);

        list.playerCallback = attemptCallback;

        list.connections = new ArrayList<>();
        for (Connection connection : model.getConnection()) {
            list.connections.add(new MediaConnection(connection, recoveryTime));
        }

        list.selectedConnection = list.connections.get(0);
        // A null size gives null, but a non-numeric size throws NumberFormatException.
        list.fileSize = model.getMediaFileSize() == null ? null : Long.parseLong(model.getMediaFileSize());
        // A null or empty bitrate gives null. Any other non-numeric text throws
        // NumberFormatException.
        list.bitrate = model.getBitrate() == null || model.getBitrate().length() <= 0 ? null : Integer.valueOf(model.getBitrate());
        return list;
    }

    /**
     * Returns a new list in the original order and leaves this list unchanged.
     */
    private List<MediaConnection> filterConnections(MediaConnection.ConnectionFilter filter) {
        List<MediaConnection> acc = new ArrayList<>();
        for (MediaConnection connection : getConnections()) {
            if (filter.matches(connection)) {
                acc.add(connection);
            }
        }
        return acc;
    }

    /**
     * Requires a selected connection. After this, that connection is unavailable until its
     * recovery time has passed.
     */
    private void markSelectedFailed() {
        this.selectedConnection.setFailTime(settings.now());
    }

    /**
     * Returns the field itself, not a copy.
     */
    private List<MediaConnection> snapshotConnections() {
        return connections;
    }

    /**
     * Marking the current selection failed first makes connect() skip it and move to the next
     * available one. With a recovery time of 0 ms it stays available, because now - failTime >= 0.
     */
    public void start(SelectionListener listener) {
        markSelectedFailed();
        connect(listener);
    }

    public Integer getBitrate() {
        return bitrate;
    }

    /**
     * Picks the first available connection in list order, records it as selected and makes exactly
     * one attempt. An empty list goes straight to onNoConnectionAvailable. Needs connections and
     * playerCallback, which the one-argument constructor leaves null.
     */
    public void connect(SelectionListener selectionListener) {
        List<MediaConnection> snapshotConnections = snapshotConnections();
        for (final MediaConnection c : snapshotConnections) {
            if (c.isAvailable(settings.now())) {
                selectedConnection = c;
                playerCallback.attemptConnection(c, selectionListener);
                return;
            }
        }
        selectionListener.onNoConnectionAvailable();
    }

    public List<MediaConnection> getConnections() {
        return connections;
    }

    /**
     * Determine if there are any connections that match a filter. This is useful for finding out if
     * a certain filter is supported
     * @param filter Filter to apply
     * @return True if there are connections matching the filter
     */
    public boolean hasMatching(MediaConnection.ConnectionFilter filter) {
        return !filterConnections(filter).isEmpty();
    }

    /**
     * Move connections whose transfer format matches one of the given values to the front, in the given order
     * @param suppliers Values listed highest priority to lowest priority
     */
    public void prioritizeSuppliers(String... suppliers) {
        // Matches on transfer format, not supplier. Example: [a(hls), b(dash), c(hls)] with
        // ("dash", "hls") gives [b, a, c]. Unmatched connections keep their relative order at the
        // end. A repeated value matches nothing the second time, because matches are removed as
        // they are found.
        if (connections == null) return;
        List<MediaConnection> prioritized = new ArrayList<>();
        for (String supplier : suppliers) {
            Iterator<MediaConnection> iter = connections.iterator();

            while (iter.hasNext()) {
                MediaConnection connection = iter.next();
                if (supplier.equals(connection.getTransferFormat())) {
                    prioritized.add(connection);
                    iter.remove();
                }
            }
        }
        prioritized.addAll(connections);
        connections = prioritized;
        // Resets the selection to the new head. An empty list throws IndexOutOfBoundsException
        // here.
        selectedConnection = connections.get(0);
    }

    /**
     * Change the connection order according to a custom arranger
     */
    public void applyPolicy(ConnectionArranger arranger) {
        // The arranger's result replaces the list. An empty result keeps the previous selection.
        connections = arranger.arrange(connections);
        if (connections.size() > 0) {
            selectedConnection = connections.get(0);
        }
    }
}
