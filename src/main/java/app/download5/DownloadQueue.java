/*
 * Thin wrapper over a QueueStore that gives the dispatcher id-based lookup, membership, add and
 * remove, and list access to its tasks.
 */
package app.download5;

import java.util.List;

import app.downloadstore.QueueStore;

public class DownloadQueue {
    private final QueueStore queue;

    public DownloadQueue(QueueStore queue) {
        this.queue = queue;
    }

    public DownloadTask find(String id) {
        return queue.find(id);
    }

    public List<DownloadTask> getItems() {
        return queue.getAll();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty queue, so check isEmpty first.
     */
    public DownloadTask peekFirst() {
        return queue.getAll().get(0);
    }

    public boolean isEmpty() {
        return queue.getAll().isEmpty();
    }

    public boolean contains(String downloadId) {
        // Membership is a non-null find, so it matches exactly what find matches.
        return queue.find(downloadId) != null;
    }

    public void remove(String downloadId) {
        queue.remove(downloadId);
    }

    public void add(DownloadTask task) {
        queue.add(task);
    }
}
