/*
 * Runs once a Widevine license challenge may proceed: a non-null argument cancels the download's
 * license step and reports an error, otherwise it opens a MediaDrm session, builds an offline key
 * request (or a provisioning request when the device is not provisioned) and sends it. HSSAgent is
 * offered the request first, and it may let the application handle it; otherwise the request is
 * queued on the manager's request manager and recorded in pendingRequests with a
 * WidevineLicenseResponseHandler. Each failure calls the download's licenseCompletionHandler with
 * false, clears it and reports an HSSDownloadError through HSSDownloadManager.reportDownloadError.
 */
package com.cytavex.hss;

import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.os.Build;
import android.os.Looper;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.security.utils.Base64;

import java.util.HashMap;

final class LicenseChallengeCallback implements ParameterRunnable {
    final HSSDownloadManager manager;
    final HSSDownload download;
    final byte[] initData;

    LicenseChallengeCallback(HSSDownloadManager manager, HSSDownload download, byte[] initData) {
        this.manager = manager;
        this.download = download;
        this.initData = initData;
    }

    @Override
    public final void run(Object cancelReason) {
        try {
            // A non-null cancelReason means the license step was cancelled, and its toString text
            // goes into the error as nserror_description.
            if(cancelReason != null) {
                if(this.download.licenseCompletionHandler != null) {
                    this.download.licenseCompletionHandler.run(false);
                    this.download.licenseCompletionHandler = null;
                }

                HSSDownloadError error = new HSSDownloadError(20, "license retrieval canceled in onDownloadLicenseChallengeReady");
                error.addString("drm", "widevine");
                // The Widevine URL and custom data are preferred over the generic license values,
                // and nothing is added when both are null.
                if(this.download.getWidevineLicenseUrl() != null) {
                    error.addString("url", this.download.getWidevineLicenseUrl());
                } else if(this.download.getLicenseUrl() != null) {
                    error.addString("url", this.download.getLicenseUrl());
                }

                if(this.download.getWidevineCustomData() != null) {
                    error.addString("drm_custom_data", this.download.getWidevineCustomData());
                } else if(this.download.getLicenseCustomData() != null) {
                    error.addString("drm_custom_data", this.download.getLicenseCustomData());
                }

                error.addString("nserror_description", cancelReason.toString());
                HSSDownloadManager.reportDownloadError(this.manager, this.download, 8L, error);
            } else {
                final MediaDrm[] drmHolder = new MediaDrm[1];
                // MediaDrmHolder is read directly on the main thread. Any other thread posts a
                // MediaDrmAcquirer to the main handler with the holder array and the lock, then
                // blocks in lock.wait until notified. Exceptions from the wait are ignored, and
                // drm is whatever drmHolder holds afterwards.
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    drmHolder[0] = MediaDrmHolder.getInstance().getMediaDrm();
                } else {
                    // obtain the MediaDrm on the main thread and wait until it is available
                    Object lock = new Object();
                    synchronized(lock) {
                        this.manager.mainHandler.post(new HSSDownloadManager.MediaDrmAcquirer(this, drmHolder, lock));

                        try {
                            lock.wait();
                        } catch (Exception ignored) {
                        }
                    }
                }

                MediaDrm drm = drmHolder[0];
                HSSLog.d("HSSDownloadManager", "widevine_deviceModel: " + Build.MODEL);
                HSSDownloadManager.KeyStatusListener keyStatusListener = null;
                byte[] data;
                String licenseUrl;
                byte provisioning;
                // setOnKeyStatusChangeListener exists only from API 23, so on older devices
                // keyStatusListener stays null and is passed to the response handler that way.
                if(Build.VERSION.SDK_INT >= 23) {
                    HSSLog.d("HSSDownloadManager", "widevine: setOnKeyStatusChangeListener");
                    keyStatusListener = new HSSDownloadManager.KeyStatusListener(this.download);
                    drm.setOnKeyStatusChangeListener(keyStatusListener, this.manager.handler);
                }

                byte[] sessionId = null;

                try {
                    sessionId = drm.openSession();
                    // Key type 2 is MediaDrm.KEY_TYPE_OFFLINE, which requests a license that can
                    // be stored for offline playback.
                    data = drm.getKeyRequest(sessionId, this.initData, "video/avc", 2, null).getData();
                    licenseUrl = this.download.getWidevineLicenseUrl();
                    if(licenseUrl == null) {
                        licenseUrl = this.download.getLicenseUrl();
                    }

                    provisioning = 0;
                } catch (NotProvisionedException notProvisioned) {
                    HSSLog.e("HSSDownloadManager", "widevine: must provision device");
                    MediaDrm.ProvisionRequest provisionRequest = drm.getProvisionRequest();
                    data = "".getBytes();
                    licenseUrl = provisionRequest.getDefaultUrl() + "&signedRequest=" + new String(provisionRequest.getData());
                    provisioning = 1;
                } catch (Exception keyRequestError) {
                    HSSLog.e("HSSDownloadManager", "widevine: could not generate key request, headerData: " + (this.initData != null?Base64.encodeBytes(this.initData):"null"));
                    if(sessionId != null) {
                        drm.closeSession(sessionId);
                    }
                    throw keyRequestError;
                }

                // Custom headers go in first, so the User-Agent and Content-Type set below replace
                // any custom entries with the same names.
                HashMap headers = new HashMap();
                if(this.download.getCustomHTTPHeaders() != null) {
                    headers.putAll(this.download.getCustomHTTPHeaders());
                }

                if(this.download.getUserAgent() != null) {
                    headers.put("User-Agent", this.download.getUserAgent());
                }

                if(provisioning != 0) {
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                } else {
                    headers.put("Content-Type", "application/octet-stream");
                }

                if(this.download.getWidevineCustomData() != null && this.download.getWidevineCustomData().length() > 0) {
                    headers.put("customdata", this.download.getWidevineCustomData());
                }

                HSSDownloadManager.WidevineLicenseResponseHandler responseHandler = new HSSDownloadManager.WidevineLicenseResponseHandler(this, sessionId, drm, keyStatusListener);
                HSSDownloadManager.LicenseAgentCallback agentCallback = new HSSDownloadManager.LicenseAgentCallback(this, responseHandler);
                // With a session, HSSAgent is offered the request, with type 1 for provisioning
                // and 2 for a license; a false return means the application took it over and
                // nothing more is sent here. Without a session, as when openSession needed
                // provisioning, the agent is skipped and the request is sent internally.
                if(sessionId != null) {
                    byte requestType = 2;
                    if(provisioning != 0) {
                        requestType = 1;
                    }

                    if(!HSSAgent.sendLicenseRequest(requestType, data, null, this.download.getMainUrl(), licenseUrl, headers, agentCallback)) {
                        HSSLog.d("HSSDownloadManager", "license request handled by the application");
                        return;
                    }
                }

                HSSDownloadRequest request = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeLicense, this.download, responseHandler);
                HSSLog.d("HSSDownloadManager", "launch widevine request ourselves to url: " + licenseUrl + ", with data size " + (data != null?Integer.valueOf(data.length):"null"));
                // The request manager call and the map insert both run under the pendingRequests
                // lock, so the returned ID is mapped to its HSSDownloadRequest before any other
                // code synchronized on that map can look it up.
                synchronized(this.manager.pendingRequests) {
                    String requestName = provisioning != 0?"provision":"license";
                    int requestId = this.manager.requestManager.addRequest(requestName, licenseUrl, 1, data, 0, headers);
                    this.manager.pendingRequests.put(requestId, request);
                    return;
                }
            }
        } catch (Exception e) {
            // This catch handles the rethrown key request failure and any other exception from
            // either branch; the download gets code 11 here, compared with 20 for a cancellation.
            e.printStackTrace();
            if(this.download.licenseCompletionHandler != null) {
                this.download.licenseCompletionHandler.run(false);
                this.download.licenseCompletionHandler = null;
            }

            HSSDownloadError error = new HSSDownloadError(11, "could not generate challenge: " + e.getMessage());
            error.addString("drm", "widevine");
            if(this.download.getWidevineLicenseUrl() != null) {
                error.addString("url", this.download.getWidevineLicenseUrl());
            } else if(this.download.getLicenseUrl() != null) {
                error.addString("url", this.download.getLicenseUrl());
            }

            if(this.download.getWidevineCustomData() != null) {
                error.addString("drm_custom_data", this.download.getWidevineCustomData());
            } else if(this.download.getLicenseCustomData() != null) {
                error.addString("drm_custom_data", this.download.getLicenseCustomData());
            }

            error.addString("nserror_description", e.getMessage());
            HSSDownloadManager.reportDownloadError(this.manager, this.download, 8L, error);
        }

    }
}
