package com.cytavex.hss;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.Request;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;

/**
 * This class manages the downloads for HSS.
 */
public class HSSDownloadManager {
	
	private static final String TAG = "HSSDownloadManager";
	
	static boolean s_initialized;
	
	private List<HSSDownload> downloads = new ArrayList<HSSDownload>();
	// active license listeners
	private HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener> licenseListeners =
		new HashMap<HSSDownloadLicenseListener, HSSDownloadLicenseListener>();

	private Thread workerThread = null;
	
	private int maxConcurrentRequests = 100;
	
	private ArrayList<Integer> preferredDrmAgents = new ArrayList<Integer>();
	
	boolean running = false;
	
	boolean cancelled = false;
	
	boolean isInitialized = false;
	
	long lastProgressTime = 0;
	long lastUpdateTime = 0;
	
	private void processSsmManifestForDownload(HSSDownload download, byte[] data, Request req) {
		
		HSSLog.d(TAG, "processSSMManifestForDownload " + download.getId());
		
		// A true result means the data is not an SSM manifest, so nothing is saved or parsed and
		// no failure is recorded.
		if (detectManifestFormat(download, data, req)) {
			HSSLog.w(TAG, "processSSMManifestForDownload " + download.getId() + ", not SSM, stop here");
			return;
		}
		
		try {
			
			// get current playlist (holds the redirected URI)
			HSSDownloadPlaylist currentPlaylist = (HSSDownloadPlaylist) download.getPlaylists().get(0);
			String currentPlaylistUri = currentPlaylist.redirectedUri;
			
			String dlFolder = prepareDownloadFolder(download);

			// save pl_0
			if (data != null) {
				FileUtils.saveFile(joinPath(dlFolder, "pl_0"), data); 
			}

			SAXParser sp = SaxParserHolder.getFactory().newSAXParser();
	
			// parse manifest
			SSMManifestHandler manifestHandler = new SSMManifestHandler(currentPlaylist.url);
			sp.parse(new ByteArrayInputStream(data), manifestHandler);
			
			int count;
			
			synchronized (download) {
				// submit updates to playlists
				if (download.getPlaylists().size() > 1) {
					
					for (count = 0; count < manifestHandler.playlists.size(); count ++) {
						
						// Playlist 0 is the manifest playlist itself, so parsed playlist n lines
						// up with existing playlist n+1. This assumes the same order and segment
						// count; an index out of range throws and ends in the catch below as a
						// parse failure.
						HSSDownloadPlaylist pl = download.getPlaylists().get(count + 1);
						HSSDownloadPlaylist parsedPl = manifestHandler.playlists.get(count);
						
						pl.redirectedUri = currentPlaylistUri;
						pl.redirectionChecked = true;
						
						
						for (int j = 0; j < pl.segments.size(); j ++) {
							HSSDownloadSegment seg = pl.segments.get(j);
							HSSDownloadSegment parsedSeg = parsedPl.segments.get(j);
							
							// The downloaded flags move from the existing segments onto the parsed
							// ones, matched by position.
							parsedSeg.downloaded = seg.downloaded;
						}
					}
					
				} else{
					// no secondary playlist yet: add the parsed ones

					for (HSSDownloadPlaylist pl : manifestHandler.playlists) {
						pl.redirectedUri = currentPlaylistUri;
						pl.redirectionChecked = true;
						download.addPlaylist(pl);
					}
				}

				if (manifestHandler.drmHeader != null) {
					// A DRM header already known for the download is kept; the manifest header is
					// added only when none is present.
					if (download.getDRMHeaders() == null || download.getDRMHeaders().size() == 0) {
						download.addDRMHeader(manifestHandler.drmHeader);
					}
				}
				
				// The system id is compared in upper case with dashes removed, so both dashed and
				// plain forms match.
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
					
					// isHD set to true means the HD caps below must be applied.
					if (ServiceHooks.getInstance().checkRootAccess((ParameterRunnable)null)) {
						isHD = true;
					}
					
				}
				
				if (((!HSSAgent.is_hd_sw_drm_allowed() && !HSSAgent.is_hd_root_overridable() ||
						(HSSAgent.is_hd_root_overridable() && !download.isHDSWDRMAllowed())))
						&& (download.getWidevineLicenseUrl() == null ||
						(preferredDrmAgents.size() > 0 && !preferredDrmAgents.contains(5)) ||
						!MediaDrmHolder.getInstance().isSupported())) {
					
					isHD = true;
				}
				
				// get max bitrate and max pixel count, limited only for restricted protected downloads
				long maxBitrate = Long.MAX_VALUE;
				long maxPixelsCount = Long.MAX_VALUE;
				
				// The HD caps apply only when restricted and property 2048 is set; per-download
				// limits replace the agent values only when they are positive.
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
				
				// The per-download video bitrate cap is used only with quality preset 0.
				if (download.getMaxVideoBitrate() > 0 && download.getQualityPreset() == 0) {
					maxBitrate = Math.min(maxBitrate, download.getMaxVideoBitrate());
				}
				
				// get device screen resolution
				DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();				
				// The screen product is an int, so this is never Long.MAX_VALUE and the screen
				// size always caps resolution. For example, 1080x1920 gives 2,073,600 pixels.
				long maxLegalPixelsCount = Math.min(
						metrics.widthPixels * metrics.heightPixels, maxPixelsCount);
				
				int videoCount = 0;
				long totalSize = 0;
				double maxSegmentDuration = 0;
				
				ArrayList<HSSDownloadPlaylist> activeVideoPlaylists = new ArrayList<HSSDownloadPlaylist>();
				ArrayList<HSSDownloadPlaylist> activeAudioPlaylists = new ArrayList<HSSDownloadPlaylist>();
				
				// keep video profiles within limits, other tracks apart
				for (HSSDownloadPlaylist pl : download.getPlaylists()) {
					// Any track whose type is not "video" is kept as a secondary track with no
					// filtering.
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
						
						if (pl.bitrate > 0 && pl.bitrate > maxBitrate) {
							HSSLog.d(TAG, "MPEG-DASH manifest parsed, filter out profile, based on bitrate " + pl.bitrate);
							continue;
						}
						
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
				
				// Sorted by ascending bitrate before one video profile is picked.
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
					
					HSSDownloadPlaylist selectedPl = selectVideoPlaylist(download, activeVideoPlaylists);
					
					selectedPl.download = true;
					
					// Only the selected profile is marked, so exactly one video track is
					// downloaded.
					download.setForcedVideoLevel(selectedPl.qualityIndex);
					++ videoCount;
					
					// update size estimation
					long dlSize = 0;
					long dlDuration = 0;
					
					if (selectedPl.segments != null) {
						
						for (HSSDownloadSegment seg : selectedPl.segments) {
							dlDuration += seg.duration;
							if (seg.duration != 0 && (double)seg.duration / 1000 > maxSegmentDuration) {
								maxSegmentDuration = (double)seg.duration / 1000;
							}
						}

						if (selectedPl.bitrate > 0) {
							// Size is bitrate / 8 times total duration / 1000. For example, a
							// bitrate of 2,000,000 with a total duration of 10,000 gives 250,000 *
							// 10,000 / 1000 = 2,500,000.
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
					
					plTmp.download = true;
					// This counter includes the non-video tracks, so mDownloadedTracks is the
					// total number of selected tracks.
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
				
				download.mDownloadedTracks = videoCount;
				download.setSize(totalSize);
				download.mSegmentMaxDuration = maxSegmentDuration;
				
			}
			
			// The download is submitted only after the size and the property flags are updated.
			download.setSizeFromPlaylist(true);
			
			scheduleDownloadUpdate(download);

			download.setProperty(256L);
			download.clearProperty(32L);
			download.clearCurrent(16L);

			download.setProperty(1024L);
			
			currentPlaylist.redirectionChecked = true;

			submitDownload(download);
		
		} catch (Exception e) {
			HSSLog.e(TAG, "processSSMManifestForDownload failed for download " + download.getId() + ": " + e.getMessage());
			
			e.printStackTrace();
			
			String responseBody = null;
			try {
				// When data is null, this and the substring below throw and are ignored, so the
				// message shows "null".
				responseBody = new String(data);
			}
			catch (Exception e2) {
			}
			
			try {
				// Only the first 100 characters of the body go into the error message.
				responseBody = responseBody.substring(0, Math.min(100, responseBody.length()));
			}
			catch (Exception e3) {
			}
			
			HSSDownloadError error = new HSSDownloadError(0, "Could not parse the Smooth Streaming manifest: " + e.getMessage() + "(" + responseBody + "...)");
			error.addPayload(data);
			error.addRequest(req);
			error.addString("nserror_description", e.getMessage());
			addFailForDownload(download, 16L, error);
		}
	}
	
	final void installPlayReadyLicense(HSSDownload download, byte[] data, final Request req) {
		
		byte[] derivedKey = null;
		// With property 2, the key bytes come from the slice path first.
		if (download.hasProperty(2L)) {
			
			String keyPath = getSlicePath(download);
			
			derivedKey = deriveKeyBytes(keyPath);
		}

		if (derivedKey == null) {
			// gather first bytes at least
			if (download.hasProperty(16L)) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(this.getManifestPath(download));
					// At most 1024 * 500 = 512,000 bytes are read. If nothing was downloaded the
					// array is empty, and read errors are ignored.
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
		// With property 128, the DRM header at curProtectionIndex is sent instead of the bytes
		// gathered above.
		if (download.hasProperty(128L)) {
			
			// Loading the playlists is tried once. If the headers are still missing, the download
			// fails with error 11.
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
				// An index outside the header list throws here and is reported as error 11.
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

		// A return value of 0 means the license was installed.
		if (PK12DRMHandler.getInstance().installLicense(data, installedDRMHeader) == 0) {
			// install OK
			download.setInstalledProtectionType(2);
			// send license stat
			sendLicenseStats(download, true, 0);
			
			// Rights are checked again right after install. A license that is missing or already
			// invalid fails with error 13 instead of being treated as installed.
			forceCheckRights(download);
			
			if (download.getRights() == null || 
					!download.getRights().isValid()) {
				// rights not found, error

				HSSLog.e(TAG, "PR license installed for downloads, but no associated valid rights were found");
				
				download.clearCurrent(64L);
				
				// Each completion handler runs at most once and is cleared afterwards.
				if (download.licenseCompletionHandler != null) {
					download.licenseCompletionHandler.run(false);
					download.licenseCompletionHandler = null;
				}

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

			HSSLog.e(TAG, "PR license installed for download");
			
			// we have a valid license
			download.setProperty(8192L);

			download.clearCurrent(64L);

			// send "license installed" event
			ArrayList<HSSDownloadLicenseListener> listeners = null;
			// The listeners are copied under the lock so callbacks run without holding it.
			synchronized (licenseListeners) {
				listeners = new ArrayList<HSSDownloadLicenseListener>(licenseListeners.values());
			}
			
			for (HSSDownloadLicenseListener l : listeners) {
				l.onDownloadLicenseInstalled(download, installedDRMHeader);
			}

			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(true);
				download.licenseCompletionHandler = null;
			}
			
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
			
			if (download.licenseCompletionHandler != null) {
				download.licenseCompletionHandler.run(false);
				download.licenseCompletionHandler = null;
			}
			
			try { 
				new String(installedDRMHeader);
			} catch (Exception e) {}

			// failed
			download.setProperty(4096L);

			// Whether the stored header looks like a license response picks code 12 or 22. The
			// same code is sent to the stats and to the error.
			boolean isLicense = isLicenseResponse(installedDRMHeader);

			// send license stat
			sendLicenseStats(download, false, isLicense ? 12 : 22);
			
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
}
