package uk.co.quarator.smpan

import android.content.Context
import com.quarator.sounds.R

/**
 * Where licences are fetched from: the host of the licence service.
 */
interface LicenseRepositoryConfig {
    fun getURL(): LicenseHost
}

class LicenseHost(val value: String)

/**
 * Reads the licence host from the app's resources.
 */
class ContextLicenseRepositoryConfig(private val context: Context) : LicenseRepositoryConfig {
    override fun getURL(): LicenseHost = LicenseHost(context.getString(R.string.license_repository_host))
}
