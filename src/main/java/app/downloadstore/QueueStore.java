package app.downloadstore;

import java.util.List;

import app.download5.DownloadTask;

/**
 * An ordered store of download tasks, looked up by task name.
 */
public interface QueueStore {
    DownloadTask find(String id);

    List<DownloadTask> getAll();

    void remove(String id);

    void add(DownloadTask task);
}
