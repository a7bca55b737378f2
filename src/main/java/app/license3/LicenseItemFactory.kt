/*
 * Builds LicenseItem downloads for a given vpid, each tagged with itemType and sharing one
 * licenseStore.
 */
package app.license3

import app.download5.Download
import app.download5.DownloaderFactory
import app.license.LicenseStore
import java.net.URI

class LicenseItemFactory(
    private val itemType: Int,
    private val licenseCoreDownloaderWrapperFactory: () -> LicenseDownloaderWrapper,
    private val licenseStore: LicenseStore,
) : DownloaderFactory {
    override fun getType(): Int = itemType

    override fun createDownload(vpid: String, unusedURI: URI?, unusedUserAgent: String?): Download =
        newItem(vpid, unusedURI)

    fun newItem(
        vpid: String,
        unusedURI: URI?,
    ): Download {
        // Each item gets a fresh wrapper from the factory lambda; the URI and user agent play no
        // part in the item.
        return LicenseItem(
            vpid,
            itemType,
            licenseCoreDownloaderWrapperFactory(),
            licenseStore,
        )
    }
}
