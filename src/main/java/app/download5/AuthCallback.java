/*
 * Answers connectivity checks through the system ConnectivityManager, which is fetched once from
 * the context at construction.
 */
package app.download5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connected when the device has an active network that is connected.
 */
public class AuthCallback implements ConnectivityCheck {
    private final ConnectivityManager connectivityManager;

    public AuthCallback(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isConnected() {
        // Read fresh on every call; it is null when there is no active network, and that counts as
        // not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
