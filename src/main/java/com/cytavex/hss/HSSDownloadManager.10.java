package com.cytavex.hss;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.security.utils.CUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HSSDownloadManager {
    public enum QualityPresetAlgorithm { ALGORITHM_LEGACY, ALGORITHM_PIXEL_BASED }

    HashMap <Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>();
    private List<HSSDownload> downloads = new ArrayList<HSSDownload>();

    private Thread workerThread = null;       
    private HSSRequestManager hssRequestManager = null;   
    RequestManager requestManager = null;
    private int maxConcurrentRequests = 100;

    private ArrayList<Integer> preferredDrmAgents = new ArrayList<Integer>();

    private QualityPresetAlgorithm qualityPresetAlgorithm = QualityPresetAlgorithm.ALGORITHM_PIXEL_BASED;

    boolean initialized = false;
    boolean saving = false;
    boolean cancelled = false;
    long lastUpdateTime = 0;

  

    /**
     * Returns true only when the payload's marker names a format other than the current
     * fragmentation type, after re-parsing it with the matching parser. It returns false on null
     * data, no marker, or any exception. HLS is tested before DASH and Smooth Streaming. The type
     * check stops parsePlaylist from recursing forever: once the type is 1, the same HLS data
     * falls through to normal parsing.
     */
    private boolean detectManifestFormat(HSSDownload dl, byte[] data, Request request)
    {
        if(data == null)
            return false;
      
        String playlistContent;
        try {
             playlistContent = new String(data);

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
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expects a non-empty list sorted by ascending bitrate. Preset 1 takes the lowest, 2 a middle
     * track, 3 the highest, and 0 or less the highest. Any other positive preset returns null.
     */
    private HSSDownloadPlaylist selectVideoPlaylist(HSSDownload download, ArrayList<HSSDownloadPlaylist> videoPlaylists)
    {
        HSSDownloadPlaylist ret = null;

        if(download.getQualityPreset() > 0) {
            switch(download.getQualityPreset()) {
                case 1: {
                    ret = videoPlaylists.get(0);
                    HSSLog.d("HSSDownloadManager", "selectVideoQuality low profile for download " + download.getId() + ", bitrate is " + ret.bitrate);
                    break;
                }
                case 2: {
                    if(qualityPresetAlgorithm != QualityPresetAlgorithm.ALGORITHM_PIXEL_BASED) {
                        // Middle by position only, e.g. 4 tracks give index 1 and 5 tracks give
                        // index 2.
                        int idx = (videoPlaylists.size() - 1) / 2;
                        ret = videoPlaylists.get(idx);
                        HSSLog.d("HSSDownloadManager", "selecting medium quality preset for download " + download.getId() + " based on index only: " + ret.bitrate);

                    } else { // uses pixel-based selection
                        // we have a list with all the available video resolutions/bitrates
                        // we want to select the video track with the highest bitrate with the closest # of pixels
                        long bestBitrate = 0;

                        // Despite its name, this holds the mean pixel count of the lowest and
                        // highest bitrate tracks. For example, 640x360 (230400) and 1920x1080
                        // (2073600) average 1152000. 1280x720 is then 230400 away and wins over
                        // 1600x900, which is 288000 away.
                        long width = (videoPlaylists.get(0).width * videoPlaylists.get(0).height + videoPlaylists.get(videoPlaylists.size() - 1).width * videoPlaylists.get(videoPlaylists.size() - 1).height) / 2;
                        long deltaW = Long.MAX_VALUE;

                        HSSLog.d("HSSDownloadManager", "average pixel number for download: " + width);

                        for(HSSDownloadPlaylist vpl : videoPlaylists) {
                            long value = Math.abs(vpl.width * vpl.height - width);
                            // On an equal distance the earlier pick is replaced only by a strictly
                            // higher bitrate.
                            if(value < deltaW || (value == deltaW)) {
                                HSSLog.d("HSSDownloadManager", "candidate video track with bitrate " + vpl.bitrate + " and resolution " + vpl.width + "x" + vpl.height);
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

        return ret;
    }

    /**
     * Index 0 is the master playlist and higher indexes are variants. Data may be null when a
     * local copy already exists, so every data use is guarded or tolerated by the parser.
     */
    private void parsePlaylist(HSSDownload download, byte[] data, int idx, Request request)
    {     
        /*
         *  in some occasions, we get data to parse, but in others not (if we already have a local copy of it)
         */
        if(idx == 0 && this.detectManifestFormat(download, data, request)) {
            // content was parsed as a manifest playlist
            return;
        }

        try {
            HSSDownloadPlaylist playlist = download.getPlaylists().get(idx);
            Uri uri = Uri.parse(playlist.url);
 
            String relativeFolderFragment = null;
            if(idx >= 0) {
                // The playlist is saved as "pl_<idx>" in the download folder, e.g. pl_0 for the
                // master.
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

            HLSParser playlistParser = new HLSParser(playlist.url);
            if(!playlistParser.parse(data)) {
                HSSDownloadError e = new HSSDownloadError(0, "Could not parse the HLS playlist");
                e.addRequest(request);
                e.addPayload(data);
                // A parse failure ends processing of this download. No further playlist is
                // requested.
                this.addFailForDownload(download, 16L, e);
                // unrecoverable error
                return;
            }
            else if(playlistParser.drm_headers.size() > 0 && (download.getDRMHeaders() == null || download.getDRMHeaders().size() == 0)) {
                // Headers are taken only while the download has none, so later variants cannot
                // replace them. Property 2048 is what later enables the SD limits below.
                download.setProperty(2048L);

                ArrayList<Integer> systems = new ArrayList<Integer>();
                // check available DRM modes
                ArrayList<Integer> drm_schemes = new ArrayList<Integer>(playlistParser.drm_headers.keySet());

                // Only schemes 2 and 3 are accepted. The first accepted one, in the key set's
                // iteration order, is the one used.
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

                // On the master, everything after index 0 is dropped, so the variant branch below
                // appends fresh playlists instead of updating stale ones.
                if(idx == 0) {
                    // evict other playlists
                    while(download.getPlaylists().size() > 1) {
                        download.getPlaylists().remove(download.getPlaylists().size() - 1);
                    }
                }

                // No accepted scheme fails the download. The evicted playlists are not restored.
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

                download.addProtectionType(systems.get(0));
                for(byte[] hdr: playlistParser.drm_headers.get(systems.get(0))) {
                    download.addDRMHeader(hdr);
                }
         
                HSSLog.d("HSSDownloadManager", "nb headers: " + download.getDRMHeaders().size());

            }

            HSSLog.d("HSSDownloadManager", "playlist contains " + playlistParser.segments.size() + " segments");

            // store the playlist segments
            if(playlist.segments == null) {
                // The first parse stores segments as parsed.
                playlist.segments = new ArrayList<HSSDownloadSegment>();
                if(playlistParser.segments != null) {
                    playlist.segments.addAll(playlistParser.segments);
                }
            }
            else {
                // copy url and original url over
                if(playlistParser.segments != null) {
                    // On a re-parse only the URIs are refreshed, so stored per-segment state is
                    // kept. This relies on both lists matching index by index.
                    for(int i = 0; i < playlistParser.segments.size(); i++) {
                        HSSDownloadSegment hssDownloadSegment = playlist.segments.get(i);
                        HSSDownloadSegment segment = playlistParser.segments.get(i);
                        hssDownloadSegment.uri = segment.uri;
                        hssDownloadSegment.originalUri = segment.originalUri;
                    }
                }
            }

            HSSLog.d("HSSDownloadManager", "playlist contains " + playlistParser.playlists.size() + " variants");

            if(download.getPlaylists().size() > 1) {
                for(int i = 0; i < playlistParser.playlists.size(); i++) {
                    // Offset by one because index 0 holds the master and the variants follow it in
                    // parser order.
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

            playlist.redirectionChecked = true;

            // compute HD/SD select streams to downloads (only with master playlist)
            if(idx == 0) {
                boolean forceSD = false;

                // check HD root is allowed/present AND HD SW DRM is allowed/supported
                if((!HSSAgent.is_hd_root_allowed() && !HSSAgent.is_hd_root_overridable()) ||
                        (HSSAgent.is_hd_root_overridable() && !download.isHDRootAllowed())) {
                    // When HD on root is disallowed, either by the agent or by this download when
                    // overridable, SD is forced only on a rooted device.
                    forceSD = ServiceHooks.getInstance().isDeviceRooted((ParameterRunnable) null);
                }

                if(((!HSSAgent.is_hd_sw_drm_allowed() && !HSSAgent.is_hd_root_overridable()) ||
                        (HSSAgent.is_hd_root_overridable() && !download.isHDSWDRMAllowed())) &&
                        (download.getWidevineLicenseUrl() == null ||
                        (preferredDrmAgents.size() > 0 && !preferredDrmAgents.contains(5))
                          || !MediaDrmHolder.getInstance().isWidevineAvailable())) {
                    // SD is also forced when HD software DRM is disallowed and Widevine cannot be
                    // used. That is the case with no license URL, a preferred-agent list without
                    // 5, or no Widevine available.
                    forceSD = true;
                }

                long maxBitrate = Long.MAX_VALUE;
                long maxPixels = Long.MAX_VALUE;

                // either device doesn't support HD/DRM or the HD video cannot be downloaded
                if(forceSD && download.hasProperty(2048L)) {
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

                // The caller's bitrate cap is honoured only without a quality preset, and only
                // ever lowers the limit.
                if(download.getMaxVideoBitrate() > 0 && download.getQualityPreset() == 0) {
                    // developer has set a limit on bitrate
                    maxBitrate = Math.min(maxBitrate, download.getMaxVideoBitrate());
                }

                DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

                // Never exceeds the screen's pixel count, e.g. 1080x2340 gives 2527200.
                long pixelLimit = Math.min(displayMetrics.widthPixels * displayMetrics.heightPixels, maxPixels);

                // split video and non-video playlists
                ArrayList<HSSDownloadPlaylist> videoPlaylists = new ArrayList<HSSDownloadPlaylist>();
                ArrayList<HSSDownloadPlaylist> nonVideoPlaylists = new ArrayList<HSSDownloadPlaylist>();

                for(HSSDownloadPlaylist pl : download.getPlaylists()) {
                    // account for bitrate limitations if any
                    if("video".equalsIgnoreCase(pl.type)) {

                        // A video track over the bitrate cap or over the pixel limit is skipped.
                        // Tracks with unknown (0) bitrate or size pass those tests. Non-video
                        // tracks are always kept.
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
                    HSSDownloadPlaylist selectedPlaylist = this.selectVideoPlaylist(download, videoPlaylists);
                    selectedPlaylist.download = true;

                    // store the decided index
                    download.setForcedVideoLevel(selectedPlaylist.qualityIndex);

                    if(selectedPlaylist.segments != null) {
                        long videoPlaylistDuration = 0;

                        for(HSSDownloadSegment seg: selectedPlaylist.segments) {
                            videoPlaylistDuration += seg.duration;

                            // Segment durations are in milliseconds and the maximum is kept in
                            // seconds. Zero durations are ignored.
                            if(seg.duration != 0 && (seg.duration / 1000.0) > segmentMaxDuration) {
                                segmentMaxDuration = seg.duration / 1000.0;
                            }
                        }

                        if(selectedPlaylist.bitrate > 0) {
                            // Bytes = bitrate/8 × ms/1000. For example, 2000000 bps over 600000 ms
                            // gives 250000 × 600 = 150000000.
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

                download.setSize(downloadSize);

                download.mSegmentMaxDuration = segmentMaxDuration;

                if(videoPlaylists.size() > 0) {
                    // This replaces the count built in the loop above: 1 when a video track was
                    // selected, otherwise 0.
                    download.mDownloadedTracks = 1;
                }
                else {
                    download.mDownloadedTracks = 0;
                }


                download.clearProperty(32L);
            } 

            // launch the next request for this playlist
            int i;
            // Variant playlists are fetched one at a time. This method returns after queuing the
            // next flagged one and runs again when its response arrives.
            for(i = idx + 1; i < download.getPlaylists().size(); i++) {
                if(download.getPlaylists().get(i).download) {
                    HSSLog.d("HSSDownloadManager", "launching download of playlist " + i + " for download " + download.getId() + ": " + download.getPlaylists().get(i).url);
                    HSSDownloadRequest r = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypePlaylist, download, i);
                    // addRequest and put happen under one lock, so any reader that also locks
                    // pendingRequests finds the id already registered.
                    synchronized (pendingRequests) {
                        int reqid = requestManager.addRequest("variant playlist", download.getPlaylists().get(i).url, 0, null);
                        pendingRequests.put(reqid, r);
                        return;
                    }
                }
            }

            // Reached only when no later playlist is flagged for download. The segment phase
            // starts from here.
            if(i == download.getPlaylists().size()) {
                HSSLog.d("HSSDownloadManager", "retrieved all playlists, will start download segments for HLS for download " + download.getId());

                this.scheduleDownloadUpdate(download);

                download.setProperty(256L);
                if(download.getProtectionCount() > 0)
                    download.setProperty(1024L);
                download.clearCurrent(16L);
                // The current segment is reset to -1 before the segment step is launched.
                download.setCurSegment(-1);

                // initiate segments download
                this.launchStepForDownload(download);
            }

        } catch (Exception e) {
            e.printStackTrace();
            HSSDownloadError error = new HSSDownloadError(0, "Could not parse the HLS playlist: " + e.getMessage());
            error.addRequest(request);
            error.addPayload(data);
            error.addString("nserror_description", e.getMessage());
            this.addFailForDownload(download, 16L, error);
        }
    }
}
