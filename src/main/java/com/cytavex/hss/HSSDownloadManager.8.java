package com.cytavex.hss;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.downloads.HSSDownloadStatus;
import com.cytavex.hss.listeners.HSSDownloadListener;
import com.cytavex.hss.utils.ETATool;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.security.utils.CUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.SAXParser;

/**
 * Coordinates downloads through their states, their failure and retry handling and DASH manifest
 * parsing. The downloads list is only touched inside synchronized(downloads).
 */
public class HSSDownloadManager {

	static boolean initialized = false;

	HashMap<Integer, HSSDownloadRequest> pendingRequests 		= new HashMap<Integer, HSSDownloadRequest>(); 
	private HashMap<Integer, HSSDownloadRequest> activeRequests 	= new HashMap<Integer, HSSDownloadRequest>();
	
	private List<HSSDownload> downloads		= new ArrayList<HSSDownload>();
	
	private Thread workerThread				= null;
	
	volatile Handler handler 				= null;
	
	private ETATool etaTool 				= new ETATool();

	private HSSAgent agent					= null;
	private Context context					= null;
	
	private int maxConcurrentRequests 		= 100;

	private ThreadPoolExecutor executor		= null;

	private long lastConnectionChangeTime	= SystemClock.elapsedRealtime();
		
	private ArrayList<Integer> preferredDrmAgents = new ArrayList<Integer>();
	
	boolean active	= false;
	
	boolean saving		= false;
	
	long lastUpdateTime	= 0;
	
////////////////////////
/////// DASH
///////////////
	private void parseDashManifest(HSSDownload download, byte[] result, Request request) {

		// When this returns true, the manifest is not processed as DASH here and nothing below
		// runs.
		if (detectManifestFormat(download, result, request)) {
			return;
		}
		
		try {
            HSSDownloadPlaylist mainPlaylist = download.getPlaylists().get(0);
			
			String newUrl3 			= mainPlaylist.redirectedUri;
			String hssMd 			= CUtils.hssMd(mainPlaylist.url);
			String downloadFolder 	= prepareDownloadFolder(download);
			
			
			if (result != null) {
				
				
				// The same manifest bytes are stored twice, under the hash of the main playlist
				// URL and as "pl_0".
				FileUtils.saveFile(joinPath(downloadFolder, hssMd), result);
				FileUtils.saveFile(joinPath(downloadFolder, "pl_0"), result);
				
			}
			
    		HSSLog.d("HSSDownloadManager", "will process dash manifest with url " + mainPlaylist.url);

            SAXParser parser 			= ParserFactoryHolder.getFactory().newSAXParser();
    		DashManifestHandler handler = new DashManifestHandler(
                    mainPlaylist.redirectedUri != null ? mainPlaylist.redirectedUri : download.getMainUrl());
    		parser.parse(new ByteArrayInputStream(result), handler);
    			
    		/*
    		** Update playlists list
    		*/
    		
    		synchronized (download) {
    			// More than one playlist means the manifest was parsed before. Index 0 is the main
    			// playlist, so parsed playlist i matches stored playlist i + 1. The downloaded
    			// flags are copied by segment index, so each parsed playlist must have at least as
    			// many segments as the stored one.
    			if (download.getPlaylists().size() > 1) {
        			HSSDownloadPlaylist plb = null;
        			
	    			for (int i = 0; i < handler.playlists.size(); i++) {
	    				
	    				plb 	= download.getPlaylists().get(i + 1);
	    				HSSDownloadPlaylist ple = handler.playlists.get(i);
	    				
	    				plb.redirectedUri 		= newUrl3;
	    				
	    				plb.redirectionChecked 	= true;
	    				
	    				// keep the downloaded state of the existing segments
	    				for (int j = 0; j < plb.segments.size(); j++) {
	    					
	    					HSSDownloadSegment segmentBackup 	= plb.segments.get(j);
	    					HSSDownloadSegment segmentEnhanced 	= ple.segments.get(j);
	    					
	    					segmentEnhanced.downloaded = segmentBackup.downloaded;
	    				}
	    			}
    			} else {
    				
    				// On first parse the parsed playlists are appended after the main playlist.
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
    	        
                // The HD root limits apply when the agent disallows them and cannot be overridden,
                // or when it can be overridden and the download disallows them. Even then, content
                // counts as restricted only on a rooted device.
                if (!HSSAgent.is_hd_root_allowed() && !HSSAgent.is_hd_root_overridable()
                        || HSSAgent.is_hd_root_overridable() && !download.isHDRootAllowed()) {
                    restrictedDrm = ServiceHooks.getInstance().isRooted((ParameterRunnable) null);
                } else {
                    restrictedDrm = false;
                }
                
                // The same override rule applies to software DRM. Content is also restricted when
                // Widevine (5) cannot be used: there is no license URL, the preferred agents
                // exclude it, or MediaDrm is unavailable.
                if ((!HSSAgent.is_hd_sw_drm_allowed() && !HSSAgent.is_hd_root_overridable()
                        || HSSAgent.is_hd_root_overridable() && !download.isHDSWDRMAllowed())
                        && (download.getWidevineLicenseUrl() == null
                        || preferredDrmAgents.size() > 0 && !preferredDrmAgents.contains(5)
                        || !MediaDrmHolder.getInstance().isAvailable())) {
                    
                    restrictedDrm = true;
                }
    
                long maxBitrate;
                long maxPixels;
                
                // Limits apply only to protected content. Otherwise bitrate and pixels are
                // unbounded.
                if (restrictedDrm && handler.isProtected()) {
                	// If restricted content, enable HD limitation of the agent
                    maxBitrate = HSSAgent.get_hd_root_max_bitrate();
                    maxPixels = HSSAgent.get_hd_root_max_pixels();
                    
                    // check if hd_root limits should be overridden by download itself
                    if (HSSAgent.is_hd_root_overridable()) {
                    	
                    	// Download-level limits replace the agent limits only when they are
                    	// positive.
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
                // The download's own maximum is honoured only with quality preset 0, and it can
                // only lower the limit.
                if (download.getMaxVideoBitrate() > 0 && download.getQualityPreset() == 0) {
                    maxBitrate = Math.min(maxBitrate, download.getMaxVideoBitrate());
                }
                
                // get max pixels based on screen size (if inferior to hd_root max pixels)
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                
                // The screen always caps the pixel count. For example, a 1080x1920 screen gives
                // 2,073,600, so a 1920x1080 track is kept and a 2560x1440 track is dropped.
                maxPixels = Math.min(dm.widthPixels * dm.heightPixels, maxPixels);
                
                ArrayList<HSSDownloadPlaylist> videoTracks 	= new ArrayList<HSSDownloadPlaylist>();
                ArrayList<HSSDownloadPlaylist> tracks 	= new ArrayList<HSSDownloadPlaylist>();
                
                HSSLog.d("HSSDownloadManager", "MPEG-DASH manifest parsed, filter video tracks, maxBitrate=" + maxBitrate + ", maxPixels=" + maxPixels);
    			for (HSSDownloadPlaylist dPlaylist : download.getPlaylists()) {
    				if ("video".equalsIgnoreCase(dPlaylist.type)) {
    					
                        // All three filter branches drop the track and differ only in the log
                        // message. A bitrate of 0 or an unknown width or height skips the matching
                        // check.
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
    					// Non-video tracks are never filtered.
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
						
						// Video tracks are sorted by ascending bitrate before selection.
						return (int) (dp1.bitrate - dp2.bitrate);
					}
				});
                
    			/*
    			** Select the video track and estimate the download size
    			*/

				double duration 				= 0;
				long size		 				= 0L;
				int downloadedTracks 			= 0;

                if (videoTracks.size() > 0) {
                	
                	
					// Only one video track is downloaded, and its quality index is forced on the
					// download.
					HSSDownloadPlaylist dPlaylist = selectVideoPlaylist(download, videoTracks);
					HSSLog.d("HSSDownloadManager", "downloading video track with bitrate: " + dPlaylist.bitrate);
					dPlaylist.download = true;
					download.setForcedVideoLevel(dPlaylist.qualityIndex);
					
					if (dPlaylist.segments != null) {
						   
						long slotsDuration 				= 0L;
						for (HSSDownloadSegment segement : dPlaylist.segments) {
							
							slotsDuration 				+= segement.duration;
							
							// duration ends up as the longest single segment, in seconds, across
							// every downloaded track. Segments with zero duration are ignored.
							if (segement.duration != 0L && segement.duration / 1000.0 > duration) {
								
								duration 				= segement.duration / 1000.0;
							}
						}
						
						HSSLog.d("HSSDownloadManager", "video track duration is (in milliseconds): " + slotsDuration);
						
						// estimate the size from the bitrate and the known slots duration
						if (dPlaylist.bitrate > 0) {
							
							// Bits per second become bytes over a duration in milliseconds. For
							// example, 2,000,000 bps over 600,000 ms gives 250,000 * 600,000 /
							// 1000 = 150,000,000 bytes.
							size = ((dPlaylist.bitrate / 8) * slotsDuration) / 1000;
						}
						
						HSSLog.d("HSSDownloadManager", "video track size is: " + size);
					}
					
					// The count starts at 1 only when a video track was selected. Otherwise it
					// counts only the other tracks.
					downloadedTracks = 1;
                } else {
                	HSSLog.w("HSSDownloadManager", "download " + download.getId() + " does not have a valid video track to download");
                }
                
                /*
    			** Other tracks are always downloaded
    			*/
                
                
                for (HSSDownloadPlaylist dPlaylist : tracks) {
    	                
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
                
                // The stored size is an estimate from bitrates, and it is flagged as coming from
                // the playlist.
                download.setSize(size);
                download.mDownloadedTracks 	= downloadedTracks;
                download.mSegmentMaxDuration = duration;
                download.setSizeFromPlaylist(true);

                /*
    			** Handle protection
    			*/
                
    			if (handler.isProtected()) {
    				
    				// Property 2048 marks protected content. The video filter above reads it when
    				// a manifest is parsed again.
    				download.setProperty(2048L);
    			}
    			
				// check if download has protection data
            	if (handler.drm_headers.size() > 0 && (download.getDRMHeaders() == null || download.getDRMHeaders().size() == 0)) {
                            		
            		HSSLog.d("HSSDownloadManager", "dash manifest contains protection information");
            		
            		ArrayList<Integer> protections = new ArrayList<Integer>();
            		
            		for (int pid : handler.drm_headers.keySet()) {
            			
            			// Only systems 2, 5 and 4 are recognised. Other ids are ignored.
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
            		
            		if (protections.size() == 0) {
                        HSSLog.e("HSSDownloadManager", "no supported DRM systems found in manifest, wait until we get segments to see if we support others");
                    } else {
                    
						for (int i = 0; i < protections.size(); i++) {
							
							HSSLog.e("HSSDownloadManager", "could use protection " + protections.get(0));
							// Protection types and headers are appended in the same order, so
							// index i refers to the same system in both. An empty array stands in
							// when a system has no header, which keeps the positions aligned.
							download.addProtectionType(protections.get(i));
							List headers = download.getDRMHeaders();
							if (headers == null) {
								headers = new ArrayList(); 
								download.setDRMHeaders(headers);
							}
							
							if (handler.drm_headers.get(protections.get(i)).size() > 0) {
								
								headers.add(handler.drm_headers.get(protections.get(i)).get(0));
							} else {
								headers.add("".getBytes());
							}
						}
						
						HSSLog.d("HSSDownloadManager", "nb headers: " + download.getDRMHeaders().size());
                    }
            		
            		download.setProperty(2048L);
            	} else {
            		
            		HSSLog.d("HSSDownloadManager", "DASH manifest does not contain DRM information");
            	}
    		}
    		
    		/*
    		** Update state and launch
    		*/
            
            scheduleDownloadUpdate(download);
            
            // 16 is the manifest operation cleared on failure. Property 32, which a manifest
            // network failure sets, is reset after a successful parse.
            download.setProperty(256L);
            download.clearCurrent(16L);
            download.clearProperty(32L);
            
            mainPlaylist.redirectionChecked = true;
            
    		submitDownload(download);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			// Any parse failure counts as a failure of operation 16, the manifest. The manifest
			// payload and the request are attached to the error.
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
		
		// launchDownloads runs on the executor, not on the caller's thread.
		executor.execute(new Runnable() {
			public void run() {
                launchDownloads();
			}
		});
	}

	final String getManifestPath(HSSDownload download) {
		
		return joinPath(prepareDownloadFolder(download), "m");
	}
	
	private static byte[] deriveKeyBytes(String path) {
		
		// Key bytes depend on the path, so each path gets its own key from the same material and
		// salt.
		return CUtils.nDFTB(ServiceHooks.getInstance().getKeyMaterial(), ServiceHooks.getInstance().getKeySalt(), path);
	}
	
	private void removeDownload(final long id) {
		
		// Removal runs on the executor. An unknown id is only logged.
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
		if (download == null) {
			return;
		}
		
		long ts = System.currentTimeMillis();
		
		HSSDownloadState oldState;
		synchronized (download) {
            // Repeating the current state is a no-op, except for REMOVING and REMOVED, which
            // always go through.
            if (state == download.getState() && state != HSSDownloadState.REMOVING && state != HSSDownloadState.REMOVED) {
                // ensure we don't trigger two times a removing / removed event
                return;
            }

            oldState = download.getState();
            download.setState(state);
        }
		
		HSSLog.d("HSSDownloadManager", "changing state of download " + download.getId() + " to " + state);
		
		switch (state) {
			case WAITING:
			case REMOVING:
			case REMOVED:
			case PAUSED:
				
				if (state == HSSDownloadState.PAUSED) {
					// A pause also goes through retryDownload.
					retryDownload(download);
				}
				
				// Message 104 is posted two seconds later for every state that is not running.
				handler.sendEmptyMessageDelayed(104, 2000);

				// The download is saved only when it leaves RUNNING.
				if (oldState == HSSDownloadState.RUNNING) {
					saveDownload(download);
				}
                break;
			case RUNNING:
				
				// track this download as active
				synchronized (downloads) {
					if (!downloads.contains(download)) {
						
						downloads.add(download);
					}
				}
				
				// ETA tracking is keyed by the id truncated to int.
				etaTool.initializeForId((int) download.getId());
				
				// reset ETA
				download.setRemainingTime(-1);
				
		    	HSSLog.d("HSSDownloadManager", "time to add to active : " + (System.currentTimeMillis() - ts));
				
				submitDownload(download);

				break;
			
			case DONE:
				
				setDownloadStatus(download, HSSDownloadStatus.STATUS_FINISHED);
				
				// we remove this download from "downloads"
				synchronized (downloads) {
					downloads.remove(download);
				}
				
				break;
		}
		
		// Receiver states are updated when no unfinished downloads remain, before the files are
		// deleted.
		if (state == HSSDownloadState.REMOVING) {
			
			long count = getUnfinishedDownloadsCount();
			if (count == 0)
				updateReceiverStates();
			
			deleteDownload(download);
		}
		else if (state == HSSDownloadState.DONE) {
			long count = getUnfinishedDownloadsCount();
			if (count == 0)
				updateReceiverStates();
		}

    	for (HSSDownloadListener listener : getListeners()) {
    		
    		// Listener exceptions are caught, so one listener cannot block the others or the rest
    		// of the state change. In setDownloadStatus they reach the caller.
    		try {
				listener.onDownloadStateChanged(download, state);
			} catch(Exception e) {
				
				HSSLog.e("HSSDownloadManager", "exception in onDownloadStateChanged not handled by application: " + e.getMessage());
				e.printStackTrace();
			}
    	}
    	
    	HSSLog.d("HSSDownloadManager", "time to notify listeners : " + (System.currentTimeMillis() - ts));
		
		scheduleProgressUpdate();

		// RUNNING has already submitted the download. Every other state triggers a new processing
		// pass.
		if (state != HSSDownloadState.RUNNING) {
			scheduleProcessing();
		}
	}

	private void setDownloadStatus(HSSDownload download, HSSDownloadStatus status) {
		
		download.setStatus(status);

    	for (HSSDownloadListener listener : getListeners()) {
			listener.onDownloadStatusChanged(download, download.getStatus());
    	}
		
		scheduleProgressUpdate();
	}

	private void addFailForDownload(HSSDownload download, long currentOperation, HSSDownloadError error) {

    	HSSLog.e("HSSDownloadManager", "add fail for download " + download.getId() + " of type " + currentOperation + " error " + error);
    	
    	synchronized (download) {
			// Each operation code maps to the current flag to clear and a step label. Codes 8 and
			// 24 both clear 64, and unknown codes clear nothing.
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

		error.addNumber("download_id", download.getId());
		error.addString("content_url", download.getMainUrl());
		
		// handle case where we submitted a request during a network disconnection/reconnection
		if (error.type == 1 && !HSSConnectionManager.getInstance().isConnected()) {
			
			HSSLog.d("HSSDownloadManager", "addFailForDownload: " + download.getId() + ", network error but we are not connected, ignore error and change step to waiting");
			
			setDownloadState(download, HSSDownloadState.WAITING);
			return;
		}
		// network errors shortly after a connection change are retried
		else if (error.type == 1) {
			
			// Within networkErrorTolerance milliseconds of a connection change, a network error is
			// retried without counting a failure.
			if (SystemClock.elapsedRealtime() - lastConnectionChangeTime < agent.getParams().networkErrorTolerance) {
				
				submitDownload(download);
				return;
			}
			
			// Past the tolerance, a network failure sets property 4096 for the license and
			// property 32 for the manifest.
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
    	
    	// Each operation gets three attempts. The third failure applies the policy below.
    	if (download.failedCount(currentOperation) >= 3) {
    		
    		if (currentOperation == 8L) {
    			
    			// On a license failure the next protection system is tried. The stored error is
    			// replaced only when it is null or the new error is not type 18, so a type 18
    			// error never replaces an earlier one.
    			download.curProtectionIndex++;
    			
    			if (download.previousDrmError == null || error.type != 18) {
    				
    				download.previousDrmError = error;
    			}
    			
    			if (download.curProtectionIndex < download.getProtectionCount()) {
    				
					HSSLog.d("HSSDownloadManager", "failed license: try with another DRM agent for download " + download.getId());
					
					download.clearFail(8L);
					
					submitDownload(download);
    				return;
    			}
    			
    			// Once all protection systems are exhausted, the index resets and the stored DRM
    			// error is reported. A network type 1 is reported as 20.
    			download.curProtectionIndex = 0;
    			
				if (download.previousDrmError != null) {
					
					error = download.previousDrmError;
				}
    			
				if (error.type == 1) {
					
					error.type = 20;
				}
				
    		} else if (currentOperation == 20L) {
    			
    			if (error.type == 1) {
    				
    				HSSLog.d("HSSDownloadManager", "addFailForDownload: " + download.getId() + ", too many errors for segments, set HSSDOWNLOAD_FLAG_MAIN_URL_CONSUMMED");
    				
    				download.setProperty(32L);
    			}
    		} else if (currentOperation == 24L && download.isOptionalExtraFile()) {
    			
    			HSSLog.w("HSSDownloadManager", "optional extra file not downloaded for download " + download.getId() + ", error " + error.type);
    			
				download.clearFail(24L);
				download.setExtraFileUrl(null);
				submitDownload(download);
				return;
    		}

			// The error is reported to the download.
			setDownloadError(download, error);
    	} else {
    		
			submitDownload(download);
    	}
	}

}
