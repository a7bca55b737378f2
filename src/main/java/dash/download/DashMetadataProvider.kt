/*
 * Looks up DashAssetMetadata by vpid; the result is nullable, so callers must handle null.
 */
package dash.download

interface DashMetadataProvider {
   fun getMetadata(vpid: String): DashAssetMetadata?
}
