package uk.co.quarator.iDAuth.authorisationUi;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * Factory to allow creation of any implemetation of the web view - as defined in the base class
 * Allows for android to implement its custom web view
 */
public class AndroidWebViewFactory extends WebViewFactory {


    @Override
    public WebView create(@NonNull final Context context) {
        // Builds a new plain platform WebView on every call; nothing is cached or reused.
        return new WebView(context);
    }

}
