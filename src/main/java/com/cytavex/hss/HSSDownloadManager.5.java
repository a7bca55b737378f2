package com.cytavex.hss;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.downloads.HSSDownloadStatus;
import com.cytavex.hss.listeners.HSSDownloadListener;
import com.cytavex.hss.listeners.HSSDownloadManagerDelegate;
import com.cytavex.hss.utils.ETATool;
import com.cytavex.tools.requests.RequestManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class HSSDownloadManager {
	private static final String TAG = "HSSDownloadManager";

	private HSSDownloadManagerDelegate delegate = null;
	
	// state
	static boolean		initialized	= false;
	private static HSSDownloadManager instance = null;
	
	private HashMap<Long, HSSDownload> downloads = null;
	private List<HSSDownload>		   activeDownloads = new ArrayList<HSSDownload>();
	
	// requests
	HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>(); // key = requestId
	private HashMap<Integer, HSSDownloadRequest> activeRequests = new HashMap<Integer, HSSDownloadRequest>();

	// listeners
	private HashMap<HSSDownloadListener, HSSDownloadListener> downloadListeners = new HashMap<HSSDownloadListener, HSSDownloadListener>();
	private HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener> licenseListeners = new HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener>();
	
	// state
	private Thread workerThread = null;

	volatile Handler handler = null;
	private ETATool etaTool = new ETATool();
	private HSSRequestManager hssRequestManager = null;
	RequestManager			  requestManager = null;
	private HSSAgent agent = null;
	private Context		context        = null;
	private long lastActivityTime = 0;
	
	private boolean busy = false;
	
	private HashMap<Long, ArrayList<PendingSegment>> callbacksByDownload = new HashMap<Long, ArrayList<PendingSegment>>();

	// executor
	private int maxConcurrentRequests = 100;
	private ThreadPoolExecutor executor = null;

	// synch
	private Object listLock = new Object();
	private Object queueLock = new Object();

	// locals
	boolean pendingRefresh = false;
	boolean saving = false;
	boolean cancelled = false;
	boolean isInitialized = false;
	long lastProgressTime = 0;
	long lastUpdateTime = 0;

	/* ----------------------------------- */
	/* -- Launch step for download code -- */
	/* ----------------------------------- */
	final void launchStepForDownload(final HSSDownload download)
	{
		// sanity check
		synchronized (activeDownloads)
		{
			if (!activeDownloads.contains(download))
			{
				HSSLog.w(TAG, "launchStepForDownload " + download.getId() + ", download is not active");
				return;
			}
		}

		// When the download's constraints are not met it is parked as WAITING instead of being
		// failed, so it can be started again later.
		if (!HSSConstraintsChecker.areConstraintsMet(getEffectiveConstraints(download)))
		{
			HSSLog.d(TAG, "stopping download " + download.getId() + ": wrong connection type");
			setDownloadState(download, HSSDownloadState.WAITING);
			return;
		}

		// launchingStep is checked and set under the download's own monitor, so only one thread
		// runs a step for a given download at a time.
		synchronized (download)
		{
			if (download.launchingStep)
			{
				// A concurrent call is not dropped. It is queued on the executor so the step runs
				// again once the current one has finished.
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
				HSSLog.d(TAG, "should init download " + download.getId());

				// launch init if necessary
				setDownloadStatus(download, HSSDownloadStatus.STATUS_RETRIEVING_INFOS);
				// hasCurrent guards against a second in-flight request, and failedCount caps
				// retries at 3. The same pattern gates every sub-step below.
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
				// Nothing else is attempted until init has completed, whether a request was sent
				// or an error was set.
				return;
			}

			boolean playSucceeded = true;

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
						HSSLog.d(TAG, "download " + download.getId() + ": loading playlists");
						loadPlaylists(download);
						// loadPlaylists may take time, and the download can be deactivated
						// meanwhile, so activity is checked again before continuing.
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
						if (!download.hasCurrent(64L)
								&& download.failedCount(8L) < 3)
						{
							// A pending fingerprint takes priority: the step returns without
							// counting a failure and the license is attempted on a later step.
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
										// 4096L is only cleared once a delegate has had the chance
										// to update the license information. Without a delegate it
										// stays set.
										if (delegate != null)
										{
											delegate.onDownloadUpdateLicenseAcquisitionInformation(download);
											download.clearProperty(4096L);
										}
									}

									// The protection list is sorted before curProtectionIndex is
									// read, so the index refers to the sorted order.
									sortProtectionTypes(download);

									HSSLog.d(TAG, "license acquisition process, curProtectionIndex=" + download.curProtectionIndex + "/" + download.getProtectionCount());
									// It stays 0 if getProtectionType throws, and 0 falls through
									// to the default case and fails with error 18.
									int curDrmType = 0;
									try
									{
										curDrmType = download.getProtectionType(download.curProtectionIndex);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

									switch (curDrmType)
									{
									case 2:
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
										download.mCurrentKey = -1;
										HSSLog.d(TAG, "launch AES license for download " + download.getId());
										checkOfflineStorageSupport(download);
										break;
									case 4:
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
										HSSLog.d(TAG, "license acquisition process, corrupted protection info");

										// is this the last protection for that
										// download ?
										if ((download.curProtectionIndex + 1) == download.getProtectionCount())
										{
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
											// The two extra failures plus the one recorded by
											// addFailForDownload push failedCount(8L) toward the
											// limit of 3 checked above, so a corrupted protection
											// entry is not retried for long.
											download.addFail(8L);
											download.addFail(8L);
											addFailForDownload(download, 8L, error);
										}
										break;
									default:
										addFailForDownload(download, 8L,
												new HSSDownloadError(18,
														"Download marked as protected but protection type not handled"));
										return;
									}
								}
							}
						}
						// Any part still outstanding leaves playSucceeded false. The download is
						// only marked FINISHED and DONE when no branch cleared it.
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

					// segments
					if (!download.hasProperty(512L))
					{
						HSSLog.d(TAG, "download " + download.getId() + " still has segments to download");
						if (!download.hasCurrent(32L) && download.failedCount(20L) < 3)
						{
							// Iteration restarts from before the first playlist.
							download.setCurPlaylist(-1);
							download.setCurSegment(0);

							if (download.getPlaylists() != null)
							{
								for (HSSDownloadPlaylist p : download.getPlaylists())
								{
									// The loop only raises the maximum, never lowers it. Without
									// playlists the maximum is forced to 1.
									if (p.segments != null && p.segments.size() > download.getMaxSegmentsPerPlaylist())
									{
										download.setMaxSegmentsPerPlaylist(p.segments.size());
									}
								}
							}
							else
							{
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
						playSucceeded = false;
					}

					// check if we're done
					if (playSucceeded)
					{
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
					HSSLog.d(TAG, "should retrieve fragment list for download " + download.getId() + ", because url consummed? "
									+ download.hasProperty(32L));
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
						// Non-fragmented protected downloads always go through
						// launchPlayReadyLicense, whatever their protection type.
						if (!download.hasCurrent(64L)
								&& download.failedCount(8L) < 3)
						{
							launchPlayReadyLicense(download);
						}
						playSucceeded = false;
					}
				}

				// check if we're done !
				if (playSucceeded)
				{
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
			
			HSSLog.e(TAG, "exception in launch step for download (" + download.getId() + "): " + e.getMessage());
			// Any unexpected exception during a step becomes error 5, carrying the exception
			// message.
			setDownloadError(download, new HSSDownloadError(5, "unhandled error: " + e.getMessage()));
		}
		finally
		{
			// The flag is cleared on every exit path, including the early returns and exceptions,
			// or no later step could run for this download.
			download.launchingStep = false;
			synchronized(activeDownloads)
			{
				//sanity check
				if (!activeDownloads.contains(download))
				{
					HSSLog.w(TAG, "launchStepForDownload's end for " + download.getId() + ", download is not active, clear currents");
					download.clearCurrents();
				}
			}
		}
	}
	
	private void launchMainDownload(HSSDownload download)
	{
		HSSLog.d(TAG, "will launch main download");

		// get main url
		boolean needsMainUrl = download.hasProperty(32L);
		String path = prepareDownloadFolder(download);
		if (path  == null)
		{
			HSSLog.e(TAG, "dest path is null");
			setDownloadError(download, new HSSDownloadError(3, "cannot get path for download"));
			return;
		}

		if (needsMainUrl)
		{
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

		// The download is marked current before the request is queued, so a concurrent step sees
		// it as running and does not launch it twice.
		download.setCurrent(4L);
		HSSDownloadRequestSettings s = new HSSDownloadRequestSettings(context, agent.getParams().certStoreResource, path, false, true, false);
		HSSDownloadRequest r = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeMainFile, download, null);

		synchronized (pendingRequests)
		{
		    HashMap<String, String> headers = new HashMap<String,String>();
		    // If the auth values cannot be read, the request is still sent with whatever headers
		    // were added before the failure.
		    try{
		        headers.put("X-Lgy-Hss-A", HSSAuthentManager.getInstance().getAuthToken());
		        headers.put("X-Lgy-Hss-Device-Id", HSSAuthentManager.getInstance().getDeviceId());
		        headers.put("X-Lgy-Hss-Service-Id", HSSAgent.getServiceId());
		    } catch(Exception e) {
		        e.printStackTrace();
		    }

		    // Adding the request and registering its id happen under one lock, so any reader that
		    // also locks pendingRequests never sees an id without its request.
		    int reqId = requestManager.addRequest("m", download.getMainUrl(), 0, null, 2, s, true, headers);
			pendingRequests.put(reqId, r);
		}
	}

	private void launchSliceDownload(HSSDownload download)
	{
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
			HSSLog.w(TAG, "slice url consummed, try to retrieve new one");
			// retrieve from server
			if (download.getToken() != null)
			{
				// token-based download
				if (download.hasCurrent(1L))
				{
					// Same rule as the main file: return without marking current while a replay
					// request is in flight.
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
			int reqId = requestManager.addRequest("s", download.getSliceUrl(), 0, null, 2, s, true, headers);
			pendingRequests.put(reqId, r);

			HSSLog.d(TAG, "slice request added with id " + reqId);
		}
	}
	
	public long addDownload(String token, boolean pause)
	{
		return addDownloadInternal(token, null, null, null, 0, pause, null);
	}
	
	public void startDownload(long downloadId, boolean defer)
	{
		// Calls made while busy is false are ignored.
		if (!busy) 
		{
			return;
		}
		
		HSSDownload download = getDownload(downloadId);
		if (download == null)
		{
			return;
		}

		if (HSSConstraintsChecker.areConstraintsMet(getEffectiveConstraints(download)))
		{
			if(download.getState() != HSSDownloadState.RUNNING) 
			{
				retryDownload(download);
				
				HSSLog.w(TAG, "starting download " + downloadId + " now");
		
				// when the limit is reached, the first active download is put back to waiting
				HSSDownload stopMe = null;
				if (defer)
				{
					synchronized (activeDownloads)
					{
						// A maxSimultaneousDownloads of 0 or less means no limit is enforced.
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
				// The new download is set RUNNING first. Then the first entry of the active list
				// is sent back to WAITING to stay within the limit.
				setDownloadState(download, HSSDownloadState.RUNNING);
				if (stopMe != null)
				{
					setDownloadState(stopMe, HSSDownloadState.WAITING);
				}
			}
		}
		else
		{
			HSSLog.w(TAG, "cannot start download " + downloadId + " now, wrong network");
		}
	}
	
	private String getSlicePath(HSSDownload download)
	{
		// "s" is the same file name the slice request is downloaded under.
		return joinPath(prepareDownloadFolder(download), "s");
	}
	
	private void scheduleDownloadUpdate(HSSDownload download)
	{
		synchronized (queueLock)
		{
			// Updates are throttled to one per 10 s. Past the window, any queued message 110 is
			// replaced and sent at once.
			if (lastUpdateTime + 10000 < System.currentTimeMillis())
			{
				handler.removeMessages(110);
				Message m = handler.obtainMessage(110, download);
				handler.sendMessage(m);
			}
			else if (!isInitialized)
			{
				// While isInitialized is true, no further delayed update is queued from here.
				isInitialized = true;

				Message m = handler.obtainMessage(110, download);
				// The delay is the time left in the window, clamped to 1..1000 ms. For example,
				// 6000 ms left gives a delay of 1000 ms.
				handler.sendMessageDelayed(m,
                        Math.min(Math.max(1,
                                (lastUpdateTime + 10000) - System.currentTimeMillis()), 1000));
			}
		}
	}

	private List<HSSDownloadListener> getListeners()
	{
		synchronized (downloadListeners)
		{
			// A copy is returned so callers can iterate and notify without holding the listener
			// lock.
			return new ArrayList<HSSDownloadListener>(downloadListeners.values());
		}
	}
	
	private void runAsync(final HSSDownload d)
	{
		executor.execute(new Runnable() {
			@Override
			public void run() {
				launchStepForDownload(d);
			}
		});
	}

	private void saveDownload(HSSDownload d)
	{
		interruptDownload(d, false);
	}

	public long addDownload(String token, String specialUrl, int constraints, boolean pause)
	{
		HSSDownload d = new HSSDownload();
		
		// Ids come from an incrementing counter, so downloads added through this instance get
		// distinct increasing ids.
		d.setId(lastActivityTime++);
		d.setNetworkConstraints(constraints);
		d.setToken(token);
		d.setTokenMode(specialUrl);
		d.setAddedDate(System.currentTimeMillis());
		// The priority is the added time in seconds, for example 1,234,567,890,123 ms gives
		// 1,234,567,890, so earlier downloads get lower values.
		d.setPriority((int) (d.getAddedDate()/1000));
		if (pause)
			d.setState(HSSDownloadState.PAUSED);

		synchronized (downloads)
		{
			downloads.put(d.getId(), d);
		}
		
		scheduleProgressUpdate();
		
		// Receiver states are only updated when this is the first unfinished download.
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
		synchronized (listLock)
		{
			// Progress is throttled the same way with a 2 s window. If 1500 ms have passed, the
			// delayed message fires after 500 ms.
			if (lastProgressTime + 2000l < System.currentTimeMillis())
			{
				handler.removeMessages(106);
				handler.sendEmptyMessage(106);
			}
			else if (!cancelled)
			{
				// cancelled marks a delayed message 106 as queued, so later calls inside the
				// window do not stack more.
				cancelled = true;
				handler.sendEmptyMessageDelayed(106,
                        Math.min(Math.max(1,
                                (lastProgressTime + 2000) - System.currentTimeMillis()), 1000));
			}
		}
	}
}
