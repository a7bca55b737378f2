/*
 * Caches a delegate filter's acceptance per task name, re-asking the delegate only after another
 * mebibyte has been downloaded.
 */
package app.download5;

import java.util.HashMap;
import java.util.Map;

public class RecentFilter implements DownloadFilter {

    private final DownloadFilter delegate;
    private final Map<String, Long> lastSeen = new HashMap<>();

    public RecentFilter(DownloadFilter delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized boolean accept(DownloadTask download) {

        // Tasks with no known total always go to the delegate and are never cached.
        if(download.getTotal() == 0) {
            return delegate.accept(download);
        }

        final String name = download.getName();
        final long downloaded = download.getDownloaded();

        if(lastSeen.containsKey(name)) {

            long last = lastSeen.get(name);

            // Accepted at 5,000,000 bytes, a task at 5,500,000 passes without the delegate; at
            // 6,100,000 the 1,048,576-byte window is exceeded and the delegate is asked again. A
            // count below the cached value is re-checked as well.
            if(downloaded >= last && downloaded - last < (1024 * 1024 * 1)) {
                return true;
            }
        }

        final boolean accepted = delegate.accept(download);

        // Acceptance moves the baseline to the current count; rejection drops the entry, so the
        // next call asks the delegate again.
        if(accepted) {
            lastSeen.put(name, downloaded);
        } else {
            lastSeen.remove(name);
        }

        return accepted;
    }

}
