/*
 * Contract for the component that downloads DASH assets by vpid. DashAssetManager registers one
 * listener on it at construction and then feeds it resolved source URIs.
 */
package dash.download

import app.downloads.Progress
import java.net.URI

interface DashAssetProvider {
   
   interface DashAssetListener {
      fun onResult(vpid: String, result: DashAssetManager.AssetResult)
      fun onProgress(vpid: String, progress: Progress)
   }
   
   fun registerSourceUri(vpid: String, sourceUri: URI)
   
   fun removeAsset(vpid: String)
   
   fun addListener(listener: DashAssetListener)
   
   fun resume()
   
   fun pause()
}
