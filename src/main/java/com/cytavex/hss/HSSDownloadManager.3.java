package com.cytavex.hss;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.listeners.HSSDownloadListener;
import com.cytavex.hss.listeners.HSSDownloadManagerDelegate;
import com.cytavex.hss.utils.HSSUtils;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.DefaultRequestSettingsHandler;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class HSSDownloadManager {

    private static HSSDownloadManager instance = null;

    public enum QualityPresetAlgorithm {
        ALGORITHM_LEGACY,
        ALGORITHM_PIXEL_BASED
    }

    private HashMap<Long, HSSDownload> downloadsById = null;		//Downloads registry

    HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>();	//List of pending http requests

    private List<HSSDownload> downloads = new ArrayList<HSSDownload>();

    private HashMap<HSSDownloadListener, HSSDownloadListener> downloadListeners = new HashMap<HSSDownloadListener, HSSDownloadListener>();

    private HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener> licenseListeners = new HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener>();

    private Thread workerThread = null;
    volatile Handler handler = null;

    RequestManager requestManager = null;

    private HSSAgent agent = null;

    private Context context = null;

    private boolean disabled = false;
    private boolean accepting = true;
    private boolean busy = false;

    private HSSDownloadManagerDelegate delegate = null;

    private HashMap<Long,HSSDownloadRequestSettings> requestSettingsByDownload = new HashMap<Long,HSSDownloadRequestSettings>();

    private int maxConcurrentRequests = 100;

    private int networkConstraints = 8;

    private ThreadPoolExecutor executor = null;
    private long lastConnectionChangeTime = SystemClock.elapsedRealtime();

    private ArrayList<Integer> preferredDrmAgents = new ArrayList<Integer>();

    /**
     * Orders downloads by ascending id.
     */
    private Comparator<HSSDownload> downloadComparator = new Comparator<HSSDownload>() {
        public int compare(HSSDownload down1, HSSDownload down2) {
            return (int)(down1.getId() - down2.getId());
        }
    };

    private QualityPresetAlgorithm qualityPresetAlgorithm = QualityPresetAlgorithm.ALGORITHM_PIXEL_BASED;

    boolean launchPending = false;
    boolean savePending = false;
    boolean progressPending = false;
    boolean cleanupPending = false;
    long lastSaveTime = 0L;

    /**
     * A malformed URL fails the download with error type 8 and flag 16 and sends no request. Only
     * the URL path is kept in playlist 0, which is created when the download has no playlists.
     */
    private void requestManifest(HSSDownload download) {
        HSSLog.d("HSSDownloadManager", "will download SSM manifest for download " + download.getId());
        String requestId = "manifest_request";
        HSSDownloadRequest request = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, download, 0);

        String serializeURL = null;
        try {
            serializeURL = Uri.parse(download.getMainUrl()).getPath();

            HSSLog.d("HSSDownloadManager", "url of manifest for serialization is " + serializeURL +
                    " and full url is " + download.getMainUrl());

        }
        catch (Exception e) {
            HSSDownloadError error = new HSSDownloadError(8,
                    "Manifest URL is malformed or unsupported format");
            error.addString("nserror_description", e.getMessage());
            addFailForDownload(download, 16L, error);
            return;
        }

        if (download.getPlaylists() == null || download.getPlaylists().size() == 0) {
            HSSDownloadPlaylist playlist = new HSSDownloadPlaylist();

            playlist.url = serializeURL;
            playlist.bitrate = 0;
            playlist.download = true;

            download.addPlaylist(playlist);
        }
        else {
            (download.getPlaylists().get(0)).url = serializeURL;
        }

        download.setCurPlaylist(0);

        DefaultRequestSettingsHandler handler = new HSSDownloadRequestSettings(this.context, agent.getParams().certStoreResource, null, true, false, true);
        if (download.getUserAgent() != null) {
            handler.setUserAgent(download.getUserAgent());
        }

        // The tag is stored in pendingRequests while the lock is still held, so other code that
        // holds the lock never sees the request without its tag.
        synchronized(this.pendingRequests) {
            int requestTag = this.requestManager.addRequest(requestId,
                    download.getMainUrl(), 0, null, 2, handler, true, download.getCustomHTTPHeaders());
            this.pendingRequests.put(requestTag, request);

            HSSLog.d("HSSDownloadManager", "SSM manifest request ID for download " + download.getId() + ": " + requestTag);
        }
    }

    public long addDownload(String manifestURL, String contentId, String licenseURL,
                            String customFileName, int minDelay, boolean deleteExpiredLicense) {
        return this.addDownload2(manifestURL, contentId, licenseURL, customFileName, minDelay, deleteExpiredLicense, null);
    }

    /**
     * Same as addDownload, with no custom file name.
     */
    public long addDownloadWithExternalSubtitles(String manifestUrl, String contentId,
                                                 String licenseURL, String subtitlesUrl,
                                                 int minDelayForPlay, boolean deleteExpiredLicense) {
        return this.addDownload2(manifestUrl, contentId, licenseURL, null, minDelayForPlay, deleteExpiredLicense, subtitlesUrl);
    }

    /**
     * The progress update is scheduled before launching, which picks up the current priorities.
     */
    public void applyDownloadPriorities() {
        this.scheduleProgressUpdate();
        this.launchDownloads();
    }

    public boolean canStartPlayingDownload(long id) {
        HSSDownload download = this.getDownload(id);
        // Downloads being removed or already removed are never playable, whatever their
        // properties.
        if(download == null || download.getState() == HSSDownloadState.REMOVING || download.getState() == HSSDownloadState.REMOVED) {
            return false;
        }

        boolean returnValue = true;

        // A download with a non-empty extra file URL also needs property 16384 before it can play.
        if(download.extraFileUrl() != null && download.extraFileUrl().length() > 0 && !download.hasProperty(16384L)) {
            return false;
        }

        HSSLog.d("HSSDownloadManager","canStartPlayingDownload: init_done=" + download.hasProperty(1L) +
                ", prot_checked=" + download.hasProperty(1024L) +
                ", protected=" + download.isProtected() + ", prot_done=" + download.hasProperty(8192L) +
                ", retrieve_later=" + download.retrieveLicenseLater());

        // Properties 1 and 1024 must both be set before any other check applies.
        if(!download.hasProperty(1L) ||
                !download.hasProperty(1024L)) {
            returnValue = false;
        }
        else if(download.isProtected() && !download.hasProperty(8192L) &&
                !download.retrieveLicenseLater()) {
            returnValue = false;
        }
        else if(download.hasProperty(128L) &&
                !download.hasProperty(256L)) {
            returnValue = false;
        }
        else if (download.hasProperty(128L)) {
            // Worked example: with mSegmentMaxDuration 6, 9 downloaded segments and 2 downloaded
            // tracks, the average is 6 × 9 / 2 = 27, which is not above 30, so playback stays
            // blocked until more segments arrive or the download is DONE.
            if (download.mDownloadedTracks > 0 && download.mSegmentMaxDuration > 0) {
                int maxSegments = download.getDownloadedSegments();
                double minDuration = download.mSegmentMaxDuration * 1.0;
                double downloadedDuration = minDuration * maxSegments;
                double tracksCount = download.mDownloadedTracks * 1.0;
                double avgDuration = downloadedDuration / tracksCount;
                //we say that we can start the download if the average duration on each track in the playlist
                //is at least 30 seconds, or if we finished downloading the download
                if (avgDuration <= 30.0 && download.getState() != HSSDownloadState.DONE) {
                    returnValue = false;
                }
            }
            else if (download.getDownloadedSegments() <= 80 && download.getState() != HSSDownloadState.DONE) {
                //Logic says: we start playing if we got enough segments for a smooth playback
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * This method will delete all downloads, and even incomplete ones
     */
    public void deleteAllDownloads() {
        // accepting is cleared at once, while destroy and initialize run later on the executor, so
        // this call returns before deletion finishes.
        this.accepting = false;

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Teardown must finish before initialize runs, so the manager restarts with an
                // empty registry.
                HSSDownloadManager.this.destroy();
                HSSDownloadManager.this.initialize();
            }
        });
    }

    public void deleteDownload(long id) {
        this.removeDownload(id);
    }

    @TargetApi(18)
    public void forceCheckRights(HSSDownload download) {
        HSSLog.d("HSSDownloadManager", "forceCheckRights for download " + download.getId());
        try {
            // Only one branch runs, in the order property 2, 16, 128. If the PlayReady handler is
            // not ready the method returns without saving, and any exception is swallowed after
            // printing.
            if(download.hasProperty(2L)) {
                String indexPath = this.getSlicePath(download);
                byte[] wrmHeader = HSSDownloadManager.deriveKeyBytes(indexPath);
                if (!PK12DRMHandler.getInstance().isReady()) {
                    return;
                }
                download.setRights(PK12DRMHandler.getInstance().getRights(wrmHeader));
            }
            else if(download.hasProperty(16L)) {
                String indexPath = this.getManifestPath(download);

                // At most 512 × 1024 = 524288 bytes of the manifest are read.
                byte[] fileData = HSSUtils.getDataAtPath(indexPath, 512 * 1024);

                if (!PK12DRMHandler.getInstance().isReady()) {
                    return;
                }
                download.setRights(PK12DRMHandler.getInstance().getRights(fileData));
            }
            else if(download.hasProperty(128L)) {
                if(download.getDRMHeaders() == null) {
                    this.loadPlaylists(download);
                }

                if(download.getDRMHeaders() != null && download.getDRMHeaders().size() > 0) {
                    if (download.getInstalledProtectionType() == 2) {
                        if (!PK12DRMHandler.getInstance().isReady()) {
                            return;
                        }
                        download.setRights(PK12DRMHandler.getInstance().getRights(download.getDRMHeaders().get(download.protectionIndex(2))));
                        HSSLog.d("HSSDownloadManager", "PR rights for download are:\n" + download.getRights().toString());
                    }
                    // This is a separate check from type 2 above; types 4 and 5 are alternatives
                    // to each other.
                    if (download.getInstalledProtectionType() == 4) {
                        checkMarlinLicense(download);
                    }
                    else if (download.getInstalledProtectionType() == 5) {
                        HSSLog.d("HSSDownloadManager", "forceCheckRights for widevine, ignore");
                    }
                }
            }

            this.saveDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs asynchronously. onResult may be null. Every early exit reports false, and otherwise the
     * callback is stored on the download for the license flow to complete.
     */
    public void forceUpdateLicense(final long id, final BooleanRunnable onResult) {

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final HSSDownload download = HSSDownloadManager.this.getDownload(id);

                HSSLog.d("HSSDownloadManager", "forceUpdateLicense for download " + id);
                if (download == null) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + id + " does not exist");
                    if (onResult != null) {
                        onResult.run(false);
                    }
                    return;
                }

                if (!download.hasProperty(8192L)) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + id + " must already have a license to renew it");
                    if (onResult != null) {
                        onResult.run(false);
                    }
                    return;
                }

                // Property 64 marks a license retrieval already in progress, so a second one is
                // refused.
                if (download.hasCurrent(64L)) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + id + " is already retrieving a license");
                    if (onResult != null) {
                        onResult.run(false);
                    }
                    return;
                }

                // The protection index and DRM headers below depend on the playlists, so they are
                // loaded first when either is missing.
                if (download.getPlaylists() == null || download.getDRMHeaders() == null) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: must load playlists for download " + download.getId());
                    loadPlaylists(download);
                }

                download.licenseCompletionHandler = onResult;

                if (delegate != null) {
                    HSSLog.d("HSSDownloadManager", "forceUpdateLicense for download " + id + ", ask delegate for updated license url");
                    delegate.onDownloadUpdateLicenseAcquisitionInformation(download);
                    // Property 4096 is cleared only after the delegate has had a chance to update
                    // the acquisition information.
                    download.clearProperty(4096L);
                } else {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: no delegate to update license url");
                }


                download.curProtectionIndex = download.protectionIndex(download.getInstalledProtectionType());

                switch (download.getInstalledProtectionType()) {
                    case 3:
                        download.mCurrentKey = -1;//So that we re-load AES keys along the way...
                        HSSLog.d("HSSDownloadManager", "launch AES license for download " + download.getId());
                        checkOfflineStorageSupport(download);
                        break;
                    case 2:
                        HSSLog.d("HSSDownloadManager", "launch Playready license for download " + download.getId());
                        launchPlayReadyLicense(download);
                        break;
                    case 5:
                        HSSLog.d("HSSDownloadManager", "launch Widevine license for download " + download.getId());
                        launchWidevineLicense(download);
                        break;
                    case 4:
                        HSSLog.d("HSSDownloadManager", "launch Marlin license for download " + download.getId());
                        launchMarlinLicense(download);
                        break;
                    default:
                        // Unknown protection types fail at once. The handler is cleared so it
                        // cannot be called a second time.
                        if (download.licenseCompletionHandler != null) {
                            download.licenseCompletionHandler.run(false);
                            download.licenseCompletionHandler = null;
                        }
                        break;
                }
            }
        });
    }

    public ArrayList<HSSDownload> getAllDownloads() {
        // Any thread other than the worker thread waits here, polling once a second, until busy
        // becomes true. The worker thread skips the wait, so it can read the registry while busy
        // is still false.
        while(!busy && Thread.currentThread() != this.workerThread) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized(this.downloadsById) {
            ArrayList<HSSDownload> items = new ArrayList<HSSDownload>(this.downloadsById.values());
            Collections.sort(items, this.downloadComparator);
            return items;
        }
    }

    /**
     * Built on getAllDownloads, so it waits the same way, and keeps only DONE downloads.
     */
    public ArrayList<HSSDownload> getCompletedDownloads() {
        ArrayList<HSSDownload> allDownloads = this.getAllDownloads();
        Iterator<HSSDownload> it = allDownloads.iterator();
        while(it.hasNext()) {
            HSSDownload down = it.next();
            if(down.getState() != HSSDownloadState.DONE) {
                it.remove();
            }
        }

        return allDownloads;
    }

    public int getCompletedDownloadsCount() {
        ArrayList<HSSDownload> allDownloads = this.getCompletedDownloads();
        return allDownloads.size();
    }

    /**
     * Precedence: a forced save location, then the primary folder when auto-selection is off, then
     * pickStorageFolder over the candidate paths. A failed mkdirs is only logged, and the path is
     * still returned.
     */
    public String getCurrentDownloadFolder() {
        if(agent.mParams.forcedSaveLocation != null) {
            String downloadsPath = agent.mParams.forcedSaveLocation + "/downloads";
            HSSLog.d("HSSDownloadManager", "force saving to: " + downloadsPath);

            try {
                File pathAsFile = new File(downloadsPath);
                if(!pathAsFile.isDirectory()) {
                    HSSLog.d("HSSDownloadManager", "download folder does not exist yet");
                    if(!pathAsFile.mkdirs()) {
                        HSSLog.e("HSSDownloadManager", "could not create download folder");
                    }
                }
            } catch (Exception e) {
                HSSLog.w("HSSDownloadManager", "exception while checking if " + downloadsPath + " exists: " + e.getMessage());
                e.printStackTrace();
            }

            return downloadsPath;
        }
        else if(!this.agent.mParams.autoSelectSaveLocation) {
            return this.getCurrentDownloadFolderPrimary();
        }

        List<String> paths = HSSUtils.getPossibleSaveLocations(this.context, "downloads");
        if(paths == null) {
            paths = new ArrayList<String>();
        }

        for(String path : paths) {
            HSSLog.d("HSSDownloadManager", "possible save location: " + path);
        }

        // With no candidates, a single path on external storage is offered so pickStorageFolder
        // never gets an empty list.
        if(paths.size() == 0) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + HSSAgent.getAppFolderName() + "/downloads");
        }

        return this.pickStorageFolder(paths);
    }

    /**
     * getExternalFilesDir is looked up by reflection. Any exception, or a null folder, falls back
     * to the app folder on external storage.
     */
    public String getCurrentDownloadFolderPrimary() {
        File downloadsFolder = null;

        Class<?> contextClass = this.context.getClass();
        try {
            Method getFilesDirMethod = contextClass.getMethod("getExternalFilesDir", String.class);
            downloadsFolder = (File)getFilesDirMethod.invoke(this.context, new String("downloads"));

            if(downloadsFolder != null) {
                return downloadsFolder.getAbsolutePath();
            }
        } catch (Exception e) {
        }

        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + HSSAgent.getAppFolderName() + "/downloads";
    }

    /**
     * Get the download with the given ID
     * @param id The ID of the download which you're looking for
     * @return The associated HSSDownload if found, null otherwise
     */
    public HSSDownload getDownload(long id) {
        // Reads the map without locking downloadsById, unlike getDownloadsCount. Returns null for
        // unknown ids.
        return this.downloadsById.get(id);
    }

    public int getDownloadsCount() {
        synchronized (this.downloadsById) {
            return this.downloadsById.size();
        }
    }

    public String getExtraFilePathForDownload(HSSDownload d) {
        return joinPath(this.prepareDownloadFolder(d), "e");
    }

    public float getMaxPlayablePositionForDownload(long downloadId) {
        // A download that cannot start playing reports position 0.
        if(!this.canStartPlayingDownload(downloadId)) {
            return 0.0f;
        }

        HSSDownload d = this.getDownload(downloadId);
        HSSLog.d("HSSDownloadManager", "getMaxPlayablePositionForDownload for download " + downloadId + ", nbPlaylists: " + d.getPlaylists().size());

        long maxDuration = 0;
        // The loop iterates over a copy, so the download's own playlist list is not traversed
        // directly.
        ArrayList<HSSDownloadPlaylist> playlists = new ArrayList<HSSDownloadPlaylist>(d.getPlaylists());

        // For each playlist marked for download, only the leading run of downloaded segments
        // counts. The sum stops at the first gap, and the smallest nonzero sum over all playlists
        // wins.
        for (HSSDownloadPlaylist playlist : playlists) {
            if (playlist.download) {
                long curPlaylistDuration = 0;
                HSSLog.d("HSSDownloadManager", "getMaxPlayablePositionForDownload, playlist " + playlist.index + " has " + (playlist.segments == null ? "null" : playlist.segments.size()) + " segments");

                if (playlist.segments != null) {
                    for (HSSDownloadSegment segment : playlist.segments) {
                        if(segment.downloaded) {
                            curPlaylistDuration += segment.duration;
                        }
                        else {
                            break;
                        }
                    }
                    if(curPlaylistDuration != 0) {
                        if (maxDuration == 0 || curPlaylistDuration < maxDuration) {
                            maxDuration = curPlaylistDuration;
                        }
                    }
                }
            }
        }

        double returnValue = maxDuration / 1000.0;//ms to seconds
        // Example: playlists with 90000 ms and 60000 ms downloaded give 60 s, then 30 s while the
        // download is not DONE. A short download can yield a negative position.
        if(d.getState() != HSSDownloadState.DONE) {
            returnValue -= 30;//security offset
        }

        return (float) returnValue;
    }

    public int getNetworkConstraints() {
        return this.networkConstraints;
    }

    public ArrayList<Integer> getPreferredDrmAgents() {
        return preferredDrmAgents;
    }

    public QualityPresetAlgorithm getQualitySelectionAlgorithm() {
        return this.qualityPresetAlgorithm;
    }

    /**
     * DONE, REMOVED and REMOVING downloads are excluded.
     */
    public ArrayList<HSSDownload> getUnfinishedDownloads() {
        ArrayList<HSSDownload> allDownloads = this.getAllDownloads();
        Iterator<HSSDownload> it = allDownloads.iterator();
        while(it.hasNext()) {
            HSSDownloadState state = (it.next()).getState();
            if(state == HSSDownloadState.DONE || state == HSSDownloadState.REMOVED || state == HSSDownloadState.REMOVING) {
                it.remove();
            }
        }

        return allDownloads;
    }

    public int getUnfinishedDownloadsCount() {
        ArrayList<HSSDownload> allDownloads = this.getUnfinishedDownloads();
        return allDownloads.size();
    }

    public ArrayList<HSSDownload> getUnfinishedDownloadsPrioritySorted() {
        ArrayList<HSSDownload> allDownloads = this.getAllDownloads();
        Iterator<HSSDownload> it = allDownloads.iterator();
        while(it.hasNext()) {
            HSSDownloadState state = (it.next()).getState();
            if(state == HSSDownloadState.DONE || state == HSSDownloadState.REMOVED || state == HSSDownloadState.REMOVING) {
                it.remove();
            }
        }

        Collections.sort(allDownloads, new Comparator<HSSDownload>() {
            @Override
            public int compare(HSSDownload download, HSSDownload download2) {
                // Ascending priority: the download with the smaller value comes first.
                return download.getPriority() - download2.getPriority();
            }
        });

        return allDownloads;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    /**
     * Downloads whose constraints forbid the new connection move to WAITING before the change time
     * is recorded. Error recovery, message 108 two seconds later, and launching then follow.
     */
    public void onConnectionChanged(int type) {
        HSSLog.d("HSSDownloadManager", "onConnectionChanged to " + type);
        List<HSSDownload> downloads = this.copyDownloadList();
        for(HSSDownload download : downloads) {
            if(!HSSConstraintsChecker.isAllowed(this.getEffectiveConstraints(download))) {
                HSSLog.d("HSSDownloadManager", "interrupt download " + download.getId() + " because new carrier is not allowed");
                this.setDownloadState(download, HSSDownloadState.WAITING);
            }
        }

        this.lastConnectionChangeTime = SystemClock.elapsedRealtime();

        this.recoverDownloadErrors();
        this.handler.sendEmptyMessageDelayed(108, 2000);
        this.launchDownloads();
    }

    /**
     * Does nothing until the manager is busy. Runs on the executor, and leaves DONE, REMOVING and
     * already PAUSED downloads untouched.
     */
    public void pauseDownload(final long id) {
        if(!this.busy) {
            return;
        }

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HSSDownload d = getDownload(id);
                if(d == null) {
                    HSSLog.e("HSSDownloadManager", "trying to pause a download which does not exist");
                }

                if(d != null && (d.getState() != HSSDownloadState.DONE && d.getState() != HSSDownloadState.REMOVING && d.getState() != HSSDownloadState.PAUSED)) {
                    HSSLog.d("HSSDownloadManager", "will change download state to paused");

                    setDownloadState(d, HSSDownloadState.PAUSED);
                }
            }
        });
    }

    /**
     * Does nothing until busy. A missing or unreadable folder sets error type 3 with the folder
     * path, unless the download is being removed. When the folder is readable again, only a type 3
     * error is cleared. Exceptions are ignored.
     */
    public void recheckFileErrors() {
        if(!this.busy) {
            return;
        }

        HSSLog.d("HSSDownloadManager", "recheck file errors");
        try {
            ArrayList<HSSDownload> downloads = this.getAllDownloads();
            for(HSSDownload download : downloads) {
                if(download.getDownloadFolder() != null) {
                    File dfPath = new File(download.getDownloadFolder());
                    if(!dfPath.exists() || !dfPath.canRead()) {
                        if(download.getState() != HSSDownloadState.REMOVING && download.getState() != HSSDownloadState.REMOVED) {
                            this.setDownloadError(download, new HSSDownloadError(3, download.getDownloadFolder()));
                        }
                    }
                    else if(download.getError() != null && download.getError().type == 3) {
                        this.setDownloadError(download, (HSSDownloadError)null);
                    }
                }
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Keyed by the listener itself, so registering it twice keeps a single entry.
     */
    public void registerDownloadLicenseListener(HSSDownloadLicenseListener listener) {
        synchronized (this.licenseListeners) {
            this.licenseListeners.put(listener, listener);
        }
    }

    /**
     * Keyed by the listener itself, so registering it twice keeps a single entry.
     */
    public void registerDownloadListener(HSSDownloadListener listener) {
        synchronized (this.downloadListeners) {
            this.downloadListeners.put(listener, listener);
        }
    }
}
