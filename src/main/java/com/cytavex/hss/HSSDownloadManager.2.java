package com.cytavex.hss;
import android.content.Context;
import android.net.Uri;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.listeners.HSSDownloadManagerDelegate;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.DefaultRequestSettingsHandler;
import com.cytavex.tools.security.utils.CUtils;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class HSSDownloadManager {

	private static HSSDownloadManager instance;

	private HashMap<Long, HSSDownload> downloadsById = null;

	HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>();
	private HashMap<Integer, HSSDownloadRequest> activeRequests = new HashMap<Integer, HSSDownloadRequest>();
	
	private List<HSSDownload> downloads = new ArrayList<HSSDownload>();

	private HSSRequestManager hssRequestManager = null;

	RequestManager requestManager = null;

	private ServiceHooks eventDispatcher = null;

	private HSSAgent agent = null;

	private Context context = null;

	private long lastActivityTime = 0;

	private HSSStatsManager statsManager = null;

	private boolean disabled = false;
	private boolean accepting = true;
	private boolean busy = false;
	
	private HSSDownloadManagerDelegate delegate = null;

	/**
	 * Pending segments per download id
	 */
	private HashMap<Long, ArrayList<PendingSegment>> callbacksByDownload = new HashMap<Long, ArrayList<PendingSegment>>();
	private HashMap<Long, HSSDownloadRequestSettings> requestSettingsByDownload = new HashMap<Long, HSSDownloadRequestSettings>();

	private int maxConcurrentRequests = 100;
	private ThreadPoolExecutor executor = null;

	boolean running = false;
	boolean saving = false;
	boolean cancelled = false;
	boolean isInitialized = false;

	long lastProgressTime = 0;
	long lastUpdateTime = 0;

	private SessionListener cleanupListener = new SessionListener();

	private void launchSegmentForDownload(final HSSDownload download) {
		/*
		 * here, build list of segments according to current playlist/quality
		 */
		int count = 0;
		long downloaded = 0;
		String downloadFolderPath = prepareDownloadFolder(download);
		Uri manifestUri = null;

		// An unparsable main url fails the download with error 8 under flag 20L, and the parser's
		// message is attached.
		try {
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

		synchronized (callbacksByDownload) {
			callbacks = callbacksByDownload.get(download.getId());
		}

		// The cached list is read before this check, but nothing is launched for a download no
		// longer in the active list.
		synchronized (downloads) {
			if (downloads.contains(download) == false) {
				HSSLog.w("HSSDownloadManager", "launchSegmentForDownload " + download.getId()
						+ ", download is not active");
				return;
			}
		}

		download.setCurrent(32L);
		download.running_requests = 0;

		if (callbacks == null) {
			callbacks = new ArrayList<PendingSegment>();

			HSSLog.d("HSSDownloadManager", "building fragment list for download "
					+ download.getId() + ", max segments per playlist: "
					+ download.getMaxSegmentsPerPlaylist());

			// segment file name, kept from one segment to the next
			String fName = null;

			// The outer loop runs over segment index and the inner over playlists, so pending
			// segments are interleaved: index 0 of every playlist, then index 1, and so on.
			for (int i = 0; i < download.getMaxSegmentsPerPlaylist(); i++) {
				for (int j = 0; j < download.getPlaylists().size(); j++) {

					// State is rechecked on every pass. A stop while the list is being built
					// clears flag 32L and returns before the list is cached, so the next launch
					// rebuilds it.
					if (download.getState() != HSSDownloadState.RUNNING) {
						HSSLog.w("HSSDownloadManager", "download " + download.getId()
								+ " interrupted while computing segment list");
						download.clearCurrent(32L);
						return;
					}

					HSSDownloadPlaylist playlist = download.getPlaylists().get(
							j);

					if (playlist.download == false) {
						continue;
					}

					if (playlist.segments == null
							|| playlist.segments.size() <= i) {
						continue;
					}

					HSSDownloadSegment segment = playlist.segments.get(i);

					if (segment.uri == null) {
						continue;
					}

					seg_count++;

					File f = null;

					// A segment counts as done only if it is marked downloaded with a nonzero
					// size. One marked downloaded with size 0 falls through to the file check.
					if (segment.downloaded && segment.size != 0) {
						count++;
						downloaded += segment.size;
						continue;
					}

					// set segment path
					if (playlist.globalIndex >= 0 && segment.index >= 0) {
						fName = "seg_" + playlist.globalIndex + "_"
								+ segment.index;
					}

					f = (fName != null) ? new File(joinPath(downloadFolderPath,
							fName)) : null;

					if (f.exists() == false) {
						if (playlist.redirectedUri != null) {
							Uri redirected = Uri
									.parse(playlist.redirectedUri);

							// This keeps the directory of the redirected path, trailing slash
							// included: "/a/b/x.m3u8" gives "/a/b/". With no slash after position
							// 0 the whole path is used.
							int idx = redirected.getPath().lastIndexOf('/');

							String path = null;

							if (idx > 0) {
								path = redirected.getPath().substring(0, idx+1);
							} else {
								path = redirected.getPath();
							}

							String port_sep = "";
							String port = "";

							// The port is written only when it is explicit and not the scheme
							// default. For example, http on 8080 gives ":8080", while port 80 or
							// an absent port (-1) adds nothing. Schemes other than http and https
							// never get a port.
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

							// Redirected playlists resolve the segment's original uri against the
							// redirected directory.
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

							// Without a redirect, segment.uri is appended straight after the
							// manifest host and port, so it has to begin with its own path.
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
						// A file already on disk marks the segment downloaded, and its byte count
						// comes from the file length rather than segment.size.
						count++;
						segment.downloaded = true;
						downloaded += f.length();
					}

				}
			}

			HSSLog.d("HSSDownloadManager", "built fragment list for download " + download.getId() + ", "
					+ callbacks.size() + " pending segments");
			
			// An empty playlist list or a zero segment limit sets flag 32L. launchFragmentList
			// treats that flag as a sign the stream url needs refreshing.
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
			    // The list is reordered only for type 3 and only when nothing was found on disk.
			    // The argument is the max segment count minus 3, floored at 1: 10 segments give 7,
			    // and 2 segments give 1.
			    sortByPosition(callbacks, Math.max(1, download.getMaxSegmentsPerPlaylist() -  3));
			}
			
			// inform download properties of the numbers of total segments, segments downloaded, bytes downloaded
			download.setDownloaded(downloaded);
			download.setDownloadedSegments(count);
			download.setTotalSegments(seg_count);
			
			// inform listener
			scheduleDownloadUpdate(download);
				
				// The list is cached only once it is fully built. Later launches reuse it, and
				// launchFragmentList removes it so a new manifest forces a rebuild.
				synchronized (callbacksByDownload) {
					callbacksByDownload.put(download.getId(), callbacks);
				}
		}

		/*
		 * process list
		 */
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					launchPendingSegmentRequest(download);
				}
			});
	}

	private void checkMarlinLicense(HSSDownload download) {
		try {
			HSSLog.d("HSSDownloadManager", "check Marlin license for download: "
					+ download.getId());
			// The key id is taken from the DRM header at the current protection index and turned
			// into a string with the platform default charset.
			byte[] keyId = download.getDRMHeaders().get(
					download.curProtectionIndex);
			String kId = new String(keyId);

			// The runtime is reached only by reflection. If the classes are missing or any call
			// throws, the exception is only logged and the rights stay unchanged.
			Class<?> classOfIntertrust = Class.forName("com.intertrust.wasabi.Runtime");
			Method initMethod = classOfIntertrust.getMethod("initialize", String.class);
			initMethod.invoke(null, context.getFilesDir().getAbsolutePath());
			
			Method isPerso = classOfIntertrust.getMethod("isPersonalized");
			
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
			Object[] licenses = (Object[]) findLicensesMethod.invoke(instance,
					new Object[] { new String[] { kId } });
			int exp = 0;

			// With no licenses for the key id, the method returns without setting rights.
			if (licenses == null || licenses.length == 0) {
				return;
			}

			Method findExp = classOfLicense.getMethod("getExpirationData",
					(Class<?>[]) null);

			// An expiration of -1 wins at once. Otherwise the largest value is kept, and since exp
			// starts at 0, other negative values end up as 0.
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

			// Expiration is scaled by 60000 in long arithmetic, so 90 becomes 5,400,000 without
			// int overflow. -1 is passed through unchanged.
			HSSDownloadRights rights = new HSSDownloadRights(-1, -1, exp == -1 ? exp : exp*60000L, kId, false);
			download.setRights(rights);

			HSSLog.d("HSSDownloadManager", "rights for download: " + rights.toString());

		} catch (Exception e) {
			HSSLog.e("HSSDownloadManager", "could not check rights for download (Marlin): "
					+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	static int compareBytes(byte[] arrayA, byte[] arrayB) {
		return indexOf2(arrayA, arrayB);
	}
	
	private String prepareDownloadFolder(HSSDownload download) {
		//
		// check if folder exists
		//
		
		if(download.getDownloadFolder() == null) {
			download.setDownloadFolder(getCurrentDownloadFolder() + "/" + download.getId());
			HSSLog.d("HSSDownloadManager", "download folder for download will be: " + download.getDownloadFolder());
			saveDownloads();
		}
		
		try {
			File f = new File(download.getDownloadFolder());
			
			// A plain file at the folder path is deleted so the directory can be created.
			if(f.isFile()) {
				HSSLog.d("HSSDownloadManager",  "download folder " + f.getPath() + " was a file, delete it");
				f.delete();
			}
			
			if(f.exists() == false) {
				HSSLog.d("HSSDownloadManager", "download folder " + f.getPath() + " does not exist, create it");
				
				if(!f.mkdirs()) {
					HSSLog.e("HSSDownloadManager", "could not create download folder: " + f.getPath());
				}
				
				// This fallback runs whenever the folder was missing, even if mkdirs succeeded.
				// The new path is stored on the download but not saved here.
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
		
		// Creation errors are only logged; the path is returned even if no directory exists.
		return download.getDownloadFolder();
	}
	
	/**
	 * Return the size of a file associated with a path, if known in downloads
	 */
	private long getFileSizeForDownloadAtPath(String path) {
		ArrayList<HSSDownload> downloads;
		
		// This snapshot is taken under the lock on this, and the matching is done outside it.
		synchronized (this) {
			downloads = new ArrayList<HSSDownload>(downloadsById.values());
		}
		
		for (HSSDownload download : downloads) {
			String p = getManifestPath(download);
			if (p != null && p.equals(path)) {
				HSSLog.d("HSSDownloadManager", "getting size for download to play : " + download.getSize() + " and downloaded : " + download.getBytesDownloaded());
				// The size is taken from the declared size, then bytes downloaded, then the
				// manifest file length. With no matching download the result is 0.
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
		return instance;
	}
	
	/**
	 * Get data piece for a file associated with a path
	 */
	private byte[] getPieceDataForDownloadAtPath(String path) {
		ArrayList<HSSDownload> downloads = getAllDownloads();
			
		HSSLog.d("HSSDownloadManager", "in get piece data for download at path : " + (path != null ? path : "no path"));
		
		for(HSSDownload download : downloads) {
			// Only downloads with property 2L are considered, and their paths match
			// case-insensitively. The first match decides the result, even when that result is
			// null.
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
		// Only the branch where isVerimatrixAllowed holds and keys are not stored goes on to the
		// next step. Both failures report error 5 under flag 8L.
		if (agent.isVerimatrixAllowed()) {
			if (agent.getParams().storeVerimatrixKeysForDownloads) {
				HSSDownloadError e = new HSSDownloadError(5, "offline storage of verimatrix keys is not supported yet");
				e.addString("drm", "verimatrix");
				addFailForDownload(download, 8L, e);
				return;
			} else {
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

		launchStepForDownload(download);
	}
	
	private void sendPlayAck(HSSDownload download) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("e", "play");
		parameters.put("m", "play-ack");
		parameters.put("t", download.getToken());

		// The acknowledgement is sent without being recorded in activeRequests.
		hssRequestManager
				.addServiceRequest("play_ack", "play/tsr",
						ServiceHooks.getInstance().getSessionKey().getBytes(),
						parameters, null, null);
	} 
	
	private void sendReplayRequest(HSSDownload download)
    {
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

		// Current flag 1L marks a replay in flight; launchFragmentList checks it to avoid sending
		// a second replay.
		download.setCurrent(1L);
		HSSDownloadRequest req = new HSSDownloadRequest(
				HSSDownloadRequest.RequestType.RequestTypePlay, download, null);

		// The lock is held from submission to registration, so code reading activeRequests under
		// the same lock finds the id already mapped.
		synchronized (activeRequests) {
			int rid = hssRequestManager.addServiceRequest(
					"replay", "play/tsr",
					ServiceHooks.getInstance().getSessionKey().getBytes(), parameters,
					headers, null);
			activeRequests.put(rid, req);
		}
    }

	private void sendPlayRequest(HSSDownload download) {
		// Without a session key, the manager registers its listener, asks for a key, and returns
		// without sending anything.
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
		download.setCurrent(1L);

		HSSDownloadRequest req = new HSSDownloadRequest(
				HSSDownloadRequest.RequestType.RequestTypePlay, download, null);

		synchronized (activeRequests) {
			int rid = hssRequestManager.addServiceRequest(
					"play", "play/tsr",
					ServiceHooks.getInstance().getSessionKey().getBytes(), parameters,
					headers, null);
			activeRequests.put(rid, req);
		}
	}

	private void launchFragmentList(HSSDownload download) {
		HSSLog.d("HSSDownloadManager", "launch FragmentListForDownload " + download.getId());
		// launch fragment list request on download
		download.setCurrent(16L);

		synchronized (callbacksByDownload) {
			callbacksByDownload.remove(download.getId());
		}
		
		// A missing url or flag 32L triggers a refresh. With a token, a replay is sent unless one
		// is running. Otherwise the delegate is asked, and only a null url with no delegate fails.
		if (download.hasProperty(32L) ||
				download.getMainUrl() == null) {
			
			if (download.getMainUrl() == null) {
				HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": no stream url provided");
			} else if (download.hasProperty(32L)) {
				HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": stream url may need to be updated");
			}
			
		    if (download.getToken() != null) {
		    	
		    	HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": use token to refresh stream url");
		    	
		    	if (download.hasCurrent(1L)) {
		    		HSSLog.d("HSSDownloadManager", "launch frag list: replay request already in progress");
		    		return;
		    	}
		    	
		    	HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": launch replay request to update stream url");
		    	sendReplayRequest(download);
		    } else {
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

		// Flag 16L is set again after the refresh branch and again after the interruption, so it
		// holds when the manifest request starts.
		download.setCurrent(16L);
		
		// interrupt current requests
		HSSLog.d("HSSDownloadManager", "download " + download.getId() + ": interrupt current requests before we request manifest");
		interruptDownload(download, true);
		download.setCurrent(16L);
		// remove all callbacks entries for this downloadId
		synchronized (callbacksByDownload) {
			// The cached segment list is dropped again after the interruption, so nothing built in
			// the meantime survives into the new manifest.
			callbacksByDownload.remove(download.getId());
		}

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
		// Any fragmentation type other than 1 to 4 throws instead of failing the download.
		default:
			throw new AssertionError("Download not SSM nor HLS");
		}
	}

	private void requestDashManifest(HSSDownload download) {
		HSSLog.d("HSSDownloadManager", "will download Dash manifest for download " + download.getId());
		HSSDownloadRequest req = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, download, 0);
		
		String url = null;
		
		try {			
			// The first playlist keeps only the path of the manifest url, while the request below
			// uses the full url.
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

		download.setCurPlaylist(0);

		DefaultRequestSettingsHandler rs = new HSSDownloadRequestSettings(
                context, agent.getParams().certStoreResource, null, true, false, true);
        
        if (download.getUserAgent() != null) {
            rs.setUserAgent(download.getUserAgent());
        }

		// Manifest requests are tracked in pendingRequests by request id, apart from the service
		// requests held in activeRequests.
		synchronized (pendingRequests) {
			int rid = requestManager.addRequest("manifest_request", download.getMainUrl(), 0, null, 2, rs, true, download.getCustomHTTPHeaders());
			pendingRequests.put(rid, req);
		}
	}

}
