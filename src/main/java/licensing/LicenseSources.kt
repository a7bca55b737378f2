package licensing

import android.content.Context
import app.license.LicenseFetcher
import license.fetch.RepositoryLicenseFetcher
import license.fetch.VpidLicenseFetcher
import uk.co.quarator.smpan.LicenseManager

/**
 * Builds the app's license fetcher: requests go through the DRM license manager, signed with the
 * client details of the given config.
 */
object LicenseSources {
    fun createLicenseProvider(licensesConfig: LicenseSourceConfig, context: Context): LicenseFetcher =
        VpidLicenseFetcher(RepositoryLicenseFetcher(LicenseManager.create(context)), licensesConfig)
}
