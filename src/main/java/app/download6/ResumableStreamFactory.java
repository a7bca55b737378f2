/*
 * Creates an unopened ResumableStream for a source URI and optional user agent.
 */
package app.download6;

import java.net.URI;

public interface ResumableStreamFactory {
    ResumableStream openStream(URI url, String userAgent);
}
