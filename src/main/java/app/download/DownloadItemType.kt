/*
 * Integer codes for download file types, compared against tasks' type fields.
 */
package app.download

enum class DownloadItemType(val type: Int) {
    FILE(1),
    DASH(2),
    LICENSE(3)
}
