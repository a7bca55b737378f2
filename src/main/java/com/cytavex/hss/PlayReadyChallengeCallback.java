/*
 * Runs once a PlayReady license challenge may proceed: a non-null argument reports a cancellation
 * error, otherwise PK12DRMHandler generates a challenge from the stored DRM header and optional
 * custom data, and the challenge is sent as a SOAP request. HSSAgent is offered the request first;
 * when it returns true, the request is queued on the manager's request manager and tracked in
 * pendingRequests. Responses given to the agent's callback pass through PlayReadyLicenseWrapper
 * into PlayReadyLicenseResponse.
 */
package com.cytavex.hss;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.security.utils.Base64;

import java.util.HashMap;

final class PlayReadyChallengeCallback implements ParameterRunnable {
   final HSSDownloadManager manager;
   final byte[] header;
   final HSSDownload download;
   private byte[] drmData;

   PlayReadyChallengeCallback(HSSDownloadManager manager, byte[] header, HSSDownload download) {
      this.manager = manager;
      this.header = header;
      this.download = download;
      // drmData starts as the header passed in, and it is what challenge generation and the logs
      // use; a null header only produces a warning before generation is attempted.
      this.drmData = this.header;
   }

   @Override
   public final void run(Object cancelReason) {
      // A cancellation reports code 20 with the PlayReady URL and custom data, each falling back
      // to the generic license value when null.
      if(cancelReason != null) {
         HSSDownloadError error = new HSSDownloadError(20, "license request canceled by onDownloadLicenseChallengeReady");
         if(this.download.getPlayreadyLicenseUrl() != null) {
            error.addString("url", this.download.getPlayreadyLicenseUrl());
         } else if(this.download.getLicenseUrl() != null) {
            error.addString("url", this.download.getLicenseUrl());
         }

         error.addString("drm", "playready");
         if(this.download.getPlayreadyCustomData() != null) {
            error.addString("drm_custom_data", this.download.getPlayreadyCustomData());
         } else if(this.download.getLicenseCustomData() != null) {
            error.addString("drm_custom_data", this.download.getLicenseCustomData());
         }

         HSSDownloadManager.reportDownloadError(this.manager, this.download, 8L, error);
      } else {
         if(this.drmData != null) {
            HSSLog.d("HSSDownloadManager", "retrieveLicense runnable, has drm data");
         } else {
            HSSLog.w("HSSDownloadManager", "retrieveLicense runnable, no drm data available");
         }

         try {
            StringBuffer headerLicenseUrl = new StringBuffer();
            String customData = null;
            // Empty custom data counts as absent here. Non-empty PlayReady custom data comes
            // first, then the generic license custom data, and otherwise null is passed, so an
            // empty string never reaches the challenge.
            if(this.download.getPlayreadyCustomData() != null && this.download.getPlayreadyCustomData().length() > 0) {
               customData = this.download.getPlayreadyCustomData();
            } else if(this.download.getLicenseCustomData() != null && this.download.getLicenseCustomData().length() > 0) {
               customData = this.download.getLicenseCustomData();
            }

            byte[] customDataBytes;
            if(customData != null) {
               customDataBytes = customData.getBytes();
            } else {
               customDataBytes = null;
            }

            // headerLicenseUrl is handed to generateChallenge as a buffer and later serves as the
            // last fallback for the license URL.
            String challenge = PK12DRMHandler.getInstance().generateChallenge(this.drmData, customDataBytes, headerLicenseUrl);
            // Content-Type and SOAPAction are set before the custom headers are merged, so a
            // custom header with the same name replaces them; User-Agent is added last and cannot
            // be replaced.
            HashMap headers = new HashMap();
            headers.put("Content-Type", "text/xml; charset=utf-8");
            headers.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
            if(this.download.getCustomHTTPHeaders() != null) {
               headers.putAll(this.download.getCustomHTTPHeaders());
            }

            if(this.download.getUserAgent() != null) {
               headers.put("User-Agent", this.download.getUserAgent());
            }

            // The URL falls back from the PlayReady URL to the generic license URL and then to the
            // buffer, treating an empty string like null at each step; for example, an empty
            // PlayReady URL with a null generic URL ends with the buffer contents.
            String licenseUrl = this.download.getPlayreadyLicenseUrl();
            if(licenseUrl == null || licenseUrl.length() == 0) {
               licenseUrl = this.download.getLicenseUrl();
            }

            if(licenseUrl == null || licenseUrl.length() == 0) {
               licenseUrl = headerLicenseUrl.toString();
            }

            PlayReadyLicenseResponse responseHandler = new PlayReadyLicenseResponse(this, licenseUrl, challenge);
            HSSLog.d("HSSDownloadManager", "challenge is: " + challenge);
            if(this.drmData == null) {
               HSSLog.w("HSSDownloadManager", "WMDRM header null");
            } else {
               HSSLog.d("HSSDownloadManager", "WMDRM header: " + Base64.encodeBytes(this.drmData));
            }

            PlayReadyLicenseWrapper agentCallback = new PlayReadyLicenseWrapper(this, responseHandler);
            // PlayReady uses request type 0; true means this class sends the challenge itself
            // through the request manager, and false means the application handles it.
            boolean launchOurselves = HSSAgent.sendLicenseRequest(0, challenge.getBytes(), null, this.download.getMainUrl(), licenseUrl, headers, agentCallback);
            if(launchOurselves) {
               HSSDownloadRequest request = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeLicense, this.download, null);
               // The request is added and its ID is recorded in pendingRequests while holding that
               // map's lock.
               synchronized(this.manager.pendingRequests) {
                  int requestId = this.manager.requestManager.addRequest("license", licenseUrl, 1, challenge.getBytes(), 0, headers);
                  this.manager.pendingRequests.put(requestId, request);
                  HSSLog.d("HSSDownloadManager", "launchLicenseForDownload " + this.download.getId() + ", license sent with request ID " + requestId);
               }
            } else {
               HSSLog.d("HSSDownloadManager", "license request handled by the application");
            }
         } catch (Exception e) {
            // Any failure from challenge generation onward calls the completion handler with
            // false, clears it and reports code 11 with the exception message.
            e.printStackTrace();
            HSSDownload failedDownload = this.download;
            if(failedDownload.licenseCompletionHandler != null) {
               failedDownload.licenseCompletionHandler.run(false);
               failedDownload.licenseCompletionHandler = null;
            }

            HSSDownloadError error = new HSSDownloadError(11, "could not generate challenge");
            if(this.download.getPlayreadyLicenseUrl() != null) {
               error.addString("url", this.download.getPlayreadyLicenseUrl());
            } else if(this.download.getLicenseUrl() != null) {
               error.addString("url", this.download.getLicenseUrl());
            }

            error.addString("nserror_description", e.getMessage());
            error.addString("drm", "playready");
            if(this.download.getPlayreadyCustomData() != null) {
               error.addString("drm_custom_data", this.download.getPlayreadyCustomData());
            } else if(this.download.getLicenseCustomData() != null) {
               error.addString("drm_custom_data", this.download.getLicenseCustomData());
            }

            HSSDownloadManager.reportDownloadError(this.manager, this.download, 8L, error);
         }

      }
   }
}
