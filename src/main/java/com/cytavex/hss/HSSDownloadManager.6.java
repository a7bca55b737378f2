package com.cytavex.hss;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.downloads.HSSDownloadStatus;
import com.cytavex.hss.receivers.SDCardReceiver;
import com.cytavex.hss.receivers.WifiStateReceiver;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.security.CryptoManager;
import com.cytavex.tools.security.utils.CUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class HSSDownloadManager
{
	protected final static String TAG = "HSSDownloadManager";

	static protected final String DOWNLOAD_LIST_FILE_NAME = "hss_downloads_file";

	// guards launchDownloads against reentrance
	static boolean initialized;

	static private HSSDownloadManager instance;

	private HashMap<Long, HSSDownload> downloadsById = null;

	HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>();

	private HashMap<Integer, HSSDownloadRequest> activeRequests = new HashMap<Integer, HSSDownloadRequest>();

	private List<HSSDownload> downloads = new ArrayList<HSSDownload>();

	private Thread workerThread = null;

	private HSSRequestManager hssRequestManager = null;

	private HSSAgent agent = null;
	private Context context = null;

	// used as the counter for new download ids
	private long lastActivityTime = 0;

	private boolean disabled = false;
	private boolean accepting = true;
	private boolean busy = false;

	private int networkConstraints = 8;

	private ThreadPoolExecutor executor = null;

	private Object listLock = new Object();

	boolean savingInProgress = false;
	boolean saving = false;
	boolean cancelled = false;
	boolean isInitialized = false;

	long lastProgressTime = 0;
	long lastUpdateTime = 0;



	final void saveDownloads()
	{
		// Nothing is saved until the list has been loaded, so an empty map never overwrites the
		// stored file.
		if (!busy)
			return;

		synchronized (listLock)
		{
			cancelled = false;
			// A save requested while another is running is dropped, not queued.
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
			synchronized (downloadsById)
			{
				// The write order, map then id counter, must match the read order in
				// loadDownloads.
				oos.writeObject(downloadsById);
			}
			oos.writeLong(lastActivityTime);
			oos.flush();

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
					switch (download.getError().type)
					{
					// The error types listed here are left untouched.
					case 0:
					case 13:
					case 14:
					case 15:
					case 16:
					case 18:
					case 21:

						// these errors are kept
						break;

					case 2:

						// here, check if more space is available
						if (download.getDownloadFolder() != null)
						{
							// Error type 2 is cleared only when more than 15 MiB (15,728,640
							// bytes) is free. Without a download folder it is cleared
							// unconditionally.
							if (CUtils.getAvailable(download.getDownloadFolder()) > 15 * 1024 * 1024)
								setDownloadError(download, null);
							break;
						}
						setDownloadError(download, null);
						break;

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
		// Callers get a snapshot, so they can iterate without holding the list lock.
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
		// Setting busy enables saving, error recovery and launching, which all return early until
		// the list is loaded.
		busy = true;

		// We change all RUNNING downloads to WAITING, to be able to launch then again.
		for (HSSDownload download : downloadsById.values())
		{
			download.clearCurrents();
			download.clearFails();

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
			// If the folder cannot be listed, the outer catch skips the cleanup.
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
						String name = f.getName();
						try
						{
							// Only directories whose names parse as an id with no matching
							// download are deleted. Non-numeric names throw and are kept. Plain
							// files are never touched.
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
		// Each step runs on the pool, not on the calling thread.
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
		PackageManager pm = context.getPackageManager();
		// With nothing unfinished, the wifi receiver is disabled. The SD card receiver stays
		// enabled while completed downloads exist. DONT_KILL_APP keeps the process running across
		// the change.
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
        // The first call wins. Later calls keep the existing instance and ignore their arguments.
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
		if (crypto == null)
			return;

		// if no file exists, don't do anything
		if (crypto.hasEncryptedFile(DOWNLOAD_LIST_FILE_NAME))
		{
			byte[] content = crypto.loadFile(DOWNLOAD_LIST_FILE_NAME, false);
			// The second attempt passes true instead of false.
			if (content == null) { // Try a second time
				content = crypto.loadFile(DOWNLOAD_LIST_FILE_NAME, true);
			}
			if (content != null)
			{
				ObjectInputStream ois = null;
				try
				{
					ois = new ObjectInputStream(new ByteArrayInputStream(content));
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
		// Reached when there is no file, the file could not be read, or deserialization failed. In
		// each case the manager starts empty and ids restart at 0.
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
        if(!accepting)
        {
            HSSLog.e(TAG, "launch : download manager not activated");
            HSSConnectionManager.getInstance().releaseLocks();
            return;
        }
		if (!busy)
		{
			HSSLog.e(TAG, "launch : downloads not loaded");
			return;
		}
		// Locks are released when nothing is left to do. When offline they are kept, so they stay
		// held until a later launch finds no work.
		if (getUnfinishedDownloadsCount() == 0)
		{
			HSSConnectionManager.getInstance().releaseLocks();
			return;
		}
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
		if (initialized)
			return;

		initialized = true;

		// count running downloads
		int maxDownloads = agent.getParams().maxSimultaneousDownloads;

		ArrayList<HSSDownload> runningDownloads;
		synchronized (downloads)
		{
			runningDownloads = new ArrayList<HSSDownload>(downloads);
		}

		Collections.sort(runningDownloads, new Comparator<Object>() {
			@Override
			public int compare(Object arg0, Object arg1) {
				HSSDownload da = (HSSDownload) arg0;
				HSSDownload db = (HSSDownload) arg1;
				return (da.getPriority() - db.getPriority());
			}
		});

		int nrunning = runningDownloads.size();

		HSSLog.d(TAG, "launchDownloads: " + nrunning + " active downloads and max is " + maxDownloads);
		int n = nrunning;
		// launch actual downloads, by order of priority
		List<HSSDownload> ds = getUnfinishedDownloadsPrioritySorted();
		for (HSSDownload d : ds)
		{
			// ignore if running (but launch if in waiting state)
			if (!runningDownloads.contains(d))
			{
				// if too many, finish the last (stop it) to make room for the current, then launch this one
				if (maxDownloads > 0 && n >= maxDownloads)
				{
					if (runningDownloads.size() > 0 &&
						d.getPriority() < runningDownloads.get(runningDownloads.size() - 1).getPriority() &&
						d.getError() == null &&
						HSSConstraintsChecker.check(getEffectiveConstraints(d)) &&
						d.getState() == HSSDownloadState.WAITING)
					{
						HSSDownload dd = runningDownloads.get(runningDownloads.size() - 1);
						runningDownloads.remove(dd);
						n--;
						setDownloadState(dd, HSSDownloadState.WAITING);
					}
					else
						continue;
				}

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

		if (context instanceof HSSApplication && downloads.size() == 0)
		{
			((HSSApplication) context).hintOnListeningToDownloads(true);
		}

		// hold the wifi and wake locks because we actually do launch downloads:
		if (n > 0)
		{
			HSSConnectionManager connectionManager = HSSConnectionManager.getInstance();
			// Both locks are created together, so a non-null wifi lock implies the wake lock
			// exists too.
			if (connectionManager.wifiLock == null)
			{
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
			if (!connectionManager.wifiLock.isHeld())
				connectionManager.wifiLock.acquire();
			if (!connectionManager.wakeLock.isHeld())
				connectionManager.wakeLock.acquire();
		}

		initialized = false;
	}


	private long addDownload2(String mainUrl, String licenseUrl,
							  String licenseCustomData, String sliceUrl, int networkConstraints, boolean paused, String extraFileUrl)
	{
		HSSDownload d = new HSSDownload();

		// assign fields
		d.setId(lastActivityTime++); // a new unique id
		d.setNetworkConstraints(networkConstraints);

		d.setMainUrl(mainUrl);
		d.setLicenseUrl(licenseUrl);
		d.setLicenseCustomData(licenseCustomData);
		d.setSliceUrl(sliceUrl);
		d.setExtraFileUrl(extraFileUrl);
		d.setNetworkConstraints(networkConstraints);

		// determine fragmentation type
		determineFragmentationType(d);

		d.setProperty(1L);

		if (paused)
		{
			d.setState(HSSDownloadState.PAUSED);
		}
		// mark added date to now
		d.setAddedDate(System.currentTimeMillis());

		// prioritize by date
		d.setPriority((int) (d.getAddedDate() / 1000));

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
		// A value of 0 means the download has no constraints of its own.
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
		try
		{
			// Returns null when this class cannot be found at runtime.
			return Class.forName("android.os.SystemProperties");
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	private synchronized void removeExpiredDownloads()
	{
		if (downloadsById == null)
			return;

		// Matches are collected first, and their states change only after the scan of the map
		// ends.
		ArrayList<HSSDownload> toRemove = new ArrayList<HSSDownload>();
		// check deletion date
		Iterator<HSSDownload> it = downloadsById.values().iterator();
		while (it.hasNext())
		{
			HSSDownload d = it.next();
			// Only protected downloads whose rights are present and no longer valid are removed.
			if (d.isProtected() && d.getRights() != null && !d.getRights().isValid())
			{
				HSSLog.e(TAG, "deleting expired download : " + d.getId());
				toRemove.add(d);
			}
		}

		// set state
		for (HSSDownload d : toRemove)
		{
			setDownloadState(d, HSSDownloadState.REMOVING);
		}
	}

	static void removeAllDownloads(HSSDownloadManager manager)
	{
		for (HSSDownload d : manager.getAllDownloads())
		{
			manager.setDownloadState(d, HSSDownloadState.REMOVING);
		}
	}



	public boolean canStartPlayingDownload(long downloadId, float checkTime) {
		if (!canStartPlayingDownload(downloadId))
			return false;

		HSSDownload download = getDownload(downloadId);
		if (download.getPlaylists() == null) {
			loadPlaylists(download);
			if (download.getPlaylists() == null)
				return false;
		}
		if (download == null)
			return false;

		if (download.getState() == HSSDownloadState.DONE)
			return true;
		long minPlaylistLength = 0;
		ArrayList<HSSDownloadPlaylist> downloadPlaylists = new ArrayList<HSSDownloadPlaylist>(download.getPlaylists());
		// For each playlist marked for download, only the unbroken run of downloaded segments from
		// the start counts. The shortest such run across playlists is what matters.
		for (HSSDownloadPlaylist p : downloadPlaylists) {
			if (p.download && p.segments != null) {
				long downloadPlaylistLength = 0;
				for (HSSDownloadSegment seg : p.segments) {
					if (seg.downloaded)
						downloadPlaylistLength += seg.duration;
					else
						break;
				}
				if (minPlaylistLength == 0 || downloadPlaylistLength < minPlaylistLength)
					minPlaylistLength = downloadPlaylistLength;
			}
		}
		double bufferSeconds = 30.0; // keep a 30 second margin
		// Durations are in milliseconds. Example: shortest run 60,000 ms gives 60 - 30 = 30
		// seconds, so a checkTime of 25 is playable and 30 is not.
		return (minPlaylistLength / 1000.0) - bufferSeconds > checkTime;
	}

	private static int indexOf2(byte[] outerArray, byte[] smallerArray)
	{
		// An empty needle is reported as not found rather than found at 0.
		if (smallerArray.length == 0)
			return -1;

		// Positions run only up to the last one where the whole needle still fits. Example: a
		// 20-byte array and a 16-byte needle check i = 0 to 4. A shorter array checks nothing and
		// gives -1.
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
		if (data == null)
			return null;
		byte[] widevine_pssh_data = new byte[]{
				0x29,0x70,0x1F,(byte)0xE4,0x3C,(byte)0xC7,0x4A,0x34,(byte)0x8C,0x5B,(byte)0xAE,(byte)0x90,(byte)0xC7,0x43,(byte)0x9A,0x47
		};
		byte[] edef8ba9 = new byte[]{
				(byte)0xED,(byte)0xEF,(byte)0x8B,(byte)0xA9,0x79,(byte)0xD6,0x4A,(byte)0xCE,(byte)0xA3,(byte)0xC8,0x27,(byte)0xDC,(byte)0xD5,0x1D,0x21,(byte)0xED
		};
		// The first marker is searched before the second, so if data holds both, the payload after
		// the first marker is returned.
		int pos = indexOf2(data, edef8ba9);
		if (pos >= 0)
		{
			HSSLog.d(TAG, "found widevine type1 header (EDEF)");
			int widevine_pssh_data_size_size = 4;
			int widevine_pssh_data_size_idx = pos + edef8ba9.length;
			if (widevine_pssh_data_size_idx + widevine_pssh_data_size_size > data.length)
				return null;

			// The 4-byte size after the marker is read big-endian. The first byte is taken signed,
			// so a size whose top bit is set comes out negative and is rejected below. Example:
			// bytes 00 00 01 02 give 258.
			int widevine_pssh_data_size = (int) data[widevine_pssh_data_size_idx];
			for (int k = 1; k < widevine_pssh_data_size_size; k++)
			{
				widevine_pssh_data_size <<= 8;
				widevine_pssh_data_size += ((int) data[widevine_pssh_data_size_idx + k] & 0xFF);
			}
			// The payload must fit in what follows the size field, so the arraycopy below can
			// never run past the end of data.
			if (widevine_pssh_data_size < 0 ||
					widevine_pssh_data_size > data.length - (widevine_pssh_data_size_idx + widevine_pssh_data_size_size))
				return null;
			byte[] widevine_pssh = new byte[widevine_pssh_data_size];
			System.arraycopy(data, pos + edef8ba9.length + 4, widevine_pssh, 0, widevine_pssh_data_size);
			return widevine_pssh;
		}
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
		return null;
	}

}
