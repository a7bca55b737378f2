/*
 * The three states a DASH asset download can report in its metadata.
 */
package dash.download

enum class DownloadState {
   INCOMPLETE,
   COMPLETE,
   FAILED
}
