/*
 * Builds an HttpResumableStream from a URI and user agent; a URI that cannot become a URL yields
 * null after printing the error.
 */
package app.download6;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class HttpStreamFactory implements ResumableStreamFactory {
    @Override
    public ResumableStream openStream(URI url, String userAgent) {
        try {
            return new HttpResumableStream(url.toURL(), userAgent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
