package uk.co.quarator.iDAuth.authorisationUi;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Factory to allow creation of any implemetation of the web view
 * Allows for android to implement its custom web view
 */
public abstract class WebViewFactory implements Serializable {
    /**
     * The base class is Serializable, so subclasses must hold only serializable state or
     * serialization fails.
     */
    public abstract WebView create(@NonNull final Context context);
}
