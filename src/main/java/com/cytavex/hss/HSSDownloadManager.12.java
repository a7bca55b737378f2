package com.cytavex.hss;

import android.annotation.SuppressLint;
import android.media.MediaDrm;

import com.cytavex.hss.data.HSSError;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.listeners.HSSRequestListener2;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.listeners.IRequestProgressListener;
import com.cytavex.tools.requests.listeners.IRequestRedirectionListener;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener2;
import com.cytavex.tools.security.utils.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;

/**
 * Tracks download requests in two maps keyed by request id: pendingRequests for requests whose
 * callbacks arrive through ProgressListener, activeRequests for those reported through
 * HSSRequestResultListener. Each callback removes or looks up its entry under that map's lock,
 * then hands the work to the executor.
 */
public class HSSDownloadManager {

	public static enum QualityPresetAlgorithm {

		ALGORITHM_LEGACY,

		ALGORITHM_PIXEL_BASED;
	}


	static boolean initialized = false;

	private static HSSDownloadManager instance;

	HashMap<Integer, HSSDownloadRequest> pendingRequests =
			new HashMap<Integer, HSSDownloadRequest>();
	private HashMap<Integer, HSSDownloadRequest> activeRequests =
			new HashMap<Integer, HSSDownloadRequest>();

	private boolean executorStarted = false;
	private ThreadPoolExecutor executor = null;
	boolean downloadsPaused = false;
	boolean wifiOnly = false;
	boolean autoResume = false;
	boolean storageLow = false;
	long totalBytes = 0L;
	long downloadedBytes = 0L;
	private HSSRequestResultListener hssRequestListener = new HSSRequestResultListener();

	// records the redirected URI of a playlist or manifest request
	private static void applyRedirection(HSSDownloadRequest request, String redirectedUri) {
		HSSDownload download = request.download;

		// Only playlist requests record a redirect. For fragmentation types 1 and 4, request.tag
		// must be the Integer index of the playlist. Type 2 always uses playlist 0, and other
		// types are ignored.
		switch (request.type)
		{
			case RequestTypePlaylist:
				switch( download.getFragmentationType() ) {
					case 1:
						// we will use this URL
						((HSSDownloadPlaylist) download.getPlaylists().get((Integer) request.tag)).redirectedUri =
								redirectedUri;
						HSSLog.d("HSSDownloadManager","HLS playlist redirected to "+redirectedUri);
						break;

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

	final class ProgressListener
		implements IRequestProgressListener, IRequestRedirectionListener, IRequestStateChangeListener2 {

		private ProgressListener() {
		}

		@Override
		public final int onProgressChanged( final int requestId, final long downloadedBytes, final long totalBytes) {
			synchronized (pendingRequests) {
				final HSSDownloadRequest request = pendingRequests.get(requestId);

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

				// Total size in whole thousands of bytes, e.g. 2,500,999 gives 2500. Unknown ids
				// and non-main-file requests return 0 above.
				return (int) (totalBytes / 1000L);
			}
		}

		@Override
		public boolean onRedirectionPossible( final int requestId, int status_code, String url) {

			HSSLog.d("HSSDownloadManager","on redirection possible for request "+requestId+" to url "+url);

			HSSDownloadRequest request;
			synchronized (pendingRequests) {
				request = pendingRequests.get(requestId);
			}
			if (request != null) {
				applyRedirection(request, url);
			}

			// Always allows the redirect, even for ids not in pendingRequests.
			return true;
		}

		public final void onRequestComplete(final int requestId, final byte[] data, final String url,
									final Header[] headers, final Request req) {
			HSSDownloadRequest request;
			synchronized (pendingRequests) {
				// Removing under the lock means only the first of complete or error for an id
				// finds the request; any later callback for that id is logged as unknown or
				// dropped.
				request = pendingRequests.remove(requestId);
			}

			try {
				if (request != null) {
					HSSLog.d("HSSDownloadManager", "onRequestComplete (ours): " + requestId);

					// run on the download executor
					executor.execute(new Runnable() {
						public final void run() {
							// This path has raw Header[] rather than a map, so null is passed for
							// headers.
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

		@Override
		public void onRequestStarted(final int requestId, String url) {
			HSSDownloadRequest request;
			synchronized (pendingRequests) {
				request = pendingRequests.get(requestId);
			}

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
				hss_request = pendingRequests.remove(Integer.valueOf(requestId));
			}

			if (hss_request != null)
			{
				HSSLog.d("HSSDownloadManager", "onRequestError (ours): " + requestId);

				String content_s = "Network error of type " + error_code + ", content: ";
				try {
					if( detailedContent != null )
					{
						// Bodies under 1024 bytes are appended as text; longer ones as base64 of
						// their first 1024 bytes only. If building the text throws, the catch
						// falls back to base64.
						if (detailedContent.length < 1024) {
							content_s = content_s + new String(detailedContent);
						} else {
							content_s = content_s + "(b64) " + Base64.encodeBytes(detailedContent, 0, 1024);
						}
					}
				} catch (Exception e) {
					if (detailedContent != null)
					{
						if (detailedContent.length > 1024) {
							content_s = content_s + "(b64) " + Base64.encodeBytes(detailedContent, 0, 1024);
						} else {
							content_s = content_s + "(b64) " + Base64.encodeBytes(detailedContent);
						}
					}
				}

				// A null error code is reported as -1, otherwise as its ordinal.
				handleRequestError( HSSDownloadManager.this, hss_request, new HSSError(0, error_code != null ? error_code.ordinal() : -1,
										content_s), detailedContent, request);
			}

		}
	}


	final class HSSRequestResultListener implements HSSRequestListener2 {

		private HSSRequestResultListener() {
		}

		@Override
		public final void onHSSRequestComplete(final int requestId, final byte[] data,
				final String url, final String content_type, final Map<String,String> headers, final Request request)
		{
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


	@SuppressLint("NewApi")
	static final class KeyStatusListener implements MediaDrm.OnKeyStatusChangeListener
	{
		public List<byte[]> keyIds = new ArrayList<byte[]>();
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
				if( this.ready )
				{
					return;
				}

				// Waits once and does not loop on ready. It returns after 10 seconds, on a
				// spurious wakeup or on interruption with no error, so keyIds may still be empty.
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
			HSSLog.d("HSSDownloadManager", "onKeyStatusChange, hasNewUsableKey: "+hasNewUsableKey);
			try {
				if( keyInformation != null )
				{
					for (MediaDrm.KeyStatus one_key : keyInformation)
					{
						HSSLog.d("HSSDownloadManager", "onKeyStatusChange, one KID is " +Base64.encodeBytes(one_key.getKeyId()));
						// Every callback appends its key ids, so repeated callbacks can add the
						// same id more than once.
						this.keyIds.add( one_key.getKeyId() );
					}
				}

				synchronized( this )
				{
					// Setting ready under the same monitor as wait means a status that arrives
					// before awaitKeyStatus makes the wait return at once instead of being lost.
					this.ready = true;
					// wake up the waiting thread
					this.notify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final class LibraryListener implements LibraryStatusCallback
	{
		private LibraryListener() {
		}

		@Override
		public final void onLibraryStatusChanged(int status, Object data) {
			HSSLog.d("HSSDownloadManager", "onLibraryStatusChanged: "+status);
			// Status 3 resubmits every download; status 4 moves every download to state 8 with
			// error 15.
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
				HSSLog.d("HSSDownloadManager", "lib download failed");
				// lib was not downloaded OK, abort all downloads with an error
				for( HSSDownload download : copyDownloadList() )
				{
					HSSDownloadError error = new HSSDownloadError(15, "Could not get drm certificates");
					changeDownloadState(HSSDownloadManager.this,
							download, 8L, error);
				}
			}
		}
	}

	final class EventListener implements FingerprintCallback
	{
		private EventListener() {
		}

		@Override
		public final void onFingerprintCompleted(boolean success)
		{
			// The choice depends on DrmState's fingerprint validity, not on the success argument.
			// Unprotected downloads are left untouched either way.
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
						HSSDownloadError error = new HSSDownloadError(16, "Could not send fingerprint or fingerprint not accepted");
						changeDownloadState( HSSDownloadManager.this, download, 8L, error );
					}
				}
			}
		}

		@Override
		public final void onServerPublicKeyCompleted(boolean success)
		{
			// Downloads with property 1 are neither resubmitted nor failed. On failure the others
			// go to state 12 with error 17.
			for( HSSDownload download : copyDownloadList() )
			{
				// skip downloads that have property 1 set
				if( download.hasProperty( 1L ))
				{
					continue;
				}

				if( success)
				{
					submitDownload( download );
				}
				else
				{
					HSSDownloadError error = new HSSDownloadError(17, "could not get server public key");
					changeDownloadState( HSSDownloadManager.this, download, 12L, error );
				}
			}
		}
	}
}
