/*
 * Maps each integer type to one factory, then creates a Download through the factory registered
 * for the requested type.
 */
package app.download5;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class DownloadRegistry {

    private Map<Integer, DownloaderFactory> factories = new HashMap<>();

    public Download create(String taskId, int type, URI uri, String userAgent) {
        // If no factory is registered for the type, get returns null and this throws
        // NullPointerException.
        return factories.get(type).createDownload(taskId, uri, userAgent);
    }

    public DownloadRegistry register(DownloaderFactory factory) {
        // A later factory with the same type replaces the earlier one; returns this for chaining.
        factories.put(factory.getType(), factory);
        return this;
    }
}
