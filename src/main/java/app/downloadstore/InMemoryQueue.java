package app.downloadstore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.download5.DownloadTask;

/**
 * Keeps tasks in the order they were added; adding a task under a name already held replaces it
 * in place.
 */
public class InMemoryQueue implements QueueStore {
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    @Override
    public synchronized DownloadTask find(String id) {
        return tasks.get(id);
    }

    @Override
    public synchronized List<DownloadTask> getAll() {
        return new ArrayList<>(tasks.values());
    }

    @Override
    public synchronized void remove(String id) {
        tasks.remove(id);
    }

    @Override
    public synchronized void add(DownloadTask task) {
        tasks.put(task.getName(), task);
    }
}
