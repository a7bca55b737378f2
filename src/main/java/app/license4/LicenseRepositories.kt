/*
 * Builds a LicenseDownloader from three parts: a license provider from LicenseSources, configured
 * with the user agent's name and version and the Android context; the file-backed store from
 * createLicenseStore over the same download directory; and the caller's dispatcher provider. The
 * public function only builds the provider, and the private createRepository does the rest of the
 * wiring.
 */
package app.license4

import android.content.Context
import app.downloads.DownloadDirectory
import app.downloads.UserAgent
import app.license.DispatcherProvider
import app.license.LicenseDownloader
import app.license.LicenseFetcher
import licensing.LicenseSourceConfig
import licensing.LicenseSources

fun createLicenseRepository(
    downloadDirectory: DownloadDirectory,
    userAgent: UserAgent,
    dispatcherProvider: DispatcherProvider,
    context: Context,
): LicenseDownloader {
    return createRepository(
        downloadDirectory = downloadDirectory,
        dispatcherProvider = dispatcherProvider,
        licenseProvider = LicenseSources.createLicenseProvider(
            licensesConfig = LicenseSourceConfig(
                userDetails = userAgent.name,
                appVersion = userAgent.version,
            ),
            context = context,
        )
    )
}

private fun createRepository(
    downloadDirectory: DownloadDirectory,
    dispatcherProvider: DispatcherProvider,
    licenseProvider: LicenseFetcher,
): LicenseDownloader {
    return LicenseDownloader(
        licenseProvider = licenseProvider,
        licenseStore = createLicenseStore(downloadDirectory),
        dispatcherProvider = dispatcherProvider,
    )
}
