/*
 * Handles the outcome of a PlayReady license request: it unpacks the response bytes and the
 * optional Request, passes a usable response to the manager's processPlayReadyLicense, and
 * otherwise reports an error carrying the challenge, payload and request details. Both failure
 * paths call the download's licenseCompletionHandler with false and clear it before reporting.
 */
package com.cytavex.hss;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.requests.Request;

final class PlayReadyLicenseResponse implements ParameterRunnable {
   final PlayReadyChallengeCallback parent;
   final String url;
   final String challenge;

   PlayReadyLicenseResponse(PlayReadyChallengeCallback parent, String url, String challenge) {
      this.parent = parent;
      this.url = url;
      this.challenge = challenge;
   }

   @Override
   public final void run(Object result) {
      HSSLog.i("HSSDownloadManager", "got PR response");
      // result must be an Object array whose first element is the response bytes or null and whose
      // second is a Request or null; PlayReadyLicenseWrapper passes null as the second.
      Object[] results = (Object[])result;
      byte[] response = (byte[])results[0];
      Request request = (Request)results[1];
      // A response is usable when it is present and either no Request came with it or the status
      // is below 400; for example, status 302 is accepted, while 404 or a null body goes to the
      // failure branch.
      if(response != null && (request == null || request.getStatusCode() < 400)) {
         try {
            this.parent.manager.processPlayReadyLicense(this.parent.download, response, request);
         } catch (Exception e) {
            HSSLog.e("HSSDownloadManager", "exception in process PR license for download");
            e.printStackTrace();
            // Code 12 marks a failure while processing a received license, as distinct from 20 for
            // a failed request.
            HSSDownloadError error = new HSSDownloadError(12, "an exception occurred");
            // The reported URL prefers the PlayReady URL, then the generic license URL, and only
            // then the URL the request was actually sent to.
            if(this.parent.download.getPlayreadyLicenseUrl() != null) {
               error.addString("url", this.parent.download.getPlayreadyLicenseUrl());
            } else if(this.parent.download.getLicenseUrl() != null) {
               error.addString("url", this.parent.download.getLicenseUrl());
            } else {
               error.addString("url", this.url);
            }

            error.addString("drm_challenge", this.challenge);
            error.addPayload(response);
            error.addRequest(request);
            error.addString("nserror_description", e.getMessage());
            error.addString("drm", "playready");
            if(this.parent.download.getPlayreadyCustomData() != null) {
               error.addString("drm_custom_data", this.parent.download.getPlayreadyCustomData());
            } else if(this.parent.download.getLicenseCustomData() != null) {
               error.addString("drm_custom_data", this.parent.download.getLicenseCustomData());
            }

            if(this.parent.download.licenseCompletionHandler != null) {
               this.parent.download.licenseCompletionHandler.run(false);
               this.parent.download.licenseCompletionHandler = null;
            }

            HSSDownloadManager.reportDownloadError(this.parent.manager, this.parent.download, 8L, error);
         }
      } else {
         if(this.parent.download.licenseCompletionHandler != null) {
            this.parent.download.licenseCompletionHandler.run(false);
            this.parent.download.licenseCompletionHandler = null;
         }

         // The failure branch reports code 20 with the same URL fallback, challenge, payload and
         // request, but with no nserror_description.
         HSSDownloadError error = new HSSDownloadError(20, "license request failed");
         if(this.parent.download.getPlayreadyLicenseUrl() != null) {
            error.addString("url", this.parent.download.getPlayreadyLicenseUrl());
         } else if(this.parent.download.getLicenseUrl() != null) {
            error.addString("url", this.parent.download.getLicenseUrl());
         } else {
            error.addString("url", this.url);
         }

         error.addString("drm_challenge", this.challenge);
         error.addPayload(response);
         error.addRequest(request);
         error.addString("drm", "playready");
         if(this.parent.download.getPlayreadyCustomData() != null) {
            error.addString("drm_custom_data", this.parent.download.getPlayreadyCustomData());
         } else if(this.parent.download.getLicenseCustomData() != null) {
            error.addString("drm_custom_data", this.parent.download.getLicenseCustomData());
         }

         HSSDownloadManager.reportDownloadError(this.parent.manager, this.parent.download, 8L, error);
      }

   }
}
