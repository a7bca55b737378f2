/*
 * Coordinates DASH asset downloads keyed by vpid. fetchSourceUri resolves a vpid to a manifest URI
 * through the resolver and hands it to the provider. Provider results and progress are relayed to
 * the single callback. Resolution errors are reported directly as SourceUriFetchFailure, while
 * provider outcomes arrive as AssetResult through the listener registered at construction. Remove,
 * pause and resume pass straight through to the provider.
 */
package dash.download

import app.downloads.DownloadSize
import app.downloads.Progress
import app.downloads.VpidResolver
import java.net.URI

class DashAssetManager(
   private val manifestUriProvider: VpidResolver,
   private val dashAssetProvider: DashAssetProvider,
   private val listener: DashAssetCallback
) {
   sealed class AssetResult {
      data class AssetSuccess(val payload: AssetPayload) : AssetResult() {
         override fun toString(): String = "Success(payload=$payload)"
      }
      
      data class AssetFailure(val error: AssetUriFailure) : AssetResult() {
         override fun toString(): String = "Failure(error=$error)"
      }
   }
   
   /**
    * The listener is attached once, in the constructor, so provider results reach the callback
    * before any fetchSourceUri call. Each AssetResult is unwrapped into onSuccess or onFailure
    * with the vpid unchanged.
    */
   init {
      dashAssetProvider.addListener(object : DashAssetProvider.DashAssetListener {
         override fun onResult(vpid: String, result: AssetResult) {
            when (result) {
               is AssetResult.AssetSuccess -> listener.onSuccess(vpid, result.payload)
               is AssetResult.AssetFailure -> listener.onFailure(vpid, result.error)
            }
         }
         
         override fun onProgress(vpid: String, progress: Progress) {
            listener.onProgress(vpid, progress)
         }
      })
   }
   
   /**
    * Only SourceUriFetchFailure is built in this class. AssetDownloadFailure reaches the callback
    * only inside AssetFailure results from the provider.
    */
   sealed class AssetUriFailure {
      data class SourceUriFetchFailure(
         val throwable: Throwable
      ) : AssetUriFailure() {
         override fun toString(): String = "SourceUriFetch(throwable=$throwable)"
      }
      
      data class AssetDownloadFailure(
         val throwable: Throwable
      ) : AssetUriFailure() {
         override fun toString(): String = "AssetDownload(throwable=$throwable)"
      }
   }
   
   data class AssetPayload(
      val size: DownloadSize,
      val manifestUri: URI
   ) {
      override fun toString(): String = "Payload(size=$size, manifestUri=$manifestUri)"
   }
   
   interface DashAssetCallback {
      fun onSuccess(vpid: String, payload: AssetPayload)
      fun onFailure(vpid: String, error: AssetUriFailure)
      fun onProgress(vpid: String, progress: Progress)
   }
   
   fun removeAsset(vpid: String) {
      dashAssetProvider.removeAsset(vpid)
   }
   
   fun fetchSourceUri(vpid: String) {
      // A successful resolve sends nothing to the callback; success is reported later, through the
      // provider listener. A failed resolve is reported at once, with the resolver's throwable
      // wrapped.
      manifestUriProvider.resolve(vpid) { result ->
         when (result) {
            is VpidResolver.ResolveResult.Success ->
               dashAssetProvider.registerSourceUri(vpid, result.payload)
            
            is VpidResolver.ResolveResult.Failure ->
               listener.onFailure(vpid, AssetUriFailure.SourceUriFetchFailure(result.error.throwable))
         }
      }
   }
   
   fun pauseDownloads() = dashAssetProvider.pause()
   
   fun resumeDownloads() = dashAssetProvider.resume()
}
