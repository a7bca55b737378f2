package app.downloadstore;

import java.util.List;
import java.util.concurrent.Executor;

import app.download5.DownloadTask;

/**
 * Serves from the queue in memory and writes every change to the storage on the executor. The
 * stored tasks are read back into memory once, when the queue is made.
 */
public class PersistentQueue implements QueueStore {
    private final QueueStore memory;
    private final QueueStorage storage;
    private final Executor executor;

    public PersistentQueue(QueueStore memory, QueueStorage storage, Executor executor) {
        this.memory = memory;
        this.storage = storage;
        this.executor = executor;
        for (DownloadTask task : storage.load()) {
            memory.add(task);
        }
    }

    @Override
    public DownloadTask find(String id) {
        return memory.find(id);
    }

    @Override
    public List<DownloadTask> getAll() {
        return memory.getAll();
    }

    @Override
    public void remove(String id) {
        memory.remove(id);
        save();
    }

    @Override
    public void add(DownloadTask task) {
        memory.add(task);
        save();
    }

    private void save() {
        final List<DownloadTask> snapshot = memory.getAll();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                storage.save(snapshot);
            }
        });
    }
}
