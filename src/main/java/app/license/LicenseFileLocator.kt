/*
 * Maps a vpid to the URI of its license JSON file in the licenses directory, creating that
 * directory first.
 */
package app.license

import java.io.File
import java.net.URI

class LicenseFileLocator(private val licenseDirectoryPathProvider: LicenseDirectory) {

    fun getLicenseUri(vpid: String): URI {
        val path = licenseDirectoryPathProvider.licensesPath
        File(path).mkdirs()
        return File("$path/$vpid-license.json").toURI()
    }
}
