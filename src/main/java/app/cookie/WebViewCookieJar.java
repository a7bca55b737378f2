/*
 * Implements AuthFacade over the CookieManager fetched from the provider on each call. When the
 * manager is null, getCookie returns null and the other operations do nothing.
 */
package app.cookie;

import app.auth.AuthFacade;

public final class WebViewCookieJar implements AuthFacade {
    private final CookieManagerProvider provider;

    public WebViewCookieJar(CookieManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getCookie(String url) {
        if (provider.getCookieManager() != null) {
            return provider.getCookieManager().getCookie(url);
        }
        return null;
    }

    @Override
    public void flush() {
        if (provider.getCookieManager() != null) {
            provider.getCookieManager().flush();
        }
    }

    @Override
    public void setCookie(String url, String name, String value) {
        new CookieSetter(url, name, provider, value).store();
        // Flushing right after the write pushes the stored cookie to persistent storage.
        flush();
    }

    @Override
    public void clearCookies() {
        if (provider.getCookieManager() != null) {
            // The null callback means no notification of when removal completes or how many
            // cookies were removed.
            provider.getCookieManager().removeAllCookies(null);
        }
    }
}
