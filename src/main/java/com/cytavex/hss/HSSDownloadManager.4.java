package com.cytavex.hss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.listeners.HSSDownloadListener;
import com.cytavex.hss.listeners.HSSDownloadManagerDelegate;
import com.cytavex.hss.utils.ETATool;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.RequestManager;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class HSSDownloadManager {

	public enum QualityPresetAlgorithm {
		ALGORITHM_LEGACY,
		ALGORITHM_PIXEL_BASED,
	}

	private HashMap<Long, HSSDownload> downloadsById = null;

	HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<>();
	private HashMap<Integer, HSSDownloadRequest> activeRequests = new HashMap<>();

	private List<HSSDownload> downloads = new ArrayList<HSSDownload>();
	/**
	 * Used as a set: each listener is both key and value, so registering one twice keeps a single
	 * entry.
	 */
	private HashMap<HSSDownloadListener, HSSDownloadListener> downloadListeners = new HashMap<HSSDownloadListener, HSSDownloadListener>();
	private HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener> licenseListeners = new HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener>();

	private Thread workerThread = null;
	/**
	 * Volatile so a handler assigned on one thread is seen by the threads that post to it.
	 */
	volatile Handler handler = null;
	private ETATool etaTool = new ETATool();

	RequestManager requestManager = null;
	private HSSLibraryManager libraryManager = null;
	private HSSAgent agent = null;
	private Context context = null;
	static boolean initialized;

	private boolean disabled = false;
	private boolean accepting = true;
	private boolean busy = false;
	private HSSDownloadManagerDelegate delegate = null;
	private HashMap<Long, ArrayList<PendingSegment>> callbacksByDownload = new HashMap<Long, ArrayList<PendingSegment>>();
	private HashMap<Long, HSSDownloadRequestSettings> requestSettingsByDownload = new HashMap<Long, HSSDownloadRequestSettings>();
	private int maxConcurrentRequests = 100;
	private int networkConstraints = 8;
	private ThreadPoolExecutor executor = null;

	private ArrayList<Integer> preferredDrmAgents = new ArrayList<Integer>();
	/**
	 * Pixel-based selection is the default until setQualitySelectionAlgorithm is called.
	 */
	private QualityPresetAlgorithm qualityPresetAlgorithm = QualityPresetAlgorithm.ALGORITHM_PIXEL_BASED;

	boolean firstFlag = false;
	boolean secondFlag = false;
	boolean thirdFlag = false;
	boolean fourthFlag = false;
	long savedValue = 0L;

	public void resetAllDownloadErrors() {
		// A no-op unless busy is set; exceptions from retrying are swallowed so one bad download
		// does not stop the loop.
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
			retryDownload(download);
		} catch (Exception e) {}
	}

	public void restartDownloadAtNewLocation(HSSDownload download) {
		if (download.getState() == HSSDownloadState.DONE || download.getState() == HSSDownloadState.REMOVED || download.getState() == HSSDownloadState.REMOVING)
			return;

		// Intake is held off while the download is reset, then set back to whatever it was before,
		// not forced on.
		boolean wasAccepting = this.accepting;
		this.accepting = false;

		// A running download is moved to WAITING before its folder is deleted below.
		if (download.getState() == HSSDownloadState.RUNNING) {
			setDownloadState(download, HSSDownloadState.WAITING);
		}

		download.clearProperty(16384L);
		download.clearProperty(256L);
		download.clearProperty(512L);
		download.clearProperty(64L);
		download.clearProperty(4L);

		if (download.getDownloadFolder() != null)
			FileUtils.deleteDir(download.getDownloadFolder());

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

		// Unlike the per-download restart, intake is switched back on at the end regardless of its
		// earlier value.
		this.accepting = false;

		List<HSSDownload> downloads = this.copyDownloadList();
		for (HSSDownload download : downloads) {
			setDownloadState(download, HSSDownloadState.WAITING);
		}

		this.accepting = true;

		this.scheduleProcessing();
	}


	public synchronized void setDisabled(boolean disabled) {
		this.disabled = disabled;
		if (disabled) {
			// Works on a snapshot, so changes to the list during the state changes do not affect
			// this loop.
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
		// Unchanged flags are ignored, so repeated calls neither interrupt nor relaunch anything.
		if (this.networkConstraints == flags) {
			return;
		}
		this.networkConstraints = flags;
		ArrayList<HSSDownload> downloads = this.getUnfinishedDownloads();
		for (HSSDownload download : downloads) {
			// Only RUNNING downloads are stopped by new constraints; waiting ones are left for
			// launchDownloads to filter.
			if (!HSSConstraintsChecker.canDownload(this.getEffectiveConstraints(download)) && download.getState() == HSSDownloadState.RUNNING) {
				HSSLog.d("HSSDownloadManager", "interrupt download " + download.getId() + " because of the new network constraints");
				setDownloadState(download, HSSDownloadState.WAITING);
			}
		}
		this.launchDownloads();
	}

	public void setPreferredDrmAgents(ArrayList<Integer> preferredDrmAgents) {
		if (preferredDrmAgents == null) {
			this.preferredDrmAgents.clear();
		} else {
			// The caller's list object is kept, not copied, so later changes to it by the caller
			// alter the DRM order; null empties the current list instead.
			this.preferredDrmAgents = preferredDrmAgents;
		}
	}

	public void setQualitySelectionAlgorithm(QualityPresetAlgorithm algorithm) {
		this.qualityPresetAlgorithm = algorithm;
	}

	public void startDownload(long downloadId) {
		startDownload(downloadId, true);
	}

	public void togglePauseForDownload(long downloadId) {
		HSSDownload download = this.getDownload(downloadId);
		if (download == null) {
			HSSLog.e("HSSDownloadManager", "trying to toggle pause for download which does not exist");
			return;
		}
		// Any state other than PAUSED, including finished ones, is sent to pauseDownload.
		if (download != null && download.getState() == HSSDownloadState.PAUSED) {
			unpauseDownload(download.getId());
		} else {
			pauseDownload(download.getId());
		}
		scheduleProcessing();
	}

	public void unpauseDownload(final long downloadId) {
		// Does nothing unless busy is set. The state change runs later on the executor, so the
		// PAUSED check is made when the task runs, not at call time.
		if (!busy)
			return;
		this.executor.execute(new Runnable() {
			@Override
			public final void run() {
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
		String mainUrl = download.getMainUrl();
		if (mainUrl == null) {
			download.setFragmentationType(4);
			return;
		}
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
		if (!download.hasProperty(2L)) {
			download.setFragmentationType(3);
			return;
		}
		download.setProperty(16L);
	}

	private void deleteDownload(HSSDownload download) {
		if (!busy)
			return;
		HSSLog.d("HSSDownloadManager", "do delete download");
		if (download == null)
			return;
		// The download leaves the id map at once, so lookups miss it during the 300 ms before the
		// handler gets message 100.
		synchronized (this.downloadsById) {
			this.downloadsById.remove(download.getId());
		}
		// hand the download over to the handler after a short delay
		Message message = this.handler.obtainMessage(100, 0, 0, download);
		this.handler.sendMessageDelayed(message, 300L);
	}

	private void retryDownload(HSSDownload download) {
		download.clearFails();
		// Fails are always cleared, but an error of type 13 stays set.
		if (download.getError() != null && download.getError().type != 13) {
			setDownloadError(download, (HSSDownloadError) null);
		}
	}

	private void launchMarlinLicense(HSSDownload download) {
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

		// Checked after the KID, so a download with headers but no license URL fails here even
		// when a token exists.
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

		// The KID bytes are turned into a string with the platform default charset, and that
		// string is used both for the license lookup and for the rights.
		byte[] kidBytes = (byte[]) download.getDRMHeaders().get(download.curProtectionIndex);
		String kidString = new String(kidBytes);

		try {
			Class<?> wasabiRuntimeClass = Class.forName("com.intertrust.wasabi.Runtime");
			Method initializeMethod = wasabiRuntimeClass.getMethod("initialize", String.class);
			initializeMethod.invoke(null, this.context.getFilesDir().getAbsolutePath());

			// check if personalization was done successfully or not
			boolean personalized = (Boolean) wasabiRuntimeClass.getMethod("isPersonalized").invoke(null, (Object[]) null);
			// Personalization runs only once per installation state; an already personalized
			// runtime skips it.
			if (!personalized) {
				HSSLog.d("HSSDownloadManager", "will personalize Marlin");
				Method personalizeMethod = wasabiRuntimeClass.getMethod("personalize");
				personalizeMethod.invoke(null);
			}

			Method processServiceTokenMethod = wasabiRuntimeClass.getMethod("processServiceToken", String.class);
			String token = download.getMarlinLicenseToken();
			// The token is preferred; the license URL is the fallback, the same order used for the
			// "url" entry of every error here.
			if (token == null)
				token = download.getLicenseUrl();
			processServiceTokenMethod.invoke(null, token);

			Class<?> licenseStoreClass = Class.forName("com.intertrust.wasabi.licensestore.LicenseStore");
			Class<?> licenseClass = Class.forName("com.intertrust.wasabi.licensestore.License");

			Method findLicensesByContentIdsMethod = licenseStoreClass.getMethod("findLicensesByContentIds", new Class[]{String[].class});
			Object licenseStoreInstance = licenseStoreClass.newInstance();
			Object[] licenses = (Object[]) findLicensesByContentIdsMethod.invoke(licenseStoreInstance, new Object[]{new String[]{kidString}});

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
			int expirationDate = 0;
			// Any license reporting -1 makes the result -1 and ends the scan; otherwise the
			// largest value wins, starting from 0.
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
			// Minutes become milliseconds, e.g. 1440 becomes 86,400,000. The -1 marker is kept as
			// is, never multiplied.
			if (expirationDate != -1)
				expiration *= 60000L;

			HSSDownloadRights rights = new HSSDownloadRights(-1, -1L, expiration, kidString, false);
			download.setRights(rights);
			HSSLog.d("HSSDownloadManager", "rights for downloads: " + rights.toString());

			download.setInstalledProtectionType(4);
			saveDownloads();

			download.setProperty(8192L);
			download.clearCurrent(64L);
			// The completion handler is run and then cleared on every path, so it fires at most
			// once per launch.
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(true);
				download.licenseCompletionHandler = null;
			}

			submitDownload(download);

		} catch (Exception e) {
			e.printStackTrace();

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
		download.setCurrent(64L);
		// prepare path on disk
		String destPath = this.prepareDownloadFolder(download);
		if (destPath == null) {
			HSSLog.e("HSSDownloadManager", "dest path is null");
			setDownloadError(download, new HSSDownloadError(3, "cannot get path for download"));
			return;
		}

		HSSDownloadRequestSettings settings = new HSSDownloadRequestSettings(this.context, this.agent.getParams().certStoreResource, destPath, true, false, false);
		HSSDownloadRequest downloadRequest = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeExtraFile, download, null);
		// Adding the request and recording its id happen under the same lock, so any code that
		// locks pendingRequests sees the id mapped once it gets in.
		synchronized (this.pendingRequests) {
			HashMap<String, String> headers = new HashMap<>();

			HSSLog.d("HSSDownloadManager", "will download extra file to " + destPath + "/e");

			// The file is stored under the name "e" inside destPath.
			int reqId = this.requestManager.addRequest("e", download.extraFileUrl(), 0, null, 2, settings, true, headers);
			this.pendingRequests.put(reqId, downloadRequest);
			HSSLog.d("HSSDownloadManager", "extra file request added with id " + reqId);
		}
	}

	@SuppressLint("NewApi")
	private void launchWidevineLicense(HSSDownload download) {
		// The current bit 64 guards against a second launch while one is in progress.
		if (download.hasCurrent(64L))
			return;

		HSSLog.d("HSSDownloadManager", "launch widevine license for download " + download.getId());

		download.setCurrent(64L);

		byte[] data = null;
		// Without property 128, or if the header lookup fails, data stays null and the license is
		// still launched.
		if (download.hasProperty(128L)) {
			try {
				data = (byte[]) download.getDRMHeaders().get(download.curProtectionIndex);
			} catch (Exception e) {
				HSSLog.e("HSSDownloadManager", "error, could not get DRM headers for protection index: " + download.curProtectionIndex + " (should be widevine)");
			}
		}

		HSSLog.d("HSSDownloadManager", "got data ? " + (data == null ? "no" : ("yes, of length " + data.length)));
		ParameterRunnable widevineRunnable = new WidevineLicenseRunnable(this, download, data);
		boolean handled = false;
		ArrayList<HSSDownloadLicenseListener> listeners = null;
		// Listeners are copied under the lock and called outside it. A listener returning false
		// takes over and must run the runnable itself; with no listeners or none returning false,
		// it runs here with null.
		synchronized (this.licenseListeners) {
			listeners = new ArrayList<HSSDownloadLicenseListener>(this.licenseListeners.values());
		}
		for (HSSDownloadLicenseListener l : listeners) {
			if (!l.onDownloadLicenseChallengeReady(download, 5, widevineRunnable)) {
				handled = true;
				break;
			}
		}
		if (!handled) {
			widevineRunnable.run(null);
		}
	}


	private void launchPlayReadyLicense(HSSDownload download) {
		// Returns before setting the current bit, so a later call can try again once certificates
		// are present.
		if (!this.libraryManager.hasCertificates()) {
			HSSLog.d("HSSDownloadManager", "must get certificates");
			this.libraryManager.requestCertificates();
			return;
		}

		if (download.hasCurrent(64L)) {
			HSSLog.d("HSSDownloadManager", "launchLicenseForDownload " + download.getId() + ", already running");
			return;
		}

		download.setCurrent(64L);

		byte[] data = null;

		// Data sources in order: key bytes from the slice when property 2 is set, then the start
		// of the manifest file, then the DRM header, which replaces either when property 128 is
		// set.
		if (download.hasProperty(2L))
			data = deriveKeyBytes(this.getSlicePath(download));

		// without header data, read the beginning of the downloaded file instead
		if (data == null && download.hasProperty(16L)) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(this.getManifestPath(download));
				// At most 512000 bytes, e.g. 2 MB downloaded reads 512000 and 100 KB reads 102400.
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

		if (download.hasProperty(128L)) {
			// Playlists are loaded only when headers are missing, and the check is repeated
			// because loading may still leave them null.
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
		// The DRM agent is checked after the data is gathered; a failed init reports the fail and
		// runs the completion handler with false.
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
		download.sortProtectionTypes(this.preferredDrmAgents);
	}
}
