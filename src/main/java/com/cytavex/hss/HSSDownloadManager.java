/*
 * Runs offline downloads of streamed media. It keeps a registry of downloads, saves it encrypted,
 * and moves each download through a step machine (token init, manifest or playlist, license, extra
 * file, slice, main file or segments) until it is DONE. Per-download bit flags drive that machine:
 * properties record finished work, currents record work in flight, and launchStepForDownload
 * re-reads both on every pass. Outgoing requests are filed by id so that listener callbacks can
 * route results to handleRequestComplete or handleRequestError, mostly on a three-thread executor,
 * while a private looper thread handles delayed messages. addFailForDownload counts failures per
 * operation and then retries, switches DRM agent or sets an error.
 */
package com.cytavex.hss;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.downloads.HSSDownloadStatus;
import com.cytavex.hss.listeners.HSSDownloadListener;
import com.cytavex.hss.listeners.HSSDownloadManagerDelegate;
import com.cytavex.hss.utils.ETATool;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.security.utils.CUtils;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import android.net.Uri;
import com.cytavex.tools.requests.handlers.DefaultRequestSettingsHandler;
import java.io.File;
import java.lang.reflect.Method;
import android.annotation.TargetApi;
import android.os.Environment;
import com.cytavex.hss.utils.HSSUtils;
import java.util.Collections;
import java.util.Iterator;
import android.annotation.SuppressLint;
import java.io.FileInputStream;
import java.io.IOException;
import android.text.TextUtils;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import com.cytavex.hss.receivers.SDCardReceiver;
import com.cytavex.hss.receivers.WifiStateReceiver;
import com.cytavex.tools.security.CryptoManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import com.cytavex.tools.requests.Request;
import javax.xml.parsers.SAXParser;
import java.io.FileOutputStream;
import java.util.Map;
import com.cytavex.hss.data.HSSError;
import com.cytavex.tools.requests.handlers.RequestErrors;
import android.media.MediaDrm;
import com.cytavex.hss.listeners.HSSRequestListener2;
import com.cytavex.tools.requests.listeners.IRequestProgressListener;
import com.cytavex.tools.requests.listeners.IRequestRedirectionListener;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener2;
import com.cytavex.tools.security.utils.Base64;
import org.apache.http.Header;

/**
 * This class manages the downloads for HSS.
 * Keeps the state of queued and running downloads and handles the results of their requests.
 * Coordinates downloads through their states, their failure and retry handling and DASH manifest
 * parsing. The downloads list is only touched inside synchronized(downloads).
 * Tracks download requests in two maps keyed by request id: pendingRequests for requests whose
 * callbacks arrive through ProgressListener, activeRequests for those reported through
 * HSSRequestResultListener. Each callback removes or looks up its entry under that map's lock,
 * then hands the work to the executor.
 */
public class HSSDownloadManager {
	
	static boolean globalFlag;
	
	/**
	 * Resolved once, when the class loads, by loading android.os.SystemProperties by name; it
	 * holds null when that class cannot be found, so any reader must check for null first.
	 */
	private final static Class<?> ownerClass = getSystemPropertiesClass();
	/**
	 * Registry of every known download by id, including DONE, PAUSED and REMOVING ones.
	 * loadDownloads replaces it with the deserialized map, or creates an empty one when nothing
	 * could be read, so it stays null until that has run. saveDownloads serializes this exact map
	 * together with the next id.
	 */
	private HashMap<Long, HSSDownload>	downloadsById		= null;		//Downloads registry
	
	/**
	 * Download requests by request id
	 */
	HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>(); // key = requestId
	/**
	 * Holds requests sent through HSSRequestManager (play and replay). HSSRequestResultListener
	 * removes the entry when the result arrives, and interruptDownload drops entries without
	 * cancelling them, so a late result for a dropped entry is ignored.
	 */
	private HashMap<Integer, HSSDownloadRequest> activeRequests = new HashMap<>(); 
	/**
	 * The running set. setDownloadState adds a download when it turns RUNNING and removes it on
	 * DONE, and interruptDownload removes it unless asked to stop requests only.
	 * launchStepForDownload, launchSegmentForDownload and segment completion stop working on a
	 * download once it is no longer here.
	 */
	private List<HSSDownload> downloads = new ArrayList<>();

	/**
	 * Used as a set: the key and the value are the same listener, so registering one listener
	 * twice keeps a single entry and unregistering removes it in one call.
	 */
	private HashMap<HSSDownloadListener, HSSDownloadListener>	downloadListeners	= new HashMap<>();

	/**
	 * Same key-equals-value set as the download listeners. The license paths copy its values under
	 * its lock before calling out, so listeners may register or unregister during a callback.
	 */
	private HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener>	licenseListeners = new HashMap<>();

	private Thread					workerThread	= null;
	/**
	 * Assigned on the worker thread once its looper is prepared and read from every other thread.
	 * volatile makes the write visible to them, and the constructor waits for it before sending
	 * the first message.
	 */
	volatile Handler				handler			= null;
	/**
	 * ETA bookkeeping keyed by the download id cast to int. setDownloadState initialises a slot
	 * when a download turns RUNNING, and segment passes and main-file progress feed it bytes done
	 * against the total.
	 */
	private ETATool					etaTool			= new ETATool();

	private HSSRequestManager		hssRequestManager	= null;
	RequestManager requestManager = null;
	private DrmState				eventDispatcher		= null;
	private HSSLibraryManager		libraryManager		= null;
	private HSSAgent				agent				= null;
	private Context					context				= null;
	/**
	 * Despite its name this is the next download id: both add paths assign it and then
	 * post-increment it. saveDownloads writes it after the registry and loadDownloads reads it
	 * back, so ids keep growing across restarts; it is reset to 0 only when nothing could be
	 * loaded.
	 */
	private long					lastActivityTime	= 0;
	private HSSStatsManager			statsManager		= null;

	private boolean					disabled			= false;
	/**
	 * When false, launchDownloads releases the connection locks and returns without launching
	 * anything. deleteAllDownloads and the restart helpers switch it off while they reshuffle
	 * states.
	 */
	private boolean					accepting			= true;

	/**
	 * Set true by prepareLoadedDownloads. Most public entry points return early while it is false,
	 * and getAllDownloads blocks any caller that is not the worker thread, polling once a second,
	 * until it turns true.
	 */
	private boolean					busy				= false;

	private HSSDownloadManagerDelegate	delegate		= null;

	/**
	 * Per-download ordered queue of PendingSegment still to fetch. launchSegmentForDownload builds
	 * it once and launchPendingSegmentRequest consumes it; removing the entry (launchFragmentList,
	 * restartDownloadAtNewLocation) forces a rebuild from the playlists on the next segment step.
	 */
	private HashMap<Long, ArrayList<PendingSegment>> callbacksByDownload = new HashMap<Long, ArrayList<PendingSegment>>();

	/**
	 * Request settings by download (containing folder, etc)
	 */
	private HashMap<Long, HSSDownloadRequestSettings> requestSettingsByDownload = new HashMap<Long, HSSDownloadRequestSettings>();
	
	/**
	 * Maximum number of concurrent download requests
	 */
	private int maxConcurrentRequests = 100;
	
	/**
	 * Network constraints defined for Downloads
	 */
	private int networkConstraints = 8;	
	
	/**
	 * Three core threads, an unbounded queue, and idle threads that end after 10 s because core
	 * timeout is allowed. Launch steps, request results and public calls can therefore run on up
	 * to three threads at once, which is why per-download work guards itself with flags such as
	 * launchingStep and launchingPendingSegment.
	 */
	private ThreadPoolExecutor executor = null;
	
	/**
	 * Elapsed-realtime stamp of the last onConnectionChanged. addFailForDownload retries a network
	 * error (type 1) without counting it when the error falls within networkErrorTolerance of this
	 * stamp.
	 */
	private long lastConnectionChangeTime = SystemClock.elapsedRealtime();
	
	/**
	 * Order of DRM agents handed to sortProtectionTypes before a license step. The manifest
	 * parsers also treat a non-empty list that lacks 5 as a reason to cap video quality.
	 */
	private ArrayList<Integer> preferredDrmAgents = new ArrayList<Integer>();

	/**
	 * Sorts by ascending id. The long difference is narrowed to int, which keeps the right sign as
	 * long as two ids differ by less than 2^31.
	 */
	private Comparator<HSSDownload> downloadComparator = (HSSDownload download1, HSSDownload download2) -> (int)(download1.getId() - download2.getId());

	Handler mainHandler = new Handler(Looper.getMainLooper()) {};
	
	public enum QualityPresetAlgorithm {
		ALGORITHM_LEGACY,
		ALGORITHM_PIXEL_BASED
	}
	
	/**
	 * Decides how selectVideoPlaylist picks the medium preset (2): by middle index for
	 * ALGORITHM_LEGACY, or by closeness to the average pixel count for ALGORITHM_PIXEL_BASED.
	 */
	private QualityPresetAlgorithm qualityPresetAlgorithm = QualityPresetAlgorithm.ALGORITHM_PIXEL_BASED;
	
	/**
	 * listLock guards the saving and delayed-106 flags used by saveDownloads and
	 * scheduleProgressUpdate; queueLock guards the delayed-110 flag of scheduleDownloadUpdate and
	 * the playlist-saving flags of savePlaylists.
	 */
	private Object listLock = new Object();
	private Object queueLock = new Object();
	
	/**
	 * initialized is the in-progress mark of launchDownloads; cancelled means a delayed message
	 * 106 is already queued and is reset by saveDownloads.
	 */
	boolean active = false,
			saving = false,
			cancelled = false,
			initialized = false;
	
	/**
	 * lastProgressTime is stamped by saveDownloads and gives scheduleProgressUpdate its 2 s
	 * window; lastUpdateTime gives scheduleDownloadUpdate its 10 s window.
	 */
	long lastProgressTime = 0l, 
			lastUpdateTime = 0l;
	
	private Object playlistLock = new Object();
	
	private EventListener cleanupListener = new EventListener();


	private LibraryListener libraryListener  = new LibraryListener();

	private HSSRequestResultListener hssListener = new HSSRequestResultListener();

	private ProgressListener progressListenerRef = new ProgressListener();


	/**
	 * Set only by initialize, so getInstance returns null before the first initialize call.
	 */
	private static HSSDownloadManager instance = null;

	/**
	 * Registers every listener, builds the executor, then starts the worker looper thread and
	 * blocks until its handler exists, because the last statement and nearly every scheduling
	 * method post to that handler. The first message, 102, loads the saved state on the worker
	 * thread.
	 */
	private HSSDownloadManager(Context context, HSSAgent agent) {
		this.context = context;
		this.agent = agent;
		requestManager = RequestManager.getInstance();
		requestManager.registerProgressListener(progressListenerRef);
		requestManager.registerRedirectionListener(progressListenerRef);
		requestManager.registerStateChangeListener(progressListenerRef);
		hssRequestManager = HSSRequestManager.getInstance();
		hssRequestManager.registerListener(hssListener);
		eventDispatcher = DrmState.getInstance();
		statsManager = HSSStatsManager.getInstance();
		libraryManager = HSSLibraryManager.getInstance();
		libraryManager.addListener(libraryListener);
		networkConstraints = agent.getParams().defaultNetworkConstraints;
		// Core and maximum size are both 3, so extra tasks wait in the unbounded queue rather than
		// creating threads; with core timeout allowed the pool can shrink to zero between bursts.
		executor = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		// The listener receives fingerprint and server public key results from DrmState, and on
		// those results resumes or fails the downloads that were waiting on them.
		eventDispatcher.addListener(cleanupListener);

		// the downloads thread runs its own looper, messages are handled there
		workerThread = new Thread("HSS Downloads Thread") {
			@Override
			public void run() {
				Looper.prepare();
				// Created on the worker thread after Looper.prepare so that the handler is bound
				// to this thread's looper; every message below runs here, one at a time.
				HSSDownloadManager.this.handler = new Handler(Looper.myLooper()) {
					@Override
					public void handleMessage(Message message) {
						switch (message.what) {
							// Deferred deletion posted by deleteDownload 300 ms after the id left
							// the registry. The file work runs on the executor so the looper stays
							// free: the folder goes first, then the content stored by
							// PK12DRMHandler when pk12 is enabled and a content id is known, and
							// finally the REMOVED state is reported.
							case 100: {
								final HSSDownload download = (HSSDownload) message.obj;
								HSSDownloadManager.this.executor.execute(new Runnable() {
									@Override
									public void run() {
										HSSLog.e("HSSDownloadManager",
												"actually deleting downloaded files for download " + download.getId());
										// prepareDownloadFolder assigns and creates the folder
										// when it does not exist, so deleteDir always receives a
										// path even for a download that never wrote anything.
										FileUtils.deleteDir(HSSDownloadManager.this.prepareDownloadFolder(download));
										// A failure in the DRM content removal is only printed;
										// the REMOVED state change below still happens.
										try {
											if (HSSAgent.pk12Enabled && HSSLibraryManager.getInstance().isReady()
													&& PK12DRMHandler.getInstance().isAvailable() && download.getRights() != null
													&& download.getRights().getContentId() != null) {
												PK12DRMHandler.getInstance().removeContent(download.getRights().getContentId());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										HSSLog.e("HSSDownloadManager",
												"sending removed event for download " + download.getId());
										// Going through setDownloadState posts message 104,
										// notifies the state listeners and schedules processing,
										// so another download can take the freed slot.
										HSSDownloadManager.this.setDownloadState(download, HSSDownloadState.REMOVED);
									}
								});
								break;
							}
							case 101:
								HSSDownloadManager.this.processQueue();
								return;
							// Loads the saved state in a fixed order: registry, pending segments,
							// then restore. An exception in any of the three is logged and the
							// sequence still reaches onDownloadsLoaded and resumeDownloads.
							case 102: {
								try {
									HSSLog.d("HSSDownloadManager", "will load downloads");
									HSSDownloadManager.this.loadDownloads();
									HSSDownloadManager.this.loadPendingSegments();
									HSSDownloadManager.this.restoreDownloads();
									HSSLog.d("HSSDownloadManager", "downloads loaded properly");
								} catch (Exception e) {
									HSSLog.e("HSSDownloadManager", "exception when loading downloads");
									e.printStackTrace();
								}
								HSSDownloadManager.onDownloadsLoaded(HSSDownloadManager.this);
								HSSDownloadManager.this.resumeDownloads();
								return;
							}
							// Posted 2 s after any download leaves RUNNING. When the running set
							// is empty and the context is an HSSApplication, the application is
							// told it may stop listening to downloads; otherwise the message is
							// ignored.
							case 104:
								if (HSSDownloadManager.this.context instanceof HSSApplication
										&& HSSDownloadManager.this.downloads.size() == 0) {
									((HSSApplication) HSSDownloadManager.this.context).hintOnListeningToDownloads(false);
									return;
								}
								break;
							// An exception from startDownload becomes error type 5 on that
							// download instead of escaping into the looper, which would end the
							// worker thread.
							case 105:
								try {
									HSSDownloadManager.this.startDownload((HSSDownload) message.obj);
									return;
								} catch (Exception e) {
									e.printStackTrace();
									HSSDownloadManager.this.setDownloadError((HSSDownload) message.obj,
											new HSSDownloadError(5, "Unhandled exception: " + e.getMessage()));
									return;
								}
							// The coalesced refresh that scheduleProgressUpdate throttles to about
							// one every 2 s.
							case 106:
								HSSDownloadManager.this.updateDownloads();
								return;
							// Delayed progress notification posted by launchPendingSegmentRequest
							// when listeners were told less than 500 ms ago. It stamps
							// lastProgressUpdate so that the next segment pass measures its own
							// 500 ms from this delivery.
							case 107: {
								HSSDownload download = (HSSDownload) message.obj;
								download.lastProgressUpdate = System.currentTimeMillis();
								for (HSSDownloadListener listener : HSSDownloadManager.this.getListeners()) {
									try {
										listener.onDownloadProgressChanged(download, download.getBytesDownloaded(),
												download.getSize(), download.getPercentComplete());
									} catch (Exception e) {
										HSSLog.e("HSSDownloadManager",
												"onDownloadProgressChanged (in download thread) threw an exception: "
												+ e.getMessage());
										e.printStackTrace();
									}
								}
								return;
							}
							case 108:
								// clear errors of type 1 on unfinished downloads
								for (HSSDownload download : HSSDownloadManager.this.getUnfinishedDownloads()) {
									try {
										// Posted 2 s after onConnectionChanged so the new
										// connection has time to settle. Error type 1 is what
										// handleRequestError uses for network failures, and
										// clearing it with setDownloadError schedules processing
										// again.
										if (download.getError() != null && download.getError().type == 1) {
											HSSDownloadManager.this.setDownloadError(download, null);
										}
									} catch (Exception e) {}
								}
								break;
							// The retry of a segment pass that found another pass already running.
							// The scheduled flag is cleared under the download lock first, so a
							// pass that is still busy can queue one new retry.
							case 109: {
								final HSSDownload download = (HSSDownload) message.obj;
								synchronized (download) {
									download.launchSegmentScheduled = false;
								}
								HSSDownloadManager.this.executor.execute(new Runnable() {
									@Override
									public void run() {
										try {
											HSSDownloadManager.this.launchPendingSegmentRequest(download);
										} catch (Exception e) {}
									}
								});
								return;
							}
							// Per-download update queued by scheduleDownloadUpdate.
							case 110:
								HSSDownloadManager.handleDownloadMessage(HSSDownloadManager.this, (HSSDownload) message.obj);
								return;
							default:
								break;
						}
					}
				};
				// The constructor holds this lock from before start() until wait() releases it, so
				// this notify cannot run before the constructor is waiting and the wake-up is not
				// lost.
				synchronized (HSSDownloadManager.this.workerThread) {
					HSSDownloadManager.this.workerThread.notify();
				}
				Looper.loop();
			}
		};
		// A daemon thread does not keep the process alive when only it and the executor threads
		// remain.
		workerThread.setDaemon(true);

		// wait until the handler of the downloads thread is ready
		synchronized (workerThread) {
			try {
				workerThread.setDaemon(true);
				// start and wait happen while this thread holds the lock, which the worker needs
				// for its notify; wait releases it, so the worker can only signal after the
				// handler field has been set.
				workerThread.start();
				workerThread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Loading runs on the worker thread, so the constructor returns without waiting for the
		// saved downloads.
		handler.sendEmptyMessage(102);
	}

	/**
	 * Used for fragmentation type 3. The request is filed as a playlist request with null data, so
	 * its completion takes the playlist branch of handleRequestComplete, which for type 3 hands
	 * off to processManifestMap.
	 */
	private void sendTouchRequest(HSSDownload d) {
		final HSSDownloadRequest dr = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, d, null);
		// The request is added and filed while the pendingRequests lock is held. The
		// ProgressListener callbacks take the same lock before looking up an id, so a completion
		// arriving at once still waits for this entry and finds it.
		synchronized (pendingRequests) {
			int req = requestManager.addRequest("touch", d.getMainUrl(), 2, null);
			pendingRequests.put(req, dr);
		}
	}
	
	/**
	 * Used for fragmentation type 1. Playlist 0 always carries the exact main URL, created here
	 * when the download has no playlists, because the completion is parsed as playlist index 0.
	 */
	private void requestMasterPlaylist(HSSDownload d) {

		// make sure that the download has an HSSDownloadPlaylist object and that it has the exact mpd url
		if (d.getPlaylists() == null || d.getPlaylists().size() == 0) {
			HSSDownloadPlaylist p = new HSSDownloadPlaylist();
			p.url = d.getMainUrl();
			d.addPlaylist(p);
		} else {
			d.getPlaylists().get(0).url = d.getMainUrl();
		}

		HSSLog.d("HSSDownloadManager", "Retrieve master playlist with url: "+d.getMainUrl());
		// The request data 0 is the playlist index that handleRequestComplete passes to
		// processVariantPlaylist.
		final HSSDownloadRequest dr = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, d, 0);

		HSSDownloadRequestSettings m = new HSSDownloadRequestSettings(context, agent.getParams().certStoreResource, null, true, false,
				true);
		if (d.getUserAgent() != null) {
			m.setUserAgent(d.getUserAgent());
		}

		synchronized (pendingRequests) {
			// The download's own user agent and custom headers travel with the request.
			int req = requestManager.addRequest("master playlist", d.getMainUrl(), 0, null, 2, m, true, d.getCustomHTTPHeaders());
			pendingRequests.put(req, dr);
		}
	}

	/**
	 * Launches a segment request if there is one available
	 */
	private void launchPendingSegmentRequest(HSSDownload d) {

		// exit immediately if we're currently handling the queue
		synchronized (d) {
			// Only one pass per download runs at a time. A second caller does not wait: it posts
			// message 109 for 300 ms later, keeps at most one such retry pending through
			// launchSegmentScheduled, and posts none when the download is no longer RUNNING, so a
			// stopped download stops retrying.
			if (d.launchingPendingSegment) {
				HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest: already running for download " + d.getId());
				// schedule a new call to launchPendingSegmentRequest() in a bit
				if (!d.launchSegmentScheduled) {
					// Drops any retry already queued for this download before posting a new one,
					// so retries never pile up.
					handler.removeMessages(109, d);
					if (d.getState() == HSSDownloadState.RUNNING) {
						Message m = handler.obtainMessage(109, d);
						handler.sendMessageDelayed(m, 300);
						d.launchSegmentScheduled = true;
					}
				}
				return;
			} else {
				d.launchingPendingSegment = true;
			}
		}

		HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest: start");

		ArrayList<PendingSegment> queue = null;

		try {
			synchronized (callbacksByDownload) {
				queue = callbacksByDownload.get(d.getId());
			}

			// Creates the folder when missing; the seek file, the free-space check and the segment
			// settings all work on this path.
			String folder = prepareDownloadFolder(d);

			HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest for download " + d.getId() + " queue size is "
					+ queue.size() + ", running " + d.running_requests);

			// A file named "seek" in the download folder holds a segment name. When a queued
			// segment has that name, the queue is reordered through sortByPosition with that
			// segment's index, and the file is then deleted so the reorder happens once per file.
			if (FileUtils.exists(joinPath(folder, "seek"))) {
				HSSLog.d("HSSDownloadManager", "(seek) player requested to start from a different origin");
				try {
					byte[] b = FileUtils.getFile(joinPath(folder, "seek"));
					String s = new String(b);
					HSSLog.d("HSSDownloadManager", "(seek) looking for pending request: " + s);
					for (PendingSegment ps : queue) {
						if (ps.name != null && ps.name.equals(s)) {
							HSSLog.d("HSSDownloadManager", "(seek)should download from segment index " + ps.index);

							// sortByPosition puts every segment whose position is at or past the
							// given value first, keeping its order, and the earlier ones after it.
							sortByPosition(queue, ps.index);
							break;
						}
					}

					// delete seek file
					FileUtils.deleteFile(joinPath(folder, "seek"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			// Status listeners hear about the move to downloading only once, because the status is
			// set only when it differs.
			if (d.getStatus() != HSSDownloadStatus.STATUS_DOWNLOADING) {
				setDownloadStatus(d, HSSDownloadStatus.STATUS_DOWNLOADING);
			}

			long availableBytes = CUtils.getAvailable(folder);

			// Example with checkFreeSpaceAtStartup on: 50,000,000 bytes free, a size of
			// 100,000,000 and 40,000,000 already downloaded gives 45,000,000 < 60,000,000, so the
			// pass stops with error type 2 that records the free space and the folder.
			if (agent.mParams.checkFreeSpaceAtStartup
					&& availableBytes - 5000000l < (d.getSize() - d.getBytesDownloaded())) {
				synchronized (d) {
					d.launchingPendingSegment = false;
				}
				HSSDownloadError e = new HSSDownloadError(2);
				e.addNumber("available_space", availableBytes);
				e.addString("folder_path", prepareDownloadFolder(d));
				// Three extra fails for operation 20, plus the one addFailForDownload records,
				// bring failedCount to the limit of 3, so the space error is set on the download
				// at once instead of the step being retried.
				d.addFail(20l);
				d.addFail(20l);
				d.addFail(20l);
				addFailForDownload(d, 20l, e);
				return;
			} else if (availableBytes < 15l * 1024l * 1024l) {// not enough space on disk, set error
				d.launchingPendingSegment = false;
				HSSDownloadError e = new HSSDownloadError(2);
				e.addNumber("available_space", availableBytes);
				e.addString("folder_path", prepareDownloadFolder(d));
				d.addFail(20l);
				d.addFail(20l);
				d.addFail(20l);
				addFailForDownload(d, 20l, e);
				return;
			}

			// take settings for the download (or create one)
			HSSDownloadRequestSettings m = null;
			// Each download keeps one settings object bound to its folder, so all its segment
			// requests share it; it is created on first use and dropped by
			// restartDownloadAtNewLocation. The user agent is applied again on every pass.
			synchronized (requestSettingsByDownload) {
				m = requestSettingsByDownload.get(d.getId());
				if (m == null) {
					m = new HSSDownloadRequestSettings(context, agent.getParams().certStoreResource, folder, true, false,
							false);
					requestSettingsByDownload.put(d.getId(), m);
				}
				if (d.getUserAgent() != null) {
					m.setUserAgent(d.getUserAgent());
				}
			}

			// count walks the queue by position (count-1 is the index). running counts segments
			// already started plus those started now, up to maxConcurrentRequests. The loop also
			// stops at the end of the queue, when the download leaves RUNNING, or when
			// launchingPendingSegment is no longer set.
			int count = 0;
			// run before as many requests as allowed
			int running = 0;
			int addCount = 0;
			while (running < maxConcurrentRequests) {
				count++;
				if (count - 1 < queue.size() && d.getState() == HSSDownloadState.RUNNING && d.launchingPendingSegment) {
					final PendingSegment ps = queue.get(count - 1);
					synchronized (ps) {
						// don't run a segment already handled
						if (ps.started) {
							// A started segment uses one of the concurrency slots whether or not
							// its request has finished, so segments still in the queue and marked
							// started keep limiting how many new ones launch.
							running++;
						} else if (ps.info.downloaded && ps.info.size > 0) {
							// the segment is already there and has a size:
							// skip the download and directly go on next segment
							count--;
							// The segment already on disk is taken out of the queue in place;
							// count was stepped back first so the next round reads the element
							// that moved into this index.
							queue.remove(count);

							d.setDownloadedSegments(d.getDownloadedSegments() + 1);
							d.setDownloaded(d.getBytesDownloaded() + ps.info.size);

							// With a playlist-based size, the size is raised to the bytes
							// downloaded when it is exceeded, so the percentage never goes above
							// 100.
							if (d.isSizeFromPlaylist()) {
								if (d.getBytesDownloaded() > d.getSize())
									d.setSize(d.getBytesDownloaded());
								d.setPercentComplete(d.getBytesDownloaded() * 100.0 / d.getSize());
							} else {
								// Without a playlist size, the percentage comes from segment
								// counts and the size is estimated from it: 10 of 40 segments with
								// 5,000,000 bytes gives 25% and a size of 20,000,000 bytes.
								d.setPercentComplete(
										d.getDownloadedSegments() * 100.0 / d.getTotalSegments());
								d.setSize((long) ((100l * d.getBytesDownloaded()) / d.getPercentComplete()));

							}
						} else {
							// mark the segment as current
							ps.started = true;
							// started is set under the segment lock before the request is queued,
							// so a parallel pass seeing this segment counts it as running instead
							// of launching it again.
							running++;
							addCount++;
							synchronized (d) {
								// Decremented again when the segment request completes or fails,
								// in handleRequestComplete or handleRequestError.
								d.running_requests++;
							}

							final HSSDownloadRequestSettings fm = m;
							// The request is added from the executor, so this loop does not block
							// on the request manager while it holds the segment lock.
							executor.execute(new Runnable() {
								@Override
								public void run() {
									final HSSDownloadRequest dr = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeSegment, d, ps);

									HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest, add_segment, download segment " + ps.url + " for download " + d.getId());
									// add the content range according to what is specified on ps
									HashMap<String, String> customParams = new HashMap<String, String>();
									if (d.getCustomHTTPHeaders() != null) {
										customParams.putAll(d.getCustomHTTPHeaders());
									}
									// A negative rangeStart means the whole resource. Otherwise
									// the HTTP end is inclusive: rangeStart 0 and rangeEnd 2097151
									// send "bytes=0-2097151", exactly 2,097,152 bytes.
									if (ps.rangeStart >= 0) {
										customParams.put("Range", "bytes=" + ps.rangeStart + "-" + ps.rangeEnd);
									}


									synchronized (pendingRequests) {
										// The request name is "tmp_" plus the segment name,
										// written with the folder-bound settings; segment
										// completion moves the result into the segments directory.
										int req = requestManager.addRequest("tmp_"+ps.name, ps.url, 0, null, 2, fm, true, customParams);
										pendingRequests.put(req, dr);
									}
								}
							});
						}
					}
					continue;
				}
				break;
			}
			

			HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest: running is now " + running
					+ ", from download value " + d.running_requests + ", stopped at index " + count + ", launched " + addCount);

			// update remaining time etc
			etaTool.addEntryForId((int) d.getId(), d.getBytesDownloaded(), d.getSize());
			d.setRemainingTime(etaTool.getETAForId((int) d.getId()));

			// notify listeners (if they were not notified for 500ms)
			if (d.lastProgressUpdate + 500 < System.currentTimeMillis()) {
				// remove the pending progress update, it is sent now
				handler.removeMessages(107, d);
				// Listeners are told at most once per 500 ms on this path. Any delayed 107 for
				// this download was dropped first, so the same progress is not delivered twice.
				d.lastProgressUpdate = System.currentTimeMillis();
				for (HSSDownloadListener l : getListeners()) {
					try {
						l.onDownloadProgressChanged(d, d.getBytesDownloaded(), d.getSize(), d.getPercentComplete());
					} catch (Exception e) {
						HSSLog.e("HSSDownloadManager",
								"onDownloadProgressChanged threw an exception: " + e.getMessage());
						e.printStackTrace();
					}
				}
				this.scheduleProgressUpdate();
				this.scheduleDownloadUpdate(d);
			} else {
				// remove and resend the progress update to make sure it happen
				handler.removeMessages(107, d);
				// Within the 500 ms window, the notification is pushed back to 500 ms from now;
				// repeated passes keep at most one queued 107 per download.
				handler.sendMessageDelayed(handler.obtainMessage(107, d), 500);
			}

			// if no segments are available anymore, don't re-run
			if (queue.size() == 0) {
				// An empty queue means every segment is on disk. Size and percentage are pinned to
				// the bytes downloaded, property 512 (checked by launchStepForDownload as segments
				// done) is set, current 32 is cleared, and the step is queued again so it can
				// reach DONE.
				HSSLog.d("HSSDownloadManager", "completed download of segments for download " + d.getId());
				d.setSize(d.getBytesDownloaded());
				d.setPercentComplete(100.0);
				d.setProperty(512L);
				d.clearCurrent(32L);

				submitDownload(d);
			}

		} finally {
			// Releases the claim on every exit path, including the early returns of the free-space
			// checks.
			d.launchingPendingSegment = false;
		}

	}


	boolean running = false;
	/**
	 * Used by scheduleDownloadUpdate: once true, no further delayed message 110 is posted in its
	 * throttled branch.
	 */
	boolean isInitialized = false;

	/**
	 * Builds the segment queue of a download from its playlists, then starts a segment pass on the
	 * executor. Playlists are interleaved segment by segment: with a video and an audio playlist
	 * of 3 segments each, the queue is V0, A0, V1, A1, V2, A2.
	 */
	private void launchSegmentForDownload(final HSSDownload download) {
		/*
		 * here, build list of segments according to current playlist/quality
		 */
		int count = 0;
		long downloaded = 0;
		String downloadFolderPath = prepareDownloadFolder(download);
		Uri manifestUri = null;

		try {
			// A main URL that cannot be parsed fails the segment operation (20) with error type 8
			// carrying the parser message.
			manifestUri = Uri.parse(download.getMainUrl());
		} catch (Exception e) {
			HSSDownloadError e2 = new HSSDownloadError(
					8,
					"the manifest/playlist url is invalid: " + download.getMainUrl());
			e2.addString("nserror_description", e.getMessage());

			addFailForDownload(download, 20L, e2);
			return;

		}

		int seg_count = 0;

		ArrayList<PendingSegment> callbacks;

		// A queue already built for this download is reused; only a missing one is rebuilt from
		// the playlists.
		synchronized (callbacksByDownload) {
			callbacks = callbacksByDownload.get(download.getId());
		}

		// Checked before touching any flag, so a download that left the running set in the
		// meantime starts nothing.
		synchronized (downloads) {
			if (downloads.contains(download) == false) {
				HSSLog.w("HSSDownloadManager", "launchSegmentForDownload " + download.getId()
						+ ", download is not active");
				return;
			}
		}

		// Current 32 marks segments as in flight for launchStepForDownload, and the running count
		// is reset because this pass starts from an empty set of requests.
		download.setCurrent(32L);
		download.running_requests = 0;

		if (callbacks == null) {
			callbacks = new ArrayList<PendingSegment>();

			HSSLog.d("HSSDownloadManager", "building fragment list for download "
					+ download.getId() + ", max segments per playlist: "
					+ download.getMaxSegmentsPerPlaylist());

			// segment file name, kept from one segment to the next
			String fName = null;

			// The outer loop is the segment index and the inner loop the playlist, which gives the
			// interleaved order; shorter playlists simply drop out after their last segment.
			for (int i = 0; i < download.getMaxSegmentsPerPlaylist(); i++) {
				for (int j = 0; j < download.getPlaylists().size(); j++) {

					// Checked for every segment so that a download paused or removed while a long
					// list is being built stops right away, releasing current 32.
					if (download.getState() != HSSDownloadState.RUNNING) {
						HSSLog.w("HSSDownloadManager", "download " + download.getId()
								+ " interrupted while computing segment list");
						download.clearCurrent(32L);
						return;
					}

					HSSDownloadPlaylist playlist = download.getPlaylists().get(
							j);

					// Only playlists selected for download (video track chosen by quality, every
					// non-video track) contribute segments.
					if (playlist.download == false) {
						continue;
					}

					// Missing or shorter segment lists are skipped per index, so playlists of
					// different lengths can be mixed.
					if (playlist.segments == null
							|| playlist.segments.size() <= i) {
						continue;
					}

					HSSDownloadSegment segment = playlist.segments.get(i);

					if (segment.uri == null) {
						continue;
					}

					// seg_count counts every selectable segment, downloaded or not, and becomes
					// the total used for percentages.
					seg_count++;

					File f = null;

					// A segment already flagged as downloaded with a known size counts toward the
					// totals without a disk check.
					if (segment.downloaded && segment.size != 0) {
						count++;
						downloaded += segment.size;
						continue;
					}

					// set segment path
					if (playlist.globalIndex >= 0 && segment.index >= 0) {
						// File name seg_<globalIndex>_<index>, e.g. "seg_2_7" for segment 7 of the
						// playlist with global index 2. Negative values keep the previous name.
						fName = "seg_" + playlist.globalIndex + "_"
								+ segment.index;
					}

					// A file already on disk under that name means the segment was fetched before;
					// its length is credited instead of queuing it again.
					f = (fName != null) ? new File(joinPath(downloadFolderPath,
							fName)) : null;

					if (f.exists() == false) {
						// After a redirection, segments are resolved against the redirected
						// location: its scheme, host, optional port and path up to and including
						// the last slash, followed by the segment's originalUri.
						if (playlist.redirectedUri != null) {
							Uri redirected = Uri
									.parse(playlist.redirectedUri);

							// With a path such as /a/b/index, the base keeps /a/b/; a path whose
							// only slash is the first character is used whole.
							int idx = redirected.getPath().lastIndexOf('/');

							String path = null;

							if (idx > 0) {
								path = redirected.getPath().substring(0, idx+1);
							} else {
								path = redirected.getPath();
							}

							String port_sep = "";
							String port = "";

							// Default ports (80 for http, 443 for https) and a missing port (-1)
							// are left out of the URL; any other port is written after a colon.
							if (redirected.getScheme().equals("http")
									&& redirected.getPort() != 80
									&& redirected.getPort() != -1) {
								port_sep = ":";
								port = String.valueOf(redirected.getPort());
							} else if (redirected.getScheme().equals("https")
									&& redirected.getPort() != 443
									&& redirected.getPort() != -1) {
								port_sep = ":";
								port = String.valueOf(redirected.getPort());
							}

							// The format joins scheme "://" host, optional ":" port, base path,
							// then the segment's original URI.
							String segment_uri = String.format(
									"%s://%s%s%s%s%s", redirected.getScheme(),
									redirected.getHost(), port_sep, port, path,
									segment.originalUri);

							callbacks.add(new PendingSegment(
									segment_uri,
									fName != null ? fName : null,
									segment.rangeStart, segment.rangeEnd,
									segment.index, segment));
						} else {
							String port_sep = "";
							String port = "";

							// Without a redirection the same port rules apply to the manifest URL.
							if (manifestUri.getScheme().equals("http")
									&& manifestUri.getPort() != 80
									&& manifestUri.getPort() != -1) {
								port_sep = ":";
								port = String.valueOf(manifestUri.getPort());
							} else if (manifestUri.getScheme().equals("https")
									&& manifestUri.getPort() != 443
									&& manifestUri.getPort() != -1) {
								port_sep = ":";
								port = String.valueOf(manifestUri.getPort());
							}

							// Here segment.uri is placed directly after the host and optional
							// port, with no base path.
							String segment_uri = String.format(
									"%s://%s%s%s%s", manifestUri.getScheme(),
									manifestUri.getHost(), port_sep, port, segment.uri);

							callbacks.add(new PendingSegment(
									segment_uri,
									fName != null ? fName : null,
									segment.rangeStart, segment.rangeEnd,
									segment.index, segment));
							
						} // redirected uri not null

					} else { // segment file already on disk
						// The segment is marked downloaded so later passes and the
						// playable-duration checks count it.
						count++;
						segment.downloaded = true;
						downloaded += f.length();
					}

				}
			}

			HSSLog.d("HSSDownloadManager", "built fragment list for download " + download.getId() + ", "
					+ callbacks.size() + " pending segments");
			
			// Zero playlists or a zero segment limit marks the stream URL for refresh (property
			// 32) and fails the segment operation with error type 8.
			if (download.getPlaylists().size() == 0
					|| download.getMaxSegmentsPerPlaylist() == 0) {
				HSSLog.e("HSSDownloadManager",
						"launchSegmentForDownload: missing playlists or segments for download "
								+ download.getId());
				download.setProperty(32L);
				addFailForDownload(download, 20L,
						new HSSDownloadError(8, "missing segments for download, update manifest required"));
				return;
			}

			// sort the fragment list using their position for index based download.
			if (0 == count && (download.getFragmentationType() == 3)) {
			    // For fragmentation type 3 with nothing on disk yet, the queue starts near the
			    // end: with 500 segments, position 497 comes first, then 498, 499, then 0 to 496.
			    sortByPosition(callbacks, Math.max(1, download.getMaxSegmentsPerPlaylist() -  3));
			}
			
			// inform download properties of the numbers of total segments, segments downloaded, bytes downloaded
			download.setDownloaded(downloaded);
			// These counters seed the progress math of launchPendingSegmentRequest for segments
			// found on disk.
			download.setDownloadedSegments(count);
			download.setTotalSegments(seg_count);
			
			// inform listener
			scheduleDownloadUpdate(download);
				
				// Stored only after being fully built, so a concurrent pass reads either the old
				// entry or the complete new list.
				synchronized (callbacksByDownload) {
					callbacksByDownload.put(download.getId(), callbacks);
				}
		}

		/*
		 * process list
		 */
			executor.execute(new Runnable() {
				
				// The pass is queued on the executor even when the queue already existed, so each
				// call to this method leads to one more attempt at launching segments.
				@Override
				public void run() {
					launchPendingSegmentRequest(download);
				}
			});
	}

	/**
	 * Reads back the expiry of licenses installed for protection type 4 through the license
	 * runtime loaded by class name. The key id is the DRM header at curProtectionIndex read as a
	 * string. No license leaves the rights unchanged, and any exception is only logged.
	 */
	private void checkMarlinLicense(HSSDownload download) {
		try {
			HSSLog.d("HSSDownloadManager", "check Marlin license for download: "
					+ download.getId());
			// Throws when the download has no DRM headers or the index is out of range; the catch
			// below logs it.
			byte[] keyId = download.getDRMHeaders().get(
					download.curProtectionIndex);
			String kId = new String(keyId);

			// The runtime is initialised with the app files directory and personalised on first
			// use before licenses can be searched.
			Class<?> classOfIntertrust = Class.forName("com.intertrust.wasabi.Runtime");
			Method initMethod = classOfIntertrust.getMethod("initialize", String.class);
			initMethod.invoke(null, context.getFilesDir().getAbsolutePath());
			
			Method isPerso = classOfIntertrust.getMethod("isPersonalized");
			
			// The static method is invoked with a null receiver; its boxed Boolean result is
			// unboxed for the test.
			if (!(Boolean) isPerso.invoke(null, (Object[]) null)) {
				HSSLog.d("HSSDownloadManager", "will personalize Marlin");
				Method persoMethod = classOfIntertrust
						.getMethod("personalize");
				persoMethod.invoke(null);
			}

			Class<?> classOfLS = Class
					.forName("com.intertrust.wasabi.licensestore.LicenseStore");
			Class<?> classOfLicense = Class
					.forName("com.intertrust.wasabi.licensestore.License");

			Object instance = classOfLS.newInstance();
			Method findLicensesMethod = classOfLS.getMethod(
					"findLicensesByContentIds", String[].class);
			// The content id goes in as a one-element String array wrapped in Object[] so
			// reflection passes it as the single varargs parameter.
			Object[] licenses = (Object[]) findLicensesMethod.invoke(instance,
					new Object[] { new String[] { kId } });
			int exp = 0;

			// No license found means nothing to report; existing rights stay as they were.
			if (licenses == null || licenses.length == 0) {
				return;
			}

			Method findExp = classOfLicense.getMethod("getExpirationData",
					(Class<?>[]) null);

			// -1 stops the search and wins as an unlimited expiry; otherwise the largest value is
			// kept. Values 30 and 120 give 120.
			for (Object l : licenses) {
				int e = (Integer) findExp.invoke(l);

				if (e == -1) {
					exp = e;
					break;
				}

				if (e > exp) {
					exp = e;
				}
			}

			// Expiry is in minutes and becomes milliseconds: 120 gives 7,200,000. -1 is passed
			// through unchanged.
			HSSDownloadRights rights = new HSSDownloadRights(-1, -1, exp == -1 ? exp : exp*60000L, kId, false);
			download.setRights(rights);

			HSSLog.d("HSSDownloadManager", "rights for download: " + rights.toString());

		} catch (Exception e) {
			HSSLog.e("HSSDownloadManager", "could not check rights for download (Marlin): "
					+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Despite its name this is a search: it returns the first index of arrayB inside arrayA, or -1
	 * when absent or when arrayB is empty. The type-5 license handler uses it to find a key id
	 * inside the pssh.
	 */
	static int compareBytes(byte[] arrayA, byte[] arrayB) {
		return indexOf2(arrayA, arrayB);
	}
	
	/**
	 * Returns the folder of a download, creating it when needed. The first call assigns <current
	 * download folder>/<id> and saves the registry, so later calls reuse that path even if the
	 * current folder changes.
	 */
	private String prepareDownloadFolder(HSSDownload download) {
		//
		// check if folder exists
		//
		
		if(download.getDownloadFolder() == null) {
			// Saved at once so that the assigned path survives a restart.
			download.setDownloadFolder(getCurrentDownloadFolder() + "/" + download.getId());
			HSSLog.d("HSSDownloadManager", "download folder for download will be: " + download.getDownloadFolder());
			saveDownloads();
		}
		
		try {
			File f = new File(download.getDownloadFolder());
			
			// A plain file with the folder's name is removed first, otherwise mkdirs would fail.
			if(f.isFile()) {
				HSSLog.d("HSSDownloadManager",  "download folder " + f.getPath() + " was a file, delete it");
				f.delete();
			}
			
			if(f.exists() == false) {
				HSSLog.d("HSSDownloadManager", "download folder " + f.getPath() + " does not exist, create it");
				
				if(!f.mkdirs()) {
					HSSLog.e("HSSDownloadManager", "could not create download folder: " + f.getPath());
				}
				
				// When the folder had to be created and its path starts with /storage/emulated/0,
				// the download moves to /sdcard/Android/data/<package>/files/downloads/<id>,
				// whether or not the first mkdirs worked.
				if(download.getDownloadFolder().startsWith("/storage/emulated/0")) {
					HSSLog.w("HSSDownloadManager", "try workaround for permission exception");
					download.setDownloadFolder("/sdcard/Android/data/" + context.getPackageName() + "/files/downloads/" + download.getId());
					f = new File(download.getDownloadFolder());
					
					if(f.exists() == false) {
						HSSLog.d("HSSDownloadManager", "download folder (worked around)" + f.getPath() + " does not exist, create it");
						
						if(!f.mkdirs()) {
							HSSLog.e("HSSDownloadManager", "could not create (worked around) download folder: " + f.getPath());
						}
					}
				}
			}
		} catch(Exception e) {
			HSSLog.e("HSSDownloadManager", "could not create dirs for download: " + e.getMessage());
		}
		
		// The path is returned even when creating it failed; failures are only logged, and later
		// file writes report their own errors.
		return download.getDownloadFolder();
	}
	
	/**
	 * Return the size of a file associated with a path, if known in downloads
	 */
	private long getFileSizeForDownloadAtPath(String path) {
		// Finds the download whose manifest path equals the given path. The size is the known
		// size, then the bytes downloaded when the size is 0, then the file length when both are
		// 0; an unknown path gives 0.
		ArrayList<HSSDownload> downloads;
		
		synchronized (this) {
			downloads = new ArrayList<HSSDownload>(downloadsById.values());
		}
		
		for (HSSDownload download : downloads) {
			String p = getManifestPath(download);
			if (p != null && p.equals(path)) {
				HSSLog.d("HSSDownloadManager", "getting size for download to play : " + download.getSize() + " and downloaded : " + download.getBytesDownloaded());
				// Example: a size of 0 with 3,000,000 bytes downloaded gives 3,000,000.
				long size = (download.getSize() == 0) ? download.getBytesDownloaded() : download.getSize();
				if (size == 0) {
					return new File(p).length();
				} else {
					return size;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Get instance of this class
	 */
	static HSSDownloadManager getInstance() {
		// Returns null until initialize has run.
		return instance;
	}
	
	/**
	 * Get data piece for a file associated with a path
	 */
	private byte[] getPieceDataForDownloadAtPath(String path) {
		// Waits like getAllDownloads until the downloads are loaded.
		ArrayList<HSSDownload> downloads = getAllDownloads();
			
		HSSLog.d("HSSDownloadManager", "in get piece data for download at path : " + (path != null ? path : "no path"));
		
		for(HSSDownload download : downloads) {
			// Only sliced downloads (property 2) whose manifest path matches, ignoring case, give
			// a result. The slice file is passed through CUtils.nDFTB with the piece key and
			// secret from ServiceHooks, and that result is returned, possibly null.
			if(download.hasProperty(2L) && path.equalsIgnoreCase(getManifestPath(download))) {
				HSSLog.d("HSSDownloadManager", "found matching download");
				byte[] data = CUtils.nDFTB(ServiceHooks.getInstance().getPieceKey(), ServiceHooks.getInstance().getPieceSecret(), getSlicePath(download));
				HSSLog.d("HSSDownloadManager", "download was sliced, do we have a piece ? " + (data != null ? "yes" : "no"));
				return data;
			}
		}
		
		return null;
	}

	private void checkOfflineStorageSupport(HSSDownload download) {
		// Used for protection type 3. The agent must allow it and its params must not ask for the
		// keys to be stored; otherwise the license operation (8) fails with error type 5 naming
		// the DRM.
		if (agent.isVerimatrixAllowed()) {
			if (agent.getParams().storeVerimatrixKeysForDownloads) {
				HSSDownloadError e = new HSSDownloadError(5, "offline storage of verimatrix keys is not supported yet");
				e.addString("drm", "verimatrix");
				addFailForDownload(download, 8L, e);
				return;
			} else {
				// Nothing is fetched here: protection type 3 is recorded as installed and property
				// 8192 marks the license step as done.
				download.setInstalledProtectionType(3);
				download.setProperty(8192L);
			}
		} else {
			HSSDownloadError e = new HSSDownloadError(5,
					"offline storage of HLS AES is not supported yet");
			e.addString("drm", "aes");
			addFailForDownload(download, 8L, e);
			return;
		}

		// Runs the next step right away on the calling thread.
		launchStepForDownload(download);
	}
	
	private void sendPlayAck(HSSDownload download) {
		// Acknowledgement for a finished token download. It is not filed in activeRequests, so its
		// result is not routed back into this manager.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("e", "play");
		parameters.put("m", "play-ack");
		parameters.put("t", download.getToken());

		// The session key from ServiceHooks is passed as bytes.
		hssRequestManager
				.addServiceRequest("play_ack", "play/tsr",
						ServiceHooks.getInstance().getSessionKey().getBytes(),
						parameters, null, null);
	}
 
	
	private void sendReplayRequest(HSSDownload download)
    {
		// A replay refreshes the URLs of a download that has a token. Its answer goes through the
		// play branch of handleRequestComplete, which sets the new main and slice URLs.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("e", "play");
		parameters.put("m", "replay");
		if (download.getToken() != null)
		    parameters.put("t", download.getToken());
        if (download.getExternalId() != null) {
            parameters.put("f", download.getFID());
        }
		parameters.put("delivery", "DOWNLOAD");

		HashMap<String, String> headers = new HashMap<String, String>();

		// Current 1 marks the play or replay request as in flight, so launchFragmentList and the
		// main and slice launches do not send a second one.
		download.setCurrent(1L);
		HSSDownloadRequest req = new HSSDownloadRequest(
				HSSDownloadRequest.RequestType.RequestTypePlay, download, null);

		synchronized (activeRequests) {
			int rid = hssRequestManager.addServiceRequest(
					"replay", "play/tsr",
					ServiceHooks.getInstance().getSessionKey().getBytes(), parameters,
					headers, null);
			activeRequests.put(rid, req);
		}
    }

	private void sendPlayRequest(HSSDownload download) {
		// Without a session key, the listener is registered again and the key is fetched. The
		// method returns without setting current 1, so onServerPublicKeyCompleted later resubmits
		// the running downloads that still lack property 1.
		if (ServiceHooks.getInstance().getSessionKey() == null) {
            eventDispatcher.addListener(cleanupListener);
            eventDispatcher.fetchSessionKey();

            return;
	    }
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("e", "play");
		parameters.put("m", "play");
		if (download.getToken() != null) {
			parameters.put("t", download.getToken());
		}
		parameters.put("delivery",	"DOWNLOAD");
		if (download.getTokenMode() != null) {
			parameters.put("type", download.getTokenMode());
		}

		HashMap<String, String> headers = new HashMap<String, String>();
		// Current 1 blocks another init attempt in launchStepForDownload until the play result
		// arrives, after which clearCurrent(1) lets steps continue.
		download.setCurrent(1L);

		HSSDownloadRequest req = new HSSDownloadRequest(
				HSSDownloadRequest.RequestType.RequestTypePlay, download, null);

		// Filed under the id returned by the request manager while the activeRequests lock is
		// held, matching the lock HSSRequestResultListener uses.
		synchronized (activeRequests) {
			int rid = hssRequestManager.addServiceRequest(
					"play", "play/tsr",
					ServiceHooks.getInstance().getSessionKey().getBytes(), parameters,
					headers, null);
			activeRequests.put(rid, req);
		}
	}

	private void launchFragmentList(HSSDownload download) {
		// Starts a fresh manifest or playlist fetch. The segment queue is dropped and current 16
		// is set, and when the stream URL is flagged for refresh (property 32) or missing, it asks
		// for a replay or the delegate first.
		HSSLog.d("HSSDownloadManager", "launch FragmentListForDownload " + download.getId());
		// launch fragment list request on download
		download.setCurrent(16L);

		// Dropping the queue forces launchSegmentForDownload to rebuild it from the updated
		// playlists.
		synchronized (callbacksByDownload) {
			callbacksByDownload.remove(download.getId());
		}
		
		// Property 32 is set after repeated segment network failures, after a failed playlist
		// load, or when the manifest needs an update.
		if (download.hasProperty(32L) ||
				download.getMainUrl() == null) {
			
			if (download.getMainUrl() == null) {
				HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": no stream url provided");
			} else if (download.hasProperty(32L)) {
				HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": stream url may need to be updated");
			}
			
		    if (download.getToken() != null) {
		    	
		    	HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": use token to refresh stream url");
		    	
		    	// With a replay already in flight, this call does nothing and the replay's result
		    	// drives the next step.
		    	if (download.hasCurrent(1L)) {
		    		HSSLog.d("HSSDownloadManager", "launch frag list: replay request already in progress");
		    		return;
		    	}
		    	
		    	HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": launch replay request to update stream url");
		    	sendReplayRequest(download);
		    } else {
		    	// Without a token, the delegate may update the stream information; with no
		    	// delegate and no URL the manifest operation (16) fails with error type 8.
		    	if (delegate != null) {
					HSSLog.d("HSSDownloadManager", "launch FragmentListForDownload " + download.getId() + ", " +
							"validate stream url and other information");
					delegate.onDownloadUpdateStreamInformation(download);
				} else {
					HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": no delegate available to update stream url");
					if (download.getMainUrl() == null) {
						// we cannot download because manifest url is missing
						HSSLog.e("HSSDownloadManager", "download " + download.getId() + ": no delegate available to update stream url");
						addFailForDownload(download, 16L, new HSSDownloadError(8, "Manifest URL is null"));
						return;
					}
				}
		    }
		}

		// Current 16 marks the manifest fetch as in flight for launchStepForDownload.
		download.setCurrent(16L);
		
		// interrupt current requests
		HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": interrupt current requests before we request manifest");
		// Cancels and forgets this download's queued requests but keeps it in the running set.
		interruptDownload(download, true);
		// Set again because interruptDownload clears every current flag of the download.
		download.setCurrent(16L);
		// remove all callbacks entries for this downloadId
		synchronized (callbacksByDownload) {
			// Cleared a second time because interruptDownload only marks the old queue's segments
			// inactive.
			callbacksByDownload.remove(download.getId());
		}

		// Fragmentation 3 sends the touch request, 2 the SSM manifest, 1 the HLS master playlist
		// and 4 the DASH manifest; any other value throws AssertionError.
		switch (download.getFragmentationType()) {
		case 3:
			HSSLog.d("HSSDownloadManager", "launch manual fragmentation request");

			sendTouchRequest(download);
			break;
		case 2:
			HSSLog.d("HSSDownloadManager", "launch SSM manifest request");

			requestManifest(download);
			break;
		case 1:
			HSSLog.d("HSSDownloadManager", "launch HLS manifest request");

		    requestMasterPlaylist(download);
		    break;
	    case 4:
		    HSSLog.d("HSSDownloadManager", "launch Dash manifest request");
		    requestDashManifest(download);
		    break;
		default:
			throw new AssertionError("Download not SSM nor HLS");
		}
	}

	private void requestDashManifest(HSSDownload download) {
		// Fetches the DASH manifest. Playlist 0 gets only the path of the main URL, the form
		// logged for serialization, while the request itself uses the full URL.
		HSSLog.d("HSSDownloadManager", "will download Dash manifest for download " + download.getId());
		HSSDownloadRequest req = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, download, 0);
		
		String url = null;
		
		try {			
			// A main URL that cannot be parsed fails the manifest operation (16) with error type
			// 8.
			url = Uri.parse(download.getMainUrl()).getPath();
			HSSLog.d("HSSDownloadManager", "url of manifest for serialization is " + url + " and full url is " + download.getMainUrl());
		} catch (Exception e) {
			
			HSSDownloadError ee = new HSSDownloadError(8, "Manifest URL is malformed or unsupported format");
			ee.addString("nserror_description", e.getMessage());
			addFailForDownload(download, 16L, ee);
			
			return;
		}
		
        // set url of the first playlist, creating it if there is none
        if (download.getPlaylists() == null || download.getPlaylists().size() == 0) {
            HSSDownloadPlaylist playlist = new HSSDownloadPlaylist();
            playlist.url = url;
            playlist.bitrate = 0;
            playlist.download = true;
            download.addPlaylist(playlist);
        } else {
            download.getPlaylists().get(0).url = url;
        }

		// The current playlist is reset to the first one.
		download.setCurPlaylist(0);

		DefaultRequestSettingsHandler rs = new HSSDownloadRequestSettings(
                context, agent.getParams().certStoreResource, null, true, false, true);
        
        if (download.getUserAgent() != null) {
            rs.setUserAgent(download.getUserAgent());
        }

		// Filed as a playlist request with data 0; the completion then takes the fragmentation-4
		// path.
		synchronized (pendingRequests) {
			int rid = requestManager.addRequest("manifest_request", download.getMainUrl(), 0, null, 2, rs, true, download.getCustomHTTPHeaders());
			pendingRequests.put(rid, req);
		}
	}

    boolean launchPending = false;
    boolean savePending = false;
    boolean progressPending = false;
    boolean cleanupPending = false;
    long lastSaveTime = 0L;

    private void requestManifest(HSSDownload download) {
        // Same flow as requestDashManifest for fragmentation type 2: path-only URL on playlist 0,
        // a full-URL request, and the request id logged.
        HSSLog.d("HSSDownloadManager", "will download SSM manifest for download " + download.getId());
        String requestId = "manifest_request";
        HSSDownloadRequest request = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, download, 0);

        String serializeURL = null;
        try {
            // Only the URL path is kept for playlist 0; a parse failure fails the manifest
            // operation (16) with error type 8.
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

        // Filed under the pendingRequests lock so the completion callback finds it.
        synchronized(this.pendingRequests) {
            int requestTag = this.requestManager.addRequest(requestId,
                    download.getMainUrl(), 0, null, 2, handler, true, download.getCustomHTTPHeaders());
            this.pendingRequests.put(requestTag, request);

            HSSLog.d("HSSDownloadManager", "SSM manifest request ID for download " + download.getId() + ": " + requestTag);
        }
    }

    public long addDownload(String manifestURL, String contentId, String licenseURL,
                            String customFileName, int minDelay, boolean deleteExpiredLicense) {
        // Delegates to addDownload2 with no extra file URL.
        return this.addDownload2(manifestURL, contentId, licenseURL, customFileName, minDelay, deleteExpiredLicense, null);
    }

    public long addDownloadWithExternalSubtitles(String manifestUrl, String contentId,
                                                 String licenseURL, String subtitlesUrl,
                                                 int minDelayForPlay, boolean deleteExpiredLicense) {
        // The subtitles URL becomes the extra file URL: requestExtraFile fetches it as "e" in the
        // download folder, and canStartPlayingDownload returns false until it has arrived
        // (property 16384).
        return this.addDownload2(manifestUrl, contentId, licenseURL, null, minDelayForPlay, deleteExpiredLicense, subtitlesUrl);
    }

    public void applyDownloadPriorities() {
        // Priorities are only read when launchDownloads runs, so applying them means refreshing
        // progress and running a launch pass.
        this.scheduleProgressUpdate();
        this.launchDownloads();
    }

    public boolean canStartPlayingDownload(long id) {
        HSSDownload download = this.getDownload(id);
        // Unknown, REMOVING and REMOVED downloads are never playable.
        if(download == null || download.getState() == HSSDownloadState.REMOVING || download.getState() == HSSDownloadState.REMOVED) {
            return false;
        }

        boolean returnValue = true;

        // A pending extra file blocks playback until property 16384 is set by its completion.
        if(download.extraFileUrl() != null && download.extraFileUrl().length() > 0 && !download.hasProperty(16384L)) {
            return false;
        }

        HSSLog.d("HSSDownloadManager","canStartPlayingDownload: init_done=" + download.hasProperty(1L) +
                ", prot_checked=" + download.hasProperty(1024L) +
                ", protected=" + download.isProtected() + ", prot_done=" + download.hasProperty(8192L) +
                ", retrieve_later=" + download.retrieveLicenseLater());

        // Init (1) and the protection check (1024) must be done. A protected download also needs
        // its license (8192) unless the license is to be retrieved later, and a fragmented one
        // (128) needs its playlists (256).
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
            // Example: a longest segment of 6 s, 20 segments downloaded and 2 tracks gives 6 × 20
            // / 2 = 60 s per track, above 30, so playing may start. Without these numbers, more
            // than 80 downloaded segments are needed unless the download is DONE.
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

        // Non-fragmented downloads that pass the first checks are playable at once.
        return returnValue;
    }

    /**
     * This method will delete all downloads, and even incomplete ones
     */
    public void deleteAllDownloads() {
        // Switching accepting off makes launchDownloads release the locks and return, so nothing
        // new starts while destroy and initialize run on the executor.
        this.accepting = false;

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HSSDownloadManager.this.destroy();
                HSSDownloadManager.this.initialize();
            }
        });
    }

    public void deleteDownload(long id) {
        // Removal is asynchronous: removeDownload moves the download to REMOVING on the executor,
        // and the files go later through message 100.
        this.removeDownload(id);
    }

    @TargetApi(18)
    public void forceCheckRights(HSSDownload download) {
        // Reads the rights of an installed license back from the DRM agents and saves the
        // registry. Sliced downloads use the derived slice bytes, main-file downloads the first
        // 512 KiB of the manifest file, and fragmented ones the DRM header of their protection
        // type.
        HSSLog.d("HSSDownloadManager", "forceCheckRights for download " + download.getId());
        try {
            // Each branch returns before saving when PK12DRMHandler is not ready.
            if(download.hasProperty(2L)) {
                String indexPath = this.getSlicePath(download);
                byte[] wrmHeader = HSSDownloadManager.deriveKeyBytes(indexPath);
                if (!PK12DRMHandler.getInstance().isReady()) {
                    return;
                }
                download.setRights(PK12DRMHandler.getInstance().getRights(wrmHeader));
            }
            else if(download.hasProperty(16L)) {
                // The first 512 × 1024 = 524,288 bytes of the file are enough for the agent to
                // find the header.
                String indexPath = this.getManifestPath(download);

                byte[] fileData = HSSUtils.getDataAtPath(indexPath, 512 * 1024);

                if (!PK12DRMHandler.getInstance().isReady()) {
                    return;
                }
                download.setRights(PK12DRMHandler.getInstance().getRights(fileData));
            }
            else if(download.hasProperty(128L)) {
                // DRM headers are read back from the saved playlists when missing in memory.
                if(download.getDRMHeaders() == null) {
                    this.loadPlaylists(download);
                }

                if(download.getDRMHeaders() != null && download.getDRMHeaders().size() > 0) {
                    // Type 2 uses the header at that type's own index; type 4 reads expiry through
                    // checkMarlinLicense; type 5 is left alone.
                    if (download.getInstalledProtectionType() == 2) {
                        if (!PK12DRMHandler.getInstance().isReady()) {
                            return;
                        }
                        download.setRights(PK12DRMHandler.getInstance().getRights(download.getDRMHeaders().get(download.protectionIndex(2))));
                        HSSLog.d("HSSDownloadManager", "PR rights for download are:\n" + download.getRights().toString());
                    }
                    if (download.getInstalledProtectionType() == 4) {
                        checkMarlinLicense(download);
                    }
                    else if (download.getInstalledProtectionType() == 5) {
                        HSSLog.d("HSSDownloadManager", "forceCheckRights for widevine, ignore");
                    }
                }
            }

            // Saving only happens after a full run; any exception is printed and skips it.
            this.saveDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forceUpdateLicense(final long id, final BooleanRunnable onResult) {

        // The whole check runs on the executor. onResult, when given, receives false for an
        // unknown id, a download without a license (8192), or one already fetching a license
        // (current 64).
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final HSSDownload download = HSSDownloadManager.this.getDownload(id);

                HSSLog.d("HSSDownloadManager", "forceUpdateLicense for download " + id);
                // Each refusal calls onResult once with false and stops.
                if (download == null) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + id + " does not exist");
                    if (onResult != null) {
                        onResult.run(false);
                    }
                    return;
                }

                // A renewal needs an installed license; first-time acquisition goes through
                // launchStepForDownload instead.
                if (!download.hasProperty(8192L)) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + id + " must already have a license to renew it");
                    if (onResult != null) {
                        onResult.run(false);
                    }
                    return;
                }

                // Current 64 marks a license or extra-file request as in flight.
                if (download.hasCurrent(64L)) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + id + " is already retrieving a license");
                    if (onResult != null) {
                        onResult.run(false);
                    }
                    return;
                }

                // DRM headers come from the saved playlists.
                if (download.getPlaylists() == null || download.getDRMHeaders() == null) {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: must load playlists for download " + download.getId());
                    loadPlaylists(download);
                }

                // The license paths call this handler once with the outcome and then set it to
                // null.
                download.licenseCompletionHandler = onResult;

                // The delegate may refresh the license URL and data before the request; property
                // 4096 (refresh needed) is then cleared.
                if (delegate != null) {
                    HSSLog.d("HSSDownloadManager", "forceUpdateLicense for download " + id + ", ask delegate for updated license url");
                    delegate.onDownloadUpdateLicenseAcquisitionInformation(download);
                    download.clearProperty(4096L);
                } else {
                    HSSLog.w("HSSDownloadManager", "forceUpdateLicense: no delegate to update license url");
                }


                // The index follows the installed type, so the renewal uses the same agent and
                // header as the first license.
                download.curProtectionIndex = download.protectionIndex(download.getInstalledProtectionType());

                // Types 3, 2, 5 and 4 each go to their own launch path; any other type reports
                // false at once.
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
                        // The handler is cleared after use so a later failure does not report
                        // twice.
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
        // Callers other than the worker thread block here, checking once a second, until
        // prepareLoadedDownloads sets busy; the worker thread passes through so that loading can
        // use this method.
        while(!busy && Thread.currentThread() != this.workerThread) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The snapshot is taken under the registry lock and sorted by id, so callers can iterate
        // and filter it freely.
        synchronized(this.downloadsById) {
            ArrayList<HSSDownload> items = new ArrayList<HSSDownload>(this.downloadsById.values());
            Collections.sort(items, this.downloadComparator);
            return items;
        }
    }

    public ArrayList<HSSDownload> getCompletedDownloads() {
        // Filtering works on the snapshot, so removing from it leaves the registry untouched.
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

    public String getCurrentDownloadFolder() {
        // Three modes: a forced location gives <forced>/downloads, created if needed; without
        // auto-select, the primary app folder; otherwise the candidate with the most free space.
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
            // autoSelectSaveLocation off means the app's own external files folder.
            return this.getCurrentDownloadFolderPrimary();
        }

        // An empty or null candidate list falls back to <external storage>/<app folder>/downloads.
        List<String> paths = HSSUtils.getPossibleSaveLocations(this.context, "downloads");
        if(paths == null) {
            paths = new ArrayList<String>();
        }

        for(String path : paths) {
            HSSLog.d("HSSDownloadManager", "possible save location: " + path);
        }

        // Guarantees at least one candidate, because pickStorageFolder falls back to the first
        // entry.
        if(paths.size() == 0) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + HSSAgent.getAppFolderName() + "/downloads");
        }

        // The candidate with the most free bytes wins, as computed by pickStorageFolder.
        return this.pickStorageFolder(paths);
    }

    public String getCurrentDownloadFolderPrimary() {
        File downloadsFolder = null;

        // getExternalFilesDir("downloads") is looked up by reflection on the context class; a
        // failure or a null result falls back to the external storage path.
        Class<?> contextClass = this.context.getClass();
        try {
            Method getFilesDirMethod = contextClass.getMethod("getExternalFilesDir", String.class);
            downloadsFolder = (File)getFilesDirMethod.invoke(this.context, new String("downloads"));

            if(downloadsFolder != null) {
                return downloadsFolder.getAbsolutePath();
            }
        } catch (Exception e) {
        }

        // Fallback shared with getCurrentDownloadFolder: <external storage>/<app
        // folder>/downloads.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + HSSAgent.getAppFolderName() + "/downloads";
    }

    /**
     * Get the download with the given ID
     * @param id The ID of the download which you're looking for
     * @return The associated HSSDownload if found, null otherwise
     */
    public HSSDownload getDownload(long id) {
        return this.downloadsById.get(id);
    }

    public int getDownloadsCount() {
        synchronized (this.downloadsById) {
            return this.downloadsById.size();
        }
    }

    public String getExtraFilePathForDownload(HSSDownload d) {
        // The extra file is stored as "e" in the download folder, the name requestExtraFile uses.
        return joinPath(this.prepareDownloadFolder(d), "e");
    }

    public float getMaxPlayablePositionForDownload(long downloadId) {
        // Not yet playable gives 0.
        if(!this.canStartPlayingDownload(downloadId)) {
            return 0.0f;
        }

        HSSDownload d = this.getDownload(downloadId);
        HSSLog.d("HSSDownloadManager", "getMaxPlayablePositionForDownload for download " + downloadId + ", nbPlaylists: " + d.getPlaylists().size());

        long maxDuration = 0;
        // Per selected playlist, only the leading run of downloaded segments counts: a gap ends
        // the sum. The shortest non-zero run decides, since playback needs all tracks.
        ArrayList<HSSDownloadPlaylist> playlists = new ArrayList<HSSDownloadPlaylist>(d.getPlaylists());

        for (HSSDownloadPlaylist playlist : playlists) {
            if (playlist.download) {
                long curPlaylistDuration = 0;
                HSSLog.d("HSSDownloadManager", "getMaxPlayablePositionForDownload, playlist " + playlist.index + " has " + (playlist.segments == null ? "null" : playlist.segments.size()) + " segments");

                if (playlist.segments != null) {
                    for (HSSDownloadSegment segment : playlist.segments) {
                        // Example: segments of 6,000 ms with the first 10 downloaded and the 11th
                        // missing give 60,000 ms, even if later ones are on disk.
                        if(segment.downloaded) {
                            curPlaylistDuration += segment.duration;
                        }
                        else {
                            break;
                        }
                    }
                    // A playlist with nothing downloaded at its start is ignored rather than
                    // forcing the result to 0.
                    if(curPlaylistDuration != 0) {
                        if (maxDuration == 0 || curPlaylistDuration < maxDuration) {
                            maxDuration = curPlaylistDuration;
                        }
                    }
                }
            }
        }

        // Example: video 120,000 ms and audio 90,000 ms give 90 s.
        double returnValue = maxDuration / 1000.0;//ms to seconds
        if(d.getState() != HSSDownloadState.DONE) {
            // An unfinished download keeps a 30 s margin, so 90 s becomes 60 s; below 30 s the
            // result is negative.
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

    public ArrayList<HSSDownload> getUnfinishedDownloads() {
        // Drops DONE, REMOVED and REMOVING from the snapshot; PAUSED, WAITING and RUNNING remain.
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
        // Same filter as getUnfinishedDownloads, then ascending priority.
        ArrayList<HSSDownload> allDownloads = this.getAllDownloads();
        Iterator<HSSDownload> it = allDownloads.iterator();
        while(it.hasNext()) {
            HSSDownloadState state = (it.next()).getState();
            if(state == HSSDownloadState.DONE || state == HSSDownloadState.REMOVED || state == HSSDownloadState.REMOVING) {
                it.remove();
            }
        }

        // A lower value comes first. Priority defaults to the added time in seconds, so older
        // downloads come first.
        Collections.sort(allDownloads, new Comparator<HSSDownload>() {
            @Override
            public int compare(HSSDownload download, HSSDownload download2) {
                return download.getPriority() - download2.getPriority();
            }
        });

        return allDownloads;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void onConnectionChanged(int type) {
        // After a connection change, running downloads whose constraints no longer allow the
        // network go back to WAITING, errors are recovered, and a launch pass runs.
        HSSLog.d("HSSDownloadManager", "onConnectionChanged to " + type);
        List<HSSDownload> downloads = this.copyDownloadList();
        for(HSSDownload download : downloads) {
            // getEffectiveConstraints falls back to the manager default for downloads without
            // their own constraints.
            if(!HSSConstraintsChecker.isAllowed(this.getEffectiveConstraints(download))) {
                HSSLog.d("HSSDownloadManager", "interrupt download " + download.getId() + " because new carrier is not allowed");
                this.setDownloadState(download, HSSDownloadState.WAITING);
            }
        }

        // Network errors within networkErrorTolerance of this time are retried by
        // addFailForDownload without counting.
        this.lastConnectionChangeTime = SystemClock.elapsedRealtime();

        this.recoverDownloadErrors();
        // Errors of type 1 on unfinished downloads are cleared 2 s later, on the worker thread.
        this.handler.sendEmptyMessageDelayed(108, 2000);
        this.launchDownloads();
    }

    public void pauseDownload(final long id) {
        // Ignored until the downloads are loaded.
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

                    // PAUSED also clears the download's fail counts and error (except type 13)
                    // inside setDownloadState, and a running download is interrupted.
                    setDownloadState(d, HSSDownloadState.PAUSED);
                }
            }
        });
    }

    public void recheckFileErrors() {
        if(!this.busy) {
            return;
        }

        // Sets error type 3 with the folder path on downloads whose folder is missing or
        // unreadable, and clears an error of type 3 once the folder is readable again; any
        // exception ends the sweep silently.
        HSSLog.d("HSSDownloadManager", "recheck file errors");
        try {
            ArrayList<HSSDownload> downloads = this.getAllDownloads();
            for(HSSDownload download : downloads) {
                if(download.getDownloadFolder() != null) {
                    File dfPath = new File(download.getDownloadFolder());
                    // REMOVING and REMOVED downloads are skipped, since their folders are expected
                    // to disappear.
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

    public void registerDownloadLicenseListener(HSSDownloadLicenseListener listener) {
        synchronized (this.licenseListeners) {
            // Idempotent: the listener is its own key.
            this.licenseListeners.put(listener, listener);
        }
    }

    public void registerDownloadListener(HSSDownloadListener listener) {
        synchronized (this.downloadListeners) {
            this.downloadListeners.put(listener, listener);
        }
    }

	boolean firstFlag = false;
	boolean secondFlag = false;
	boolean thirdFlag = false;
	boolean fourthFlag = false;
	long savedValue = 0L;

	public void resetAllDownloadErrors() {
		// Does nothing until loaded. Each unfinished download gets its fail counters cleared and
		// its error reset, except error type 13, which retryDownload keeps.
		if (!busy)
			return;
		try {
			ArrayList<HSSDownload> downloads = HSSDownloadManager.this.getUnfinishedDownloads();
			for (HSSDownload download : downloads) {
				retryDownload(download);
			}
		} catch (Exception e) {}
	}

	public void resetDownloadError(HSSDownload download) {
		try {
			// Exceptions from the reset are swallowed.
			retryDownload(download);
		} catch (Exception e) {}
	}

	public void restartDownloadAtNewLocation(HSSDownload download) {
		// Finished or removed downloads are left alone.
		if (download.getState() == HSSDownloadState.DONE || download.getState() == HSSDownloadState.REMOVED || download.getState() == HSSDownloadState.REMOVING)
			return;

		// accepting is off during the reset and restored afterwards, even if it was already off.
		boolean wasAccepting = this.accepting;
		this.accepting = false;

		if (download.getState() == HSSDownloadState.RUNNING) {
			setDownloadState(download, HSSDownloadState.WAITING);
		}

		// Clears the properties set when the extra file (16384), playlists (256), segments (512),
		// main file (64) and slice (4) arrived, so every artifact is fetched again.
		download.clearProperty(16384L);
		download.clearProperty(256L);
		download.clearProperty(512L);
		download.clearProperty(64L);
		download.clearProperty(4L);

		// The old folder and its files are deleted before the path is forgotten.
		if (download.getDownloadFolder() != null)
			FileUtils.deleteDir(download.getDownloadFolder());

		// With no folder, the next prepareDownloadFolder call assigns <current download
		// folder>/<id> and saves the registry.
		download.setDownloadFolder(null);

		// restart from scratch
		synchronized (this.callbacksByDownload) {
			this.callbacksByDownload.remove(download.getId());
		}
		synchronized (this.requestSettingsByDownload) {
			this.requestSettingsByDownload.remove(download.getId());
		}

		this.accepting = wasAccepting;

		this.resetDownloadError(download);

		this.scheduleProcessing();
	}

	public void restartDownloads() {
		HSSLog.d("HSSDownloadManager", "restart downloads");

		// Every running download goes back to WAITING, which interrupts it, and a single launch
		// pass then restarts them in priority order.
		this.accepting = false;

		List<HSSDownload> downloads = this.copyDownloadList();
		for (HSSDownload download : downloads) {
			setDownloadState(download, HSSDownloadState.WAITING);
		}

		this.accepting = true;

		this.scheduleProcessing();
	}


	public synchronized void setDisabled(boolean disabled) {
		// Disabling moves running downloads to WAITING; launchDownloads refuses to launch while
		// disabled, and enabling schedules a launch pass.
		this.disabled = disabled;
		if (disabled) {
			// The copy is needed because setDownloadState(WAITING) removes each download from the
			// running list during the loop.
			ArrayList<HSSDownload> downloads = new ArrayList<HSSDownload>(this.downloads);
			for (HSSDownload download : downloads) {
				HSSLog.d("HSSDownloadManager", "interrupt download " + download.getId() + " because download manager has been disabled");
				setDownloadState(download, HSSDownloadState.WAITING);
			}

		} else {
			this.scheduleProcessing();
		}
	}

	public void setDownloadManagerDelegate(HSSDownloadManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public void setNetworkConstraints(int flags) {
		// An unchanged value does nothing.
		if (this.networkConstraints == flags) {
			return;
		}
		this.networkConstraints = flags;
		ArrayList<HSSDownload> downloads = this.getUnfinishedDownloads();
		for (HSSDownload download : downloads) {
			// Only running downloads that can no longer download under their effective constraints
			// are stopped; downloads with their own constraints ignore the new default.
			if (!HSSConstraintsChecker.canDownload(this.getEffectiveConstraints(download)) && download.getState() == HSSDownloadState.RUNNING) {
				HSSLog.d("HSSDownloadManager", "interrupt download " + download.getId() + " because of the new network constraints");
				setDownloadState(download, HSSDownloadState.WAITING);
			}
		}
		this.launchDownloads();
	}

	public void setPreferredDrmAgents(ArrayList<Integer> preferredDrmAgents) {
		// null empties the current list; any other list is stored itself, so later changes by the
		// caller are seen here.
		if (preferredDrmAgents == null) {
			this.preferredDrmAgents.clear();
		} else {
			this.preferredDrmAgents = preferredDrmAgents;
		}
	}

	public void setQualitySelectionAlgorithm(QualityPresetAlgorithm algorithm) {
		this.qualityPresetAlgorithm = algorithm;
	}

	public void startDownload(long downloadId) {
		// Starting with defer true evicts a running download when the maximum is reached.
		startDownload(downloadId, true);
	}

	public void togglePauseForDownload(long downloadId) {
		HSSDownload download = this.getDownload(downloadId);
		if (download == null) {
			HSSLog.e("HSSDownloadManager", "trying to toggle pause for download which does not exist");
			return;
		}
		// PAUSED becomes WAITING; any other state becomes PAUSED. Both actions run on the
		// executor.
		if (download != null && download.getState() == HSSDownloadState.PAUSED) {
			unpauseDownload(download.getId());
		} else {
			pauseDownload(download.getId());
		}
		scheduleProcessing();
	}

	public void unpauseDownload(final long downloadId) {
		if (!busy)
			return;
		this.executor.execute(new Runnable() {
			@Override
			public final void run() {
				// Only PAUSED downloads change; WAITING lets the launch pass scheduled by
				// setDownloadState pick it up.
				HSSDownload download = HSSDownloadManager.this.getDownload(downloadId);
				if (download == null)
					HSSLog.e("HSSDownloadManager", "trying to unpause a download which does not exist");
				if (download != null && download.getState() == HSSDownloadState.PAUSED) {
					HSSLog.d("HSSDownloadManager", "unpausing download " + download.getId() + ", will change state to waiting");
					setDownloadState(download, HSSDownloadState.WAITING);
				}
			}
		});
	}

	public void unregisterDownloadLicenseListener(HSSDownloadLicenseListener l) {
		synchronized (this.licenseListeners) {
			this.licenseListeners.remove(l);
		}
	}

	public void unregisterDownloadListener(HSSDownloadListener listener) {
		synchronized (this.downloadListeners) {
			this.downloadListeners.remove(listener);
		}
	}

	// picks the fragmentation type from the main URL of the download
	private static void detectFragmentationType(HSSDownload download) {
		// Picks the fragmentation type from the main URL, ignoring case: no URL → 4, ".M3U8" → 1,
		// "/MANIFEST" without ".MPD" → 2, ".MPD" → 4, otherwise 3 when not sliced; a sliced
		// download gets property 16 instead.
		String mainUrl = download.getMainUrl();
		if (mainUrl == null) {
			download.setFragmentationType(4);
			return;
		}
		// A URL ending in "/index.M3U8" gives type 1 before the manifest rules are tried.
		if (mainUrl.toUpperCase().contains(".M3U8")) {
			download.setFragmentationType(1);
			return;
		}
		if (mainUrl.toUpperCase().contains("/MANIFEST") && !mainUrl.toUpperCase().contains(".MPD")) {
			download.setFragmentationType(2);
			return;
		}
		if (mainUrl.toUpperCase().contains(".MPD")) {
			download.setFragmentationType(4);
			return;
		}
		// A URL matching none of the rules falls to type 3 unless the download is sliced (property
		// 2).
		if (!download.hasProperty(2L)) {
			download.setFragmentationType(3);
			return;
		}
		download.setProperty(16L);
	}

	private void deleteDownload(HSSDownload download) {
		// Does nothing until loaded or with a null download.
		if (!busy)
			return;
		HSSLog.d("HSSDownloadManager", "do delete download");
		if (download == null)
			return;
		// Removed from the registry at once, so lookups by id stop finding it while its files wait
		// for message 100.
		synchronized (this.downloadsById) {
			this.downloadsById.remove(download.getId());
		}
		// hand the download over to the handler after a short delay
		Message message = this.handler.obtainMessage(100, 0, 0, download);
		this.handler.sendMessageDelayed(message, 300L);
	}

	private void retryDownload(HSSDownload download) {
		// Clears the fail counters of all operations.
		download.clearFails();
		// Error type 13, used for a license that expired just after install, survives a retry;
		// every other error is reset.
		if (download.getError() != null && download.getError().type != 13) {
			setDownloadError(download, (HSSDownloadError) null);
		}
	}

	private void launchMarlinLicense(HSSDownload download) {
		// License for protection type 4 through the runtime loaded by class name. A missing header
		// or license URL fails the license operation (8) after telling the completion handler
		// false. On success, the rights come from the largest license expiry.
		if (download.getDRMHeaders() == null) {
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(false);
				download.licenseCompletionHandler = null;
			}

			HSSDownloadError error = new HSSDownloadError(18, "Missing KID for download");
			error.addString("drm", "marlin");
			if (download.getMarlinLicenseToken() != null)
				error.addString("url", download.getMarlinLicenseToken());
			else if (download.getLicenseUrl() != null)
				error.addString("url", download.getLicenseUrl());
			addFailForDownload(download, 8L, error);
			return;
		}

		// An empty URL fails with error type 8; the token or URL is attached to the error when
		// known.
		if (download.getLicenseUrl() == null || download.getLicenseUrl().length() == 0) {
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(false);
				download.licenseCompletionHandler = null;
			}
			HSSDownloadError error = new HSSDownloadError(8, "Missing Marlin license for download");
			error.addString("drm", "marlin");
			if (download.getMarlinLicenseToken() != null)
				error.addString("url", download.getMarlinLicenseToken());
			else if (download.getLicenseUrl() != null)
				error.addString("url", download.getLicenseUrl());
			addFailForDownload(download, 8L, error);
			return;
		}

		HSSLog.d("HSSDownloadManager", "launch marlin license");

		// The header bytes are read as the content id string.
		byte[] kidBytes = (byte[]) download.getDRMHeaders().get(download.curProtectionIndex);
		String kidString = new String(kidBytes);

		try {
			// The runtime is initialised with the app files directory, then personalised when
			// needed.
			Class<?> wasabiRuntimeClass = Class.forName("com.intertrust.wasabi.Runtime");
			Method initializeMethod = wasabiRuntimeClass.getMethod("initialize", String.class);
			initializeMethod.invoke(null, this.context.getFilesDir().getAbsolutePath());

			// check if personalization was done successfully or not
			boolean personalized = (Boolean) wasabiRuntimeClass.getMethod("isPersonalized").invoke(null, (Object[]) null);
			if (!personalized) {
				HSSLog.d("HSSDownloadManager", "will personalize Marlin");
				Method personalizeMethod = wasabiRuntimeClass.getMethod("personalize");
				personalizeMethod.invoke(null);
			}

			// The license token wins over the license URL as the service token passed in.
			Method processServiceTokenMethod = wasabiRuntimeClass.getMethod("processServiceToken", String.class);
			String token = download.getMarlinLicenseToken();
			if (token == null)
				token = download.getLicenseUrl();
			processServiceTokenMethod.invoke(null, token);

			Class<?> licenseStoreClass = Class.forName("com.intertrust.wasabi.licensestore.LicenseStore");
			Class<?> licenseClass = Class.forName("com.intertrust.wasabi.licensestore.License");

			Method findLicensesByContentIdsMethod = licenseStoreClass.getMethod("findLicensesByContentIds", new Class[]{String[].class});
			Object licenseStoreInstance = licenseStoreClass.newInstance();
			Object[] licenses = (Object[]) findLicensesByContentIdsMethod.invoke(licenseStoreInstance, new Object[]{new String[]{kidString}});

			// No license for the content id after processing the token fails with error type 12.
			if (licenses == null || licenses.length == 0) {
				if (download.licenseCompletionHandler != null) {
					download.licenseCompletionHandler.run(false);
					download.licenseCompletionHandler = null;
				}
				HSSDownloadError error = new HSSDownloadError(12, "Installed license is not valid for content");
				error.addString("drm", "marlin");
				if (download.getMarlinLicenseToken() != null)
					error.addString("url", download.getMarlinLicenseToken());
				else if (download.getLicenseUrl() != null)
					error.addString("url", download.getLicenseUrl());
				addFailForDownload(download, 8L, error);
				return;
			}

			// fetch maximum expiration date
			Method getExpirationDataMethod = licenseClass.getMethod("getExpirationData");
			// -1 wins as unlimited; otherwise the largest expiry wins. Licenses of 60 and 1,440
			// minutes give 1,440.
			int expirationDate = 0;
			for (Object license : licenses) {
				Integer data = (Integer) getExpirationDataMethod.invoke(license);
				if (data == -1) {
					expirationDate = -1;
					break;
				}
				if (data > expirationDate) {
					expirationDate = data;
				}
			}
			// expiration is given in minutes, -1 means unlimited
			long expiration = expirationDate;
			if (expirationDate != -1)
				expiration *= 60000L;

			// 1,440 minutes becomes 86,400,000 ms.
			HSSDownloadRights rights = new HSSDownloadRights(-1, -1L, expiration, kidString, false);
			download.setRights(rights);
			HSSLog.d("HSSDownloadManager", "rights for downloads: " + rights.toString());

			// The installed type is recorded and the registry saved before property 8192 marks the
			// license as done.
			download.setInstalledProtectionType(4);
			saveDownloads();

			download.setProperty(8192L);
			download.clearCurrent(64L);
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(true);
				download.licenseCompletionHandler = null;
			}

			// The step is queued again so the remaining work (segments, extra file) can go on.
			submitDownload(download);

		} catch (Exception e) {
			e.printStackTrace();

			// Any reflection or runtime failure ends with error type 12 carrying the message.
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(false);
				download.licenseCompletionHandler = null;
			}

			HSSDownloadError error = new HSSDownloadError(12, "Could not install Marlin license: " + e.getMessage());
			error.addString("drm", "marlin");
			if (download.getMarlinLicenseToken() != null)
				error.addString("url", download.getMarlinLicenseToken());
			else if (download.getLicenseUrl() != null)
				error.addString("url", download.getLicenseUrl());
			error.addString("nserror_description", e.getMessage());
			addFailForDownload(download, 8L, error);
		}
	}

	private void requestExtraFile(HSSDownload download) {
		// Current 64 is shared with license acquisition, so while the extra file is in flight no
		// license request starts, and the reverse.
		download.setCurrent(64L);
		// prepare path on disk
		String destPath = this.prepareDownloadFolder(download);
		if (destPath == null) {
			HSSLog.e("HSSDownloadManager", "dest path is null");
			setDownloadError(download, new HSSDownloadError(3, "cannot get path for download"));
			return;
		}

		// Folder-bound settings make the request write into the download folder; the log names the
		// file <folder>/e.
		HSSDownloadRequestSettings settings = new HSSDownloadRequestSettings(this.context, this.agent.getParams().certStoreResource, destPath, true, false, false);
		HSSDownloadRequest downloadRequest = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeExtraFile, download, null);
		synchronized (this.pendingRequests) {
			HashMap<String, String> headers = new HashMap<>();

			HSSLog.d("HSSDownloadManager", "will download extra file to " + destPath + "/e");

			// The request name "e" matches the file name returned by getExtraFilePathForDownload.
			int reqId = this.requestManager.addRequest("e", download.extraFileUrl(), 0, null, 2, settings, true, headers);
			this.pendingRequests.put(reqId, downloadRequest);
			HSSLog.d("HSSDownloadManager", "extra file request added with id " + reqId);
		}
	}

	@SuppressLint("NewApi")
	private void launchWidevineLicense(HSSDownload download) {
		// Returns when a license or extra-file request is already in flight.
		if (download.hasCurrent(64L))
			return;

		HSSLog.d("HSSDownloadManager", "launch widevine license for download " + download.getId());

		download.setCurrent(64L);

		byte[] data = null;
		// The header is read only for fragmented downloads (128); a bad index is logged and data
		// stays null.
		if (download.hasProperty(128L)) {
			try {
				data = (byte[]) download.getDRMHeaders().get(download.curProtectionIndex);
			} catch (Exception e) {
				HSSLog.e("HSSDownloadManager", "error, could not get DRM headers for protection index: " + download.curProtectionIndex + " (should be widevine)");
			}
		}

		HSSLog.d("HSSDownloadManager", "got data ? " + (data == null ? "no" : ("yes, of length " + data.length)));
		// License listeners get the runnable first. One that returns false takes over and will run
		// it itself, and the loop stops; if none does, the runnable runs here with null.
		ParameterRunnable widevineRunnable = new WidevineLicenseRunnable(this, download, data);
		boolean handled = false;
		ArrayList<HSSDownloadLicenseListener> listeners = null;
		synchronized (this.licenseListeners) {
			listeners = new ArrayList<HSSDownloadLicenseListener>(this.licenseListeners.values());
		}
		// The listener set is copied under its lock so callbacks run without holding it.
		for (HSSDownloadLicenseListener l : listeners) {
			if (!l.onDownloadLicenseChallengeReady(download, 5, widevineRunnable)) {
				handled = true;
				break;
			}
		}
		// No listener claimed the challenge, so it is sent straight away.
		if (!handled) {
			widevineRunnable.run(null);
		}
	}


	private void launchPlayReadyLicense(HSSDownload download) {
		// Certificates come first: without them the library manager is asked for them and this
		// attempt ends. LibraryListener resubmits the running downloads when the library reports
		// status 3.
		if (!this.libraryManager.hasCertificates()) {
			HSSLog.d("HSSDownloadManager", "must get certificates");
			this.libraryManager.requestCertificates();
			return;
		}

		// Returns when a license or extra-file request is already in flight.
		if (download.hasCurrent(64L)) {
			HSSLog.d("HSSDownloadManager", "launchLicenseForDownload " + download.getId() + ", already running");
			return;
		}

		download.setCurrent(64L);

		byte[] data = null;

		// Sliced downloads take their header bytes from the slice file through deriveKeyBytes.
		if (download.hasProperty(2L))
			data = deriveKeyBytes(this.getSlicePath(download));

		// without header data, read the beginning of the downloaded file instead
		if (data == null && download.hasProperty(16L)) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(this.getManifestPath(download));
				// Up to 512,000 bytes of the main file: 100,000 downloaded gives a 100,000-byte
				// buffer, while 2,000,000 gives 512,000.
				data = new byte[Math.min(512000, (int) download.getBytesDownloaded())];
				fis.read(data);
			} catch (Exception e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// For fragmented downloads the DRM header at curProtectionIndex replaces the data gathered
		// above; a missing header fails with error type 11.
		if (download.hasProperty(128L)) {
			if (download.getDRMHeaders() == null) {
				this.loadPlaylists(download);
			}
			if (download.getDRMHeaders() == null) {
				HSSDownloadError error = new HSSDownloadError(11, "could not retrieve the DRM headers");
				error.addString("drm", "playready");
				this.addFailForDownload(download, 8L, error);
				return;
			}
			try {
				// An out-of-range index also fails with error type 11 and the exception text.
				data = (byte[]) download.getDRMHeaders().get(download.curProtectionIndex);
			} catch (Exception e) {
				HSSDownloadError serror = new HSSDownloadError(11, "could not retrieve the DRM headers");
				serror.addString("drm", "playready");
				if (e.getMessage() != null) {
					serror.addString("nserror_description", e.getMessage());
				}
				this.addFailForDownload(download, 8L, serror);
				return;
			}
		}

		HSSLog.d("HSSDownloadManager", "got pr header data ? " + (data == null ? "no" : ("yes, of length " + data.length)));

		boolean handled = false;
		// A failed agent init tells the completion handler false and fails the license operation
		// with error type 14.
		if (!PK12DRMHandler.getInstance().init()) {
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(false);
				download.licenseCompletionHandler = null;
			}

			HSSDownloadError serror = new HSSDownloadError(14, "could not init DRM agent");
			serror.addString("drm", "playready");
			this.addFailForDownload(download, 8L, serror);
			return;
		}

		ParameterRunnable playreadyRunnable = new PlayReadyLicenseRunnable(this, data, download);
		ArrayList<HSSDownloadLicenseListener> listeners = null;
		synchronized (this.licenseListeners) {
			listeners = new ArrayList<HSSDownloadLicenseListener>(this.licenseListeners.values());
		}
		// Same takeover rule as the other license path: a listener returning false keeps the
		// challenge and the loop stops.
		for (HSSDownloadLicenseListener l : listeners) {
			if (!l.onDownloadLicenseChallengeReady(download, 2, playreadyRunnable)) {
				HSSLog.d("HSSDownloadManager", "onDownloadLicenseChallengeReady for download " + download.getId() + ", must wait");
				handled = true;
				break;
			}
		}
		if (!handled) {
			playreadyRunnable.run(null);
		}
	}

	private void sortProtectionTypes(HSSDownload download) {
		// Reorders the protection types of the download by the preferred agents before
		// curProtectionIndex is used.
		download.sortProtectionTypes(this.preferredDrmAgents);
	}
	/**
	 * Log tag shared by the methods below.
	 */
	private static final String TAG = "HSSDownloadManager";
	// The active list is downloads itself, which setDownloadState fills as a download turns RUNNING.
	private List<HSSDownload>		   activeDownloads = downloads;

	// locals
	boolean pendingRefresh = false;

	/* ----------------------------------- */
	/* -- Launch step for download code -- */
	/* ----------------------------------- */
	final void launchStepForDownload(final HSSDownload download)
	{
		// sanity check
		synchronized (activeDownloads)
		{
			// Each call does at most one round of work for the download and returns, relying on
			// completions to call it again. It first checks that the download is still in the
			// running set, because queued executor tasks can outlive a pause or removal.
			if (!activeDownloads.contains(download))
			{
				HSSLog.w(TAG, "launchStepForDownload " + download.getId() + ", download is not active");
				return;
			}
		}

		// The network constraints are checked on every step, so a download whose network became
		// unsuitable goes back to WAITING here.
		if (!HSSConstraintsChecker.areConstraintsMet(getEffectiveConstraints(download)))
		{
			HSSLog.d(TAG, "stopping download " + download.getId() + ": wrong connection type");
			setDownloadState(download, HSSDownloadState.WAITING);
			return;
		}

		synchronized (download)
		{
			// A second concurrent step is not dropped: it is queued again on the executor and
			// retries until the current step has finished.
			if (download.launchingStep)
			{
				runAsync(download);
				HSSLog.d(TAG, "launchStepForDownload " + download.getId() + ", already in progress, reschedule");
				return;
			}
			download.launchingStep = true;
		}
		
		HSSLog.d(TAG, "launchStepForDownload " + download.getId());
		try
		{
			// check init
			if (!download.hasProperty(1L))
			{
				// Without property 1 nothing else can start; the play request's result sets it and
				// moves on through processDownload.
				HSSLog.d(TAG, "should init download " + download.getId());

				// launch init if necessary
				setDownloadStatus(download, HSSDownloadStatus.STATUS_RETRIEVING_INFOS);
				// Up to 3 failed token attempts; beyond that the step only waits. A download with
				// no token gets error type 8 at once.
				if (!download.hasCurrent(1L) && download.failedCount(12L) < 3)
				{
					if (!TextUtils.isEmpty(download.getToken()))
					{
						sendPlayRequest(download);
					}
					else
					{
						setDownloadError(download,
								new HSSDownloadError(8, "Missing parameter to init download"));
					}
				}
				// Returns whether or not a request went out, since nothing else is possible before
				// init.
				return;
			}

			// Any pending artifact below sets this to false; only a step that finds nothing left
			// marks the download DONE.
			boolean playSucceeded = true;

			// Fragmented downloads (128) need playlists (256) without a stream URL refresh pending
			// (32); otherwise the fragment list is fetched again.
			if (download.hasProperty(128L))
			{
				HSSLog.d(TAG, "download " + download.getId() + " is fragmented");
				// fragmented streaming download

				// check playlist
				if (download.hasProperty(256L)
						&& !download.hasProperty(32L))
				{
					// launch fragmented streaming artifacts
					if (download.getPlaylists() == null)
					{
						// Playlists are read back from the saved "pls" files after a restart; the
						// download may have left the running set meanwhile.
						HSSLog.d(TAG, "download " + download.getId() + ": loading playlists");
						loadPlaylists(download);
						synchronized (activeDownloads)
						{
							if (!activeDownloads.contains(download))
							{
								HSSLog.w(TAG, "launchStepForDownload " + download.getId() + ", download is not active after loading playlists");
								return;
							}
						}
					}

					// keys
					if (download.hasProperty(1024L)
							&& download.hasProperty(2048L)
							&& !download.hasProperty(8192L) && !download.retrieveLicenseLater())
					{
						// launch license acquisition for ciphered fragmented
						// streaming download
						HSSLog.d(TAG, "should retrieve a license for download " + download.getId());
						// A license is needed when protection has been checked (1024) and found
						// (2048) but none is installed (8192) and it is not deferred. Requests
						// stop after 3 failures of the license operation (8).
						if (!download.hasCurrent(64L)
								&& download.failedCount(8L) < 3)
						{
							// A pending fingerprint is sent first and this step ends;
							// EventListener resubmits protected downloads once the result arrives.
							if (ServiceHooks.getInstance().needsFingerprint())
							{
								HSSLog.d(TAG, "must send fingerprint");
								ServiceHooks.getInstance().sendFingerprint();
								return;
							}
							else
							{
								if (ServiceHooks.getInstance().isDeviceBlocked())
								{
									
									addFailForDownload(download, 8L,
											new HSSDownloadError(19, "device blocked"));
									return;
								}
								else if (download.curProtectionIndex >= download.getProtectionCount())
								{
									// Every protection type has been tried, so the license
									// operation fails with error type 18.
									HSSLog.d(TAG, "cur protection index " + download.curProtectionIndex + " is >= "
											+ download.getProtectionCount());
									addFailForDownload(download, 8L,
											new HSSDownloadError(18,
													"no available DRM agent to handle download"));
									return;
								}
								else
								{
									// let the delegate update the license information
									if (download.hasProperty(4096L)
											|| !download.hasValidLicenseUrl())
									{
										// Property 4096 is set after a failed license; it and an
										// invalid license URL ask the delegate for fresh license
										// details.
										if (delegate != null)
										{
											delegate.onDownloadUpdateLicenseAcquisitionInformation(download);
											download.clearProperty(4096L);
										}
									}

									// Sorting happens before reading the type, so the current
									// index follows the preferred agent order.
									sortProtectionTypes(download);

									HSSLog.d(TAG, "license acquisition process, curProtectionIndex=" + download.curProtectionIndex + "/" + download.getProtectionCount());
									int curDrmType = 0;
									try
									{
										// An index the download does not know leaves type 0, which
										// the default branch fails.
										curDrmType = download.getProtectionType(download.curProtectionIndex);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

									// Types 2, 4 and 5 also need the agent reported as supported
									// in the agent's bit mask; type 3 goes to
									// checkOfflineStorageSupport.
									switch (curDrmType)
									{
									case 2:
										// Either of two bits in the supported-agents mask allows
										// type 2.
										HSSLog.d(TAG, "launch Playready license for download " + download.getId());
										// check playready drms available
										if ((HSSAgent.instance.getSupportedDrmAgents() & 1) != 0
												|| ((HSSAgent.instance.getSupportedDrmAgents() & 0x10) != 0))
										{
											launchPlayReadyLicense(download);
										}
										else
										{
											addFailForDownload(download, 8L,
													new HSSDownloadError(18,
															"Download marked as protected but protection type not handled"));
											return;
										}
										break;
									case 3:
										// Resetting the current key makes the keys reload along
										// the way.
										download.mCurrentKey = -1;
										HSSLog.d(TAG, "launch AES license for download " + download.getId());
										checkOfflineStorageSupport(download);
										break;
									case 4:
										// Type 4 needs bit 2 of the supported-agents mask.
										HSSLog.d(TAG, "launch Marlin license for download " + download.getId());
										// check marlin drms available
										if ((HSSAgent.instance.getSupportedDrmAgents() & 2) != 0)
										{
											launchMarlinLicense(download);
										}
										else
										{
											addFailForDownload(download, 8L,
													new HSSDownloadError(18,
															"Download marked as protected but protection type not handled"));
											return;
										}
										break;
									case 5:
										// Type 5 needs one of the bits in mask 0x68.
										HSSLog.d(TAG, "launch Widevine license for download " + download.getId());
										// check widevine drms available
										if ((HSSAgent.instance.getSupportedDrmAgents() & 0x68) != 0)
										{
											launchWidevineLicense(download);
										}
										else
										{
											addFailForDownload(download, 8L,
													new HSSDownloadError(18,
															"Download marked as protected but protection type not handled"));
											return;
										}
										break;
									case -1:
										// -1 marks corrupted protection info for the current
										// index.
										HSSLog.d(TAG, "license acquisition process, corrupted protection info");

										// is this the last protection for that
										// download ?
										if ((download.curProtectionIndex + 1) == download.getProtectionCount())
										{
											// When it is the last protection, the download is
											// restarted from scratch in a fresh folder.
											HSSLog.d(TAG, "license acquisition process, corrupted protection info, restart download from scratch");
											// reset this download, start it
											// from scratch
											restartDownloadAtNewLocation(download);
											return;
										}
										else
										{
											// add a fake fatal error to the
											// download
											HSSDownloadError error = new HSSDownloadError(18,
													"Download marked as protected but protection type not handled");
											// Two extra fails plus the one from addFailForDownload
											// reach the limit of 3, which moves curProtectionIndex
											// to the next agent and resubmits the step.
											download.addFail(8L);
											download.addFail(8L);
											addFailForDownload(download, 8L, error);
										}
										break;
									default:
										// Any other type fails the license operation with error
										// type 18.
										addFailForDownload(download, 8L,
												new HSSDownloadError(18,
														"Download marked as protected but protection type not handled"));
										return;
									}
								}
							}
						}
						// The download is not done while its license is missing, even when a
						// request is in flight.
						playSucceeded = false;
					}

					// extra file
					if (download.extraFileUrl() != null && download.extraFileUrl().length() > 0
							&& !download.hasProperty(16384L))
					{
						// The extra file is requested unless a license or extra-file request is in
						// flight (64).
						if (!download.hasCurrent(64L))
						{
							requestExtraFile(download);
						}
						// A missing extra file keeps the download from finishing.
						playSucceeded = false;
					}

					// segments
					if (!download.hasProperty(512L))
					{
						// Property 512 is set by the segment pass once its queue is empty.
						HSSLog.d(TAG, "download " + download.getId() + " still has segments to download");
						// A new segment pass starts only when none is in flight (32) and fewer
						// than 3 segment failures (20) were counted.
						if (!download.hasCurrent(32L) && download.failedCount(20L) < 3)
						{
							// The cursors are reset before each pass.
							download.setCurPlaylist(-1);
							download.setCurSegment(0);

							if (download.getPlaylists() != null)
							{
								// The limit is raised to the longest segment list, since the
								// builder iterates by index up to it.
								for (HSSDownloadPlaylist p : download.getPlaylists())
								{
									if (p.segments != null && p.segments.size() > download.getMaxSegmentsPerPlaylist())
									{
										download.setMaxSegmentsPerPlaylist(p.segments.size());
									}
								}
							}
							else
							{
								// Without playlists, one iteration is allowed;
								// launchSegmentForDownload then reports missing playlists.
								download.setMaxSegmentsPerPlaylist(1);
							}

							HSSLog.d(TAG, "will launch download of segments for download " + download.getId());
							launchSegmentForDownload(download);
						}
						else
						{
							HSSLog.d(TAG, "not launching segments for download " + download.getId() + ", already running: "
									+ download.hasCurrent(32L) + ",error count: "
									+ download.failedCount(20L));
						}
						// Segments still pending keep the download from finishing.
						playSucceeded = false;
					}

					// check if we're done
					if (playSucceeded)
					{
						// Nothing remained to fetch: finished status, DONE state (which leaves the
						// running set), and an acknowledgement when a token exists.
						setDownloadStatus(download, HSSDownloadStatus.STATUS_FINISHED);
						setDownloadState(download, HSSDownloadState.DONE);

						// If we have a token, send a play ack
						if (download.getToken() != null) {
							sendPlayAck(download);
						}
					}
				}
				else
				{
					// Playlists missing (256) or a refresh needed (32) lead to a new fragment
					// list.
					HSSLog.d(TAG, "should retrieve fragment list for download " + download.getId() + ", because url consummed? "
									+ download.hasProperty(32L));
					// Only when no manifest fetch is in flight (16) and fewer than 3 manifest
					// failures (16) were counted. Playlists are read from disk first so that
					// downloaded flags survive the refresh.
					if (!download.hasCurrent(16L) && download.failedCount(16L) < 3)
					{
						// ask for a new fragment list
						loadPlaylists(download);
						launchFragmentList(download);
					}
				}
			}
			else
			{
				// non fragmented download
				
				if (download.getStatus() != HSSDownloadStatus.STATUS_DOWNLOADING)
				{
					// Status listeners hear about the move to downloading only once.
					setDownloadStatus(download, HSSDownloadStatus.STATUS_DOWNLOADING);
				}

				// check slice
				if (download.hasProperty(2L)
						&& !download.hasProperty(4L))
				{
					// launch slice
					if (!download.hasCurrent(2L)
							&& download.failedCount(0L) < 3)
					{
						// The slice (2 until 4) is fetched unless one is in flight (2) or 3 slice
						// failures (0) were counted.
						launchSliceDownload(download);
					}
					playSucceeded = false;
				}

				// extra file
				if (download.extraFileUrl() != null && download.extraFileUrl().length() > 0
						&& !download.hasProperty(16384L))
				{
					if (!download.hasCurrent(64L))
					{
						requestExtraFile(download);
					}
					playSucceeded = false;
				}

				// check main
				if (download.hasProperty(16L)
						&& !download.hasProperty(64L))
				{
					// The main file (16 until 64) is fetched unless it is in flight (4) or 3
					// failures of operation 4 were counted.
					if (!download.hasCurrent(4L)
						 && download.failedCount(4L) < 3) 
					{
						launchMainDownload(download);
					}
					playSucceeded = false;
				}

				// check if we need DRM treatment
				if (download.hasProperty(2048L)
						&& download.hasProperty(1024L)
						&& !download.hasProperty(8192L)
						&& !download.retrieveLicenseLater())
				{
					// Non-fragmented protected downloads always use the type-2 license path, after
					// the fingerprint and blocked-device checks.
					if (ServiceHooks.getInstance().needsFingerprint())
					{
						HSSLog.d(TAG, "must send fingerprint");
						ServiceHooks.getInstance().sendFingerprint();
						return;
					}
					else if (ServiceHooks.getInstance().isDeviceBlocked())
					{
						addFailForDownload(download, 8L,
								new HSSDownloadError(19, "device blocked"));
						return;
					}
					else
					{
						if (!download.hasCurrent(64L)
								&& download.failedCount(8L) < 3)
						{
							// Only when no license or extra-file request is in flight (64) and
							// fewer than 3 license failures (8).
							launchPlayReadyLicense(download);
						}
						playSucceeded = false;
					}
				}

				// check if we're done !
				if (playSucceeded)
				{
					// Same finish as the fragmented branch.
					setDownloadStatus(download, HSSDownloadStatus.STATUS_FINISHED);
					setDownloadState(download, HSSDownloadState.DONE);

					// Send ack if we have a token
					if (download.getToken() != null) {
						sendPlayAck(download);
					}
				}
			}
		}
		catch(Exception e)
		{
			// unexpected error
			e.printStackTrace();
			
			// An unexpected exception becomes error type 5, which also moves a running download to
			// WAITING.
			HSSLog.e(TAG, "exception in launch step for download (" + download.getId() + "): " + e.getMessage());
			setDownloadError(download, new HSSDownloadError(5, "unhandled error: " + e.getMessage()));
		}
		finally
		{
			// The claim is released on every exit. A download no longer running gets all its
			// currents cleared so that no in-flight flag blocks its next start.
			download.launchingStep = false;
			synchronized(activeDownloads)
			{
				//sanity check
				if (!activeDownloads.contains(download))
				{
					HSSLog.w(TAG, "launchStepForDownload's end for " + download.getId() + ", download is not active, clear currents");
					// No in-flight flag survives for a download that has stopped.
					download.clearCurrents();
				}
			}
		}
	}
	
	private void launchMainDownload(HSSDownload download)
	{
		// Fetches the main file. When its URL is flagged as consumed (32), a replay or the
		// delegate refreshes it first, and the request then goes out with the current URL.
		HSSLog.d(TAG, "will launch main download");

		// get main url
		boolean needsMainUrl = download.hasProperty(32L);
		// Creates the folder if needed; a null path ends with error type 3.
		String path = prepareDownloadFolder(download);
		if (path  == null)
		{
			HSSLog.e(TAG, "dest path is null");
			setDownloadError(download, new HSSDownloadError(3, "cannot get path for download"));
			return;
		}

		if (needsMainUrl)
		{
			// A download with a token refreshes through a replay, unless one is already in flight,
			// in which case this call does nothing.
			if (download.getToken() != null)
			{
				// token-based download
				if (download.hasCurrent(1L))
				{
					return;
				}
				sendReplayRequest(download);
			}
			else if (this.delegate != null)
			{
				// Without a token, the delegate refreshes the stream information and the flag is
				// cleared.
				this.delegate.onDownloadUpdateStreamInformation(download);
				download.clearProperty(32L);
			}
		}

		// Current 4 marks the main file as in flight until its completion or failure clears it.
		download.setCurrent(4L);
		// Settings bound to the download folder; the request name "m" matches the file used by
		// getManifestPath.
		HSSDownloadRequestSettings s = new HSSDownloadRequestSettings(context, agent.getParams().certStoreResource, path, false, true, false);
		HSSDownloadRequest r = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeMainFile, download, null);

		synchronized (pendingRequests)
		{
		    HashMap<String, String> headers = new HashMap<String,String>();
		    try{
		        // Header values come from HSSAuthentManager and HSSAgent; if reading them throws,
		        // the request goes out with whatever headers were set.
		        headers.put("X-Lgy-Hss-A", HSSAuthentManager.getInstance().getAuthToken());
		        headers.put("X-Lgy-Hss-Device-Id", HSSAuthentManager.getInstance().getDeviceId());
		        headers.put("X-Lgy-Hss-Service-Id", HSSAgent.getServiceId());
		    } catch(Exception e) {
		        e.printStackTrace();
		    }

		    // Filed under the pendingRequests lock so that the progress callbacks find it.
		    int reqId = requestManager.addRequest("m", download.getMainUrl(), 0, null, 2, s, true, headers);
			pendingRequests.put(reqId, r);
		}
	}

	private void launchSliceDownload(HSSDownload download)
	{
		// Fetches the slice file. Property 8 flags the slice URL as consumed; the play result
		// clears it when it provides a new one.
		HSSLog.d(TAG, "will launch slice download");

		// get slice url
		boolean needsSliceUrl = download.hasProperty(8L);
		String path = prepareDownloadFolder(download);
		if (path  == null)
		{
			HSSLog.e(TAG, "dest path is null");
			setDownloadError(download, new HSSDownloadError(3, "cannot get path for download"));
			return;
		}

		if (needsSliceUrl)
		{
			// A download with a token refreshes through a replay; with a replay in flight, this
			// call does nothing.
			HSSLog.w(TAG, "slice url consummed, try to retrieve new one");
			// retrieve from server
			if (download.getToken() != null)
			{
				// token-based download
				if (download.hasCurrent(1L))
				{
					return;
				}
				sendReplayRequest(download);
			}
			else if (this.delegate != null)
			{
				this.delegate.onDownloadUpdateStreamInformation(download);
				download.clearProperty(32L);
			}
		}

		// Current 2 marks the slice as in flight until its completion or failure clears it.
		download.setCurrent(2L);
		HSSDownloadRequestSettings s = new HSSDownloadRequestSettings(context, agent.getParams().certStoreResource, path, true, false, false);
		HSSDownloadRequest r = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeSlice, download, null);

		synchronized (pendingRequests)
		{
			HashMap<String, String> headers = new HashMap<String,String>();
		    try{
		        headers.put("X-Lgy-Hss-A", HSSAuthentManager.getInstance().getAuthToken());
		        headers.put("X-Lgy-Hss-Device-Id", HSSAuthentManager.getInstance().getDeviceId());
		        headers.put("X-Lgy-Hss-Service-Id", HSSAgent.getServiceId());
		    } catch(Exception e) {
		        e.printStackTrace();
		    }

			HSSLog.d(TAG, "will download slice to " + path + "/s");
			// The request name "s" matches the file name used by getSlicePath.
			int reqId = requestManager.addRequest("s", download.getSliceUrl(), 0, null, 2, s, true, headers);
			pendingRequests.put(reqId, r);

			HSSLog.d(TAG, "slice request added with id " + reqId);
		}
	}
	
	public long addDownload(String token, boolean pause)
	{
		// Token-only download with no URLs yet; the internal add does the rest.
		return addDownloadInternal(token, null, null, null, 0, pause, null);
	}
	
	public void startDownload(long downloadId, boolean defer)
	{
		// Ignored until loaded; an unknown id also does nothing.
		if (!busy) 
		{
			return;
		}
		
		HSSDownload download = getDownload(downloadId);
		if (download == null)
		{
			return;
		}

		// A download whose network is not suitable stays as it is, with a warning.
		if (HSSConstraintsChecker.areConstraintsMet(getEffectiveConstraints(download)))
		{
			if(download.getState() != HSSDownloadState.RUNNING) 
			{
				// A start clears the fail counters and the error (except type 13) so the download
				// can launch.
				retryDownload(download);
				
				HSSLog.w(TAG, "starting download " + downloadId + " now");
		
				// when the limit is reached, the first active download is put back to waiting
				HSSDownload stopMe = null;
				if (defer)
				{
					synchronized (activeDownloads)
					{
						// With defer and a maximum set, a full list evicts its first entry: with a
						// maximum of 2 and [A, B] running, starting C leaves C and B running and A
						// waiting. Without defer, the maximum can be exceeded.
						if (agent.getParams().maxSimultaneousDownloads > 0 
								&& activeDownloads.size() >= agent.getParams().maxSimultaneousDownloads
								&& activeDownloads.size() > 0)
						{
							try
							{
								stopMe = activeDownloads.get(0);
							}catch(Exception e)
							{
								
							}
						}
					}
				}
				// RUNNING adds the download to the running list and queues its first step.
				setDownloadState(download, HSSDownloadState.RUNNING);
				if (stopMe != null)
				{
					setDownloadState(stopMe, HSSDownloadState.WAITING);
				}
			}
		}
		else
		{
			// The download keeps its current state.
			HSSLog.w(TAG, "cannot start download " + downloadId + " now, wrong network");
		}
	}
	
	private String getSlicePath(HSSDownload download)
	{
		// The slice lives as "s" in the download folder, the request name of launchSliceDownload.
		return joinPath(prepareDownloadFolder(download), "s");
	}
	
	private void scheduleDownloadUpdate(HSSDownload download)
	{
		synchronized (queueLock)
		{
			// At most one update per 10 s goes out at once. removeMessages(110) drops every queued
			// update, whichever download it was for, before posting this one.
			if (lastUpdateTime + 10000 < System.currentTimeMillis())
			{
				// Dropping all pending 110 messages keeps only the newest update in the queue.
				handler.removeMessages(110);
				Message m = handler.obtainMessage(110, download);
				handler.sendMessage(m);
			}
			else if (!isInitialized)
			{
				// Inside the window only one delayed update is ever posted, since the flag is set
				// here.
				isInitialized = true;

				Message m = handler.obtainMessage(110, download);
				// Delay is the rest of the window, clamped to 1 to 1,000 ms: 4,000 ms left gives
				// 1,000 ms, and 300 ms left gives 300 ms.
				handler.sendMessageDelayed(m,
                        Math.min(Math.max(1,
                                (lastUpdateTime + 10000) - System.currentTimeMillis()), 1000));
			}
		}
	}

	private List<HSSDownloadListener> getListeners()
	{
		// Returns a copy so that listeners can register or unregister from inside a callback
		// without breaking the iteration.
		synchronized (downloadListeners)
		{
			return new ArrayList<HSSDownloadListener>(downloadListeners.values());
		}
	}
	
	private void runAsync(final HSSDownload d)
	{
		// Used when a step is already running: the new attempt waits in the executor queue instead
		// of blocking.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				launchStepForDownload(d);
			}
		});
	}

	private void saveDownload(HSSDownload d)
	{
		// Despite its name this stops the download: it leaves the running set, its requests are
		// cancelled or dropped, and its currents are cleared.
		interruptDownload(d, false);
	}

	public long addDownload(String token, String specialUrl, int constraints, boolean pause)
	{
		// Token download: no main URL and no property 1, so the first step sends a play request.
		HSSDownload d = new HSSDownload();
		
		// Takes the next id and advances it for the following download.
		d.setId(lastActivityTime++);
		d.setNetworkConstraints(constraints);
		d.setToken(token);
		// The special URL is stored as the token mode and sent as "type" in the play request.
		d.setTokenMode(specialUrl);
		d.setAddedDate(System.currentTimeMillis());
		// Priority is the added time in seconds, so older downloads launch first.
		d.setPriority((int) (d.getAddedDate()/1000));
		if (pause)
			d.setState(HSSDownloadState.PAUSED);

		synchronized (downloadsById)
		{
			downloadsById.put(d.getId(), d);
		}
		
		scheduleProgressUpdate();
		
		// The first unfinished download turns the Wi-Fi and SD card receivers on.
		if(getUnfinishedDownloadsCount() == 1)
		{
			updateReceiverStates();
		}
		//if download is not paused, schedule all.
		if (!pause)
			scheduleProcessing();
		
		// return
		return d.getId();
	}
	
	final void scheduleProgressUpdate()
	{
		// Refreshes at most once per 2 s after the last save. Inside the window, one delayed 106
		// is queued and cancelled marks it, until saveDownloads resets the flag.
		synchronized (listLock)
		{
			// Past the window the refresh is sent now, replacing any queued one.
			if (lastProgressTime + 2000l < System.currentTimeMillis())
			{
				handler.removeMessages(106);
				handler.sendEmptyMessage(106);
			}
			else if (!cancelled)
			{
				// Delay is the rest of the 2 s window, clamped to 1 to 1,000 ms: with 1,500 ms
				// left it fires in 1,000 ms.
				cancelled = true;
				handler.sendEmptyMessageDelayed(106,
                        Math.min(Math.max(1,
                                (lastProgressTime + 2000) - System.currentTimeMillis()), 1000));
			}
		}
	}

	/**
	 * File name given to CryptoManager for the encrypted registry.
	 */
	static protected final String DOWNLOAD_LIST_FILE_NAME = "hss_downloads_file";

	boolean savingInProgress = false;



	final void saveDownloads()
	{
		// Nothing is saved before the downloads are loaded, so the saved registry is never
		// overwritten by an empty one at startup.
		if (!busy)
			return;

		// The flags are read and set under listLock; a save already running makes this call return
		// without saving, and later changes wait for the next save.
		synchronized (listLock)
		{
			cancelled = false;
			// A concurrent call is dropped, not queued.
			if (savingInProgress)
				return;
			savingInProgress = true;
			lastProgressTime = System.currentTimeMillis();
		}

		ObjectOutputStream oos = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// The registry lock is held while the map is written, so paths that lock it cannot
			// change it mid-write.
			synchronized (downloadsById)
			{
				oos.writeObject(downloadsById);
			}
			// The next id is written after the map, the order loadDownloads reads them back.
			oos.writeLong(lastActivityTime);
			oos.flush();

			// CryptoManager writes the bytes under the list file name; any failure is printed and
			// the flag below still resets.
			CryptoManager.getInstance().saveFile(baos.toByteArray(),
					DOWNLOAD_LIST_FILE_NAME);
			oos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Reset outside listLock; a save blocked in between simply returned.
			savingInProgress = false;
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return;
	}


	/**
	 * Clears the errors of unfinished downloads that may be retried.
	 */
	private void recoverDownloadErrors()
	{
		// Does nothing until loaded. Every unfinished download gets its fail counters cleared;
		// errors of type 0, 13, 14, 15, 16, 18 and 21 are kept, type 2 depends on free space, and
		// all others are cleared.
		if (!busy)
			return;
		try
		{
			List<HSSDownload> downloads = getUnfinishedDownloads();
			for (HSSDownload download : downloads)
			{
				// clear number of fails
				download.clearFails();

				// check errors
				if (download.getError() != null)
				{
					// Clearing an error goes through setDownloadError, which schedules processing.
					switch (download.getError().type)
					{
					case 0:
					case 13:
					case 14:
					case 15:
					case 16:
					case 18:
					case 21:

						// these errors are kept
						break;

					// A space error (2) clears only when more than 15 MiB is free in the folder;
					// with no folder recorded it clears at once.
					case 2:

						// here, check if more space is available
						if (download.getDownloadFolder() != null)
						{
							// 15 × 1024 × 1024 = 15,728,640, computed in int without overflow.
							if (CUtils.getAvailable(download.getDownloadFolder()) > 15 * 1024 * 1024)
								setDownloadError(download, null);
							break;
						}
						// Without a folder the space cannot be checked, so the error is dropped.
						setDownloadError(download, null);
						break;

					// Network and other transient errors are cleared so the download can launch
					// again.
					default:

						// for others, set error to none
						setDownloadError(download, null);
						break;
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	private List<HSSDownload> copyDownloadList()
	{
		// The running list is copied under its lock so callers can change states while looping.
		synchronized (downloads)
		{
			return new ArrayList<HSSDownload>(downloads);
		}
	}



	/**
	 * Marks the downloads as loaded, resets fails and currents, sets running downloads back to waiting,
	 * handles downloads being removed, removes expired downloads if asked, resets download errors
	 * and deletes the foreign folders of the download folder.
	 */
	private synchronized void prepareLoadedDownloads()
	{
		// Set first, because resetAllDownloadErrors returns early and getAllDownloads blocks while
		// busy is false, and this method calls both through the state changes below.
		busy = true;

		// We change all RUNNING downloads to WAITING, to be able to launch then again.
		for (HSSDownload download : downloadsById.values())
		{
			// In-flight flags and fail counts from the last run are meaningless after a restart.
			download.clearCurrents();
			download.clearFails();

			// Downloads that were running go back to WAITING to be launched again, and downloads
			// left in REMOVING finish their deletion.
			if (download.getState() == HSSDownloadState.RUNNING)
				setDownloadState(download, HSSDownloadState.WAITING);
			else if (download.getState() == HSSDownloadState.REMOVING)
				deleteDownload2(download);
		}

		// remove all expired downloads
		if (agent.getParams().autoDeleteExpired)
			removeExpiredDownloads();

		// recover download errors
		resetAllDownloadErrors();

		// clean the download folder of whatever is foreign
		try
		{
			// Removes directories in the download folder whose numeric name has no registry entry;
			// "17" with no download 17 is deleted, while "cache" stays because its name does not
			// parse.
			File downloadsFolder = new File(getCurrentDownloadFolder());
			if (downloadsFolder.exists()
					&& downloadsFolder.isDirectory())
			{
				File[] files = downloadsFolder.listFiles();
				for (File f : files)
				{
					// if the folder is a directory and is not a folder for a
					// current download, delete it
					if (f.isDirectory())
					{
						// Only directories are considered; files are left in place.
						String name = f.getName();
						try
						{
							// A name that does not parse throws and is skipped.
							long id = Long.parseLong(name);
							HSSDownload d = downloadsById.get(id);
							if (d == null)
								FileUtils.deleteDir(f.getAbsolutePath());
						}
						catch (Exception e)
						{

						}
					}
				}
			}

		}
		catch (Exception e)
		{
		}
	}

	private void submitDownload(final HSSDownload download)
	{	
		// The step always runs on the executor, so callers on request or listener threads never
		// run it inline.
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				launchStepForDownload(download);
			}
		});
	}

	private void updateReceiverStates()
	{
		// Turns the manifest-declared receivers on or off with DONT_KILL_APP. With no unfinished
		// download, the Wi-Fi receiver is disabled and the SD card receiver stays on only while
		// completed downloads exist; otherwise both are enabled.
		PackageManager pm = context.getPackageManager();
		// Each component change is tried separately and its failure ignored, so one failing does
		// not skip the other.
		if (getUnfinishedDownloadsCount() == 0)
		{
			//stop wifi receiver
			//stop mass storage receiver
			try
			{
				ComponentName cn = new ComponentName(context, WifiStateReceiver.class);
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}
			catch (Exception e)
			{

			}

			try
			{
				// Completed downloads still need the SD card receiver, so their files can be
				// tracked.
				if (getCompletedDownloadsCount() == 0)
				{
					ComponentName cn = new ComponentName(context, SDCardReceiver.class);
					pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
				}
				else
				{
					ComponentName cn = new ComponentName(context, SDCardReceiver.class);
					pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
				}
			}
			catch (Exception e)
			{

			}

		}
		else
		{
			//start wifi receiver
			//start mass storage receiver
			try
			{
				// Any unfinished download needs both receivers.
				ComponentName cn = new ComponentName(context, WifiStateReceiver.class);
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
			catch (Exception e)
			{

			}

			try
			{
				ComponentName cn = new ComponentName(context, SDCardReceiver.class);
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
			catch (Exception e)
			{

			}
		}
	}

	static void initialize(Context context, HSSAgent agent)
	{
        // Only the first call creates the instance; later calls are ignored, whatever their
        // arguments.
        if (instance == null)
        {
            instance = new HSSDownloadManager(context, agent);
        }
    }

	@SuppressWarnings("unchecked")
	private synchronized void loadDownloads()
	{
		// we load the download list (if any), to preserve state for restarts
		CryptoManager crypto = CryptoManager.getInstance();
		// Without a CryptoManager nothing is read, and downloadsById stays as it is.
		if (crypto == null)
			return;

		// if no file exists, don't do anything
		if (crypto.hasEncryptedFile(DOWNLOAD_LIST_FILE_NAME))
		{
			// The second attempt passes true instead of false to loadFile.
			byte[] content = crypto.loadFile(DOWNLOAD_LIST_FILE_NAME, false);
			if (content == null) { // Try a second time
				content = crypto.loadFile(DOWNLOAD_LIST_FILE_NAME, true);
			}
			if (content != null)
			{
				ObjectInputStream ois = null;
				try
				{
					// Reads back the map and then the long in the order saveDownloads wrote them.
					ois = new ObjectInputStream(new ByteArrayInputStream(content));
					// Replaces the registry wholesale, so this must run before any download is
					// added.
					downloadsById = (HashMap<Long, HSSDownload>) ois.readObject();
					lastActivityTime = ois.readLong();
					ois.close();
					HSSLog.d(TAG, "loadDownload: currentId = " + lastActivityTime);
					for (HSSDownload download : downloadsById.values())
					{
						HSSLog.d(TAG, "download with ID " + download.getId() + " has state " + download.getState());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (ois != null)
					{
						try
						{
							ois.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		// A missing or unreadable file leaves a fresh empty registry and ids starting at 0.
		if (downloadsById == null)
		{
			// collections must be instantiated
			downloadsById = new HashMap<Long, HSSDownload>();
			lastActivityTime = 0;
			HSSLog.d(TAG, "loadDownloads: no existing downloads to load");
		}
	}

	private synchronized void launchDownloads()
	{
        // Not accepting also releases the Wi-Fi and wake locks.
        if(!accepting)
        {
            HSSLog.e(TAG, "launch : download manager not activated");
            HSSConnectionManager.getInstance().releaseLocks();
            return;
        }
		// Before loading, nothing can launch.
		if (!busy)
		{
			HSSLog.e(TAG, "launch : downloads not loaded");
			return;
		}
		// With nothing unfinished, the locks are released.
		if (getUnfinishedDownloadsCount() == 0)
		{
			HSSConnectionManager.getInstance().releaseLocks();
			return;
		}
		// Offline, nothing launches; onConnectionChanged runs another pass later.
		if (!HSSConnectionManager.getInstance().isConnected())
		{
			HSSLog.d(TAG, "launchdownloads: offline");
			return;
		}
		if (disabled)
		{
			HSSLog.w(TAG, "launch : download manager is disabled");
			return;
		}
		// A pass already marked in progress makes this call return.
		if (initialized)
			return;

		initialized = true;

		// count running downloads
		int maxDownloads = agent.getParams().maxSimultaneousDownloads;

		// Snapshot of the running list, sorted by ascending priority so its last entry has the
		// highest value.
		ArrayList<HSSDownload> runningDownloads;
		synchronized (downloads)
		{
			runningDownloads = new ArrayList<HSSDownload>(downloads);
		}

		// A lower priority value sorts first.
		Collections.sort(runningDownloads, new Comparator<Object>() {
			@Override
			public int compare(Object arg0, Object arg1) {
				HSSDownload da = (HSSDownload) arg0;
				HSSDownload db = (HSSDownload) arg1;
				return (da.getPriority() - db.getPriority());
			}
		});

		// n tracks how many are running, including those launched in this pass.
		int nrunning = runningDownloads.size();

		HSSLog.d(TAG, "launchDownloads: " + nrunning + " active downloads and max is " + maxDownloads);
		int n = nrunning;
		// launch actual downloads, by order of priority
		List<HSSDownload> ds = getUnfinishedDownloadsPrioritySorted();
		// Candidates come in ascending priority order; running downloads are skipped.
		for (HSSDownload d : ds)
		{
			// ignore if running (but launch if in waiting state)
			if (!runningDownloads.contains(d))
			{
				// if too many, finish the last (stop it) to make room for the current, then launch this one
				if (maxDownloads > 0 && n >= maxDownloads)
				{
					// At the maximum, a waiting candidate without error whose network is allowed
					// takes the slot of the running download with the highest priority value. With
					// a maximum of 2 and running A (100) and B (200), a waiting C (150) stops B
					// and launches C.
					if (runningDownloads.size() > 0 &&
						d.getPriority() < runningDownloads.get(runningDownloads.size() - 1).getPriority() &&
						d.getError() == null &&
						HSSConstraintsChecker.check(getEffectiveConstraints(d)) &&
						d.getState() == HSSDownloadState.WAITING)
					{
						// The evicted download goes back to WAITING and leaves the snapshot,
						// freeing one slot.
						HSSDownload dd = runningDownloads.get(runningDownloads.size() - 1);
						runningDownloads.remove(dd);
						n--;
						setDownloadState(dd, HSSDownloadState.WAITING);
					}
					else
						continue;
				}

				// A candidate launches only when WAITING, without error and allowed by its
				// constraints; PAUSED and errored downloads stay.
				if (HSSConstraintsChecker.check(getEffectiveConstraints(d)) &&
						d.getState() == HSSDownloadState.WAITING &&
						d.getError() == null)
				{
					// add to running
					runningDownloads.add(d);
					HSSLog.d(TAG, "launching download " + d.getId());
					setDownloadState(d, HSSDownloadState.RUNNING);
					n++;
				}
				else
				{
					HSSLog.d(TAG, "not launching download " + d.getId() + " now, state: " +
							d.getState().toString() + ", error: " + d.getError());
				}
			}
		}

		// The application is told to listen to downloads when the running list is empty.
		if (context instanceof HSSApplication && downloads.size() == 0)
		{
			((HSSApplication) context).hintOnListeningToDownloads(true);
		}

		// hold the wifi and wake locks because we actually do launch downloads:
		if (n > 0)
		{
			// The locks are created once and reused; they are acquired only when they are not
			// already held.
			HSSConnectionManager connectionManager = HSSConnectionManager.getInstance();
			if (connectionManager.wifiLock == null)
			{
				// The existing comments name the Wi-Fi lock modes: 3 from SDK 12 on, 1 below.
				if (Build.VERSION.SDK_INT >= 12)
				{
					// WIFI_MODE_FULL_HIGH_PERF
					connectionManager.wifiLock = connectionManager.wifiManager.createWifiLock(3,
							connectionManager.context.getPackageName());
				}
				else
				{
					// WIFI_MODE_FULL
					connectionManager.wifiLock = connectionManager.wifiManager.createWifiLock(1,
							connectionManager.context.getPackageName());
				}
				// PARTIAL_WAKE_LOCK
				connectionManager.wakeLock = connectionManager.powerManager.newWakeLock(1,
						connectionManager.context.getPackageName());
			}
			// The locks are acquired here and released through releaseLocks when nothing remains
			// to launch.
			if (!connectionManager.wifiLock.isHeld())
				connectionManager.wifiLock.acquire();
			if (!connectionManager.wakeLock.isHeld())
				connectionManager.wakeLock.acquire();
		}

		// The pass is over and the next call can run.
		initialized = false;
	}


	private long addDownload2(String mainUrl, String licenseUrl,
							  String licenseCustomData, String sliceUrl, int networkConstraints, boolean paused, String extraFileUrl)
	{
		// Download with a direct URL: property 1 (init done) is set at once, so no play request is
		// needed.
		HSSDownload d = new HSSDownload();

		// assign fields
		d.setId(lastActivityTime++); // a new unique id
		// 0 means use the manager's default network constraints.
		d.setNetworkConstraints(networkConstraints);

		d.setMainUrl(mainUrl);
		d.setLicenseUrl(licenseUrl);
		d.setLicenseCustomData(licenseCustomData);
		d.setSliceUrl(sliceUrl);
		d.setExtraFileUrl(extraFileUrl);
		d.setNetworkConstraints(networkConstraints);

		// determine fragmentation type
		determineFragmentationType(d);

		// Without a token, init counts as done once the URLs are stored.
		d.setProperty(1L);

		// A paused download is registered but does not trigger a launch pass.
		if (paused)
		{
			d.setState(HSSDownloadState.PAUSED);
		}
		// mark added date to now
		d.setAddedDate(System.currentTimeMillis());

		// prioritize by date
		d.setPriority((int) (d.getAddedDate() / 1000));

		// Added under the registry lock that saveDownloads and getAllDownloads also use.
		synchronized (downloadsById)
		{
			// add
			downloadsById.put(d.getId(), d);
		}

		scheduleProgressUpdate();

		// enable wifi and SD card receiver if no download was there before.
		if (getUnfinishedDownloadsCount() == 1)
		{
			updateReceiverStates();
		}

		// set status
		setDownloadStatus(d, HSSDownloadStatus.STATUS_INIT);


		// launch downloads
		if (!paused)
			scheduleProcessing();

		// The URLs and custom data are logged as given.
		HSSLog.d(TAG, "download url: " + d.getMainUrl());
		HSSLog.d(TAG, "download license url: " + d.getLicenseUrl());
		HSSLog.d(TAG, "download custom data: " + d.getLicenseCustomData());
		HSSLog.d(TAG, "added download with id " + d.getId() + " in state: " + d.getState().toString());

		return d.getId();
	}

	/**
	 * Returns the effective constraints on a download
	 * if the download has specified constraints, return those;
	 * otherwise, use the network constraints defined for this download manager
	 * @param d
	 * @return constraint
	 */
	/* package */ final int getEffectiveConstraints(HSSDownload d)
	{
		// A download's own non-zero constraints win; 0 falls back to the manager default, so with
		// a default of 8 a download with 0 uses 8, while one with 2 uses 2.
		if (d.getNetworkConstraints() != 0)
		{
			HSSLog.d(TAG, "download " + d.getId() + "(" + d.getState().toString() +
					") specifies constraint " + d.getNetworkConstraints());
			return d.getNetworkConstraints();
		}
		else
		{
			HSSLog.d(TAG, "download " + d.getId() + "(" + d.getState().toString() + ") will use " +
					this.networkConstraints + " as default constraints");
			return this.networkConstraints;
		}
	}

	private static Class<?> getSystemPropertiesClass()
	{
		// Returns null rather than throwing when the class is not present.
		try
		{
			return Class.forName("android.os.SystemProperties");
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	private synchronized void removeExpiredDownloads()
	{
		// Does nothing before the registry exists.
		if (downloadsById == null)
			return;

		// Expired downloads are collected first, because setting REMOVING takes them out of the
		// registry, which would break the iterator.
		ArrayList<HSSDownload> toRemove = new ArrayList<HSSDownload>();
		// check deletion date
		Iterator<HSSDownload> it = downloadsById.values().iterator();
		while (it.hasNext())
		{
			HSSDownload d = it.next();
			// Only protected downloads whose rights are known and no longer valid are removed.
			if (d.isProtected() && d.getRights() != null && !d.getRights().isValid())
			{
				HSSLog.e(TAG, "deleting expired download : " + d.getId());
				toRemove.add(d);
			}
		}

		// set state
		for (HSSDownload d : toRemove)
		{
			// REMOVING deletes the download from the registry and then its files through message
			// 100.
			setDownloadState(d, HSSDownloadState.REMOVING);
		}
	}

	static void removeAllDownloads(HSSDownloadManager manager)
	{
		// Each download goes through REMOVING, which also deletes its files.
		for (HSSDownload d : manager.getAllDownloads())
		{
			manager.setDownloadState(d, HSSDownloadState.REMOVING);
		}
	}



	public boolean canStartPlayingDownload(long downloadId, float checkTime) {
		// Checks that playing from checkTime seconds is covered by downloaded data with a 30 s
		// margin; DONE downloads always pass.
		if (!canStartPlayingDownload(downloadId))
			return false;

		// Playlists missing in memory are read from disk first; no playlists means false.
		HSSDownload download = getDownload(downloadId);
		if (download.getPlaylists() == null) {
			loadPlaylists(download);
			if (download.getPlaylists() == null)
				return false;
		}
		if (download == null)
			return false;

		// A finished download has all its data.
		if (download.getState() == HSSDownloadState.DONE)
			return true;
		long minPlaylistLength = 0;
		// Per selected playlist, the leading run of downloaded segments is summed; the smallest
		// run decides.
		ArrayList<HSSDownloadPlaylist> downloadPlaylists = new ArrayList<HSSDownloadPlaylist>(download.getPlaylists());
		for (HSSDownloadPlaylist p : downloadPlaylists) {
			if (p.download && p.segments != null) {
				long downloadPlaylistLength = 0;
				for (HSSDownloadSegment seg : p.segments) {
					if (seg.downloaded)
						downloadPlaylistLength += seg.duration;
					else
						break;
				}
				// A run of 0 is replaced by the next playlist's run rather than kept as the
				// minimum.
				if (minPlaylistLength == 0 || downloadPlaylistLength < minPlaylistLength)
					minPlaylistLength = downloadPlaylistLength;
			}
		}
		// Example: runs of 120,000 and 90,000 ms give 90 s − 30 s = 60 s, so a checkTime of 45
		// passes and 75 does not.
		double bufferSeconds = 30.0; // keep a 30 second margin
		return (minPlaylistLength / 1000.0) - bufferSeconds > checkTime;
	}

	private static int indexOf2(byte[] outerArray, byte[] smallerArray)
	{
		// An empty pattern is never found.
		if (smallerArray.length == 0)
			return -1;

		// Naive search from each start where the pattern still fits: finding [3, 4] in [1, 2, 3,
		// 4] returns 2, and [4, 5] returns -1.
		for (int i = 0; i < outerArray.length - smallerArray.length + 1; ++i)
		{
			boolean found = true;
			for (int j = 0; j < smallerArray.length; ++j)
			{
				if (smallerArray[j] != outerArray[i + j])
				{
					found = false;
					break;
				}
			}
			if (found)
				return i;
		}
		return -1;
	}

	private static byte[] extractWidevineData(byte[] data)
	{
		// No data, no payload.
		if (data == null)
			return null;
		byte[] widevine_pssh_data = new byte[]{
				0x29,0x70,0x1F,(byte)0xE4,0x3C,(byte)0xC7,0x4A,0x34,(byte)0x8C,0x5B,(byte)0xAE,(byte)0x90,(byte)0xC7,0x43,(byte)0x9A,0x47
		};
		byte[] edef8ba9 = new byte[]{
				(byte)0xED,(byte)0xEF,(byte)0x8B,(byte)0xA9,0x79,(byte)0xD6,0x4A,(byte)0xCE,(byte)0xA3,(byte)0xC8,0x27,(byte)0xDC,(byte)0xD5,0x1D,0x21,(byte)0xED
		};
		// Two markers are tried in turn. Right after the marker found, a 4-byte big-endian size
		// gives the payload length, and the payload follows.
		int pos = indexOf2(data, edef8ba9);
		if (pos >= 0)
		{
			HSSLog.d(TAG, "found widevine type1 header (EDEF)");
			// Example: marker at 10, marker length 16, size bytes 00 00 00 20 at 26 to 29 give 32
			// bytes copied from 30.
			int widevine_pssh_data_size_size = 4;
			int widevine_pssh_data_size_idx = pos + edef8ba9.length;
			if (widevine_pssh_data_size_idx + widevine_pssh_data_size_size > data.length)
				return null;

			// The first byte keeps its sign, so a size whose top bit is set becomes negative and
			// is rejected below.
			int widevine_pssh_data_size = (int) data[widevine_pssh_data_size_idx];
			for (int k = 1; k < widevine_pssh_data_size_size; k++)
			{
				widevine_pssh_data_size <<= 8;
				widevine_pssh_data_size += ((int) data[widevine_pssh_data_size_idx + k] & 0xFF);
			}
			// Rejects a negative size or one larger than the bytes left after the size field.
			if (widevine_pssh_data_size < 0 ||
					widevine_pssh_data_size > data.length - (widevine_pssh_data_size_idx + widevine_pssh_data_size_size))
				return null;
			byte[] widevine_pssh = new byte[widevine_pssh_data_size];
			// The copy starts right after the 4-byte size.
			System.arraycopy(data, pos + edef8ba9.length + 4, widevine_pssh, 0, widevine_pssh_data_size);
			return widevine_pssh;
		}
		// Searched only when the first marker is absent; the same size rules apply.
		pos = indexOf2(data, widevine_pssh_data);

		if (pos >= 0)
		{
			HSSLog.d(TAG, "found widevine type2 header (2970)");
			int widevine_pssh_data_size_size = 4;
			int widevine_pssh_data_size_idx = pos + widevine_pssh_data.length;
			if (widevine_pssh_data_size_idx + widevine_pssh_data_size_size > data.length)
				return null;

			int widevine_pssh_data_size = (int) data[widevine_pssh_data_size_idx];
			for (int k = 1; k < widevine_pssh_data_size_size; k++)
			{
				widevine_pssh_data_size <<= 8;
				widevine_pssh_data_size += ((int) data[widevine_pssh_data_size_idx + k] & 0xFF);
			}

			if (widevine_pssh_data_size < 0 ||
					widevine_pssh_data_size > data.length - (widevine_pssh_data_size_idx + widevine_pssh_data_size_size))
				return null;
			byte[] widevine_pssh = new byte[widevine_pssh_data_size];
			System.arraycopy(data, pos + widevine_pssh_data.length + 4, widevine_pssh, 0, widevine_pssh_data_size);
			return widevine_pssh;
		}
		// Neither marker found.
		return null;
	}
	
	static boolean s_initialized;
	
	private void processSsmManifestForDownload(HSSDownload download, byte[] data, Request req) {
		
		// Parses an SSM manifest into playlists, picks the video quality to download, estimates
		// the size and queues the next step; a failure fails the manifest operation (16).
		HSSLog.d(TAG, "processSSMManifestForDownload " + download.getId());
		
		// Content that looks like another format is parsed by the matching method instead, and
		// this one stops.
		if (detectManifestFormat(download, data, req)) {
			HSSLog.w(TAG, "processSSMManifestForDownload " + download.getId() + ", not SSM, stop here");
			return;
		}
		
		try {
			
			// get current playlist (holds the redirected URI)
			HSSDownloadPlaylist currentPlaylist = (HSSDownloadPlaylist) download.getPlaylists().get(0);
			// Playlist 0 carries the redirected URI that the parsed playlists inherit.
			String currentPlaylistUri = currentPlaylist.redirectedUri;
			
			String dlFolder = prepareDownloadFolder(download);

			// save pl_0
			if (data != null) {
				// The raw manifest is kept as pl_0 in the download folder.
				FileUtils.saveFile(joinPath(dlFolder, "pl_0"), data); 
			}

			SAXParser sp = SaxParserHolder.getFactory().newSAXParser();
	
			// parse manifest
			SSMManifestHandler manifestHandler = new SSMManifestHandler(currentPlaylist.url);
			// The handler resolves against playlist 0's URL.
			sp.parse(new ByteArrayInputStream(data), manifestHandler);
			
			int count;
			
			// Playlist changes happen under the download lock.
			synchronized (download) {
				// submit updates to playlists
				if (download.getPlaylists().size() > 1) {
					
					// When parsed playlists were added before, the old ones sit at positions 1
					// onward and the parsed ones map to them by index.
					for (count = 0; count < manifestHandler.playlists.size(); count ++) {
						
						HSSDownloadPlaylist pl = download.getPlaylists().get(count + 1);
						HSSDownloadPlaylist parsedPl = manifestHandler.playlists.get(count);
						
						pl.redirectedUri = currentPlaylistUri;
						pl.redirectionChecked = true;
						
						
						// The downloaded flag of each old segment is copied onto the parsed
						// segment at the same index.
						for (int j = 0; j < pl.segments.size(); j ++) {
							HSSDownloadSegment seg = pl.segments.get(j);
							HSSDownloadSegment parsedSeg = parsedPl.segments.get(j);
							
							parsedSeg.downloaded = seg.downloaded;
						}
					}
					
				} else{
					// no secondary playlist yet: add the parsed ones

					for (HSSDownloadPlaylist pl : manifestHandler.playlists) {
						// First parse: the parsed playlists are appended after playlist 0 with the
						// redirect of the manifest.
						pl.redirectedUri = currentPlaylistUri;
						pl.redirectionChecked = true;
						download.addPlaylist(pl);
					}
				}

				// The first parsed DRM header is kept only when the download has none.
				if (manifestHandler.drmHeader != null) {
					if (download.getDRMHeaders() == null || download.getDRMHeaders().size() == 0) {
						download.addDRMHeader(manifestHandler.drmHeader);
					}
				}
				
				// A matching system id marks protection type 2 and property 2048 when no
				// protection type is recorded yet.
				if (manifestHandler.systemId != null && 
						manifestHandler.systemId.toUpperCase().replace("-", "").indexOf("9A04F07998404286AB92E65BE0885F95") >= 0) {
					
					// make sure the flag for PlayReady is set
					if (download.getProtectionCount() == 0) {
						download.addProtectionType(2);
						download.setProperty(2048L);
					}
				}
				
				// evaluate HD access
				
				boolean isHD = false;

				// HD on rooted devices is not allowed for this app or for this download
				if ((!HSSAgent.is_hd_root_allowed() && !HSSAgent.is_hd_root_overridable()) ||
						(HSSAgent.is_hd_root_overridable() && !download.isHDRootAllowed())) {
					
					// When HD on rooted devices is not allowed for the app or this download, a
					// root check that returns true caps quality.
					if (ServiceHooks.getInstance().checkRootAccess((ParameterRunnable)null)) {
						isHD = true;
					}
					
				}
				
				// Quality is also capped when HD with software DRM is not allowed and type 5
				// cannot be used: no type-5 license URL, preferred agents without 5, or MediaDrm
				// unsupported.
				if (((!HSSAgent.is_hd_sw_drm_allowed() && !HSSAgent.is_hd_root_overridable() ||
						(HSSAgent.is_hd_root_overridable() && !download.isHDSWDRMAllowed())))
						&& (download.getWidevineLicenseUrl() == null ||
						(preferredDrmAgents.size() > 0 && !preferredDrmAgents.contains(5)) ||
						!MediaDrmHolder.getInstance().isSupported())) {
					
					isHD = true;
				}
				
				// get max bitrate and max pixel count, limited only for restricted protected downloads
				long maxBitrate = Long.MAX_VALUE;
				// No limits by default.
				long maxPixelsCount = Long.MAX_VALUE;
				
				// The agent's HD caps apply only to a capped download that is protected (2048); an
				// overridable agent lets positive per-download limits replace them.
				if (isHD && download.hasProperty(2048L)) {
					maxBitrate = HSSAgent.get_hd_root_max_bitrate();
					maxPixelsCount = HSSAgent.get_hd_root_max_pixels();
					
					if (HSSAgent.is_hd_root_overridable()) {
						if (download.getHDPixelsLimit() > 0)
							maxPixelsCount = download.getHDPixelsLimit();
						
						if (download.getHDBitrateLimit() > 0)
							maxBitrate = download.getHDBitrateLimit();
					}
				}
				
				// A maximum video bitrate applies only without a quality preset.
				if (download.getMaxVideoBitrate() > 0 && download.getQualityPreset() == 0) {
					maxBitrate = Math.min(maxBitrate, download.getMaxVideoBitrate());
				}
				
				// get device screen resolution
				DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();				
				// The pixel cap is the screen size at most: 1920 × 1080 = 2,073,600 pixels with no
				// other cap.
				long maxLegalPixelsCount = Math.min(
						metrics.widthPixels * metrics.heightPixels, maxPixelsCount);
				
				int videoCount = 0;
				long totalSize = 0;
				double maxSegmentDuration = 0;
				
				ArrayList<HSSDownloadPlaylist> activeVideoPlaylists = new ArrayList<HSSDownloadPlaylist>();
				ArrayList<HSSDownloadPlaylist> activeAudioPlaylists = new ArrayList<HSSDownloadPlaylist>();
				
				// keep video profiles within limits, other tracks apart
				for (HSSDownloadPlaylist pl : download.getPlaylists()) {
					// Video profiles over the bitrate cap, or over the pixel cap when sizes are
					// known, are dropped; all non-video tracks are kept.
					if ("video".equalsIgnoreCase(pl.type)) {
						// apply bitrate and resolution check
						if (pl.bitrate > 0 && maxLegalPixelsCount != Long.MAX_VALUE &&  
								isHD && download.hasProperty(2048L) && 
								pl.bitrate > maxBitrate &&
								pl.width > 0 && pl.height > 0 && 
								pl.width * pl.height > maxLegalPixelsCount) {
							HSSLog.d(TAG, "MPEG-DASH manifest parsed, filter out profile, based on bitrate and resolution " + pl.bitrate);
							continue;
						}
						
						// Example: with a 3,000,000 cap, a 4,500,000 profile is dropped.
						if (pl.bitrate > 0 && pl.bitrate > maxBitrate) {
							HSSLog.d(TAG, "MPEG-DASH manifest parsed, filter out profile, based on bitrate " + pl.bitrate);
							continue;
						}
						
						// Example: with a 2,073,600-pixel cap, 3840 × 2160 = 8,294,400 is dropped.
						if (maxLegalPixelsCount != Long.MAX_VALUE && 
								pl.width > 0 && pl.height > 0 && pl.width * pl.height > maxLegalPixelsCount) {
							HSSLog.d(TAG, "MPEG-DASH manifest parsed, filter out profile, based on resolution " + pl.width + "x" + pl.height);
							continue;
						}
						
						activeVideoPlaylists.add(pl);
						HSSLog.d(TAG, "MPEG-DASH manifest parsed, keep profile " + pl.bitrate);
					}
					else {
						activeAudioPlaylists.add(pl);
					}
				}
				
				// Ascending bitrate, which selectVideoPlaylist relies on for its index choices.
				Collections.sort(activeVideoPlaylists, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						HSSDownloadPlaylist plA = (HSSDownloadPlaylist)object1;
						HSSDownloadPlaylist plB = (HSSDownloadPlaylist)object2;
						return (int)(plA.bitrate - plB.bitrate);
					}
				});
				
				// for video playlists, decide which one we download
				if (activeVideoPlaylists.size() > 0) {
					
					// One video profile is downloaded; its quality index is stored as the forced
					// video level.
					HSSDownloadPlaylist selectedPl = selectVideoPlaylist(download, activeVideoPlaylists);
					
					selectedPl.download = true;
					
					// The chosen level is kept for playback of the downloaded content.
					download.setForcedVideoLevel(selectedPl.qualityIndex);
					++ videoCount;
					
					// update size estimation
					long dlSize = 0;
					long dlDuration = 0;
					
					if (selectedPl.segments != null) {
						
						// The longest segment, in seconds, becomes mSegmentMaxDuration for
						// canStartPlayingDownload.
						for (HSSDownloadSegment seg : selectedPl.segments) {
							dlDuration += seg.duration;
							if (seg.duration != 0 && (double)seg.duration / 1000 > maxSegmentDuration) {
								maxSegmentDuration = (double)seg.duration / 1000;
							}
						}

						// Size estimate: bitrate / 8 × duration in ms / 1000. 2,000,000 bps over
						// 600,000 ms gives 250,000 × 600 = 150,000,000 bytes.
						if (selectedPl.bitrate > 0) {
							dlSize += (long)((long)((long)selectedPl.bitrate / 8) * (long)dlDuration / 1000);
						}
					}
					
					totalSize += dlSize;

				}
				else {
					// TODO: signal the video track is unavailable
					HSSLog.w(TAG, "download " + download.getId() + " does not have a valid video track to download");
				}
				
				// for the other playlists, select all of them
				for (HSSDownloadPlaylist plTmp : activeAudioPlaylists) {
					
					// Every non-video track is downloaded and counted as a track.
					plTmp.download = true;
					++ videoCount;
					
					if (plTmp.segments != null) {
						
						// TODO: duplicated code, to refactor
						
						long dlSize = 0;
						long dlDuration = 0;

						for (HSSDownloadSegment seg : plTmp.segments) {
							dlDuration += seg.duration;
							if (seg.duration != 0 && (double)seg.duration / 1000 > maxSegmentDuration) {
								maxSegmentDuration = (double)seg.duration / 1000;
							}
						}

						if (plTmp.bitrate > 0) {
							dlSize += (long)((long)((long)plTmp.bitrate / 8) * (long)dlDuration / 1000);
						}
						
						totalSize += dlSize;
					}
				}
				
				// The track count and the longest segment feed the playability checks.
				download.mDownloadedTracks = videoCount;
				download.setSize(totalSize);
				download.mSegmentMaxDuration = maxSegmentDuration;
				
			}
			
			// The size now comes from the playlists, so progress uses bytes against this size.
			download.setSizeFromPlaylist(true);
			
			scheduleDownloadUpdate(download);

			// Playlists ready (256), stream URL fresh (32 cleared), manifest done (16 cleared),
			// protection checked (1024), then the next step is queued.
			download.setProperty(256L);
			download.clearProperty(32L);
			download.clearCurrent(16L);

			// The protection check counts as done from the manifest alone.
			download.setProperty(1024L);
			
			currentPlaylist.redirectionChecked = true;

			// The next step runs on the executor.
			submitDownload(download);
		
		} catch (Exception e) {
			HSSLog.e(TAG, "processSSMManifestForDownload failed for download " + download.getId() + ": " + e.getMessage());
			
			e.printStackTrace();
			
			// Up to 100 characters of the body go into the error text; failures while reading it
			// are ignored.
			String responseBody = null;
			try {
				responseBody = new String(data);
			}
			catch (Exception e2) {
			}
			
			try {
				responseBody = responseBody.substring(0, Math.min(100, responseBody.length()));
			}
			catch (Exception e3) {
			}
			
			// Error type 0 with payload and request fails the manifest operation (16).
			HSSDownloadError error = new HSSDownloadError(0, "Could not parse the Smooth Streaming manifest: " + e.getMessage() + "(" + responseBody + "...)");
			error.addPayload(data);
			error.addRequest(req);
			error.addString("nserror_description", e.getMessage());
			addFailForDownload(download, 16L, error);
		}
	}
	
	final void installPlayReadyLicense(HSSDownload download, byte[] data, final Request req) {
		
		// Installs a type-2 license response. The header used is the derived slice bytes, the
		// first 500 KiB of the main file, or, for fragmented downloads, the DRM header at
		// curProtectionIndex.
		byte[] derivedKey = null;
		if (download.hasProperty(2L)) {
			
			String keyPath = getSlicePath(download);
			
			derivedKey = deriveKeyBytes(keyPath);
		}

		// The main file is read only when no slice-derived bytes exist.
		if (derivedKey == null) {
			// gather first bytes at least
			if (download.hasProperty(16L)) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(this.getManifestPath(download));
					derivedKey = new byte[Math.min(1024 * 500, (int)download.getBytesDownloaded())];
					
					fis.read(derivedKey);
				} catch (Exception e) {
				} finally {
					if (fis != null) {
						try { fis.close(); } catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// for protected downloads, the DRM header replaces the data gathered above
		byte[] installedDRMHeader = derivedKey;
		// For fragmented downloads the DRM header is required; failures give error type 11.
		if (download.hasProperty(128L)) {
			
			if (download.getDRMHeaders() == null) {
				// load the DRM headers if not yet known
				loadPlaylists(download);
			}
			
			if (download.getDRMHeaders() == null) {

				// still no DRM header
				String msg = "could not retrieve the DRM headers";
				
				HSSDownloadError err = new HSSDownloadError(11, msg);
				err.addString("drm", "playready");
				addFailForDownload(download, 8L, err);
				
				return;
			}
			
			try { 
				installedDRMHeader = (byte[]) download.getDRMHeaders().get(download.curProtectionIndex);
			} catch (Exception e) {
				String msg = "could not retrieve the DRM headers";
				
				HSSDownloadError err = new HSSDownloadError(11, msg);
				err.addString("drm", "playready");
				if (e.getMessage() != null) {
					err.addString("nserror_description", e.getMessage());
				}
				
				addFailForDownload(download, 8L, err);
				
				return;
			}
		}

		// 0 means installed. The type is recorded, stats are sent and the rights are read back
		// before property 8192 is set.
		if (PK12DRMHandler.getInstance().installLicense(data, installedDRMHeader) == 0) {
			// install OK
			download.setInstalledProtectionType(2);
			// send license stat
			sendLicenseStats(download, true, 0);
			
			// forceCheckRights also saves the registry.
			forceCheckRights(download);
			
			// Rights that are missing or already invalid give error type 13, which retryDownload
			// never clears.
			if (download.getRights() == null || 
					!download.getRights().isValid()) {
				// rights not found, error

				HSSLog.e(TAG, "PR license installed for downloads, but no associated valid rights were found");
				
				download.clearCurrent(64L);
				
				if (download.licenseCompletionHandler != null) {
					download.licenseCompletionHandler.run(false);
					download.licenseCompletionHandler = null;
				}

				// The error carries the header, the license URL and the custom data for diagnosis.
				HSSDownloadError err = new HSSDownloadError(13, "license expired just after install");
				err.addPayload(installedDRMHeader);
				if (download.getPlayreadyLicenseUrl() != null) {
					err.addString("url", download.getPlayreadyLicenseUrl());
				} else if (download.getLicenseUrl() != null) {
					err.addString("url", download.getLicenseUrl());
				}
				err.addRequest(req);
				err.addString("drm", "playready");
				if (download.getPlayreadyCustomData() != null) {
					err.addString("drm_custom_data", download.getPlayreadyCustomData());
				} else if (download.getLicenseCustomData() != null) {
					err.addString("drm_custom_data", download.getLicenseCustomData());
				}
				addFailForDownload(download, 8L, err);
				
				return;
			}

			// From here the license counts as installed.
			HSSLog.e(TAG, "PR license installed for download");
			
			// we have a valid license
			download.setProperty(8192L);

			download.clearCurrent(64L);

			// send "license installed" event
			ArrayList<HSSDownloadLicenseListener> listeners = null;
			// Listeners are copied under their lock before being told.
			synchronized (licenseListeners) {
				listeners = new ArrayList<HSSDownloadLicenseListener>(licenseListeners.values());
			}
			
			for (HSSDownloadLicenseListener l : listeners) {
				l.onDownloadLicenseInstalled(download, installedDRMHeader);
			}

			// The completion handler gets true once and is cleared.
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(true);
				download.licenseCompletionHandler = null;
			}
			
			// The step is queued again to go on with the remaining work.
			submitDownload(download);
			return;

		} else {
			// license failed
			HSSLog.e(TAG, "install PR license failed for download");

			try {
				HSSLog.e(TAG, "received data: " + new String(data));
			}
			catch (Exception e3) {
			}
			
			// On failure the handler gets false once and is cleared.
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(false);
				download.licenseCompletionHandler = null;
			}
			
			try { 
				new String(installedDRMHeader);
			} catch (Exception e) {}

			// failed
			download.setProperty(4096L);

			// isLicenseResponse decides between code 12 and 22 for both the stats and the error
			// type; property 4096 makes the next step ask the delegate for fresh license details.
			boolean isLicense = isLicenseResponse(installedDRMHeader);

			// send license stat
			sendLicenseStats(download, false, isLicense ? 12 : 22);
			
			// The error type is 22 when isLicenseResponse returns false and 12 when it returns
			// true.
			HSSDownloadError err = new HSSDownloadError(!isLicense ? 22 : 12);
			err.addPayload(installedDRMHeader);
			if (download.getPlayreadyLicenseUrl() != null) {
				err.addString("url", download.getPlayreadyLicenseUrl());
			} else if (download.getLicenseUrl() != null) {
				err.addString("url", download.getLicenseUrl());
			}
			err.addRequest(req);
			err.addString("drm", "playready");
			if (download.getPlayreadyCustomData() != null) {
				err.addString("drm_custom_data", download.getPlayreadyCustomData());
			} else if (download.getLicenseCustomData() != null) {
				err.addString("drm_custom_data", download.getLicenseCustomData());
			}
			addFailForDownload(download, 8L, err);
			
			return;
		}
	}
	
////////////////////////
/////// DASH
///////////////
	private void parseDashManifest(HSSDownload download, byte[] result, Request request) {

		// Content of another format is parsed by the matching method instead.
		if (detectManifestFormat(download, result, request)) {
			return;
		}
		
		try {
            // Playlist 0 holds the manifest URL and its redirect.
            HSSDownloadPlaylist mainPlaylist = download.getPlaylists().get(0);
			
			String newUrl3 			= mainPlaylist.redirectedUri;
			// The manifest is stored twice: under CUtils.hssMd of playlist 0's URL and as pl_0.
			String hssMd 			= CUtils.hssMd(mainPlaylist.url);
			String downloadFolder 	= prepareDownloadFolder(download);
			
			
			if (result != null) {
				
				
				FileUtils.saveFile(joinPath(downloadFolder, hssMd), result);
				FileUtils.saveFile(joinPath(downloadFolder, "pl_0"), result);
				
			}
			
    		HSSLog.d("HSSDownloadManager", "will process dash manifest with url " + mainPlaylist.url);

            SAXParser parser 			= ParserFactoryHolder.getFactory().newSAXParser();
    		// Relative URLs resolve against the redirected URI when there is one, otherwise the
    		// main URL.
    		DashManifestHandler handler = new DashManifestHandler(
                    mainPlaylist.redirectedUri != null ? mainPlaylist.redirectedUri : download.getMainUrl());
    		parser.parse(new ByteArrayInputStream(result), handler);
    			
    		/*
    		** Update playlists list
    		*/
    		
    		synchronized (download) {
    			// Parsed playlists map by index onto positions 1 onward when they exist; otherwise
    			// they are appended.
    			if (download.getPlaylists().size() > 1) {
        			HSSDownloadPlaylist plb = null;
        			
	    			for (int i = 0; i < handler.playlists.size(); i++) {
	    				
	    				plb 	= download.getPlaylists().get(i + 1);
	    				HSSDownloadPlaylist ple = handler.playlists.get(i);
	    				
	    				plb.redirectedUri 		= newUrl3;
	    				
	    				plb.redirectionChecked 	= true;
	    				
	    				// keep the downloaded state of the existing segments
	    				for (int j = 0; j < plb.segments.size(); j++) {
	    					
	    					// The downloaded flags of the old segments are copied onto the parsed
	    					// ones by index.
	    					HSSDownloadSegment segmentBackup 	= plb.segments.get(j);
	    					HSSDownloadSegment segmentEnhanced 	= ple.segments.get(j);
	    					
	    					segmentEnhanced.downloaded = segmentBackup.downloaded;
	    				}
	    			}
    			} else {
    				
    				// First parse: every parsed playlist gets the manifest's redirect and is
    				// appended.
    				for (HSSDownloadPlaylist urlPlaylist : handler.playlists) {
    					
    					urlPlaylist.redirectedUri 		= newUrl3;
    					urlPlaylist.redirectionChecked 	= true;
    					
    					download.addPlaylist(urlPlaylist);
    				}
    			}
    			
    	        /*
    	         * Decide whether the HD limits of the agent apply
    	         */
    	        boolean restrictedDrm;
    	        
                // On a rooted device, when HD on root is not allowed for the app or this download,
                // quality is capped.
                if (!HSSAgent.is_hd_root_allowed() && !HSSAgent.is_hd_root_overridable()
                        || HSSAgent.is_hd_root_overridable() && !download.isHDRootAllowed()) {
                    restrictedDrm = ServiceHooks.getInstance().isRooted((ParameterRunnable) null);
                } else {
                    restrictedDrm = false;
                }
                
                // Quality is also capped when software-DRM HD is not allowed and type 5 is
                // unusable (no license URL, excluded by preferred agents, or MediaDrm not
                // available).
                if ((!HSSAgent.is_hd_sw_drm_allowed() && !HSSAgent.is_hd_root_overridable()
                        || HSSAgent.is_hd_root_overridable() && !download.isHDSWDRMAllowed())
                        && (download.getWidevineLicenseUrl() == null
                        || preferredDrmAgents.size() > 0 && !preferredDrmAgents.contains(5)
                        || !MediaDrmHolder.getInstance().isAvailable())) {
                    
                    restrictedDrm = true;
                }
    
                long maxBitrate;
                long maxPixels;
                
                // The agent's caps apply only to capped content that the handler reports as
                // protected; per-download positive limits override them when the agent allows.
                if (restrictedDrm && handler.isProtected()) {
                	// If restricted content, enable HD limitation of the agent
                    maxBitrate = HSSAgent.get_hd_root_max_bitrate();
                    maxPixels = HSSAgent.get_hd_root_max_pixels();
                    
                    // check if hd_root limits should be overridden by download itself
                    if (HSSAgent.is_hd_root_overridable()) {
                    	
                    	if (download.getHDPixelsLimit() > 0) {
                    		maxPixels = download.getHDPixelsLimit();
                    	}
                    	if (download.getHDBitrateLimit() > 0) {
                    		maxBitrate = download.getHDBitrateLimit();
                    	}
                    }
                } else {
                	
                	maxBitrate = Long.MAX_VALUE;
                	maxPixels = Long.MAX_VALUE;
                }
                
                
                HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, select video quality, quality preset=" + download.getQualityPreset() + ", maxVideoBitrate=" + download.getMaxVideoBitrate());
                // The developer's maximum applies only without a quality preset.
                if (download.getMaxVideoBitrate() > 0 && download.getQualityPreset() == 0) {
                    maxBitrate = Math.min(maxBitrate, download.getMaxVideoBitrate());
                }
                
                // get max pixels based on screen size (if inferior to hd_root max pixels)
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                
                // The screen size caps the pixel count: 1280 × 720 = 921,600 pixels.
                maxPixels = Math.min(dm.widthPixels * dm.heightPixels, maxPixels);
                
                ArrayList<HSSDownloadPlaylist> videoTracks 	= new ArrayList<HSSDownloadPlaylist>();
                ArrayList<HSSDownloadPlaylist> tracks 	= new ArrayList<HSSDownloadPlaylist>();
                
                HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter video tracks, maxBitrate=" + maxBitrate + ", maxPixels=" + maxPixels);
    			for (HSSDownloadPlaylist dPlaylist : download.getPlaylists()) {
    				if ("video".equalsIgnoreCase(dPlaylist.type)) {
    					
                        // Same three filters as the SSM parser: combined, bitrate, then
                        // resolution; non-video tracks are all kept.
                        if (
                        		dPlaylist.bitrate > 0
                        			&& maxPixels != Long.MAX_VALUE 
	                        	    && restrictedDrm 
	                        	    && download.hasProperty(2048L) 
	                        	    && dPlaylist.bitrate > maxBitrate
	                        	    && dPlaylist.width > 0 
	                        	    && dPlaylist.height > 0 
	                        	    && dPlaylist.width * dPlaylist.height > maxPixels) {
                        	
                            HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter out profile, based on bitrate and resolution " + dPlaylist.bitrate);
                        } else if (dPlaylist.bitrate > 0 
                        		&& dPlaylist.bitrate > maxBitrate) {
                            
                        	HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter out profile, based on bitrate " + dPlaylist.bitrate);
                        } else if (
                        		maxPixels != Long.MAX_VALUE
                        			&& dPlaylist.width > 0 
                        			&& dPlaylist.height > 0 
                        			&& dPlaylist.width * dPlaylist.height > maxPixels) {
                            
                        	HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter out profile, based on resolution " + dPlaylist.width + "x" + dPlaylist.height);
                        } else {
                            // we are good to keep this track
                            videoTracks.add(dPlaylist);
                            HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, keep profile " + dPlaylist.bitrate);
                        }
    				} else {
    					tracks.add(dPlaylist);
    				}
    			}

    			/*
    			** Sort tracks
    			*/
    			
    			Collections.sort(videoTracks, new Comparator() {
					@Override
					public int compare(Object obj1, Object obj2) {
						HSSDownloadPlaylist dp1 = (HSSDownloadPlaylist) obj1;
						HSSDownloadPlaylist dp2 = (HSSDownloadPlaylist) obj2;
						
						// Ascending bitrate for selectVideoPlaylist.
						return (int) (dp1.bitrate - dp2.bitrate);
					}
				});
                
    			/*
    			** Select the video track and estimate the download size
    			*/

				double duration 				= 0;
				long size		 				= 0L;
				int downloadedTracks 			= 0;

                // Without any kept video track, only the non-video tracks are downloaded.
                if (videoTracks.size() > 0) {
                	
                	
					// The chosen profile is marked for download and its quality index stored.
					HSSDownloadPlaylist dPlaylist = selectVideoPlaylist(download, videoTracks);
					HSSLog.d("HSSDownloadManager", "downloading video track with bitrate: " + dPlaylist.bitrate);
					dPlaylist.download = true;
					download.setForcedVideoLevel(dPlaylist.qualityIndex);
					
					if (dPlaylist.segments != null) {
						   
						long slotsDuration 				= 0L;
						for (HSSDownloadSegment segement : dPlaylist.segments) {
							
							slotsDuration 				+= segement.duration;
							
							// The longest segment, in seconds, is kept for playability checks.
							if (segement.duration != 0L && segement.duration / 1000.0 > duration) {
								
								duration 				= segement.duration / 1000.0;
							}
						}
						
						HSSLog.d("HSSDownloadManager", "video track duration is (in milliseconds): " + slotsDuration);
						
						// estimate the size from the bitrate and the known slots duration
						if (dPlaylist.bitrate > 0) {
							
							// bitrate / 8 is integer division first: 128,000 bps over 600,000 ms
							// gives 16,000 × 600,000 / 1000 = 9,600,000 bytes.
							size = ((dPlaylist.bitrate / 8) * slotsDuration) / 1000;
						}
						
						HSSLog.d("HSSDownloadManager", "video track size is: " + size);
					}
					
					// The selected video counts as one track.
					downloadedTracks = 1;
                } else {
                	HSSLog.w("HSSDownloadManager", "download " + download.getId() + " does not have a valid video track to download");
                }
                
                /*
    			** Other tracks are always downloaded
    			*/
                
                
                for (HSSDownloadPlaylist dPlaylist : tracks) {
    	                
	                // Each non-video track is downloaded and adds to the size and track count.
	                dPlaylist.download = true;
	                downloadedTracks++;
	                
	                if (dPlaylist.segments != null) {
						   
						long slotsDuration 				= 0L;
						for (HSSDownloadSegment segement : dPlaylist.segments) {
							
							slotsDuration 				+= segement.duration;
							
							if (segement.duration != 0L && segement.duration / 1000.0 > duration) {
								
								duration 				= segement.duration / 1000.0;
							}
						}
						
						if (dPlaylist.bitrate > 0) {
							
							// estimate the size from the bitrate and the known slots duration
							size += ((dPlaylist.bitrate / 8) * slotsDuration) / 1000;
						}
					}
                	}
                
                // The estimate replaces any earlier size and is marked as playlist-based.
                download.setSize(size);
                download.mDownloadedTracks 	= downloadedTracks;
                download.mSegmentMaxDuration = duration;
                download.setSizeFromPlaylist(true);

                /*
    			** Handle protection
    			*/
                
    			if (handler.isProtected()) {
    				
    				// A protected manifest marks the download as protected (2048).
    				download.setProperty(2048L);
    			}
    			
				// check if download has protection data
            	if (handler.drm_headers.size() > 0 && (download.getDRMHeaders() == null || download.getDRMHeaders().size() == 0)) {
                            		
            		HSSLog.d("HSSDownloadManager", "dash manifest contains protection information");
            		
            		ArrayList<Integer> protections = new ArrayList<Integer>();
            		
            		// Only agent types 2, 5 and 4 are accepted, in the key order of the parsed
            		// map.
            		for (int pid : handler.drm_headers.keySet()) {
            			
            			switch (pid) {
	    					case 2:
	    					    HSSLog.d("HSSDownloadManager", "stream can be decoded with playready");
	    		            	
	    		            	protections.add(pid);
	    						
	    						break;
	    					case 5:
	    						HSSLog.d("HSSDownloadManager", "stream can be decoded with Widevine");
	    		            	
	    		            	protections.add(pid);
	    						break;
	    					case 4:
	    		            	HSSLog.d("HSSDownloadManager", "stream can be decoded with Marlin");
	    		            	
	    		            	protections.add(pid);
	    		            	break;
            			}
            		}
            		
            		// With no accepted agent nothing is recorded, and segment checks may find
            		// protection later.
            		if (protections.size() == 0) {
                        HSSLog.e("HSSDownloadManager", "no supported DRM systems found in manifest, wait until we get segments to see if we support others");
                    } else {
                    
						// The protection type and its header are added in the same loop, so they
						// stay paired by position when both lists start empty.
						for (int i = 0; i < protections.size(); i++) {
							
							HSSLog.e("HSSDownloadManager", "could use protection " + protections.get(0));
							download.addProtectionType(protections.get(i));
							List headers = download.getDRMHeaders();
							if (headers == null) {
								headers = new ArrayList(); 
								download.setDRMHeaders(headers);
							}
							
							// The first header for the type is stored; a type without headers gets
							// an empty byte array as placeholder.
							if (handler.drm_headers.get(protections.get(i)).size() > 0) {
								
								headers.add(handler.drm_headers.get(protections.get(i)).get(0));
							} else {
								// The placeholder keeps the header list aligned with the
								// protection types.
								headers.add("".getBytes());
							}
						}
						
						HSSLog.d("HSSDownloadManager", "nb headers: " + download.getDRMHeaders().size());
                    }
            		
            		// Set whenever the manifest carried headers and the download had none.
            		download.setProperty(2048L);
            	} else {
            		
            		HSSLog.d("HSSDownloadManager", "DASH manifest does not contain DRM information");
            	}
    		}
    		
    		/*
    		** Update state and launch
    		*/
            
            scheduleDownloadUpdate(download);
            
            // Playlists ready (256), manifest fetch done (16 cleared) and stream URL fresh (32
            // cleared); protection is checked later on the first segment.
            download.setProperty(256L);
            download.clearCurrent(16L);
            download.clearProperty(32L);
            
            // The redirect is confirmed before the next step is queued.
            mainPlaylist.redirectionChecked = true;
            
    		submitDownload(download);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			// Error type 0 with payload and request fails the manifest operation (16).
			HSSDownloadError error = new HSSDownloadError(0, "Could not parse the Dash Streaming manifest: " + e.getMessage());
			error.addPayload(result);
			error.addRequest(request);
			
			addFailForDownload(download, 16L, error); 
		}
	}
	
	/*
	 * Process worker
	 */
	
	final void scheduleProcessing() {
		
		// launchDownloads is synchronized, so passes queued from several threads run one after the
		// other.
		executor.execute(new Runnable() {
			public void run() {
                launchDownloads();
			}
		});
	}

	final String getManifestPath(HSSDownload download) {
		
		// The manifest file is "m" in the download folder, the request name of launchMainDownload.
		return joinPath(prepareDownloadFolder(download), "m");
	}
	
	private static byte[] deriveKeyBytes(String path) {
		
		// Runs CUtils.nDFTB with key material and salt from ServiceHooks on the file at path; the
		// result serves as header data for sliced downloads.
		return CUtils.nDFTB(ServiceHooks.getInstance().getKeyMaterial(), ServiceHooks.getInstance().getKeySalt(), path);
	}
	
	private void removeDownload(final long id) {
		
		// Runs on the executor; an unknown id is only logged.
		executor.execute(new Runnable() {
			public void run() {
				HSSDownload download = getDownload(id);
				if (download != null) {
					setDownloadState(download, HSSDownloadState.REMOVING);
				} else {
					HSSLog.w("HSSDownloadManager", "could not delete download " + id + ", download not found");
				}
			}
		});
	}
	
	final void setDownloadState(HSSDownload download, HSSDownloadState state) {
		// Applies a state, then its side effects, notifies listeners, refreshes progress and,
		// unless RUNNING, schedules a launch pass. A repeat of the current state is ignored,
		// except REMOVING and REMOVED, which go through again.
		if (download == null) {
			return;
		}
		
		long ts = System.currentTimeMillis();
		
		HSSDownloadState oldState;
		synchronized (download) {
            // The check and the change happen together under the download lock, so two threads
            // cannot both apply the same change.
            if (state == download.getState() && state != HSSDownloadState.REMOVING && state != HSSDownloadState.REMOVED) {
                // ensure we don't trigger two times a removing / removed event
                return;
            }

            oldState = download.getState();
            download.setState(state);
        }
		
		HSSLog.d("HSSDownloadManager", "changing state of download " + download.getId() + " to " + state);
		
		// WAITING, REMOVING, REMOVED and PAUSED share the same handling; only PAUSED resets
		// errors.
		switch (state) {
			case WAITING:
			case REMOVING:
			case REMOVED:
			case PAUSED:
				
				if (state == HSSDownloadState.PAUSED) {
					// Pausing clears the fail counters and the error, except type 13.
					retryDownload(download);
				}
				
				// 2 s later the worker thread checks whether the application may stop listening.
				handler.sendEmptyMessageDelayed(104, 2000);

				if (oldState == HSSDownloadState.RUNNING) {
					// Leaving RUNNING interrupts the download: it leaves the running list and its
					// requests are cancelled or dropped.
					saveDownload(download);
				}
                break;
			case RUNNING:
				
				// track this download as active
				synchronized (downloads) {
					if (!downloads.contains(download)) {
						
						// Added once, even when the state is applied twice.
						downloads.add(download);
					}
				}
				
				// A fresh ETA slot and an unknown remaining time for the new run.
				etaTool.initializeForId((int) download.getId());
				
				// reset ETA
				download.setRemainingTime(-1);
				
		    	HSSLog.d("HSSDownloadManager", "time to add to active : " + (System.currentTimeMillis() - ts));
				
				// The first step is queued on the executor.
				submitDownload(download);

				break;
			
			case DONE:
				
				setDownloadStatus(download, HSSDownloadStatus.STATUS_FINISHED);
				
				// we remove this download from "downloads"
				synchronized (downloads) {
					// DONE leaves the running list, freeing its slot.
					downloads.remove(download);
				}
				
				break;
		}
		
		if (state == HSSDownloadState.REMOVING) {
			
			// The last unfinished download leaving turns the receivers off.
			long count = getUnfinishedDownloadsCount();
			if (count == 0)
				updateReceiverStates();
			
			// REMOVING drops the id from the registry and then the files through message 100.
			deleteDownload(download);
		}
		else if (state == HSSDownloadState.DONE) {
			long count = getUnfinishedDownloadsCount();
			if (count == 0)
				updateReceiverStates();
		}

    	// Each listener's exception is logged and does not stop the others.
    	for (HSSDownloadListener listener : getListeners()) {
    		
    		try {
				listener.onDownloadStateChanged(download, state);
			} catch(Exception e) {
				
				HSSLog.e("HSSDownloadManager", "exception in onDownloadStateChanged not handled by application: " + e.getMessage());
				e.printStackTrace();
			}
    	}
    	
    	HSSLog.d("HSSDownloadManager", "time to notify listeners : " + (System.currentTimeMillis() - ts));
		
		scheduleProgressUpdate();

		// A download that stopped or finished frees its slot, so a launch pass is scheduled.
		if (state != HSSDownloadState.RUNNING) {
			scheduleProcessing();
		}
	}

	private void setDownloadStatus(HSSDownload download, HSSDownloadStatus status) {
		
		// Listeners are told right away and progress is refreshed.
		download.setStatus(status);

    	for (HSSDownloadListener listener : getListeners()) {
			// Listener exceptions here are not caught and reach the caller.
			listener.onDownloadStatusChanged(download, download.getStatus());
    	}
		
		scheduleProgressUpdate();
	}

	private void addFailForDownload(HSSDownload download, long currentOperation, HSSDownloadError error) {

    	HSSLog.e("HSSDownloadManager", "add fail for download " + download.getId() + " of type " + currentOperation + " error " + error);
    	
    	// currentOperation names the step (12 token, 0 slice, 4 main, 16 manifest, 20 segments, 8
    	// license, 24 extra file). Its in-flight flag is cleared and the step name is added to the
    	// error, under the download lock.
    	synchronized (download) {
			switch ((int) currentOperation) {
				case 12:
					download.clearCurrent(1L);
					error.addString("step", "token");
					break;
				case 0: 
					download.clearCurrent(2L);
					error.addString("step", "sliceFile");
					break;
				case 4: 
					download.clearCurrent(4L);
					error.addString("step", "mainFile");
					break;
				case 16: 
					download.clearCurrent(16L);
					error.addString("step", "manifest");
					break;
				case 20: 
					download.clearCurrent(32L);
					error.addString("step", "segments");
					break;
				case 8: 
					download.clearCurrent(64L);
					error.addString("step", "license");
					break;
				case 24: 
					download.clearCurrent(64L);
					error.addString("step", "extraFile");
					break;
			}
    	}

		// Every error carries the download id and main URL.
		error.addNumber("download_id", download.getId());
		error.addString("content_url", download.getMainUrl());
		
		// handle case where we submitted a request during a network disconnection/reconnection
		if (error.type == 1 && !HSSConnectionManager.getInstance().isConnected()) {
			
			// A network error while offline is not counted: the download goes back to WAITING and
			// relaunches when the connection returns.
			HSSLog.d("HSSDownloadManager", "addFailForDownload: " + download.getId() + ", network error but we are not connected, ignore error and change step to waiting");
			
			setDownloadState(download, HSSDownloadState.WAITING);
			return;
		}
		// network errors shortly after a connection change are retried
		else if (error.type == 1) {
			
			// A network error within the tolerance after a connection change is retried at once
			// without counting.
			if (SystemClock.elapsedRealtime() - lastConnectionChangeTime < agent.getParams().networkErrorTolerance) {
				
				submitDownload(download);
				return;
			}
			
			// Other network errors mark the license (4096) or stream URL (32) for refresh before
			// being counted.
			if ((int) currentOperation == 8) {
				
                download.setProperty(4096L);
			} else if ((int) currentOperation == 16) {
				
				download.setProperty(32L);
			}
		}    	
		
		
    	/*
    	 * Deal with retry policies
    	 */
    	
    	download.addFail(currentOperation);
    	
    	// Example: two protections, three network failures on the license. The third moves
    	// curProtectionIndex from 0 to 1, clears the license count and retries with the second
    	// agent. Three more reset the index to 0 and set the stored error, with type 1 turned into
    	// 20.
    	if (download.failedCount(currentOperation) >= 3) {
    		
    		if (currentOperation == 8L) {
    			
    			// The limit for a license moves to the next DRM agent.
    			download.curProtectionIndex++;
    			
    			// The stored error is replaced by any error except type 18, which is stored only
    			// when none is yet.
    			if (download.previousDrmError == null || error.type != 18) {
    				
    				download.previousDrmError = error;
    			}
    			
    			// Another agent remains: the license count is cleared and the step retried.
    			if (download.curProtectionIndex < download.getProtectionCount()) {
    				
					HSSLog.d("HSSDownloadManager", "failed license: try with another DRM agent for download " + download.getId());
					
					download.clearFail(8L);
					
					submitDownload(download);
    				return;
    			}
    			
    			// All agents failed: the index goes back to 0 and the stored error is reported.
    			download.curProtectionIndex = 0;
    			
				if (download.previousDrmError != null) {
					
					error = download.previousDrmError;
				}
    			
				// A network error at the end of the agents is reported as type 20.
				if (error.type == 1) {
					
					error.type = 20;
				}
				
    		} else if (currentOperation == 20L) {
    			
    			// Repeated segment network failures flag the stream URL for refresh (32).
    			if (error.type == 1) {
    				
    				HSSLog.d("HSSDownloadManager", "addFailForDownload: " + download.getId() + ", too many errors for segments, set HSSDOWNLOAD_FLAG_MAIN_URL_CONSUMMED");
    				
    				download.setProperty(32L);
    			}
    		} else if (currentOperation == 24L && download.isOptionalExtraFile()) {
    			
    			// An optional extra file is dropped after 3 failures and the download continues
    			// without it.
    			HSSLog.w("HSSDownloadManager", "optional extra file not downloaded for download " + download.getId() + ", error " + error.type);
    			
				download.clearFail(24L);
				download.setExtraFileUrl(null);
				submitDownload(download);
				return;
    		}

			// The error stops the download: a running one goes back to WAITING, and
			// launchDownloads skips it until the error is cleared.
			setDownloadError(download, error);
    	} else {
    		
			// Below the limit the step is retried.
			submitDownload(download);
    	}
	}

   /**
    * savePlaylists does nothing unless this is true.
    */
   private boolean persistenceEnabled = false;

   private int batchSize = 100;

   boolean savingDownloads = false;

   boolean savingPlaylists = false;

   boolean saveDownloadsPending = false;

   boolean savePlaylistsPending = false;

   long lastDownloadsSaveTime = 0L;

   long lastPlaylistsSaveTime = 0L;

   static void savePlaylists(HSSDownloadManager manager, HSSDownload download)
   {
      // Only one save runs at a time; a save that starts while another runs returns without
      // saving.
      if (manager.persistenceEnabled)
      {
         synchronized (manager.queueLock)
         {
            // The flags are handled under queueLock.
            manager.savePlaylistsPending = false;
            if (manager.savingPlaylists)
            {
               return;
            }
            manager.savingPlaylists = true;
            manager.lastPlaylistsSaveTime = System.currentTimeMillis();
         }

         ObjectOutputStream output = null;
         try
         {
            HSSLog.d("HSSDownloadManager", "saving playlists for download " + download.getId());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            output = new ObjectOutputStream(bytes);
            // The playlists and then the DRM headers are written; loadPlaylists reads them back in
            // that order.
            output.writeObject(download.getPlaylists());
            if (download.getPlaylists() != null)
            {
               HSSLog.d("HSSDownloadManager", "playlists serialized for download " + download.getId());
            }
            output.writeObject(download.getDRMHeaders());
            if (download.getDRMHeaders() != null)
            {
               HSSLog.d("HSSDownloadManager", "headers serialized for download " + download.getId());
            }
            output.flush();
            // the same data is written twice, the second file being a backup
            FileUtils.saveFile(joinPath(download.getDownloadFolder(), "pls"), bytes.toByteArray());
            FileUtils.saveFile(joinPath(download.getDownloadFolder(), "pls2"), bytes.toByteArray());
            output.close();
         }
         catch (Exception x)
         {
            HSSLog.e("HSSDownloadManager", "exception when saving playlists for download " + download.getId() + " at path: " + joinPath(download.getDownloadFolder(), "pls"));
            x.printStackTrace();
         }
         finally
         {
            if (output != null)
            {
               try { output.close(); }
               catch (Exception x) { x.printStackTrace(); }
            }
            // The flag is released under the same lock in every case.
            synchronized (manager.queueLock)
            {
               manager.savingPlaylists = false;
            }
         }
      }
   }

   final void loadPlaylists(HSSDownload inDownload)
   {
      // Reads the playlists and DRM headers back from "pls", or from the backup "pls2" when the
      // first cannot be read.
      HSSLog.e("HSSDownloadManager", "Loading playlists for download " + inDownload.getId());

      byte[] data = null;
      try
      {
         // A missing main file leaves data null, and then neither file is used.
         data = FileUtils.getFile(
               joinPath(prepareDownloadFolder(inDownload), "pls")
         );
      }
      catch (Exception x) { }

      // The order of reads matches savePlaylists: playlists first, then headers.
      if (data != null)
      {
         HSSLog.e("HSSDownloadManager", "found playlists for download " + inDownload.getId());

         ObjectInputStream input = null;
         try
         {
            input = new ObjectInputStream(new ByteArrayInputStream(data));
            List<HSSDownloadPlaylist> playlists = (List<HSSDownloadPlaylist>)input.readObject();
            List headers = (List)input.readObject();
            if (playlists != null)
            {
               HSSLog.e("HSSDownloadManager", "playlists deserialized for download " + inDownload.getId());
            }
            if (headers != null)
            {
               HSSLog.e("HSSDownloadManager", "headers deserialized for download " + inDownload.getId());
            }
            // A successful read replaces both lists and returns.
            inDownload.setPlaylists(playlists);
            inDownload.setDRMHeaders(headers);
            input.close();
            return;
         }
         catch (Exception x)
         {
            x.printStackTrace();
            HSSLog.e("HSSDownloadManager", "could not load playlists for download " + inDownload.getId() + ", trying with backup");
         }
         finally
         {
            try { if (input != null) input.close(); }
            catch (Exception x) { x.printStackTrace(); }
         }

         // The backup is read only after the main file was found but could not be read.
         try
         {
            data = FileUtils.getFile(
                  joinPath(inDownload.getDownloadFolder(), "pls2")
            );
         }
         catch (IOException ioEx) { ioEx.printStackTrace(); }
         if (data != null)
         {
            HSSLog.e("HSSDownloadManager", "found playlists backup for download " + inDownload.getId());
            try
            {
               input = new ObjectInputStream(new ByteArrayInputStream(data));
               List<HSSDownloadPlaylist> playlists = (List<HSSDownloadPlaylist>)input.readObject();
               List headers = (List)input.readObject();
               inDownload.setPlaylists(playlists);
               inDownload.setDRMHeaders(headers);
               input.close();
               return;
            }
            catch (Exception x)
            {
               x.printStackTrace();
               HSSLog.e("HSSDownloadManager", "could not load playlists for download, retrieve them again");
               // Both copies unreadable: the stream URL is flagged for refresh (32) and the lists
               // are cleared, so the next step fetches the manifest again.
               inDownload.setProperty(32L);
               inDownload.setPlaylists(null);
               inDownload.setDRMHeaders(null);
            }
            finally
            {
               try { if (input != null) input.close(); }
               catch (Exception x) { x.printStackTrace(); }
            }
         }
      }
   }

   private void setDownloadError(HSSDownload inDownload, HSSDownloadError inError)
   {
      // A null error clears; any other error stops the download.
      if (inError == null)
      {
         HSSLog.d("HSSDownloadManager", "resetting download error of download " + inDownload.getId());
      }
      else
      {
         HSSLog.d("HSSDownloadManager", "download " + inDownload.getId() + " is now in the error state: " + inError);
      }

      // The error is stored before any state change, so listeners see both.
      inDownload.setError(inError);

      // A download with an error that is RUNNING or still in the running list goes back to
      // WAITING.
      if ((inError != null) && ((inDownload.getState() == HSSDownloadState.RUNNING) || downloads.contains(inDownload)))
      {
         setDownloadState(inDownload, HSSDownloadState.WAITING);
      }
      else if (inError == null)
      {
         // Clearing an error schedules a launch pass so the download can resume.
         scheduleProcessing();
      }

      // Listener exceptions here reach the caller.
      for (HSSDownloadListener listener: getListeners())
      {
         listener.onDownloadErrorChanged(inDownload, inError);
      }
   }

   private void interruptDownload(HSSDownload inDownload, boolean inOnlyRequests)
   {
      // Stops all request work of a download: it optionally leaves the running list, its queued
      // requests are cancelled or dropped, its queued segments are marked inactive and its
      // currents are cleared.
      HSSLog.d("HSSDownloadManager", "interruptDownload " + inDownload.getId() + ", onlyRequests = " + inOnlyRequests);
      try
      {
         // Element 2 of the stack trace is logged as the caller.
         String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
         HSSLog.d("HSSDownloadManager", "interrupt called from method: " + caller);
      }
      catch (Exception x) { }
      long start = System.currentTimeMillis();

      // With inOnlyRequests true the download stays in the running list, as launchFragmentList
      // needs.
      if (!inOnlyRequests)
      {
         synchronized (downloads)
         {
            downloads.remove(inDownload);
         }
      }

      HSSLog.d("HSSDownloadManager", "interrupt 1: " + (System.currentTimeMillis() - start));
      ArrayList<Integer> ids = new ArrayList<Integer>();
      HashMap<Integer, HSSDownloadRequest> pendingCopy = null;
      synchronized (pendingRequests)
      {
         // A copy is searched so cancelRequest is called outside the pendingRequests lock.
         pendingCopy = (HashMap<Integer, HSSDownloadRequest>)pendingRequests.clone();
      }
      for (Integer requestId: pendingCopy.keySet())
      {
         HSSDownloadRequest request = pendingCopy.get(requestId);
         if ((request != null) && request.download.equals(inDownload))
         {
            ids.add(requestId);
            // Requests are cancelled without counting failures, since onRequestError ignores the
            // CANCELLED error.
            requestManager.cancelRequest(requestId, false, true);
         }
      }
      // The cancelled ids are removed under the lock afterwards.
      synchronized (pendingRequests)
      {
         for (Integer requestId: ids)
         {
            pendingRequests.remove(requestId);
         }
      }

      ids.clear();
      HSSLog.d("HSSDownloadManager", "interrupt 2: " + (System.currentTimeMillis() - start));
      HashMap<Integer, HSSDownloadRequest> activeCopy = null;
      synchronized (activeRequests)
      {
         // Play and replay requests are dropped from the map without cancelling, so their results
         // are ignored when they arrive.
         activeCopy = (HashMap<Integer, HSSDownloadRequest>)activeRequests.clone();
      }
      for (Integer requestId: activeCopy.keySet())
      {
         HSSDownloadRequest request = activeCopy.get(requestId);
         // Entries of other downloads are left.
         if (request.download.equals(inDownload))
         {
            ids.add(requestId);
         }
      }
      synchronized (activeRequests)
      {
         for (Integer requestId: ids)
         {
            activeRequests.remove(requestId);
         }
      }

      HSSLog.d("HSSDownloadManager", "interrupt 3: " + (System.currentTimeMillis() - start));
      // Queued segments are marked inactive; the queue itself stays until it is replaced or
      // removed.
      synchronized (callbacksByDownload)
      {
         ArrayList<PendingSegment> callbacks = callbacksByDownload.get(inDownload.getId());
         if (callbacks != null)
         {
            List<PendingSegment> callbacksCopy = new ArrayList<PendingSegment>(callbacks);
            for (PendingSegment callback: callbacksCopy)
            {
               //  let the thread know that these segments should be ignored
               callback.active = false;
            }
         }
      }
      // Every in-flight flag is cleared, so the next step can launch again.
      inDownload.clearCurrents();

      HSSLog.d("HSSDownloadManager", "interrupt 4: " + (System.currentTimeMillis() - start));
   }

   private static boolean isLicenseResponse(byte[] data)
   {
      // True only when the bytes contain both "<License>" and "<AcquireLicenseResponse"; null or
      // unreadable data gives false.
      try
      {
         String str = new String(data);
         if (str.contains("<License>") && str.contains("<AcquireLicenseResponse"))
         {
            return true;
         }
      }
      catch (Exception x) { }
      return false;
   }

   private void sortByPosition(ArrayList<PendingSegment> segments, final int inPosition)
   {
      // Out-of-range positions and a null list leave the order unchanged.
      if ((segments != null) && (inPosition >= 0) && (inPosition < segments.size()))
      {
         Collections.sort(segments, new Comparator() {

            @Override
            public int compare(Object o1, Object o2)
            {
               PendingSegment s1 = (PendingSegment)o1;
               PendingSegment s2 = (PendingSegment)o2;

               // Segments at or past the position come first in position order, then the earlier
               // ones. Collections.sort is stable, so with position 3 over 0 to 5 the order is 3,
               // 4, 5, 0, 1, 2.
               if ((s1.position >= inPosition) && (s2.position >= inPosition))
               {
                  return s1.position - s2.position;
               }
               else if ((s1.position >= inPosition) && (s2.position < inPosition))
               {
                  return -1;
               }
               else if ((s1.position < inPosition) && (s2.position >= inPosition))
               {
                  return 1;
               }
               else
               {
                  // Two segments before the position compare equal and keep their order.
                  return 0;
               }
            }
         });
      }
   }

   private static void sendLicenseStats(HSSDownload download, boolean success, int inCode)
   {
      // A null download sends empty token and content id and no URL.
      String cid = null;
      String token = null;
      String url = null;
      if (download != null)
      {
         cid = download.getCID();
         token = download.getToken();
         url = download.getStreamUrl();
      }
      HashMap<String, String> data = new HashMap<String, String>();
      data.put("e", "player");
      data.put("m", "license");
      data.put("status", ((success) ? "ok" : "ko"));
      data.put("code", String.valueOf(inCode));
      data.put("v", "5.0.23(0b2ede5)");
      // Empty values are sent as "" rather than left out.
      if (!TextUtils.isEmpty(token))
      {
         data.put("t", token);
      }
      else
      {
         data.put("t", "");
      }
      if (!TextUtils.isEmpty(cid))
      {
         data.put("c", cid);
      }
      else
      {
         data.put("c", "");
      }
      if (url != null)
      {
         data.put("url", url);
      }
      data.put("type", "download");
      try
      {
         // The label follows the protection type at the current index: 2 → "PR", 4 → "MARLIN", 5 →
         // "WL1" or "WL3" by MediaDrmHolder.isL1().
         switch (download.getProtectionType(download.curProtectionIndex))
         {
            case 2:
            {
               data.put("drm", "PR");
               break;
            }
            case 4:
            {
               data.put("drm", "MARLIN");
               break;
            }
            case 5:
            {
               // The level decides the label.
               if (MediaDrmHolder.getInstance().isL1())
               {
                  data.put("drm", "WL1");
               }
               else
               {
                  data.put("drm", "WL3");
               }
               break;
            }
            default:
            {
               HSSAgent.getInstance();
               // Without a known DRM, nothing is sent when stats are DRM-only; otherwise "NONE" is
               // sent.
               if (HSSAgent.areStatsDrmOnly())
               {
                  return;
               }
               else
               {
                  data.put("drm", "NONE");
               }
            }
         }
      }
      catch (Exception x_x) { }
      // An exception while reading the type leaves "drm" out, but the line is still sent.
      HSSStatsManager.getInstance().addLineToStats(2, data);
   }

   private static String pickStorageFolder(List<String> folders)
   {
      // Picks the folder with the most free bytes, creating missing ones.
      if (folders == null)
      {
         return null;
      }

      long max = 0;
      int nMaxFolder = -1;
      // Candidates of 2 GB and 5 GB free give the second; with equal space the earlier one stays.
      for (int i=0; i<folders.size(); i++)
      {
         String folder = folders.get(i);
         try
         {
            File file = new File(folder);
            // Missing folders are created so their free space can be measured.
            if (!file.exists())
            {
               file.mkdirs();
            }

            long available = CUtils.getAvailable(folder);
            // Only a strictly larger value replaces the pick.
            if (available > max)
            {
               nMaxFolder = i;
               max = available;
            }
         }
         catch (Exception x_x)
         {
            x_x.printStackTrace();
         }
      }
      // When no folder reports free space, the first one is used.
      if (nMaxFolder >= 0)
      {
         return folders.get(nMaxFolder);
      }
      else
      {
         return folders.get(0);
      }
   }

   static String joinPath(String head, String tail)
   {
      // Either part null gives "".
      if ((head == null) || (tail == null))
      {
         return "";
      }

      // Avoids a double slash: "a/" + "m" and "a" + "m" both give "a/m".
      if (head.charAt(head.length() - 1) == '/')
      {
         return head + tail;
      }
      else
      {
         return head + "/" + tail;
      }
   }

   private static byte[] extractDrmHeader(byte[] inData)
   {
      // Copies the bytes from the start marker to the end of the closing marker, each character
      // followed by a zero byte, or returns null when either is missing.
      if (inData == null)
      {
         return null;
      }

      //--------------------------------------
      // look for <WRMHEADER>
      //--------------------------------------
      byte[] possibleHeader = new byte[] {'<', 0, 'W', 0, 'R', 0, 'M', 0, 'H', 0, 'E', 0, 'A', 0, 'D', 0, 'E', 0, 'R', 0};
      // The start pattern has no closing bracket, so it also matches a tag with attributes.
      byte[] ending = new byte[] {'<', 0, '/', 0, 'W', 0, 'R', 0, 'M', 0, 'H', 0, 'E', 0, 'A', 0, 'D', 0, 'E', 0, 'R', 0, '>', 0};
      // Both markers are searched from the start of the data.
      int start = indexOf2(inData, possibleHeader);
      byte[] header = null;
      if (start >= 0)
      {
         HSSLog.d("HSSDownloadManager", "found beginning of DRM header");
         // The end marker is looked up only when the start was found.
         int end = indexOf2(inData, ending);
         if (end >= 0)
         {
            HSSLog.d("HSSDownloadManager", "found end of DRM header");
            // Example: start 100, end 400 and a 24-byte closing marker give 324 bytes.
            int len = end + ending.length - start;
            header = new byte[len];
            System.arraycopy(inData, start, header, 0, len);
         }
      }
      return header;
   }

   private static void writeLong(FileOutputStream output, long inValue) throws IOException
   {
      // Little-endian: 258 (0x0102) writes 02 01 00 00 00 00 00 00.
      output.write((int)inValue);
      output.write((int)(inValue >> 8));
      output.write((int)(inValue >> 16));
      output.write((int)(inValue >> 24));
      output.write((int)(inValue >> 32));
      output.write((int)(inValue >> 40));
      output.write((int)(inValue >> 48));
      output.write((int)(inValue >> 56));
   }

   private void buildSegmentMap(HSSDownload inDownload, Map<String, String> headers, Request inOrignalRequest)
   {
      // No headers fail the manifest operation (16) with error type 8.
      if (headers == null)
      {
         HSSDownloadError error = new HSSDownloadError(8, "no headers received from CDN");
         error.addRequest(inOrignalRequest);
         addFailForDownload(inDownload, 16L, error);
         return;
      }
      long size = -1;
      // Only the key "Content-Length", with this exact case, is read; a value that does not parse
      // fails with error type 8.
      for (Map.Entry<String, String> entry: headers.entrySet())
      {
         if (entry.getKey().equals("Content-Length"))
         {
            try
            {
               size = Long.parseLong(entry.getValue());
            }
            catch (Exception e)
            {
               HSSDownloadError error = new HSSDownloadError(8, "invalid content-length: " + entry.getValue());
               error.addRequest(inOrignalRequest);
               error.addString("nserror_description", e.getMessage());
               addFailForDownload(inDownload, 16L, error);
               return;
            }
         }
      }

      // A size of 0 or missing fails with error type 8.
      if (size <= 0)
      {
         HSSDownloadError error = new HSSDownloadError(8, "invalid size for download: " + size);
         error.addRequest(inOrignalRequest);
         addFailForDownload(inDownload, 16L, error);
         return;
      }

      HSSLog.d("HSSDownloadManager", "download " + inDownload.getId() + " has a size of " + size);
      inDownload.setSize(size);

      // Segment size is size / 500, at least 2 MiB: 5,000,000 bytes gives 3 segments of 2,097,152,
      // 2,097,152 and 805,696; 2,000,000,000 gives 500 segments of 4,000,000.
      long segmentSize = size/500;
      if (segmentSize < 2097152L)
      {
         segmentSize = 2097152L;
      }

      // A single playlist with the main URL replaces any previous playlists.
      HSSDownloadPlaylist playlist = new HSSDownloadPlaylist();
      playlist.url = inDownload.getMainUrl();
      playlist.download = true;
      inDownload.setPlaylists(null);
      inDownload.addPlaylist(playlist);

      FileOutputStream map = null;
      try
      {
         Uri uri = Uri.parse(inDownload.getMainUrl());
         // Every segment has the same name (path plus query) and differs by its id and range.
         String name = uri.getPath() + ((uri.getQuery() == null) ? "" : "?" + uri.getQuery());

         // The map file "r" in the download folder stores, for each segment, its start and its
         // inclusive end as 8-byte little-endian values.
         map = new FileOutputStream(joinPath(prepareDownloadFolder(inDownload), "r"));
         int segmentId = 0;
         long offset = 0;
         // Example: size 5,000,000 gives ranges 0–2,097,151, 2,097,152–4,194,303 and
         // 4,194,304–4,999,999.
         while (size > 0)
         {
            writeLong(map, offset);
            long segmentSizeReal = Math.min(size, segmentSize);
            HSSDownloadSegment segment = new HSSDownloadSegment(name, segmentId);
            segment.rangeStart = offset;
            offset += segmentSizeReal;
            segment.rangeEnd = offset - 1;

            writeLong(map, segment.rangeEnd);

            size -= segmentSizeReal;
            playlist.addSegment(segment);
            segmentId++;
         }

         // Playlists ready (256), manifest done (16 cleared), then the next step is queued.
         scheduleDownloadUpdate(inDownload);
         inDownload.setProperty(256L);
         inDownload.clearCurrent(16L);
         submitDownload(inDownload);
      }
      catch (Exception x)
      {
         // A write failure gives error type 3 on the manifest operation.
         HSSDownloadError error = new HSSDownloadError(3, "could not write map file");
         error.addRequest(inOrignalRequest);
         error.addString("nserror_description", x.getMessage());
         addFailForDownload(inDownload, 16L, error);
      }
      finally
      {
         if (map != null)
         {
            try { map.close(); } catch (IOException ioEx) { }
         }
      }
   }

  

    private boolean detectManifestFormat(HSSDownload dl, byte[] data, Request request)
    {
        // No data cannot be sniffed, so the caller goes on with its own parsing.
        if(data == null)
            return false;
      
        String playlistContent;
        try {
             playlistContent = new String(data);

            // Markers are checked in order: "#EXTM3U" for 1, "<MPD" for 4, "<SmoothStreamingMedia"
            // for 2. The type is set before the matching parser runs, so that parser's own check
            // passes and parses. A type-2 download that receives "#EXTM3U" becomes type 1.
            if(playlistContent.contains("#EXTM3U") && dl.getFragmentationType() != 1) {
                dl.setFragmentationType(1);
                HSSLog.w("HSSDownloadManager", "Detected HLS format, change fragmentation type");
                parsePlaylist(dl, data, 0, request);

                return true;
            }
            else if(playlistContent.contains("<MPD") && dl.getFragmentationType() != 4) {
                dl.setFragmentationType(4);
                HSSLog.w("HSSDownloadManager", "Detected MPEG-DASH format, change fragmentation type");
                parseDashManifest(dl, data, request);

                return true;
            }
            else if(playlistContent.contains("<SmoothStreamingMedia") && dl.getFragmentationType() != 2) {
                dl.setFragmentationType(2);
                HSSLog.w("HSSDownloadManager", "Detected Smooth Streaming format, change fragmentation type");
                parseSmoothStreamingManifest(dl, data, request);

                return true;
            }
            else {
                // false means the caller parses the data as its own format.
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private HSSDownloadPlaylist selectVideoPlaylist(HSSDownload download, ArrayList<HSSDownloadPlaylist> videoPlaylists)
    {
        // The list must be sorted by ascending bitrate. Preset 1 takes the lowest, 2 the middle, 3
        // the highest, and 0 or none the highest; any other value returns null.
        HSSDownloadPlaylist ret = null;

        if(download.getQualityPreset() > 0) {
            switch(download.getQualityPreset()) {
                // The lowest bitrate is the first entry.
                case 1: {
                    ret = videoPlaylists.get(0);
                    HSSLog.d("HSSDownloadManager", "selectVideoQuality low profile for download " + download.getId() + ", bitrate is " + ret.bitrate);
                    break;
                }
                case 2: {
                    // Legacy medium is the middle index: 4 tracks give (4 − 1) / 2 = 1, and 5 give
                    // 2.
                    if(qualityPresetAlgorithm != QualityPresetAlgorithm.ALGORITHM_PIXEL_BASED) {
                        int idx = (videoPlaylists.size() - 1) / 2;
                        ret = videoPlaylists.get(idx);
                        HSSLog.d("HSSDownloadManager", "selecting medium quality preset for download " + download.getId() + " based on index only: " + ret.bitrate);

                    } else { // uses pixel-based selection
                        // we have a list with all the available video resolutions/bitrates
                        // we want to select the video track with the highest bitrate with the closest # of pixels
                        long bestBitrate = 0;

                        // Holds the average pixel count of the lowest and highest tracks: 640×360
                        // (230,400) and 1920×1080 (2,073,600) give 1,152,000.
                        long width = (videoPlaylists.get(0).width * videoPlaylists.get(0).height + videoPlaylists.get(videoPlaylists.size() - 1).width * videoPlaylists.get(videoPlaylists.size() - 1).height) / 2;
                        long deltaW = Long.MAX_VALUE;

                        HSSLog.d("HSSDownloadManager", "average pixel number for download: " + width);

                        for(HSSDownloadPlaylist vpl : videoPlaylists) {
                            // Closest pixel count wins, a tie goes to the higher bitrate: with
                            // 1280×720 in the middle, its distance of 230,400 beats 921,600 for
                            // the other two.
                            long value = Math.abs(vpl.width * vpl.height - width);
                            if(value < deltaW || (value == deltaW)) {
                                HSSLog.d("HSSDownloadManager", "candidate video track with bitrate " + vpl.bitrate + " and resolution " + vpl.width + "x" + vpl.height);
                                // Equal distance keeps the track with the higher bitrate.
                                if(deltaW == value) {
                                    HSSLog.d("HSSDownloadManager", "existing track with same resolution, compare bitrates, previous " + bestBitrate);
                                    if(vpl.bitrate > bestBitrate) {
                                        bestBitrate = vpl.bitrate;
                                        deltaW = value;
                                        ret = vpl;
                                        HSSLog.d("HSSDownloadManager", "select track with bitrate " + vpl.bitrate + " for now");
                                    }
                                }
                                else {
                                    bestBitrate = vpl.bitrate;
                                    ret = vpl;
                                    deltaW = value;
                                    HSSLog.d("HSSDownloadManager", "select track with bitrate " + vpl.bitrate + " for now");
                                }
                            }
                        }

                        // we do NOT want the highest bitrate
                        if(ret == videoPlaylists.get(videoPlaylists.size() - 1) && (videoPlaylists.size() > 2)) {
                            HSSLog.d("HSSDownloadManager", "selected track is the highest, select N-1 for MID profile");
                            ret = videoPlaylists.get((videoPlaylists.size() - 2));
                        }
                    }

                    break;
                }
                case 3:
                    // The highest bitrate is the last entry.
                    ret = videoPlaylists.get(videoPlaylists.size() - 1);
                    HSSLog.d("HSSDownloadManager", "selectVideoQuality high profile for download " + download.getId() + ", bitrate is " + ret.bitrate);
                    break;
            }
        }
        else {
            // no quality preset: pick the highest bitrate
            ret = videoPlaylists.get(videoPlaylists.size() - 1);
            HSSLog.d("HSSDownloadManager", "selectVideoQuality no profile for download " + download.getId() + ", bitrate (highest available) is " + ret.bitrate);
        }

        // null only for a preset the switch does not know.
        return ret;
    }

    private void parsePlaylist(HSSDownload download, byte[] data, int idx, Request request)
    {     
        /*
         *  in some occasions, we get data to parse, but in others not (if we already have a local copy of it)
         */
        if(idx == 0 && this.detectManifestFormat(download, data, request)) {
            // content was parsed as a manifest playlist
            return;
        }

        // Parses HLS playlist idx: it stores the file, records DRM types 2 and 3, merges segments
        // and variants, selects tracks for the master, then fetches the next selected playlist.
        // Each result re-enters with its own index until none is left.
        try {
            HSSDownloadPlaylist playlist = download.getPlaylists().get(idx);
            Uri uri = Uri.parse(playlist.url);
 
            String relativeFolderFragment = null;
            // A negative index would store the file under the hash of its path instead of
            // pl_<idx>.
            if(idx >= 0) {
                relativeFolderFragment = "pl_" + idx;
            }
            else {
                relativeFolderFragment = CUtils.hssMd(uri.getPath());
            }  

            String streamSubdir = this.prepareDownloadFolder(download);
            // write playlist file
            if(data != null)
                FileUtils.saveFile(joinPath(streamSubdir, relativeFolderFragment), data);

            HSSLog.d("HSSDownloadManager", "processing playlist " + playlist.url);

            // A playlist that fails to parse fails the manifest operation (16) with error type 0.
            HLSParser playlistParser = new HLSParser(playlist.url);
            // The parser resolves against the playlist's own URL.
            if(!playlistParser.parse(data)) {
                HSSDownloadError e = new HSSDownloadError(0, "Could not parse the HLS playlist");
                e.addRequest(request);
                e.addPayload(data);
                this.addFailForDownload(download, 16L, e);
                // unrecoverable error
                return;
            }
            else if(playlistParser.drm_headers.size() > 0 && (download.getDRMHeaders() == null || download.getDRMHeaders().size() == 0)) {
                // DRM headers are taken only when the download has none yet.
                download.setProperty(2048L);

                ArrayList<Integer> systems = new ArrayList<Integer>();
                // check available DRM modes
                ArrayList<Integer> drm_schemes = new ArrayList<Integer>(playlistParser.drm_headers.keySet());

                // Only types 2 and 3 are accepted; others are ignored.
                for(int scheme: drm_schemes) {
                    switch(scheme) {
                        case 2:
                            HSSLog.d("HSSDownloadManager", "stream can be decoded with playready");
                            systems.add(scheme);
                            break;
                        case 3:
                            HSSLog.d("HSSDownloadManager", "stream can be decoded with AES/Verimatrix");
                            systems.add(scheme);
                            break;
                        default:
                            break;
                    }
                }

                // For the master, every variant added before is removed; the parsed variants are
                // added again below.
                if(idx == 0) {
                    // evict other playlists
                    while(download.getPlaylists().size() > 1) {
                        download.getPlaylists().remove(download.getPlaylists().size() - 1);
                    }
                }

                // Headers without an accepted type fail the manifest operation with error type 18.
                if(systems.size() == 0) {
                    HSSLog.e("HSSDownloadManager", "no supported DRM systems found");

                    HSSDownloadError error = new HSSDownloadError(18,
                            "No DRM found supported by this SDK");
                    error.addString("details", "No DRM found supported by this SDK");
                    error.addPayload(data);
                    error.addRequest(request);
                    this.addFailForDownload(download, 16L, error);

                    return;
                }

                HSSLog.e("HSSDownloadManager", "using protection " + systems.get(0));

                // The first accepted type is used, with every header the parser found for it.
                download.addProtectionType(systems.get(0));
                for(byte[] hdr: playlistParser.drm_headers.get(systems.get(0))) {
                    download.addDRMHeader(hdr);
                }
         
                HSSLog.d("HSSDownloadManager", "nb headers: " + download.getDRMHeaders().size());

            }

            HSSLog.d("HSSDownloadManager", "playlist contains " + playlistParser.segments.size() + " segments");

            // store the playlist segments
            if(playlist.segments == null) {
                // First parse: segments are copied in.
                playlist.segments = new ArrayList<HSSDownloadSegment>();
                if(playlistParser.segments != null) {
                    playlist.segments.addAll(playlistParser.segments);
                }
            }
            else {
                // copy url and original url over
                if(playlistParser.segments != null) {
                    // Later parses update URI and original URI by index and keep the downloaded
                    // flags.
                    for(int i = 0; i < playlistParser.segments.size(); i++) {
                        HSSDownloadSegment hssDownloadSegment = playlist.segments.get(i);
                        HSSDownloadSegment segment = playlistParser.segments.get(i);
                        hssDownloadSegment.uri = segment.uri;
                        hssDownloadSegment.originalUri = segment.originalUri;
                    }
                }
            }

            HSSLog.d("HSSDownloadManager", "playlist contains " + playlistParser.playlists.size() + " variants");

            // Variants map onto positions 1 onward by index, or are appended on the first parse.
            if(download.getPlaylists().size() > 1) {
                for(int i = 0; i < playlistParser.playlists.size(); i++) {
                    HSSDownloadPlaylist hssDownloadPlaylist = download.getPlaylists().get(i + 1);
                    HSSDownloadPlaylist variantPlaylist = playlistParser.playlists.get(i);
                    hssDownloadPlaylist.url = variantPlaylist.url;
                    hssDownloadPlaylist.originalUrl = variantPlaylist.originalUrl;
                }
            } else {
                for(HSSDownloadPlaylist variantPlaylist_ : playlistParser.playlists) {
                    download.addPlaylist(variantPlaylist_);
                }
            }

            // The playlist's redirect counts as checked once it has been parsed.
            playlist.redirectionChecked = true;

            // compute HD/SD select streams to downloads (only with master playlist)
            if(idx == 0) {
                // Track selection runs only for the master playlist.
                boolean forceSD = false;

                // check HD root is allowed/present AND HD SW DRM is allowed/supported
                if((!HSSAgent.is_hd_root_allowed() && !HSSAgent.is_hd_root_overridable()) ||
                        (HSSAgent.is_hd_root_overridable() && !download.isHDRootAllowed())) {
                    // A rooted device caps quality when HD on root is not allowed for the app or
                    // this download.
                    forceSD = ServiceHooks.getInstance().isDeviceRooted((ParameterRunnable) null);
                }

                if(((!HSSAgent.is_hd_sw_drm_allowed() && !HSSAgent.is_hd_root_overridable()) ||
                        (HSSAgent.is_hd_root_overridable() && !download.isHDSWDRMAllowed())) &&
                        (download.getWidevineLicenseUrl() == null ||
                        (preferredDrmAgents.size() > 0 && !preferredDrmAgents.contains(5))
                          || !MediaDrmHolder.getInstance().isWidevineAvailable())) {
                    forceSD = true;
                }

                long maxBitrate = Long.MAX_VALUE;
                long maxPixels = Long.MAX_VALUE;

                // either device doesn't support HD/DRM or the HD video cannot be downloaded
                if(forceSD && download.hasProperty(2048L)) {
                    // Caps apply only to capped downloads that are protected (2048); per-download
                    // positive limits override them when the agent allows.
                    maxBitrate = HSSAgent.get_hd_root_max_bitrate();
                    maxPixels = HSSAgent.get_hd_root_max_pixels();

                    if(HSSAgent.is_hd_root_overridable()) {
                        if(download.getHDPixelsLimit() > 0) {
                            maxPixels = download.getHDPixelsLimit();
                        }

                        if(download.getHDBitrateLimit() > 0) {
                            maxBitrate = download.getHDBitrateLimit();
                        }
                    }
                }

                // The developer's maximum applies only without a quality preset.
                if(download.getMaxVideoBitrate() > 0 && download.getQualityPreset() == 0) {
                    // developer has set a limit on bitrate
                    maxBitrate = Math.min(maxBitrate, download.getMaxVideoBitrate());
                }

                DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

                // The screen size caps the pixel count.
                long pixelLimit = Math.min(displayMetrics.widthPixels * displayMetrics.heightPixels, maxPixels);

                // split video and non-video playlists
                ArrayList<HSSDownloadPlaylist> videoPlaylists = new ArrayList<HSSDownloadPlaylist>();
                ArrayList<HSSDownloadPlaylist> nonVideoPlaylists = new ArrayList<HSSDownloadPlaylist>();

                for(HSSDownloadPlaylist pl : download.getPlaylists()) {
                    // account for bitrate limitations if any
                    if("video".equalsIgnoreCase(pl.type)) {

                        // Same three filters as the DASH parser.
                        if(pl.bitrate > 0 && pixelLimit != Long.MAX_VALUE && forceSD && download.hasProperty(2048L) && pl.bitrate > maxBitrate
                                && pl.width > 0 && pl.height > 0
                                && pl.width * pl.height > pixelLimit) {
                            HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter out profile, based on bitrate and resolution " + pl.bitrate);
                            continue;
                        }
                        else if(pl.bitrate > 0 && pl.bitrate > maxBitrate) {
                            HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter out profile, based on bitrate " + pl.bitrate);
                            continue;
                        }
                        else if(pixelLimit != Long.MAX_VALUE && pl.width > 0 && pl.height > 0
                                && pl.width * pl.height > pixelLimit) {
                            HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter out profile, based on resolution " + pl.width + "x" + pl.height);
                            continue;
                        }

                        videoPlaylists.add(pl);
                        HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, keep profile " + pl.bitrate);
                    }
                    else {
                        nonVideoPlaylists.add(pl);
                    }
                }

                // sort video playlists by ascending bitrate order
                Collections.sort(videoPlaylists, new Comparator() {
                    // Ascending bitrate for selectVideoPlaylist.
                    @Override
                    public int compare(Object o1, Object o2) {
                        HSSDownloadPlaylist pl1 = (HSSDownloadPlaylist)o1;
                        HSSDownloadPlaylist pl2 = (HSSDownloadPlaylist)o2;

                        return (int)(pl1.bitrate - pl2.bitrate);
                    }
                });

                double segmentMaxDuration = 0.0;

                long downloadSize = 0;

                // select the video track
                if(videoPlaylists.size() > 0) {
                    // One video profile is downloaded; its quality index is stored.
                    HSSDownloadPlaylist selectedPlaylist = this.selectVideoPlaylist(download, videoPlaylists);
                    selectedPlaylist.download = true;

                    // store the decided index
                    download.setForcedVideoLevel(selectedPlaylist.qualityIndex);

                    if(selectedPlaylist.segments != null) {
                        long videoPlaylistDuration = 0;

                        for(HSSDownloadSegment seg: selectedPlaylist.segments) {
                            videoPlaylistDuration += seg.duration;

                            if(seg.duration != 0 && (seg.duration / 1000.0) > segmentMaxDuration) {
                                segmentMaxDuration = seg.duration / 1000.0;
                            }
                        }

                        if(selectedPlaylist.bitrate > 0) {
                            // Same size formula: bitrate / 8 × ms / 1000.
                            downloadSize += selectedPlaylist.bitrate / 8 * videoPlaylistDuration / 1000;
                        }
                    }

                }
                else {
                    HSSLog.w("HSSDownloadManager", "download " + download.getId() + " does not have a valid video track to download");
                }

                // select non video playlists as is
                for(HSSDownloadPlaylist pl : nonVideoPlaylists) {
                    pl.download = true;
                    download.mDownloadedTracks++;

                    if(pl.segments != null) {
                        long audioPlaylistDuration = 0;

                        for(HSSDownloadSegment seg: pl.segments) {
                            audioPlaylistDuration += seg.duration;

                            if(seg.duration != 0 && (seg.duration / 1000.0) > segmentMaxDuration) {
                                segmentMaxDuration = seg.duration / 1000.0;
                            }
                        }
                        
                        if(pl.bitrate > 0) {
                            downloadSize += pl.bitrate / 8 * audioPlaylistDuration / 1000;
                        }
                    }
                }

                // The estimate replaces any earlier size.
                download.setSize(downloadSize);

                download.mSegmentMaxDuration = segmentMaxDuration;

                // The stored track count is 1 or 0, decided only by whether a video track was
                // found.
                if(videoPlaylists.size() > 0) {
                    download.mDownloadedTracks = 1;
                }
                else {
                    download.mDownloadedTracks = 0;
                }


                // After the master is parsed, the stream URL counts as fresh.
                download.clearProperty(32L);
            } 

            // launch the next request for this playlist
            int i;
            // The first later playlist marked for download is requested, carrying its index as
            // data, and this call returns.
            for(i = idx + 1; i < download.getPlaylists().size(); i++) {
                if(download.getPlaylists().get(i).download) {
                    HSSLog.d("HSSDownloadManager", "launching download of playlist " + i + " for download " + download.getId() + ": " + download.getPlaylists().get(i).url);
                    HSSDownloadRequest r = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, download, i);
                    // Filed under the lock, so the completion finds it.
                    synchronized (pendingRequests) {
                        int reqid = requestManager.addRequest("variant playlist", download.getPlaylists().get(i).url, 0, null);
                        pendingRequests.put(reqid, r);
                        return;
                    }
                }
            }

            // Every playlist has been fetched.
            if(i == download.getPlaylists().size()) {
                HSSLog.d("HSSDownloadManager", "retrieved all playlists, will start download segments for HLS for download " + download.getId());

                this.scheduleDownloadUpdate(download);

                // Playlists ready (256), protection checked (1024) when a type is known, manifest
                // fetch done (16 cleared), and the step runs on this thread.
                download.setProperty(256L);
                if(download.getProtectionCount() > 0)
                    download.setProperty(1024L);
                download.clearCurrent(16L);
                // -1 is the cursor used before the first segment.
                download.setCurSegment(-1);

                // initiate segments download
                this.launchStepForDownload(download);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives error type 0 on the manifest operation.
            HSSDownloadError error = new HSSDownloadError(0, "Could not parse the HLS playlist: " + e.getMessage());
            error.addRequest(request);
            error.addPayload(data);
            error.addString("nserror_description", e.getMessage());
            this.addFailForDownload(download, 16L, error);
        }
    }

    static void handleRequestComplete(HSSDownloadManager manager, HSSDownloadRequest request, byte[] data,
            String filePath, Map headers, Request httpRequest) {
        // Routes a finished request by type. Every branch either fails the step or hands the
        // download to processDownload or its type's processor.
        HSSLog.d("HSSDownloadManager",
                "handle request complete for download " + request.download.getId() + ", request type: "
                + request.type);
        HSSDownload download = request.download;
        switch (request.type) {
            case RequestTypePlaylist: {
                // The manifest failure count is read before processing.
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
                    // When processing counted no new manifest failure, the stream URL is fresh and
                    // property 32 is cleared.
                    download.clearProperty(32L);
                }
                return;
            }
            case RequestTypePlay:
                HSSLog.d("HSSDownloadManager", "process play or replay");
                try {
                    // Lines of a play answer: "ok", main URL, slice URL, then the license URL at
                    // index 4, custom data at 5, content id at 6, external id at 7 and sizes at 9.
                    String[] lines = new String(data).split("\n");
                    if (lines.length > 0 && "ok".equalsIgnoreCase(lines[0])) {
                        // A non-empty main URL clears the consumed flag (32).
                        if (lines.length > 1) {
                            download.setMainUrl(lines[1]);
                            if (!TextUtils.isEmpty(download.getMainUrl())) {
                                download.clearProperty(32L);
                            }
                        }
                        // A non-empty slice URL clears its consumed flag (8) and marks the
                        // download as sliced (2).
                        if (lines.length > 2) {
                            download.setSliceUrl(lines[2]);
                            if (!TextUtils.isEmpty(download.getSliceUrl())) {
                                download.clearProperty(8L);
                                download.setProperty(2L);
                            }
                        }
                        // applyPlayResponse runs before the license fields are read.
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
                        // Init is done (1), the play request is no longer in flight (current 1
                        // cleared), and processDownload takes over.
                        download.setProperty(1L);
                        download.clearCurrent(1L);
                        manager.processDownload(download);
                        return;
                    }
                    if (lines.length > 0) {
                        if (lines.length > 0) {
                            // server errors come as "E<code>"
                            int errorCode;
                            // An error line "E<code>": "E12" gives code 12; any other line or a
                            // code that does not parse gives 0.
                            if (lines[0].startsWith("E")) {
                                try {
                                    errorCode = Integer.parseInt(lines[0].substring(1), 10);
                                } catch (Exception e) {
                                    errorCode = 0;
                                }
                            } else {
                                errorCode = 0;
                            }
                            // Code 6 removes the download.
                            if (errorCode == 6) {
                                HSSLog.w("HSSDownloadManager",
                                        "removing download " + download.getId() + " because its token expired");
                                manager.removeDownload(download.getId());
                                return;
                            }
                            // Other codes give error type 6 on the token operation (12).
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
                // The slice is read from the path reported by the request.
                byte[] sliceData = readFileData(filePath);
                if (sliceData == null) {
                    HSSLog.e("HSSDownloadManager",
                            "could not get slice data at path ".concat(String.valueOf(filePath)));
                    try {
                        new File(filePath).delete();
                    } catch (Exception ignored) {}
                    // An unreadable slice file is deleted and the slice operation (0) fails with
                    // error type 9.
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
                // Only one thread checks protection: current 8 is set under the lock by whoever
                // checks first.
                synchronized (download) {
                    if (!download.hasProperty(1024L) && !download.hasCurrent(8L)) {
                        download.setCurrent(8L);
                        checkProtection = true;
                    } else {
                        checkProtection = false;
                    }
                }
                // The slice is done (4) and no longer in flight.
                download.setProperty(4L);
                download.clearCurrent(2L);
                if (checkProtection) {
                    HSSLog.d("HSSDownloadManager", "check download " + download.getId() + " piece for DRM header");
                    // Finding a header marks type 2 and protected (2048); the check is then
                    // recorded as done (1024).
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
                // Main-file completion. Sliced downloads skip the check, since the slice already
                // provided it.
                synchronized (download) {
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
                    // Only the first 512,000 bytes of the main file are scanned.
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
                // Segment completion: the temporary file is moved into the segments directory
                // under the segment's name.
                PendingSegment segment = (PendingSegment) request.data;
                try {
                    String segmentName = segment.fileName;
                    // A file already at the destination is replaced.
                    String segmentPath = joinPath(manager.getSegmentsDirectory(download), segmentName);
                    File file = new File(segmentPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // the rename is tried a second time before giving up
                    if (!new File(filePath).renameTo(file) && !file.exists() && !new File(filePath).renameTo(file)
                            && !file.exists()) {
                        // The rename is tried twice, and a file at the destination counts as
                        // success; otherwise segment operation 20 fails with error type 3.
                        throw new Exception("could not rename file");
                    }
                    int runningRequests;
                    // The segment is marked downloaded with the received size, and the running
                    // count drops under the download lock.
                    synchronized (segment) {
                        segment.running = false;
                        segment.info.downloaded = true;
                        segment.info.size = httpRequest.getDownloadedSize();
                        synchronized (download) {
                            // The count after this decrement decides below whether a new pass is
                            // scheduled.
                            runningRequests = download.running_requests - 1;
                            download.running_requests = runningRequests;
                        }
                    }
                    boolean checkProtection;
                    // Protection is checked once, on the segment with index 0. Type 3 also
                    // requires no check in flight, types 4 and 1 require only that protection is
                    // not yet checked, and other types skip.
                    synchronized (download) {
                        HSSLog.i("HSSDownloadManager",
                                "received segment " + segment.index + "(" + segment.key + ") for download "
                                + download.getId() + ", total_running: " + download.running_requests);
                        // current 8 is set by whoever checks.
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
                            // The three scans use the same file bytes.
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
                                // addProtectionType returning true stores the header for a type
                                // new to the download.
                                if (download.addProtectionType(5)) {
                                    download.setProperty(2048L);
                                    download.addDRMHeader(widevinePssh);
                                }
                                // Each kind found is reported to the manager.
                                manager.onProtectionDetected(download);
                            }
                            // A type-2 header also counts as a pssh found.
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
                                // When the system id is present, the key id is the 16 bytes 12
                                // after the tag, written as 32 lowercase hex digits after
                                // "urn:marlin:kid:".
                                byte[] marlinSystemId = {105, -7, 8, -81, 72, 22, 70, -22, -111, 12, -51, 93, -52,
                                        -53, 10, 58};
                                byte[] tencBox = {116, 101, 110, 99};
                                // Both the system id and the tag must be present.
                                if (indexOf(content, marlinSystemId) >= 0) {
                                    int tencIndex = indexOf(content, tencBox);
                                    if (tencIndex >= 0) {
                                        // the default key id starts 12 bytes after the "tenc" tag
                                        Object[] keyId = new Object[16];
                                        for (int k = 0; k < 16; k++) {
                                            keyId[k] = content[tencIndex + 12 + k];
                                        }
                                        // The key id string is stored as bytes in the DRM header
                                        // list.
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
                            // A protected DASH download with no pssh in this segment stays
                            // unchecked, so a later segment 0 is checked again; every other case
                            // is recorded as checked.
                            if (download.getFragmentationType() != 4 || !download.hasProperty(2048L)
                                    || download.hasProperty(2048L) && foundPssh) {
                                download.setProperty(1024L);
                            }
                            // processDownload runs only after a check; segment passes are
                            // scheduled below.
                            manager.processDownload(download);
                        } catch (Exception e) {
                            HSSLog.e("HSSDownloadManager",
                                    "error checking for protection of download " + download.getId());
                        } finally {
                            // The check flag is released even after an exception.
                            download.clearCurrent(8L);
                        }
                    }
                    HSSLog.d("HSSDownloadManager",
                            "process segment " + segment.index + " for download " + download.getId()
                            + " done, cur_running=" + runningRequests);
                    // A download that left the running set stops here and releases current 32.
                    synchronized (manager.downloads) {
                        if (!manager.downloads.contains(download)) {
                            HSSLog.w("HSSDownloadManager",
                                    "processSegmentForDownload: download " + download.getId()
                                    + " no longer running, stop here");
                            download.clearCurrent(32L);
                            return;
                        }
                    }
                    // While playlists are being refreshed, no new segments start.
                    if (download.hasCurrent(16L)) {
                        HSSLog.w("HSSDownloadManager",
                                "processSegmentForDownload: download " + download.getId()
                                + " is updating playlists, stop here");
                        download.clearCurrent(32L);
                        return;
                    }
                    // A new pass starts when the running count reaches 0 or exactly two thirds of
                    // the maximum: 100 × 2 / 3 = 66.
                    if (runningRequests == 0 || runningRequests == manager.maxConcurrentRequests * 2 / 3) {
                        manager.scheduleSegments(download);
                    }
                    return;
                } catch (Exception e) {
                    // A failed move releases the segment and fails segment operation 20 with error
                    // type 3.
                    synchronized (manager.callbacksByDownload) {
                        segment.running = false;
                    }
                    e.printStackTrace();
                    HSSLog.e("HSSDownloadManager",
                            "processSegmentForDownload error for download " + download.getId() + ", exception: "
                            + e.getMessage());
                    // The payload and request go with the error.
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
                // Type 2 installs the response; type 5 hands {data, request} to the runnable in
                // request.data; other types are logged.
                int protectionType = download.getProtectionType(download.curProtectionIndex);
                if (protectionType != 2) {
                    if (protectionType != 5) {
                        HSSLog.e("HSSDownloadManager", "unhandled protection type handler in request complete");
                        return;
                    }
                    ((ParameterRunnable) request.data).run(new Object[]{data, httpRequest});
                    return;
                }
                // processPlayReadyLicense installs the type-2 response.
                manager.processPlayReadyLicense(download, data, httpRequest);
                return;
            }
            case RequestTypeHLSKey: {
                ((Integer) request.data).intValue();
                // Key requests are not supported here.
                throw new UnsupportedOperationException();
            }
            case RequestTypeExtraFile:
                // The extra file is done (16384) and no longer in flight (64).
                download.setProperty(16384L);
                download.clearCurrent(64L);
                manager.processDownload(download);
                return;
            default:
                // Any other type throws.
                throw new AssertionError("not all cases were handled");
        }
    }

    static void handleRequestError(HSSDownloadManager manager, HSSDownloadRequest request, HSSError requestError,
            byte[] data, Request httpRequest) {
        // Maps a failed request to an error and fails the matching operation.
        HSSLog.d("HSSDownloadManager", "handle request error for download " + request.download.getId());
        HSSDownload download = request.download;
        int errorType;
        // what 0 means extra is a RequestErrors ordinal: FILE_IO_ERROR gives type 3 with the file
        // path, NOT_ENOUGH_SPACE_ERROR gives 2, others give 1.
        if (requestError != null && requestError.what == 0) {
            try {
                // An ordinal of -1 or beyond the enum throws and gives type 1.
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
                // Out of range or unreadable means a network error.
                errorType = 1;
            }
        } else {
            errorType = 1;
        }
        HSSDownloadError error = new HSSDownloadError(errorType);
        // Type 3 records the path that failed.
        if (errorType == 3) {
            error.addString("file_path", httpRequest.getFilePath());
        }
        error.addPayload(data);
        error.addRequest(httpRequest);
        // Request types map to operations: playlist 16, play 12, slice 0, main file 4, segment 20,
        // license 8, extra file 24.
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
                    // A request that ran over 15 s clears the main-file count first: failing after
                    // 20 s leaves a count of 1, so a long transfer does not use up the 3 attempts.
                    download.clearFail(4L);
                }
                manager.failDownload(download, 4L, error);
                return;
            case RequestTypeSegment: {
                PendingSegment segment;
                // The segment is released and the running count drops.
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
                // Same 15 s rule for segments.
                if (System.currentTimeMillis() - request.startTime > 15000L) {
                    download.clearFail(20L);
                }
                manager.failDownload(download, 20L, error);
                return;
            }
            case RequestTypeLicense:
            case RequestTypeHLSKey:
                // Type 5 hands the failure to its runnable; other types tell the completion
                // handler false and fail the license operation (8).
                if (download.getProtectionType(download.curProtectionIndex) != 5) {
                    BooleanRunnable licenseCompletionHandler = download.licenseCompletionHandler;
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
                // Extra file failures use operation 24, which drops an optional file after 3
                // failures.
                manager.failDownload(download, 24L, error);
                return;
            default:
                throw new AssertionError("Did not handle all error cases");
        }
    }

    static void handleRequestProgress(HSSDownloadManager manager, HSSDownloadRequest request, long downloaded,
            long total) {
        // Only main-file requests report progress here.
        HSSDownload download = request.download;
        if (request.type == HSSDownloadRequest.RequestType.RequestTypeMainFile) {
            // Bytes downloaded and the ETA follow the main file.
            download.setDownloaded(downloaded);
            // A size of 0 is taken from the transfer total.
            if (download.getSize() == 0L) {
                download.setSize(total);
            }
            manager.etaTool.addEntryForId((int) download.getId(), downloaded, total);
            download.setRemainingTime(manager.etaTool.getETAForId((int) download.getId()));
            // 1,500,000 of 6,000,000 bytes gives 25.0%.
            double percent = downloaded * 100.0 / total;
            download.setPercentComplete(percent);
            HSSLog.d("HSSDownloadManager",
                    "handleRequestProgressForRequest for download " + download.getId() + ", downloaded=" + downloaded
                    + ", prot_checked=" + download.hasProperty(1024L));
            boolean checkProtection;
            synchronized (download) {
                // Once more than 512,000 bytes are on disk, a non-sliced download checks
                // protection once, guarded by current 8.
                if (!download.hasProperty(2L) && !download.hasProperty(1024L) && downloaded > 512000L
                        && !download.hasCurrent(8L)) {
                    download.setCurrent(8L);
                    checkProtection = true;
                } else {
                    checkProtection = false;
                }
            }
            if (checkProtection) {
                // The first 512,000 bytes are scanned for a type-2 header.
                if (findPlayReadyHeader(HSSUtils.getDataAtPath(manager.getMainFilePath(download), 512000)) != null) {
                    download.addProtectionType(2);
                    download.setProperty(2048L);
                }
                download.setProperty(1024L);
                download.clearCurrent(8L);
            }
            // Listener exceptions are logged and do not stop the others.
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
        // The main-file ETA starts when its request starts.
        if (request.type == HSSDownloadRequest.RequestType.RequestTypeMainFile) {
            manager.etaTool.initializeForId((int) request.download.getId());
        }
    }

	private boolean executorStarted = false;
	boolean downloadsPaused = false;
	boolean wifiOnly = false;
	boolean autoResume = false;
	boolean storageLow = false;
	long totalBytes = 0L;
	long downloadedBytes = 0L;
	/**
	 * A second result listener instance; the constructor registers hssListener.
	 */
	private HSSRequestResultListener hssRequestListener = new HSSRequestResultListener();

	// records the redirected URI of a playlist or manifest request
	private static void applyRedirection(HSSDownloadRequest request, String redirectedUri) {
		// Records where a request was redirected, so segments resolve against the new location.
		HSSDownload download = request.download;

		// Only playlist requests are recorded.
		switch (request.type)
		{
			case RequestTypePlaylist:
				switch( download.getFragmentationType() ) {
					// HLS and DASH use the playlist index in request.tag; SSM always uses playlist
					// 0; other types are ignored.
					case 1:
						// we will use this URL
						((HSSDownloadPlaylist) download.getPlaylists().get((Integer) request.tag)).redirectedUri =
								redirectedUri;
						HSSLog.d("HSSDownloadManager","HLS playlist redirected to "+redirectedUri);
						break;

					// SSM has a single manifest, so the redirect goes on playlist 0.
					case 2:
						// we will use this URL
						((HSSDownloadPlaylist) download.getPlaylists().get(0)).redirectedUri =
								redirectedUri;
						HSSLog.d("HSSDownloadManager","playlist is redirected to "+redirectedUri);
						break;

					case 4:
						// we will use this URL
						((HSSDownloadPlaylist) download.getPlaylists().get((Integer) request.tag)).redirectedUri =
								redirectedUri;
						HSSLog.d("HSSDownloadManager","Dash manifest redirected to "+redirectedUri);
						break;
				}
			break;
		}
	}

	/**
	 * Receives the callbacks of RequestManager requests and finds their download in
	 * pendingRequests.
	 */
	final class ProgressListener
		implements IRequestProgressListener, IRequestRedirectionListener, IRequestStateChangeListener2 {

		private ProgressListener() {
		}

		@Override
		public final int onProgressChanged( final int requestId, final long downloadedBytes, final long totalBytes) {
			// The lookup runs under the lock that is held while requests are added.
			synchronized (pendingRequests) {
				final HSSDownloadRequest request = pendingRequests.get(requestId);

				// Only main-file requests are followed; others return 0.
				if (request == null
						|| request.type != HSSDownloadRequest.RequestType.RequestTypeMainFile) {
					return 0;
				}

				// run on the download executor
				executor.execute(new Runnable() {
					public final void run() {
						handleRequestProgress(HSSDownloadManager.this,
								request, downloadedBytes, totalBytes);
					}
				});

				// Returns the total divided by 1000.
				return (int) (totalBytes / 1000L);
			}
		}

		@Override
		public boolean onRedirectionPossible( final int requestId, int status_code, String url) {

			// Redirections are always allowed; the new URL is recorded on the owning playlist.
			HSSLog.d("HSSDownloadManager","on redirection possible for request "+requestId+" to url "+url);

			HSSDownloadRequest request;
			synchronized (pendingRequests) {
				request = pendingRequests.get(requestId);
			}
			if (request != null) {
				applyRedirection(request, url);
			}

			// true lets the request manager follow the redirect.
			return true;
		}

		public final void onRequestComplete(final int requestId, final byte[] data, final String url,
									final Header[] headers, final Request req) {
			HSSDownloadRequest request;
			// Removing the entry makes a second completion for the same id find nothing and be
			// ignored.
			synchronized (pendingRequests) {
				request = pendingRequests.remove(requestId);
			}

			try {
				if (request != null) {
					HSSLog.d("HSSDownloadManager", "onRequestComplete (ours): " + requestId);

					// run on the download executor
					executor.execute(new Runnable() {
						public final void run() {
							// url is handed on as the file path and the headers as null.
							handleRequestComplete(HSSDownloadManager.this, request, data, url, null, req);
						}
					});
				} else {
					HSSLog.d("HSSDownloadManager", "onRequestComplete (unknown): " + requestId);
				}
			} catch( Exception e) {
				HSSLog.e("HSSDownloadManager","exception in onRequestComplete: "+e.getMessage() );
				e.printStackTrace();
			}
		}

		/**
		 * Only main-file requests start their ETA here.
		 */
		@Override
		public void onRequestStarted(final int requestId, String url) {
			HSSDownloadRequest request;
			synchronized (pendingRequests) {
				request = pendingRequests.get(requestId);
			}

			// Unknown requests and other types are ignored.
			if (request == null
					|| request.type != HSSDownloadRequest.RequestType.RequestTypeMainFile) {
				return;
			}

			// run on the download executor
			executor.execute(new Runnable() {
				public final void run() {
					handleRequestStarted(HSSDownloadManager.this,
							request);
				}
			});
		}

		/**
		 * Cancelled requests are ignored, so interruptDownload does not count failures. Other
		 * errors build a message and go to handleRequestError on this callback thread, not on the
		 * executor.
		 */
		@Override
		public void onRequestError( int requestId, RequestErrors error_code, String content, byte[] detailedContent, Header[] httpHeaders, Request request)
		{
			// don't report
			if( error_code == RequestErrors.CANCELLED )
			{
				return;
			}

			HSSDownloadRequest hss_request;
			synchronized (pendingRequests) {
				// Removed, so later callbacks for the id are ignored.
				hss_request = pendingRequests.remove(Integer.valueOf(requestId));
			}

			if (hss_request != null)
			{
				HSSLog.d("HSSDownloadManager", "onRequestError (ours): " + requestId);

				// The message includes the response: under 1024 bytes as text, otherwise the first
				// 1024 bytes in base64.
				String content_s = "Network error of type " + error_code + ", content: ";
				try {
					if( detailedContent != null )
					{
						// Example: a 2,000-byte body contributes its first 1,024 bytes in base64.
						if (detailedContent.length < 1024) {
							content_s = content_s + new String(detailedContent);
						} else {
							content_s = content_s + "(b64) " + Base64.encodeBytes(detailedContent, 0, 1024);
						}
					}
				} catch (Exception e) {
					// When the bytes cannot be read as text, base64 is used instead.
					if (detailedContent != null)
					{
						if (detailedContent.length > 1024) {
							content_s = content_s + "(b64) " + Base64.encodeBytes(detailedContent, 0, 1024);
						} else {
							content_s = content_s + "(b64) " + Base64.encodeBytes(detailedContent);
						}
					}
				}

				// The ordinal of the error, or -1 when it is null, becomes the extra field.
				handleRequestError( HSSDownloadManager.this, hss_request, new HSSError(0, error_code != null ? error_code.ordinal() : -1,
										content_s), detailedContent, request);
			}

		}
	}


	/**
	 * Receives the results of HSSRequestManager requests filed in activeRequests.
	 */
	final class HSSRequestResultListener implements HSSRequestListener2 {

		private HSSRequestResultListener() {
		}

		@Override
		public final void onHSSRequestComplete(final int requestId, final byte[] data,
				final String url, final String content_type, final Map<String,String> headers, final Request request)
		{
			// Removal and hand-off run under the activeRequests lock; the work itself runs on the
			// executor.
			synchronized(activeRequests)
			{
				final HSSDownloadRequest download_request = activeRequests.remove(Integer.valueOf(requestId));

				if (download_request != null)
					executor.execute(new Runnable() {
						public final void run() {
							handleRequestComplete(HSSDownloadManager.this,
									download_request, data, url, headers, request);
						}
					});
			}
		}

		@Override
		public final void onHSSRequestError(final int requestId, final HSSError error, final byte[] content, final String url, final int http_status_code, final Map<String,String> headers, final Request request) {

			// Same removal as for results: a request seen once is not handled twice.
			synchronized(activeRequests)
			{
				final HSSDownloadRequest download_request = activeRequests.remove(Integer.valueOf(requestId));

				if (download_request != null)
					executor.execute(new Runnable() {
						public final void run() {
							handleRequestError(HSSDownloadManager.this,
									download_request, error, content, request);
						}
					});
			}
		}
	}


	/**
	 * Collects the key ids reported by MediaDrm for a session and lets one thread wait up to 10 s
	 * for the first report.
	 */
	@SuppressLint("NewApi")
	static final class KeyStatusListener implements MediaDrm.OnKeyStatusChangeListener
	{
		/**
		 * Filled by the callback.
		 */
		public List<byte[]> keyIds = new ArrayList<byte[]>();
		/**
		 * Set on the first report, so a wait that starts afterwards returns at once instead of
		 * missing the notify.
		 */
		private boolean ready = false;
		private HSSDownload download;

		public KeyStatusListener(HSSDownload download)
		{
			this.download = download;
		}

		public final void awaitKeyStatus()
		{
			synchronized(this)
			{
				// The status already arrived, so there is no wait.
				if( this.ready )
				{
					return;
				}

				// Returns after 10 s even without a status.
				try {
					// just wait that the key status arrives in max 10 seconds
					this.wait( 10000L );
				} catch (Exception e) {
				}
			}
		}

		@Override
		@SuppressLint("NewApi")
		public final void onKeyStatusChange(MediaDrm mediaDrm, byte[] sessionId,
				List<MediaDrm.KeyStatus> keyInformation, boolean hasNewUsableKey) {
			// Logs whether a new usable key arrived.
			HSSLog.d("HSSDownloadManager", "onKeyStatusChange, hasNewUsableKey: "+hasNewUsableKey);
			try {
				if( keyInformation != null )
				{
					for (MediaDrm.KeyStatus one_key : keyInformation)
					{
						HSSLog.d("HSSDownloadManager", "onKeyStatusChange, one KID is " +Base64.encodeBytes(one_key.getKeyId()));
						// Every reported key id is collected, usable or not.
						this.keyIds.add( one_key.getKeyId() );
					}
				}

				// ready is set and the waiting thread woken under the same lock as the wait.
				synchronized( this )
				{
					this.ready = true;
					// wake up the waiting thread
					this.notify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the status of the DRM library used for certificates.
	 */
	final class LibraryListener implements LibraryStatusCallback
	{
		private LibraryListener() {
		}

		@Override
		public final void onLibraryStatusChanged(int status, Object data) {
			HSSLog.d("HSSDownloadManager", "onLibraryStatusChanged: "+status);
			// Status 3 resubmits every running download, which retries the license step.
			if( status == 3 )
			{
				HSSLog.d("HSSDownloadManager", "lib download completed OK");
				for( HSSDownload download : copyDownloadList() )
				{
					HSSLog.d("HSSDownloadManager", "lib download completed OK - resume download "+download.getId());
					submitDownload( download );
				}
			}
			else  if( status == 4 )
			{
				// Status 4 fails every running download with error type 15 on the license
				// operation.
				HSSLog.d("HSSDownloadManager", "lib download failed");
				// lib was not downloaded OK, abort all downloads with an error
				for( HSSDownload download : copyDownloadList() )
				{
					// A fresh error for each download.
					HSSDownloadError error = new HSSDownloadError(15, "Could not get drm certificates");
					changeDownloadState(HSSDownloadManager.this,
							download, 8L, error);
				}
			}
		}
	}

	/**
	 * Receives fingerprint and server public key results from DrmState.
	 */
	final class EventListener implements FingerprintCallback
	{
		private EventListener() {
		}

		@Override
		public final void onFingerprintCompleted(boolean success)
		{
			// Only protected running downloads resume after a valid fingerprint.
			if( DrmState.getInstance().isFingerprintValid() )
			{
				// after fingerprint, resume
				for( HSSDownload download : copyDownloadList() )
				{
					// resume only DRM downloads
					if( download.isProtected() )
					{
						submitDownload( download );
					}
				}
			}
			else
			{
				// could not send fingerprint, abort all drm downloads with an error
				for( HSSDownload download : copyDownloadList() )
				{
					// only DRM downloads
					if( download.isProtected() )
					{
						// Otherwise protected running downloads fail with error type 16 on the
						// license operation.
						HSSDownloadError error = new HSSDownloadError(16, "Could not send fingerprint or fingerprint not accepted");
						changeDownloadState( HSSDownloadManager.this, download, 8L, error );
					}
				}
			}
		}

		@Override
		public final void onServerPublicKeyCompleted(boolean success)
		{
			// Running downloads without init (1) were waiting for the key in sendPlayRequest.
			for( HSSDownload download : copyDownloadList() )
			{
				// skip downloads that have property 1 set
				if( download.hasProperty( 1L ))
				{
					// Downloads with init done do not need the key.
					continue;
				}

				if( success)
				{
					submitDownload( download );
				}
				else
				{
					// Without the key, init fails with error type 17 on the token operation (12).
					HSSDownloadError error = new HSSDownloadError(17, "could not get server public key");
					changeDownloadState( HSSDownloadManager.this, download, 12L, error );
				}
			}
		}
	}

	/**
	 * Obtains a MediaDrm from MediaDrmHolder on another thread and wakes whoever waits on lock.
	 */
	static final class MediaDrmAcquirer implements Runnable {
		final LicenseChallengeCallback outer;
		final MediaDrm[] mediaDrmResult;
		final Object lock;

		MediaDrmAcquirer(LicenseChallengeCallback outer, MediaDrm[] mediaDrmResult, Object lock) {
			this.outer = outer;
			this.mediaDrmResult = mediaDrmResult;
			this.lock = lock;
		}

		@Override
		public final void run() {
			// The result is stored in slot 0 before notifyAll, so a waiter woken on lock finds it
			// there.
			this.mediaDrmResult[0] = MediaDrmHolder.getInstance().acquireMediaDrm();
			// wake up the thread waiting for the MediaDrm instance
			synchronized(this.lock) {
				this.lock.notifyAll();
			}
		}
	}

	/**
	 * Handles a type-5 license or provisioning response; the session, MediaDrm and key status
	 * listener come from the challenge that made the request.
	 */
	static final class WidevineLicenseResponseHandler implements ParameterRunnable {
		final byte[] sessionId;
		final MediaDrm mediaDrm;
		final Object keyStatusListener;
		final LicenseChallengeCallback outer;

		WidevineLicenseResponseHandler(LicenseChallengeCallback outer, byte[] sessionId, MediaDrm mediaDrm, Object keyStatusListener) {
			this.outer = outer;
			this.sessionId = sessionId;
			this.mediaDrm = mediaDrm;
			this.keyStatusListener = keyStatusListener;
		}

		@Override
		public final void run(Object param) {
			// param holds the response body and the request that produced it
			Object[] results = (Object[]) param;
			// param is {response body, request}.
			byte[] response = (byte[]) results[0];
			Request request = (Request) results[1];
			boolean responseOk = false;
			// The response counts when it has a body and the request is missing or answered with a
			// status under 300.
			if(response != null) {
				if(request != null) {
					boolean statusOk;
					if(request.getStatusCode() < 300) {
						statusOk = true;
					} else {
						statusOk = false;
					}

					responseOk = statusOk;
				} else {
					responseOk = true;
				}
			}

			if(responseOk) {
				try {
					// Without a session the response answers provisioning: it is provided, the
					// MediaDrm released and the step rerun.
					if(this.sessionId == null) {
						// without a session the response answers a provisioning request
						HSSLog.d("HSSDownloadManager", "widevine, received provision response");
						this.mediaDrm.provideProvisionResponse(response);
						MediaDrmHolder.getInstance().releaseMediaDrm(this.mediaDrm);
						this.outer.download.clearCurrent(64L);
						this.outer.manager.launchStepForDownload(this.outer.download);
						return;
					}

					HSSLog.d("HSSDownloadManager", "got license for download " + this.outer.download.getId() + " with widevine session: " + Base64.encodeBytes(this.sessionId));
					// The key response returns the key set id stored as rights below.
					byte[] keySetId = this.mediaDrm.provideKeyResponse(this.sessionId, response);

					try {
						HSSLog.d("HSSDownloadManager", "result of widevine provideKeyResponse: " + Base64.encodeBytes(keySetId) + " for download " + this.outer.download.getId());
					} catch (Exception ignored) {
					}

					// From API 23 on, with a listener, the received key ids are checked against
					// the pssh.
					if(Build.VERSION.SDK_INT >= 23 && this.keyStatusListener != null) {
						HSSDownloadManager.KeyStatusListener listener = (HSSDownloadManager.KeyStatusListener) this.keyStatusListener;
						HSSLog.d("HSSDownloadManager", "widevine: wait for KID");
						listener.waitForKeyIds();
						StringBuilder builder = new StringBuilder("widevine: got KID(s): ");
						Object keyIdCount = listener.keyIds != null ? Integer.valueOf(listener.keyIds.size()) : "none";
						HSSLog.d("HSSDownloadManager", builder.append(keyIdCount).toString());
						HSSLog.d("HSSDownloadManager", "widevine: pssh is: " + Base64.encodeBytes(this.outer.pssh));
						// A key id that appears inside the pssh, found by compareBytes, counts as
						// a match; an exception while comparing also counts as a match.
						Iterator keyIdIterator = listener.keyIds.iterator();
						boolean found = false;

						while(keyIdIterator.hasNext()) {
							byte[] keyId = (byte[]) keyIdIterator.next();
							HSSLog.d("HSSDownloadManager", "widevine: one KID is: " + Base64.encodeBytes(keyId));

							try {
								// -1 means this key id is not in the pssh.
								if(HSSDownloadManager.compareBytes(this.outer.pssh, keyId) == -1) {
									continue;
								}

								HSSLog.d("HSSDownloadManager", "widevine: found kid in license inside PSSH");
							} catch (Exception e) {
								e.printStackTrace();
								HSSLog.e("HSSDownloadManager", "exception when processing kid");
							}

							found = true;
						}

						// Only when key ids were reported and none matched: error type 21, session
						// closed and MediaDrm released.
						if(!found && listener != null && listener.keyIds.size() > 0) {
							HSSLog.d("HSSDownloadManager", "widevine: KID not found in license");
							if(this.outer.download.licenseCompletionHandler != null) {
								this.outer.download.licenseCompletionHandler.run(false);
								this.outer.download.licenseCompletionHandler = null;
							}

							HSSDownloadError mismatchError = new HSSDownloadError(21, "received widevine license is for a different content");
							mismatchError.addString("drm", "widevine");
							if(this.outer.download.getWidevineLicenseUrl() != null) {
								mismatchError.addString("url", this.outer.download.getWidevineLicenseUrl());
							} else if(this.outer.download.getLicenseUrl() != null) {
								mismatchError.addString("url", this.outer.download.getLicenseUrl());
							}

							if(this.outer.download.getWidevineCustomData() != null) {
								mismatchError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
							} else if(this.outer.download.getLicenseCustomData() != null) {
								mismatchError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
							}

							mismatchError.addPayload(response);
							mismatchError.addRequest(request);
							// The license operation failure is counted like any other.
							this.outer.manager.addFailForDownload(this.outer.download, 8L, mismatchError);
							if(this.sessionId != null) {
								try {
									HSSLog.d("HSSDownloadManager", "close widevine session for download " + this.outer.download.getId());
									this.mediaDrm.closeSession(this.sessionId);
								} catch (Exception ignored) {
								}
							}

							MediaDrmHolder.getInstance().releaseMediaDrm(this.mediaDrm);
							return;
						}
					}

					// The license must allow play and persistence and yield a key set id;
					// otherwise error type 12.
					HashMap<String, String> keyStatus = this.mediaDrm.queryKeyStatus(this.sessionId);
					String playbackDuration = keyStatus.get("PlaybackDurationRemaining");
					String playAllowed = keyStatus.get("PlayAllowed");
					keyStatus.get("RenewAllowed");
					String licenseDuration = keyStatus.get("LicenseDurationRemaining");
					keyStatus.get("LicenseType");
					String persistAllowed = keyStatus.get("PersistAllowed");
					keyStatus.get("RenewalServerUrl");
					Iterator<String> keyIterator = keyStatus.keySet().iterator();

					while(keyIterator.hasNext()) {
						String key = keyIterator.next();
						HSSLog.d("HSSDownloadManager", "widevine_" + key + ": " + keyStatus.get(key));
					}

					// Values are compared with "true" ignoring case.
					if(keySetId == null || playAllowed == null || !playAllowed.equalsIgnoreCase("true") || persistAllowed == null || !persistAllowed.equalsIgnoreCase("true")) {
						HSSLog.w("HSSDownloadManager", "invalid widevine license retrieved");
						if(this.outer.download.licenseCompletionHandler != null) {
							this.outer.download.licenseCompletionHandler.run(false);
							this.outer.download.licenseCompletionHandler = null;
						}

						HSSDownloadError invalidError = new HSSDownloadError(12, "license is not valid or not persistent");
						invalidError.addString("drm", "widevine");
						if(this.outer.download.getWidevineLicenseUrl() != null) {
							invalidError.addString("url", this.outer.download.getWidevineLicenseUrl());
						} else if(this.outer.download.getLicenseUrl() != null) {
							invalidError.addString("url", this.outer.download.getLicenseUrl());
						}

						if(this.outer.download.getWidevineCustomData() != null) {
							invalidError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
						} else if(this.outer.download.getLicenseCustomData() != null) {
							invalidError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
						}

						invalidError.addPayload(response);
						invalidError.addRequest(request);
						this.outer.manager.addFailForDownload(this.outer.download, 8L, invalidError);
					} else {
						// a malformed playback duration makes the license fail through the exception path
						if(playbackDuration != null) {
							Long.parseLong(playbackDuration);
						}

						// A negative or Long.MAX_VALUE duration becomes -1.
						long licenseSeconds = -1L;
						if(licenseDuration != null) {
							licenseSeconds = Long.parseLong(licenseDuration);
							if(licenseSeconds < 0L || licenseSeconds == Long.MAX_VALUE) {
								licenseSeconds = -1L;
							}
						}

						long expiration;
						// 3,600 s gives now + 3,600,000 ms; 0 or -1 gives -1.
						if(licenseSeconds <= 0L) {
							expiration = -1L;
						} else {
							expiration = licenseSeconds * 1000L + System.currentTimeMillis();
						}

						String encodedKeySetId = Base64.encodeBytes(keySetId);
						// Rights hold the base64 key set id; the last flag is true when a playback
						// duration was reported.
						HSSDownloadRights rights = new HSSDownloadRights(-1, -1L, expiration, encodedKeySetId, playbackDuration != null);
						this.outer.download.setRights(rights);
						HSSLog.d("HSSDownloadManager", "widevine license retrieved:\n" + rights.toString());
						this.outer.manager.saveDownloads();
						byte[] pssh = this.outer.pssh;
						long storedExpiration = -1L;
						// The same expiry is stored with the license.
						if(licenseSeconds > 0L) {
							storedExpiration = licenseSeconds * 1000L + System.currentTimeMillis();
						}

						// The key set id is stored against the pssh.
						LicenseStore.saveLicense(pssh, keySetId, storedExpiration);
						this.outer.download.setInstalledProtectionType(5);
						this.outer.download.setProperty(8192L);
						this.outer.download.clearCurrent(64L);
						if(this.outer.download.licenseCompletionHandler != null) {
							try {
								this.outer.download.licenseCompletionHandler.run(true);
							} catch (Exception e) {
								e.printStackTrace();
								HSSLog.e("HSSDownloadManager", "exception in download.licenseCompletionHandler: " + e.getMessage());
							}

							this.outer.download.licenseCompletionHandler = null;
						}

						// The next step runs on this thread.
						this.outer.manager.launchStepForDownload(this.outer.download);
					}
				} catch (Exception e) {
					e.printStackTrace();
					HSSLog.e("HSSDownloadManager", "invalid widevine license received for download " + this.outer.download.getId());

					try {
						StringBuilder builder = new StringBuilder("received license was: ");
						String encodedResponse;
						if(response != null) {
							encodedResponse = Base64.encodeBytes(response);
						} else {
							encodedResponse = "";
						}

						HSSLog.e("HSSDownloadManager", builder.append(encodedResponse).toString());
					} catch (Exception e1) {
						HSSLog.e("HSSDownloadManager", "received license was (base64 encoded): " + Base64.encodeBytes(response));
					}

					if(this.outer.download.licenseCompletionHandler != null) {
						this.outer.download.licenseCompletionHandler.run(false);
						this.outer.download.licenseCompletionHandler = null;
					}

					// Error type 12 with the message and the base64 response.
					HSSDownloadError exceptionError = new HSSDownloadError(12, "an exception occurred: " + e.getMessage());
					exceptionError.addString("drm", "widevine");
					if(this.outer.download.getWidevineLicenseUrl() != null) {
						exceptionError.addString("url", this.outer.download.getWidevineLicenseUrl());
					} else if(this.outer.download.getLicenseUrl() != null) {
						exceptionError.addString("url", this.outer.download.getLicenseUrl());
					}

					if(this.outer.download.getWidevineCustomData() != null) {
						exceptionError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
					} else if(this.outer.download.getLicenseCustomData() != null) {
						exceptionError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
					}

					exceptionError.addString("nserror_description", e.getMessage());
					// The response is stored base64-encoded.
					exceptionError.addPayload(Base64.encodeBytesToBytes(response));
					exceptionError.addRequest(request);
					this.outer.manager.addFailForDownload(this.outer.download, 8L, exceptionError);
				}
			} else {
				String requestKind = "license";
				// A request named something other than "license" counts as provisioning: error
				// type 15, otherwise 20.
				if(request != null && request.getName() != null && !request.getName().equals("license")) {
					requestKind = "provisioning";
				}

				HSSLog.e("HSSDownloadManager", "no response or error when retrieving a widevine " + requestKind + " for download " + this.outer.download.getId());
				if(this.outer.download.licenseCompletionHandler != null) {
					this.outer.download.licenseCompletionHandler.run(false);
					this.outer.download.licenseCompletionHandler = null;
				}

				// The code becomes the error type.
				int errorCode;
				if(requestKind.equals("provisioning")) {
					errorCode = 15;
				} else {
					errorCode = 20;
				}

				HSSDownloadError requestError = new HSSDownloadError(errorCode);
				requestError.addString("drm", "widevine");
				if(this.outer.download.getWidevineLicenseUrl() != null) {
					requestError.addString("url", this.outer.download.getWidevineLicenseUrl());
				} else if(this.outer.download.getLicenseUrl() != null) {
					requestError.addString("url", this.outer.download.getLicenseUrl());
				}

				if(this.outer.download.getWidevineCustomData() != null) {
					requestError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
				} else if(this.outer.download.getLicenseCustomData() != null) {
					requestError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
				}

				requestError.addPayload(response);
				requestError.addRequest(request);
				this.outer.manager.addFailForDownload(this.outer.download, 8L, requestError);
			}

			// Paths that reach the end close the session and release the MediaDrm; the early
			// returns above do their own cleanup.
			if(this.sessionId != null) {
				try {
					HSSLog.d("HSSDownloadManager", "close widevine session for download " + this.outer.download.getId());
					this.mediaDrm.closeSession(this.sessionId);
				} catch (Exception ignored) {
				}
			}

			// The MediaDrm is handed back to MediaDrmHolder.
			MediaDrmHolder.getInstance().releaseMediaDrm(this.mediaDrm);
		}
	}

	/**
	 * Forwards an agent's result to the callback on a new daemon thread, so the agent's thread is
	 * not blocked.
	 */
	static final class LicenseAgentCallback implements ParameterRunnable {
		final ParameterRunnable callback;
		final LicenseChallengeCallback outer;

		LicenseAgentCallback(LicenseChallengeCallback outer, ParameterRunnable callback) {
			this.outer = outer;
			this.callback = callback;
		}

		@Override
		public final void run(Object param) {
			// hand the result over to the callback on a background daemon thread
			Object[] args = new Object[2];
			// The result goes in slot 0; slot 1 stays null.
			args[0] = param;
			// A new thread for each result.
			Thread thread = new LicenseCallbackThread(this, args);
			// A daemon thread does not keep the process alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Runs the callback with the packed arguments.
	 */
	static final class LicenseCallbackThread extends Thread {
		final Object[] args;
		final LicenseAgentCallback outer;

		LicenseCallbackThread(LicenseAgentCallback outer, Object[] args) {
			this.outer = outer;
			this.args = args;
		}

		@Override
		public final void run() {
			// The callback receives the two-slot array.
			this.outer.callback.run(this.args);
		}
	}
}
