package com.cytavex.hss;

import android.media.MediaDrm;
import android.os.Build;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.security.utils.Base64;

import java.util.HashMap;
import java.util.Iterator;

final class HSSDownloadManager$5$2 implements ParameterRunnable {
   final byte[] sessionId;
   final MediaDrm mediaDrm;
   final Object keyStatusListener;
   final HSSDownloadManager$5 outer;

   HSSDownloadManager$5$2(HSSDownloadManager$5 outer, byte[] sessionId, MediaDrm mediaDrm, Object keyStatusListener) {
      this.outer = outer;
      this.sessionId = sessionId;
      this.mediaDrm = mediaDrm;
      this.keyStatusListener = keyStatusListener;
   }

   @Override
   public final void run(Object param) {
      // param holds the response body and the request that produced it
      Object[] results = (Object[]) param;
      byte[] response = (byte[]) results[0];
      Request request = (Request) results[1];
      // A response counts as OK only if it is non-null and its request's status is below 300. A
      // response with no request is also OK, so 299 passes and 300 fails.
      boolean responseOk = false;
      if(response != null) {
         if(request != null) {
            boolean statusOk;
            if(request.getStatusCode() < 300) {
               statusOk = true;
            } else {
               statusOk = false;
            }

            responseOk = statusOk;
         } else {
            responseOk = true;
         }
      }

      if(responseOk) {
         try {
            // Only this provisioning branch and the key-id mismatch branch return early. Each one
            // releases the MediaDrm itself and skips the shared cleanup at the end.
            if(this.sessionId == null) {
               // without a session the response answers a provisioning request
               HSSLog.d("HSSDownloadManager", "widevine, received provision response");
               this.mediaDrm.provideProvisionResponse(response);
               MediaDrmHolder.getInstance().releaseMediaDrm(this.mediaDrm);
               // Clears the same current-step flag as the license success path, so the next step
               // can be launched.
               this.outer.download.clearCurrent(64L);
               this.outer.manager.launchStepForDownload(this.outer.download);
               return;
            }

            HSSLog.d("HSSDownloadManager", "got license for download " + this.outer.download.getId() + " with widevine session: " + Base64.encodeBytes(this.sessionId));
            byte[] keySetId = this.mediaDrm.provideKeyResponse(this.sessionId, response);

            try {
               HSSLog.d("HSSDownloadManager", "result of widevine provideKeyResponse: " + Base64.encodeBytes(keySetId) + " for download " + this.outer.download.getId());
            } catch (Exception ignored) {
            }

            // The key status listener only exists from API 23. Below that, the key-id check is
            // skipped and the license goes straight to the status query.
            if(Build.VERSION.SDK_INT >= 23 && this.keyStatusListener != null) {
               HSSDownloadManager.KeyStatusListener listener = (HSSDownloadManager.KeyStatusListener) this.keyStatusListener;
               HSSLog.d("HSSDownloadManager", "widevine: wait for KID");
               // Blocks until the listener has reported key ids for this session.
               listener.waitForKeyIds();
               StringBuilder builder = new StringBuilder("widevine: got KID(s): ");
               Object keyIdCount = listener.keyIds != null ? Integer.valueOf(listener.keyIds.size()) : "none";
               HSSLog.d("HSSDownloadManager", builder.append(keyIdCount).toString());
               HSSLog.d("HSSDownloadManager", "widevine: pssh is: " + Base64.encodeBytes(this.outer.pssh));
               Iterator keyIdIterator = listener.keyIds.iterator();
               boolean found = false;

               while(keyIdIterator.hasNext()) {
                  byte[] keyId = (byte[]) keyIdIterator.next();
                  HSSLog.d("HSSDownloadManager", "widevine: one KID is: " + Base64.encodeBytes(keyId));

                  try {
                     // A result of -1 skips this key id. Any other result, or an exception while
                     // comparing, marks the key as found.
                     if(HSSDownloadManager.compareBytes(this.outer.pssh, keyId) == -1) {
                        continue;
                     }

                     HSSLog.d("HSSDownloadManager", "widevine: found kid in license inside PSSH");
                  } catch (Exception e) {
                     e.printStackTrace();
                     HSSLog.e("HSSDownloadManager", "exception when processing kid");
                  }

                  found = true;
               }

               // A license that reports no key ids at all is not treated as a mismatch. Only a
               // non-empty set with no id matched by the PSSH fails.
               if(!found && listener != null && listener.keyIds.size() > 0) {
                  HSSLog.d("HSSDownloadManager", "widevine: KID not found in license");
                  if(this.outer.download.licenseCompletionHandler != null) {
                     this.outer.download.licenseCompletionHandler.run(false);
                     // The handler is cleared after it runs, so it fires at most once per
                     // download.
                     this.outer.download.licenseCompletionHandler = null;
                  }

                  HSSDownloadError mismatchError = new HSSDownloadError(21, "received widevine license is for a different content");
                  mismatchError.addString("drm", "widevine");
                  if(this.outer.download.getWidevineLicenseUrl() != null) {
                     mismatchError.addString("url", this.outer.download.getWidevineLicenseUrl());
                  } else if(this.outer.download.getLicenseUrl() != null) {
                     mismatchError.addString("url", this.outer.download.getLicenseUrl());
                  }

                  if(this.outer.download.getWidevineCustomData() != null) {
                     mismatchError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
                  } else if(this.outer.download.getLicenseCustomData() != null) {
                     mismatchError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
                  }

                  mismatchError.addPayload(response);
                  mismatchError.addRequest(request);
                  // This failure path closes the session and releases the MediaDrm itself, then
                  // returns before the shared cleanup below.
                  this.outer.manager.addFailForDownload(this.outer.download, 8L, mismatchError);
                  if(this.sessionId != null) {
                     try {
                        HSSLog.d("HSSDownloadManager", "close widevine session for download " + this.outer.download.getId());
                        this.mediaDrm.closeSession(this.sessionId);
                     } catch (Exception ignored) {
                     }
                  }

                  MediaDrmHolder.getInstance().releaseMediaDrm(this.mediaDrm);
                  return;
               }
            }

            HashMap<String, String> keyStatus = this.mediaDrm.queryKeyStatus(this.sessionId);
            String playbackDuration = keyStatus.get("PlaybackDurationRemaining");
            String playAllowed = keyStatus.get("PlayAllowed");
            keyStatus.get("RenewAllowed");
            String licenseDuration = keyStatus.get("LicenseDurationRemaining");
            keyStatus.get("LicenseType");
            String persistAllowed = keyStatus.get("PersistAllowed");
            keyStatus.get("RenewalServerUrl");
            Iterator<String> keyIterator = keyStatus.keySet().iterator();

            while(keyIterator.hasNext()) {
               String key = keyIterator.next();
               HSSLog.d("HSSDownloadManager", "widevine_" + key + ": " + keyStatus.get(key));
            }

            // The license is accepted only if it has a key set id and both PlayAllowed and
            // PersistAllowed equal "true", ignoring case. Anything else, including a missing key,
            // is rejected.
            if(keySetId == null || playAllowed == null || !playAllowed.equalsIgnoreCase("true") || persistAllowed == null || !persistAllowed.equalsIgnoreCase("true")) {
               HSSLog.w("HSSDownloadManager", "invalid widevine license retrieved");
               if(this.outer.download.licenseCompletionHandler != null) {
                  this.outer.download.licenseCompletionHandler.run(false);
                  this.outer.download.licenseCompletionHandler = null;
               }

               HSSDownloadError invalidError = new HSSDownloadError(12, "license is not valid or not persistent");
               invalidError.addString("drm", "widevine");
               if(this.outer.download.getWidevineLicenseUrl() != null) {
                  invalidError.addString("url", this.outer.download.getWidevineLicenseUrl());
               } else if(this.outer.download.getLicenseUrl() != null) {
                  invalidError.addString("url", this.outer.download.getLicenseUrl());
               }

               if(this.outer.download.getWidevineCustomData() != null) {
                  invalidError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
               } else if(this.outer.download.getLicenseCustomData() != null) {
                  invalidError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
               }

               invalidError.addPayload(response);
               invalidError.addRequest(request);
               this.outer.manager.addFailForDownload(this.outer.download, 8L, invalidError);
            } else {
               // a malformed playback duration makes the license fail through the exception path
               if(playbackDuration != null) {
                  Long.parseLong(playbackDuration);
               }

               // Stays -1 if the duration is missing, negative or Long.MAX_VALUE. A non-numeric
               // value throws and takes the exception path.
               long licenseSeconds = -1L;
               if(licenseDuration != null) {
                  licenseSeconds = Long.parseLong(licenseDuration);
                  if(licenseSeconds < 0L || licenseSeconds == Long.MAX_VALUE) {
                     licenseSeconds = -1L;
                  }
               }

               long expiration;
               // Zero or unknown duration gives expiration -1. Otherwise it is an absolute time in
               // ms, for example 3600 s gives now + 3,600,000 ms.
               if(licenseSeconds <= 0L) {
                  expiration = -1L;
               } else {
                  expiration = licenseSeconds * 1000L + System.currentTimeMillis();
               }

               String encodedKeySetId = Base64.encodeBytes(keySetId);
               // The last flag records only whether a playback duration was present, not its
               // value.
               HSSDownloadRights rights = new HSSDownloadRights(-1, -1L, expiration, encodedKeySetId, playbackDuration != null);
               this.outer.download.setRights(rights);
               HSSLog.d("HSSDownloadManager", "widevine license retrieved:\n" + rights.toString());
               this.outer.manager.saveDownloads();
               byte[] pssh = this.outer.pssh;
               long storedExpiration = -1L;
               // This uses a second clock read, so it can differ by a few milliseconds from the
               // expiration stored in the rights.
               if(licenseSeconds > 0L) {
                  storedExpiration = licenseSeconds * 1000L + System.currentTimeMillis();
               }

               LicenseStore.saveLicense(pssh, keySetId, storedExpiration);
               this.outer.download.setInstalledProtectionType(5);
               this.outer.download.setProperty(8192L);
               this.outer.download.clearCurrent(64L);
               if(this.outer.download.licenseCompletionHandler != null) {
                  // Exceptions from the success handler are caught so the next step still
                  // launches. The failure paths call the handler without a guard.
                  try {
                     this.outer.download.licenseCompletionHandler.run(true);
                  } catch (Exception e) {
                     e.printStackTrace();
                     HSSLog.e("HSSDownloadManager", "exception in download.licenseCompletionHandler: " + e.getMessage());
                  }

                  this.outer.download.licenseCompletionHandler = null;
               }

               this.outer.manager.launchStepForDownload(this.outer.download);
            }
         } catch (Exception e) {
            e.printStackTrace();
            HSSLog.e("HSSDownloadManager", "invalid widevine license received for download " + this.outer.download.getId());

            try {
               StringBuilder builder = new StringBuilder("received license was: ");
               String encodedResponse;
               if(response != null) {
                  encodedResponse = Base64.encodeBytes(response);
               } else {
                  encodedResponse = "";
               }

               HSSLog.e("HSSDownloadManager", builder.append(encodedResponse).toString());
            } catch (Exception e1) {
               HSSLog.e("HSSDownloadManager", "received license was (base64 encoded): " + Base64.encodeBytes(response));
            }

            if(this.outer.download.licenseCompletionHandler != null) {
               this.outer.download.licenseCompletionHandler.run(false);
               this.outer.download.licenseCompletionHandler = null;
            }

            HSSDownloadError exceptionError = new HSSDownloadError(12, "an exception occurred: " + e.getMessage());
            exceptionError.addString("drm", "widevine");
            if(this.outer.download.getWidevineLicenseUrl() != null) {
               exceptionError.addString("url", this.outer.download.getWidevineLicenseUrl());
            } else if(this.outer.download.getLicenseUrl() != null) {
               exceptionError.addString("url", this.outer.download.getLicenseUrl());
            }

            if(this.outer.download.getWidevineCustomData() != null) {
               exceptionError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
            } else if(this.outer.download.getLicenseCustomData() != null) {
               exceptionError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
            }

            exceptionError.addString("nserror_description", e.getMessage());
            // Unlike the other error reports, this payload is Base64-encoded before it is
            // attached.
            exceptionError.addPayload(Base64.encodeBytesToBytes(response));
            exceptionError.addRequest(request);
            this.outer.manager.addFailForDownload(this.outer.download, 8L, exceptionError);
         }
      } else {
         String requestKind = "license";
         // Any request name other than "license" counts as provisioning. A null request or null
         // name counts as license, which maps to error code 20 rather than 15.
         if(request != null && request.getName() != null && !request.getName().equals("license")) {
            requestKind = "provisioning";
         }

         HSSLog.e("HSSDownloadManager", "no response or error when retrieving a widevine " + requestKind + " for download " + this.outer.download.getId());
         if(this.outer.download.licenseCompletionHandler != null) {
            this.outer.download.licenseCompletionHandler.run(false);
            this.outer.download.licenseCompletionHandler = null;
         }

         int errorCode;
         if(requestKind.equals("provisioning")) {
            errorCode = 15;
         } else {
            errorCode = 20;
         }

         HSSDownloadError requestError = new HSSDownloadError(errorCode);
         requestError.addString("drm", "widevine");
         if(this.outer.download.getWidevineLicenseUrl() != null) {
            requestError.addString("url", this.outer.download.getWidevineLicenseUrl());
         } else if(this.outer.download.getLicenseUrl() != null) {
            requestError.addString("url", this.outer.download.getLicenseUrl());
         }

         if(this.outer.download.getWidevineCustomData() != null) {
            requestError.addString("drm_custom_data", this.outer.download.getWidevineCustomData());
         } else if(this.outer.download.getLicenseCustomData() != null) {
            requestError.addString("drm_custom_data", this.outer.download.getLicenseCustomData());
         }

         requestError.addPayload(response);
         requestError.addRequest(request);
         this.outer.manager.addFailForDownload(this.outer.download, 8L, requestError);
      }

      // Every path that reaches here closes the session, if there is one, and releases the
      // MediaDrm, whether it succeeded or failed.
      if(this.sessionId != null) {
         try {
            HSSLog.d("HSSDownloadManager", "close widevine session for download " + this.outer.download.getId());
            this.mediaDrm.closeSession(this.sessionId);
         } catch (Exception ignored) {
         }
      }

      MediaDrmHolder.getInstance().releaseMediaDrm(this.mediaDrm);
   }
}
