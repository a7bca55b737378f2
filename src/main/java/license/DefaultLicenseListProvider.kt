/*
 * Returns a fixed list of third-party licenses, each loaded through the injected repository from a
 * named asset file and paired with a display name.
 */
package license

/**
 * The repository decides how the asset text is read and formatted; this class only names products
 * and files.
 */
class DefaultLicenseListProvider(private val repository: LicenseRepository) : LicenseListProvider {

    /**
     * Loads every asset eagerly on each call, in the listed order, which is the order callers
     * receive; nothing is cached, and an exception from any load propagates out, so one failing
     * asset prevents the whole list.
     */
    override fun getLicenses(): List<LicenseInfo> {
        return listOf(
            repository.loadLicense(
                productName = "Android Open Source Project, Jetpack Components and Support Libraries",
                assetFilename = "license-aosp.txt",
            ),
            repository.loadLicense(
                productName = "AT Internet Android SDK",
                assetFilename = "license-ati.txt",
            ),
            repository.loadLicense(
                productName = "Gson",
                assetFilename = "license-gson.txt",
            ),
            repository.loadLicense(
                productName = "AppCenter",
                assetFilename = "license-appcenter.txt",
            ),
            repository.loadLicense(
                productName = "LeakCanary",
                assetFilename = "license-leak-canary.txt",
            ),
            repository.loadLicense(
                productName = "Lottie",
                assetFilename = "license-lottie.txt",
            ),
            repository.loadLicense(
                productName = "Moshi",
                assetFilename = "license-moshi.txt",
            ),
            repository.loadLicense(
                productName = "OkHttp",
                assetFilename = "license-ok-http.txt",
            ),
            repository.loadLicense(
                productName = "Airship",
                assetFilename = "license-airship.txt",
            ),
            repository.loadLicense(
                productName = "Coil",
                assetFilename = "license-coil.txt",
            ),
        )
    }
}
