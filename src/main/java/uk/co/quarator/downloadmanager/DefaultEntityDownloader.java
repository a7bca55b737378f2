/*
 * Runs one download entity at a time and relays its events to a single callback. download stores
 * the entity, attaches a watcher and a listener, starts both, then reports the start. Completion,
 * failure and both cancel paths end in removeEntity, which releases the entity and empties the
 * slot, so isBusy turns false. setCallback must be called before download, since every event goes
 * straight to the callback.
 */
package uk.co.quarator.downloadmanager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DefaultEntityDownloader implements LicenseStore, EntityWatcher.Listener {

    private Callback callback;
    private EntityWatcher watcher;
    private DownloadEntity entity;

    @Override
    public boolean isDownloading(String s) {
        return entity != null && entity.getId().equals(s);
    }

    @Override
    public void onEntityProgress(DownloadEntity p, ModuleCellHolder cells) {
        callback.onDownloadProgress(p, cells);
    }

    @Override
    public void download(DownloadEntity download) {
        // The watcher is attached before the entity starts, so it sees the first events.
        watcher = new EntityWatcher(download, this);
        this.entity = download;
        download.addListener(watcher);
        entity.addListener(new DownloadEntity.Listener() {
            @Override
            public void onProgress(DownloadEntity updated, ModuleCellHolder cells) {
                callback.onDownloadProgress(updated, cells);
            }

            @Override
            public void onError(DownloadEntity failed, DownloadManagerError errorCode) {
                // Cancelling first empties the slot before the failure is reported.
                cancelCurrent();
                // reports the entity this download was started with
                callback.onDownloadFailed(download, errorCode);
            }

            @Override
            public void onComplete(DownloadEntity completed) {
                // The slot is emptied first, so isBusy is already false inside
                // onDownloadCompleted.
                removeEntity(completed.getId());
                callback.onDownloadCompleted(completed);
            }
        });
        watcher.start();
        download.start();
        callback.onDownloadStarted(download);
    }

    @Override
    public boolean isBusy() {
        return entity != null;
    }

    @Override
    public List<DownloadEntity> getDownloads() {
        // Always a one-element list holding the current entity, which is null when idle.
        return new ArrayList<DownloadEntity>() {{ add(entity); }};
    }

    @Override
    public void setCallback(Callback cb) {
        callback = cb;
    }

    @Override
    public void cancelCurrent() {
        if (isBusy()) {
            entity.cancel();
            removeEntity(entity.getId());
        }
    }

    @Override
    public void cancelDownload(String identifier) {
        if (entity != null && entity.getId().equals(identifier)) {
            entity.cancel();
            removeEntity(identifier);
        }
    }

    public void removeEntity(@NotNull String id) {
        // Only the entity in flight is released, but the watcher is asked to drop the id either
        // way and is replaced by what it returns.
        if (id.equals(entity.getId())) {
            entity.release();
            entity = null;
        }

        watcher = watcher.remove(id);
    }
}
