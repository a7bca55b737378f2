package uk.co.quarator.iDAuth.android.webclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens outside the sign-in page the links that the page marks as external.
 */
public final class WebClientHelper {
    private final Context context;

    public WebClientHelper(Context context) {
        this.context = context;
    }

    public boolean isExternalLink(String url) {
        return url.endsWith("#external");
    }

    public void openExternally(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
