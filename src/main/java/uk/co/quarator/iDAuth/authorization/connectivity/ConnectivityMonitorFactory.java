/*
 * Builds ConnectivityMonitor instances that read the platform's ConnectivityManager. The class
 * only holds the factory method.
 */
package uk.co.quarator.iDAuth.authorization.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityMonitorFactory {

    private ConnectivityMonitorFactory() {
    }

    /**
     * The monitor asks the platform on each call; no active network counts as offline.
     */
    public static ConnectivityMonitor create(Context context) {
        // The manager is looked up once, when the monitor is built. Each isConnected call then
        // reads the current active network.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return new ConnectivityMonitor() {
            @Override
            public boolean isConnected() {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // A network that exists but is not yet connected counts as offline.
                return activeNetwork != null && activeNetwork.isConnected();
            }
        };
    }
}
