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

public class HSSDownloadManager {
	
	static boolean globalFlag;
	
	private final static Class<?> ownerClass = getSystemPropertiesClass();
	private HashMap<Long, HSSDownload>	downloadsById		= null;
	
	/**
	 * Download requests by request id
	 */
	HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>();
	private HashMap<Integer, HSSDownloadRequest> activeRequests = new HashMap<>(); 
	private List<HSSDownload> downloads = new ArrayList<>();

	private HashMap<HSSDownloadListener, HSSDownloadListener>	downloadListeners	= new HashMap<>();

	private HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener>	licenseListeners = new HashMap<>();

	private Thread					workerThread	= null;
	volatile Handler				handler			= null;
	private ETATool					etaTool			= new ETATool();

	private HSSRequestManager		hssRequestManager	= null;
	RequestManager requestManager = null;
	private DrmState				eventDispatcher		= null;
	private HSSLibraryManager		libraryManager		= null;
	private HSSAgent				agent				= null;
	private Context					context				= null;
	private long					lastActivityTime	= 0;
	private HSSStatsManager			statsManager		= null;

	private boolean					disabled			= false;
	private boolean					accepting			= true;

	private boolean					busy				= false;

	private HSSDownloadManagerDelegate	delegate		= null;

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
	
	private ThreadPoolExecutor executor = null;
	
	/**
	 * elapsedRealtime is monotonic, so changes to the wall clock do not affect intervals measured
	 * from this value.
	 */
	private long lastConnectionChangeTime = SystemClock.elapsedRealtime();
	
	private ArrayList<Integer> preferredDrmAgents = new ArrayList<Integer>();

	/**
	 * Orders downloads by ascending id.
	 */
	private Comparator<HSSDownload> downloadComparator = (HSSDownload download1, HSSDownload download2) -> (int)(download1.getId() - download2.getId());

	Handler mainHandler = new Handler(Looper.getMainLooper()) {};
	
	public enum QualityPresetAlgorithm {
		ALGORITHM_LEGACY,
		ALGORITHM_PIXEL_BASED
	}
	
	private QualityPresetAlgorithm qualityPresetAlgorithm = QualityPresetAlgorithm.ALGORITHM_PIXEL_BASED;
	
	private Object listLock = new Object();
	private Object queueLock = new Object();
	
	boolean active = false,
			saving = false,
			cancelled = false,
			initialized = false;
	
	long lastProgressTime = 0l, 
			lastUpdateTime = 0l;
	
	private Object playlistLock = new Object();
	
	private EventListener cleanupListener = new EventListener();


	private LibraryListener libraryListener  = new LibraryListener();

	private HSSRequestResultListener hssListener = new HSSRequestResultListener();

	private ProgressListener progressListenerRef = new ProgressListener();


	private static HSSDownloadManager instance = null;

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
		// Three fixed threads with an unbounded queue, so extra tasks wait rather than being
		// rejected. Idle threads end after 10 seconds because core threads may time out.
		executor = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		eventDispatcher.addListener(cleanupListener);

		// the downloads thread runs its own looper, messages are handled there
		workerThread = new Thread("HSS Downloads Thread") {
			@Override
			public void run() {
				Looper.prepare();
				HSSDownloadManager.this.handler = new Handler(Looper.myLooper()) {
					@Override
					public void handleMessage(Message message) {
						// Every case runs on the downloads thread. Work that touches files or the
						// network is passed to the executor so the looper is not blocked.
						switch (message.what) {
							case 100: {
								final HSSDownload download = (HSSDownload) message.obj;
								HSSDownloadManager.this.executor.execute(new Runnable() {
									@Override
									public void run() {
										HSSLog.e("HSSDownloadManager",
												"actually deleting downloaded files for download " + download.getId());
										FileUtils.deleteDir(HSSDownloadManager.this.prepareDownloadFolder(download));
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
										HSSDownloadManager.this.setDownloadState(download, HSSDownloadState.REMOVED);
									}
								});
								break;
							}
							case 101:
								HSSDownloadManager.this.processQueue();
								return;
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
								// These run even if loading threw, so the loaded callback and
								// resume always happen once per start.
								HSSDownloadManager.onDownloadsLoaded(HSSDownloadManager.this);
								HSSDownloadManager.this.resumeDownloads();
								return;
							}
							case 104:
								if (HSSDownloadManager.this.context instanceof HSSApplication
										&& HSSDownloadManager.this.downloads.size() == 0) {
									((HSSApplication) HSSDownloadManager.this.context).hintOnListeningToDownloads(false);
									return;
								}
								break;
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
							case 106:
								HSSDownloadManager.this.updateDownloads();
								return;
							case 107: {
								HSSDownload download = (HSSDownload) message.obj;
								// Setting the time here lets the 500 ms throttle in
								// launchPendingSegmentRequest count this delivery.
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
									// Errors are caught per download, so one failure does not stop
									// the others from being cleared.
									try {
										if (download.getError() != null && download.getError().type == 1) {
											HSSDownloadManager.this.setDownloadError(download, null);
										}
									} catch (Exception e) {}
								}
								break;
							case 109: {
								final HSSDownload download = (HSSDownload) message.obj;
								synchronized (download) {
									// Cleared before the retry runs, so a call that finds the
									// launcher busy again can schedule another retry.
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
							case 110:
								HSSDownloadManager.handleDownloadMessage(HSSDownloadManager.this, (HSSDownload) message.obj);
								return;
							default:
								break;
						}
					}
				};
				synchronized (HSSDownloadManager.this.workerThread) {
					HSSDownloadManager.this.workerThread.notify();
				}
				Looper.loop();
			}
		};
		// As a daemon, the downloads thread does not keep the process alive on its own.
		workerThread.setDaemon(true);

		// wait until the handler of the downloads thread is ready
		synchronized (workerThread) {
			try {
				workerThread.setDaemon(true);
				// The thread is started while this monitor is held, so the worker cannot reach its
				// notify() until wait() releases the lock, and the notify cannot be missed.
				workerThread.start();
				workerThread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The handler is assigned only by the worker thread, so it is read after the wait; the
		// first message loads the saved downloads before any other queued work.
		handler.sendEmptyMessage(102);
	}

	private void sendTouchRequest(HSSDownload d) {
		final HSSDownloadRequest dr = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, d, null);
		synchronized (pendingRequests) {
			// The request is added and its id stored under the same lock, so code that locks
			// pendingRequests never sees the id without its entry.
			int req = requestManager.addRequest("touch", d.getMainUrl(), 2, null);
			pendingRequests.put(req, dr);
		}
	}
	
	private void requestMasterPlaylist(HSSDownload d) {

		// make sure that the download has an HSSDownloadPlaylist object and that it has the exact mpd url
		if (d.getPlaylists() == null || d.getPlaylists().size() == 0) {
			HSSDownloadPlaylist p = new HSSDownloadPlaylist();
			p.url = d.getMainUrl();
			d.addPlaylist(p);
		} else {
			// Playlist 0 always carries the main url, whether it was just created or already
			// existed.
			d.getPlaylists().get(0).url = d.getMainUrl();
		}

		HSSLog.d("HSSDownloadManager", "Retrieve master playlist with url: "+d.getMainUrl());
		final HSSDownloadRequest dr = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, d, 0);

		HSSDownloadRequestSettings m = new HSSDownloadRequestSettings(context, agent.getParams().certStoreResource, null, true, false,
				true);
		if (d.getUserAgent() != null) {
			m.setUserAgent(d.getUserAgent());
		}

		synchronized (pendingRequests) {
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
			// This flag lets only one pass run per download. A busy call leaves at most one retry
			// 300 ms later, and only while the download is RUNNING.
			if (d.launchingPendingSegment) {
				HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest: already running for download " + d.getId());
				// schedule a new call to launchPendingSegmentRequest() in a bit
				if (!d.launchSegmentScheduled) {
					// Any earlier pending retry is dropped first, so no more than one is queued.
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

			// A pending segment list must already be registered for this id; queue is used without
			// a null check.
			String folder = prepareDownloadFolder(d);

			HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest for download " + d.getId() + " queue size is "
					+ queue.size() + ", running " + d.running_requests);

			// The seek file holds a segment name. The queue is reordered to start at that segment,
			// and the file is then deleted so the reorder applies once.
			if (FileUtils.exists(joinPath(folder, "seek"))) {
				HSSLog.d("HSSDownloadManager", "(seek) player requested to start from a different origin");
				try {
					byte[] b = FileUtils.getFile(joinPath(folder, "seek"));
					String s = new String(b);
					HSSLog.d("HSSDownloadManager", "(seek) looking for pending request: " + s);
					for (PendingSegment ps : queue) {
						if (ps.name != null && ps.name.equals(s)) {
							HSSLog.d("HSSDownloadManager", "(seek)should download from segment index " + ps.index);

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

			if (d.getStatus() != HSSDownloadStatus.STATUS_DOWNLOADING) {
				setDownloadStatus(d, HSSDownloadStatus.STATUS_DOWNLOADING);
			}

			long availableBytes = CUtils.getAvailable(folder);

			// With the startup check, free space must exceed the remaining bytes plus a 5,000,000
			// byte margin. For example, size 1,000,000,000 with 400,000,000 downloaded needs more
			// than 605,000,000 free. Otherwise the limit is a flat 15 MiB, which is 15,728,640
			// bytes.
			if (agent.mParams.checkFreeSpaceAtStartup
					&& availableBytes - 5000000l < (d.getSize() - d.getBytesDownloaded())) {
				synchronized (d) {
					d.launchingPendingSegment = false;
				}
				HSSDownloadError e = new HSSDownloadError(2);
				e.addNumber("available_space", availableBytes);
				e.addString("folder_path", prepareDownloadFolder(d));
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

			int count = 0;
			// run before as many requests as allowed
			int running = 0;
			int addCount = 0;
			// count is a 1-based position in the queue. The loop stops at the concurrency limit,
			// at the end of the queue, or once the download leaves RUNNING or the flag is cleared.
			while (running < maxConcurrentRequests) {
				count++;
				if (count - 1 < queue.size() && d.getState() == HSSDownloadState.RUNNING && d.launchingPendingSegment) {
					final PendingSegment ps = queue.get(count - 1);
					synchronized (ps) {
						// don't run a segment already handled
						if (ps.started) {
							// Segments already started count toward the limit but are not launched
							// again.
							running++;
						} else if (ps.info.downloaded && ps.info.size > 0) {
							// the segment is already there and has a size:
							// skip the download and directly go on next segment
							count--;
							queue.remove(count);

							d.setDownloadedSegments(d.getDownloadedSegments() + 1);
							d.setDownloaded(d.getBytesDownloaded() + ps.info.size);

							// When the size comes from the playlist, it is raised to the
							// downloaded bytes if exceeded, so the percentage never passes 100.
							if (d.isSizeFromPlaylist()) {
								if (d.getBytesDownloaded() > d.getSize())
									d.setSize(d.getBytesDownloaded());
								d.setPercentComplete(d.getBytesDownloaded() * 100.0 / d.getSize());
							} else {
								// Otherwise the size is extrapolated from segment progress. For
								// example, 10 of 40 segments gives 25%, and with 50,000,000 bytes
								// the size becomes 200,000,000.
								d.setPercentComplete(
										d.getDownloadedSegments() * 100.0 / d.getTotalSegments());
								d.setSize((long) ((100l * d.getBytesDownloaded()) / d.getPercentComplete()));

							}
						} else {
							// mark the segment as current
							ps.started = true;
							// started is set on this thread before the task is queued, so a later
							// pass cannot launch the same segment twice.
							running++;
							addCount++;
							synchronized (d) {
								d.running_requests++;
							}

							final HSSDownloadRequestSettings fm = m;
							executor.execute(new Runnable() {
								@Override
								public void run() {
									final HSSDownloadRequest dr = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeSegment, d, ps);

									HSSLog.d("HSSDownloadManager", "launchPendingSegmentRequest, add_segment, download segment " + ps.url + " for download " + d.getId());
									// add the content range according to what is specified on ps
									HashMap<String, String> customParams = new HashMap<String, String>();
									// The headers are copied into a new map, so adding Range does
									// not change the download's own headers.
									if (d.getCustomHTTPHeaders() != null) {
										customParams.putAll(d.getCustomHTTPHeaders());
									}
									// A negative rangeStart means the whole resource. Otherwise
									// both ends go into the HTTP range, and the end is inclusive.
									if (ps.rangeStart >= 0) {
										customParams.put("Range", "bytes=" + ps.rangeStart + "-" + ps.rangeEnd);
									}


									synchronized (pendingRequests) {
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
			// The ETA tool keys entries by the id cast to int.
			d.setRemainingTime(etaTool.getETAForId((int) d.getId()));

			// notify listeners (if they were not notified for 500ms)
			if (d.lastProgressUpdate + 500 < System.currentTimeMillis()) {
				// remove the pending progress update, it is sent now
				handler.removeMessages(107, d);
				// Listeners are told at most once per 500 ms from here. Otherwise one delayed
				// message 107 replaces any pending one, so the last progress is still delivered.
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
				handler.sendMessageDelayed(handler.obtainMessage(107, d), 500);
			}

			// if no segments are available anymore, don't re-run
			if (queue.size() == 0) {
				// An empty queue means every segment was downloaded or skipped, so the size is
				// fixed to the bytes actually received.
				HSSLog.d("HSSDownloadManager", "completed download of segments for download " + d.getId());
				d.setSize(d.getBytesDownloaded());
				d.setPercentComplete(100.0);
				d.setProperty(512L);
				d.clearCurrent(32L);

				submitDownload(d);
			}

		} finally {
			// Runs on every exit, including the early returns and exceptions, so the next call is
			// never locked out.
			d.launchingPendingSegment = false;
		}

	}

}
