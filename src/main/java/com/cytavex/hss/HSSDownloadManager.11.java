package com.cytavex.hss;
import android.content.Context;
import android.text.TextUtils;

import com.cytavex.hss.data.HSSError;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.listeners.HSSDownloadListener;
import com.cytavex.hss.listeners.HSSDownloadManagerDelegate;
import com.cytavex.hss.utils.ETATool;
import com.cytavex.hss.utils.HSSUtils;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.RequestErrors;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Keeps the state of queued and running downloads and handles the results of their requests.
public class HSSDownloadManager {

    static boolean initialized = false;

    private static HSSDownloadManager instance = null;

    private List<HSSDownload> downloads = new ArrayList<>();
    private ETATool etaTool = new ETATool();

    RequestManager requestManager = null;
    private Context context = null;

    private HSSDownloadManagerDelegate delegate = null;

    private HashMap<Long, ArrayList<PendingSegment>> callbacksByDownload = new HashMap<>();

    /**
     * This limit also sets the refill threshold used when segments finish.
     */
    private int maxConcurrentRequests = 100;

    boolean active = false;
    boolean saving = false;
    boolean cancelled = false;
    boolean isInitialized = false;

    long lastProgressTime = 0;
    long lastUpdateTime = 0;

    /**
     * This dispatches a finished request by type. Each branch updates the download's property and
     * current flags and then mostly calls processDownload to move the download on.
     */
    static void handleRequestComplete(HSSDownloadManager manager, HSSDownloadRequest request, byte[] data,
            String filePath, Map headers, Request httpRequest) {
        HSSLog.d("HSSDownloadManager",
                "handle request complete for download " + request.download.getId() + ", request type: "
                + request.type);
        HSSDownload download = request.download;
        switch (request.type) {
            case RequestTypePlaylist: {
                // The count of failures under flag 16 is taken before dispatch. The comparison
                // after processing can then detect failures that the processing recorded.
                int failedCount = download.failedCount(16L);
                int fragmentationType = download.getFragmentationType();
                if (fragmentationType == 1) {
                    manager.processVariantPlaylist(download, data, ((Integer) request.data).intValue(),
                            httpRequest);
                } else if (fragmentationType == 2) {
                    manager.processManifestData(download, data, httpRequest);
                } else if (fragmentationType == 3) {
                    manager.processManifestMap(download, headers, httpRequest);
                } else if (fragmentationType == 4) {
                    manager.processFragmentedManifest(download, data, httpRequest);
                }
                // no new playlist failure was recorded while processing
                if (failedCount == download.failedCount(16L)) {
                    download.clearProperty(32L);
                }
                return;
            }
            case RequestTypePlay:
                HSSLog.d("HSSDownloadManager", "process play or replay");
                try {
                    String[] lines = new String(data).split("\n");
                    if (lines.length > 0 && "ok".equalsIgnoreCase(lines[0])) {
                        if (lines.length > 1) {
                            download.setMainUrl(lines[1]);
                            if (!TextUtils.isEmpty(download.getMainUrl())) {
                                download.clearProperty(32L);
                            }
                        }
                        if (lines.length > 2) {
                            download.setSliceUrl(lines[2]);
                            if (!TextUtils.isEmpty(download.getSliceUrl())) {
                                download.clearProperty(8L);
                                download.setProperty(2L);
                            }
                        }
                        applyPlayResponse(download);
                        if (lines.length > 4) {
                            download.setLicenseUrl(lines[4]);
                            if (!TextUtils.isEmpty(download.getLicenseUrl())) {
                                download.clearProperty(4096L);
                            }
                        }
                        if (lines.length > 5) {
                            download.setLicenseCustomData(lines[5]);
                        }
                        if (lines.length > 6) {
                            download.setCID(lines[6]);
                        }
                        if (lines.length > 7) {
                            download.setFID(lines[7]);
                        }
                        if (lines.length > 9) {
                            String[] sizeInfo = lines[9].split(";");
                            if (sizeInfo != null && sizeInfo.length > 0) {
                                try {
                                    download.setSize(Long.parseLong(sizeInfo[0]));
                                } catch (Exception ignored) {}
                            }
                        }
                        download.setProperty(1L);
                        download.clearCurrent(1L);
                        manager.processDownload(download);
                        return;
                    }
                    if (lines.length > 0) {
                        if (lines.length > 0) {
                            // server errors come as "E<code>"
                            int errorCode;
                            // For example, "E6" gives 6 and "E12" gives 12. A line without the
                            // leading E, or with a number that does not parse, gives 0.
                            if (lines[0].startsWith("E")) {
                                try {
                                    errorCode = Integer.parseInt(lines[0].substring(1), 10);
                                } catch (Exception e) {
                                    errorCode = 0;
                                }
                            } else {
                                errorCode = 0;
                            }
                            // Code 6 removes the download outright, so no failure is reported for
                            // it.
                            if (errorCode == 6) {
                                HSSLog.w("HSSDownloadManager",
                                        "removing download " + download.getId() + " because its token expired");
                                manager.removeDownload(download.getId());
                                return;
                            }
                            HSSDownloadError error = new HSSDownloadError(6, Integer.valueOf(errorCode));
                            error.addPayload(data);
                            error.addRequest(httpRequest);
                            manager.failDownload(download, 12L, error);
                            return;
                        }
                        HSSDownloadError error = new HSSDownloadError(7, "No response from server");
                        error.addPayload(data);
                        error.addRequest(httpRequest);
                        manager.failDownload(download, 12L, error);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    HSSDownloadError error = new HSSDownloadError(7,
                            "wrong format of play from server: " + e.getMessage());
                    error.addRequest(httpRequest);
                    error.addPayload(data);
                    error.addString("nserror_description", e.getMessage());
                    manager.failDownload(download, 12L, error);
                    return;
                }
            case RequestTypeSlice: {
                HSSLog.d("HSSDownloadManager",
                        "process slice for download " + download.getId() + " at path " + filePath);
                // A null result deletes the temporary file and fails with fail flag 0, the flag
                // also used for slice request errors.
                byte[] sliceData = readFileData(filePath);
                if (sliceData == null) {
                    HSSLog.e("HSSDownloadManager",
                            "could not get slice data at path ".concat(String.valueOf(filePath)));
                    try {
                        new File(filePath).delete();
                    } catch (Exception ignored) {}
                    HSSDownloadError error = new HSSDownloadError(9, "Invalid slice received");
                    error.addPayload(sliceData);
                    error.addRequest(httpRequest);
                    manager.failDownload(download, 0L, error);
                    return;
                }
                HSSLog.d("HSSDownloadManager",
                        "will check if protection was checked : " + download.hasProperty(1024L) + " and current "
                        + download.hasCurrent(8L));
                boolean checkProtection;
                // The check is claimed by setting current flag 8 under the download lock. Only one
                // thread then scans for a DRM header, and concurrent completions see the flag and
                // skip.
                synchronized (download) {
                    if (!download.hasProperty(1024L) && !download.hasCurrent(8L)) {
                        download.setCurrent(8L);
                        checkProtection = true;
                    } else {
                        checkProtection = false;
                    }
                }
                download.setProperty(4L);
                download.clearCurrent(2L);
                if (checkProtection) {
                    HSSLog.d("HSSDownloadManager", "check download " + download.getId() + " piece for DRM header");
                    if (findPlayReadyHeader(sliceData) != null) {
                        HSSLog.d("HSSDownloadManager", "download " + download.getId() + " is PlayReady protected");
                        download.addProtectionType(2);
                        download.setProperty(2048L);
                    }
                    download.setProperty(1024L);
                    download.clearCurrent(8L);
                } else {
                    HSSLog.d("HSSDownloadManager", "don't need to check protection");
                }
                manager.processDownload(download);
                return;
            }
            case RequestTypeMainFile: {
                boolean checkProtection;
                synchronized (download) {
                    // The main file skips the check when property 2 is set. The play response sets
                    // property 2 when it carries a non-empty slice URL, so in that case the slice
                    // branch does the check.
                    if (!download.hasProperty(1024L) && !download.hasCurrent(8L) && !download.hasProperty(2L)) {
                        download.setCurrent(8L);
                        checkProtection = true;
                    } else {
                        checkProtection = false;
                    }
                    download.clearCurrent(4L);
                    download.setProperty(64L);
                }
                if (checkProtection) {
                    if (findPlayReadyHeader(HSSUtils.getDataAtPath(manager.getMainFilePath(download), 512000)) != null) {
                        download.addProtectionType(2);
                        download.setProperty(2048L);
                    }
                    download.setProperty(1024L);
                    download.clearCurrent(8L);
                }
                manager.processDownload(download);
                return;
            }
            case RequestTypeSegment: {
                PendingSegment segment = (PendingSegment) request.data;
                try {
                    String segmentName = segment.fileName;
                    String segmentPath = joinPath(manager.getSegmentsDirectory(download), segmentName);
                    File file = new File(segmentPath);
                    // File.renameTo is not guaranteed to replace an existing file, so any earlier
                    // copy is removed first.
                    if (file.exists()) {
                        file.delete();
                    }
                    // the rename is tried a second time before giving up
                    if (!new File(filePath).renameTo(file) && !file.exists() && !new File(filePath).renameTo(file)
                            && !file.exists()) {
                        throw new Exception("could not rename file");
                    }
                    int runningRequests;
                    // Locks nest segment first, then download. The error path takes them in the
                    // same order, and any new code must keep that order.
                    synchronized (segment) {
                        segment.running = false;
                        segment.info.downloaded = true;
                        segment.info.size = httpRequest.getDownloadedSize();
                        synchronized (download) {
                            // The decremented count is copied into a local under the download
                            // lock. The refill decision below therefore uses the count right after
                            // this segment finished, not a value changed later by other threads.
                            runningRequests = download.running_requests - 1;
                            download.running_requests = runningRequests;
                        }
                    }
                    boolean checkProtection;
                    synchronized (download) {
                        HSSLog.i("HSSDownloadManager",
                                "received segment " + segment.index + "(" + segment.key + ") for download "
                                + download.getId() + ", total_running: " + download.running_requests);
                        // Only segment index 0 is scanned, and only for fragmentation types 1, 3
                        // and 4. Types 1 and 4 claim the check without looking at current flag 8;
                        // type 3 also requires it to be clear.
                        if (download.getFragmentationType() == 3 && !download.hasProperty(1024L)
                                && !download.hasCurrent(8L) && segment.index == 0) {
                            download.setCurrent(8L);
                            checkProtection = true;
                        } else if (download.getFragmentationType() == 4 && !download.hasProperty(1024L)
                                && segment.index == 0) {
                            download.setCurrent(8L);
                            checkProtection = true;
                        } else if (download.getFragmentationType() != 1 || download.hasProperty(1024L)
                                || segment.index != 0) {
                            checkProtection = false;
                        } else {
                            download.setCurrent(8L);
                            checkProtection = true;
                        }
                    }
                    if (checkProtection) {
                        HSSLog.d("HSSDownloadManager", "Will check protection for download " + download.getId());
                        try {
                            byte[] content = FileUtils.getFile(segmentPath);
                            byte[] widevinePssh = findWidevinePssh(content);
                            boolean foundPssh;
                            if (widevinePssh != null) {
                                HSSLog.d("HSSDownloadManager",
                                        "found widevine PSSH for download " + download.getId());
                                foundPssh = true;
                            } else {
                                foundPssh = false;
                            }
                            if (widevinePssh != null) {
                                // The header is stored only when addProtectionType returns true,
                                // but onProtectionDetected is called on every match.
                                if (download.addProtectionType(5)) {
                                    download.setProperty(2048L);
                                    download.addDRMHeader(widevinePssh);
                                }
                                manager.onProtectionDetected(download);
                            }
                            byte[] playReadyHeader = findPlayReadyHeader(content);
                            if (playReadyHeader != null) {
                                HSSLog.d("HSSDownloadManager",
                                        "found Playready PSSH for download " + download.getId());
                                foundPssh = true;
                            }
                            if (playReadyHeader != null) {
                                if (download.addProtectionType(2)) {
                                    download.setProperty(2048L);
                                    download.addDRMHeader(playReadyHeader);
                                }
                                manager.onProtectionDetected(download);
                            }
                            byte[] marlinKeyId;
                            if (content != null) {
                                byte[] marlinSystemId = {105, -7, 8, -81, 72, 22, 70, -22, -111, 12, -51, 93, -52,
                                        -53, 10, 58};
                                byte[] tencBox = {116, 101, 110, 99};
                                // The tag is only searched for when the system id bytes occur
                                // somewhere in the content.
                                if (indexOf(content, marlinSystemId) >= 0) {
                                    int tencIndex = indexOf(content, tencBox);
                                    if (tencIndex >= 0) {
                                        // the default key id starts 12 bytes after the "tenc" tag
                                        Object[] keyId = new Object[16];
                                        for (int k = 0; k < 16; k++) {
                                            // The 16 bytes at tencIndex + 12 to + 27 must lie
                                            // inside the content. If they do not, the index
                                            // exception is caught below, processDownload is
                                            // skipped for this block, and flow goes on to the
                                            // checks after it.
                                            keyId[k] = content[tencIndex + 12 + k];
                                        }
                                        // The bytes are boxed into an Object array so that they
                                        // fill all sixteen format arguments. Formatter prints a
                                        // negative Byte as unsigned, so -1 gives "ff" and the
                                        // result is the prefix plus 32 hex digits.
                                        marlinKeyId = String.format("urn:marlin:kid:%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x",
                                                keyId).getBytes();
                                    } else {
                                        marlinKeyId = null;
                                    }
                                } else {
                                    marlinKeyId = null;
                                }
                            } else {
                                marlinKeyId = null;
                            }
                            if (marlinKeyId != null) {
                                HSSLog.d("HSSDownloadManager", "found Marlin PSSH for download " + download.getId());
                                foundPssh = true;
                            }
                            if (marlinKeyId != null) {
                                if (download.addProtectionType(4)) {
                                    download.setProperty(2048L);
                                    download.addDRMHeader(marlinKeyId);
                                }
                                manager.onProtectionDetected(download);
                            }
                            // Property 1024 marks the check as done, except for a type 4 download
                            // already marked protected (2048) when this segment held no header.
                            // Such a download is scanned again on a later index 0 segment.
                            if (download.getFragmentationType() != 4 || !download.hasProperty(2048L)
                                    || download.hasProperty(2048L) && foundPssh) {
                                download.setProperty(1024L);
                            }
                            manager.processDownload(download);
                        } catch (Exception e) {
                            HSSLog.e("HSSDownloadManager",
                                    "error checking for protection of download " + download.getId());
                        } finally {
                            // Flag 8 is cleared on success and on exception alike, so a failed
                            // scan does not block later checks.
                            download.clearCurrent(8L);
                        }
                    }
                    HSSLog.d("HSSDownloadManager",
                            "process segment " + segment.index + " for download " + download.getId()
                            + " done, cur_running=" + runningRequests);
                    // When the download has left the list, or current flag 16 is set, this
                    // segment's work stops here. Both exits clear current flag 32, and no further
                    // segments are scheduled.
                    synchronized (manager.downloads) {
                        if (!manager.downloads.contains(download)) {
                            HSSLog.w("HSSDownloadManager",
                                    "processSegmentForDownload: download " + download.getId()
                                    + " no longer running, stop here");
                            download.clearCurrent(32L);
                            return;
                        }
                    }
                    if (download.hasCurrent(16L)) {
                        HSSLog.w("HSSDownloadManager",
                                "processSegmentForDownload: download " + download.getId()
                                + " is updating playlists, stop here");
                        download.clearCurrent(32L);
                        return;
                    }
                    // A new batch is scheduled only when the running count reaches exactly 0 or
                    // exactly two thirds of the limit, so a refill does not happen on every
                    // finished segment. With the default limit of 100, 100 * 2 / 3 is 66 in
                    // integer division, so the refill fires as the count drops through 66.
                    if (runningRequests == 0 || runningRequests == manager.maxConcurrentRequests * 2 / 3) {
                        manager.scheduleSegments(download);
                    }
                    return;
                } catch (Exception e) {
                    // A rename or move failure is reported with fail flag 20, the same flag the
                    // request-error path uses for segments.
                    synchronized (manager.callbacksByDownload) {
                        segment.running = false;
                    }
                    e.printStackTrace();
                    HSSLog.e("HSSDownloadManager",
                            "processSegmentForDownload error for download " + download.getId() + ", exception: "
                            + e.getMessage());
                    HSSDownloadError error = new HSSDownloadError(3,
                            "Could not move temporary file to destination folder");
                    error.addString("nserror_description", e.getMessage());
                    error.addRequest(httpRequest);
                    error.addPayload(data);
                    manager.failDownload(download, 20L, error);
                    return;
                }
            }
            case RequestTypeLicense: {
                // Type 2 licenses are handled by the manager. For type 5 the response goes to the
                // runnable stored in request.data. Any other type is only logged.
                int protectionType = download.getProtectionType(download.curProtectionIndex);
                if (protectionType != 2) {
                    if (protectionType != 5) {
                        HSSLog.e("HSSDownloadManager", "unhandled protection type handler in request complete");
                        return;
                    }
                    ((ParameterRunnable) request.data).run(new Object[]{data, httpRequest});
                    return;
                }
                manager.processPlayReadyLicense(download, data, httpRequest);
                return;
            }
            case RequestTypeHLSKey: {
                ((Integer) request.data).intValue();
                throw new UnsupportedOperationException();
            }
            case RequestTypeExtraFile:
                download.setProperty(16384L);
                download.clearCurrent(64L);
                manager.processDownload(download);
                return;
            default:
                throw new AssertionError("not all cases were handled");
        }
    }

    /**
     * This maps the transport error to a download error type, then fails the download with a fail
     * flag chosen by request type.
     */
    static void handleRequestError(HSSDownloadManager manager, HSSDownloadRequest request, HSSError requestError,
            byte[] data, Request httpRequest) {
        HSSLog.d("HSSDownloadManager", "handle request error for download " + request.download.getId());
        HSSDownload download = request.download;
        int errorType;
        // Only errors with what == 0 carry a RequestErrors ordinal in extra. An ordinal out of
        // range throws and falls back to type 1.
        if (requestError != null && requestError.what == 0) {
            try {
                switch (RequestErrors.values()[requestError.extra]) {
                    case FILE_IO_ERROR:
                        errorType = 3;
                        break;
                    case NOT_ENOUGH_SPACE_ERROR:
                        errorType = 2;
                        break;
                    default:
                        errorType = 1;
                        break;
                }
            } catch (Exception e) {
                errorType = 1;
            }
        } else {
            errorType = 1;
        }
        HSSDownloadError error = new HSSDownloadError(errorType);
        // File I/O errors also record the path of the request's target file.
        if (errorType == 3) {
            error.addString("file_path", httpRequest.getFilePath());
        }
        error.addPayload(data);
        error.addRequest(httpRequest);
        switch (request.type) {
            case RequestTypePlaylist:
                manager.failDownload(download, 16L, error);
                return;
            case RequestTypePlay:
                manager.failDownload(download, 12L, error);
                return;
            case RequestTypeSlice:
                manager.failDownload(download, 0L, error);
                return;
            case RequestTypeMainFile:
                // a request that ran for a while resets the failure count
                if (System.currentTimeMillis() - request.startTime > 15000L) {
                    download.clearFail(4L);
                }
                manager.failDownload(download, 4L, error);
                return;
            case RequestTypeSegment: {
                PendingSegment segment;
                synchronized (manager.callbacksByDownload) {
                    segment = (PendingSegment) request.data;
                }
                if (segment != null) {
                    synchronized (segment) {
                        segment.running = false;
                        synchronized (download) {
                            download.running_requests--;
                        }
                    }
                }
                // This uses the same 15 second rule as the main file, applied to fail flag 20.
                if (System.currentTimeMillis() - request.startTime > 15000L) {
                    download.clearFail(20L);
                }
                manager.failDownload(download, 20L, error);
                return;
            }
            case RequestTypeLicense:
            case RequestTypeHLSKey:
                // For type 5 the error goes to the same runnable as a success, together with its
                // payload and request. That runnable has to tell the two outcomes apart.
                if (download.getProtectionType(download.curProtectionIndex) != 5) {
                    BooleanRunnable licenseCompletionHandler = download.licenseCompletionHandler;
                    // The completion handler runs once with false and is then cleared, so it
                    // cannot fire again.
                    if (licenseCompletionHandler != null) {
                        licenseCompletionHandler.run(false);
                        download.licenseCompletionHandler = null;
                    }
                    manager.failDownload(download, 8L, error);
                    return;
                }
                ((ParameterRunnable) request.data).run(new Object[]{data, httpRequest});
                return;
            case RequestTypeExtraFile:
                manager.failDownload(download, 24L, error);
                return;
            default:
                throw new AssertionError("Did not handle all error cases");
        }
    }

    /**
     * Only main-file requests report progress here; other request types are ignored.
     */
    static void handleRequestProgress(HSSDownloadManager manager, HSSDownloadRequest request, long downloaded,
            long total) {
        HSSDownload download = request.download;
        if (request.type == HSSDownloadRequest.RequestType.RequestTypeMainFile) {
            download.setDownloaded(downloaded);
            // The size is taken from the transfer total only while it is still 0, so a size set
            // earlier, such as from the play response, is kept.
            if (download.getSize() == 0L) {
                download.setSize(total);
            }
            // ETA entries are keyed by the id cast to int and are set up in handleRequestStarted,
            // only for main-file requests.
            manager.etaTool.addEntryForId((int) download.getId(), downloaded, total);
            download.setRemainingTime(manager.etaTool.getETAForId((int) download.getId()));
            // For example, 256000 of 1024000 bytes gives 25.0.
            double percent = downloaded * 100.0 / total;
            download.setPercentComplete(percent);
            HSSLog.d("HSSDownloadManager",
                    "handleRequestProgressForRequest for download " + download.getId() + ", downloaded=" + downloaded
                    + ", prot_checked=" + download.hasProperty(1024L));
            boolean checkProtection;
            synchronized (download) {
                // The check on progress waits until more than 512000 bytes are on disk. This
                // matches the 512000-byte read below, so the scan sees a full window.
                if (!download.hasProperty(2L) && !download.hasProperty(1024L) && downloaded > 512000L
                        && !download.hasCurrent(8L)) {
                    download.setCurrent(8L);
                    checkProtection = true;
                } else {
                    checkProtection = false;
                }
            }
            if (checkProtection) {
                if (findPlayReadyHeader(HSSUtils.getDataAtPath(manager.getMainFilePath(download), 512000)) != null) {
                    download.addProtectionType(2);
                    download.setProperty(2048L);
                }
                download.setProperty(1024L);
                download.clearCurrent(8L);
            }
            // Each listener's exception is caught separately, so one failing listener does not
            // stop the others or the progress update.
            for (HSSDownloadListener listener : manager.getListeners()) {
                try {
                    listener.onDownloadProgressChanged(download, downloaded, total, percent);
                } catch (Exception e) {
                    HSSLog.e("HSSDownloadManager", "onDownloadProgressChanged threw an exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    static void handleRequestStarted(HSSDownloadManager manager, HSSDownloadRequest request) {
        if (request.type == HSSDownloadRequest.RequestType.RequestTypeMainFile) {
            manager.etaTool.initializeForId((int) request.download.getId());
        }
    }
}
