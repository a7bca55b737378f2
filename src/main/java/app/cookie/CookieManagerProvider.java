/*
 * Returns the WebView CookieManager, or null when getInstance throws AndroidRuntimeException, so
 * every caller must null-check the result.
 */
package app.cookie;

import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;

public class CookieManagerProvider {

    public CookieManager getCookieManager() {
        CookieManager cookieManager;
        try {
            cookieManager = CookieManager.getInstance();
        } catch (AndroidRuntimeException e) {
            cookieManager = null;
        }
        return cookieManager;
    }

}
