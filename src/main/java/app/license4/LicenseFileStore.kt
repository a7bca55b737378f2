/*
 * Persists one license per vpid as a small JSON file under a license directory derived from the
 * download directory, and reads it back into a License. saveLicense writes {"license":
 * {"expiryDate": ..., "data": ...}}, with the expiry formatted by the same pattern and locale that
 * loadLicense parses with. loadLicense reads the two fields back in that fixed order and hands the
 * result to its callback. Save, load and getStoredExpiry locate the file through
 * LicenseFileLocator, while deleteLicense builds its path from the directory's licensesPath.
 */
package app.license4

import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import app.downloads.DownloadDirectory
import app.license.LicenseDirectory
import app.license.LicenseFileLocator
import app.license.License
import app.license.License.ExpiringLicense
import app.license.License.NonExpiringLicense
import app.license.LicenseStore
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class LicenseFileStore(
    downloadDirectory: DownloadDirectory,
) : LicenseStore {

    private val directory = LicenseDirectory(downloadDirectory)
    private val uriResolver = LicenseFileLocator(directory)

    override fun deleteLicense(vpid: String) {
        val licensesDirPath = directory.licensesPath
        // The vpid and "-license.json" are appended to licensesPath with no separator in between;
        // File.delete returns false when nothing is there, and that result is ignored.
        File("$licensesDirPath$vpid-license.json").delete()
    }

    override fun getStoredExpiry(vpid: String): Long? {
        val file = File(uriResolver.getLicenseUri(vpid))
        // Null when no regular file is at the location, which includes a path that names a
        // directory.
        return if (file.isFile) {
            file.length()
        } else {
            null
        }
    }

    override fun saveLicense(vpid: String, license: License) {
        val file = File(uriResolver.getLicenseUri(vpid))
        // use closes the writer, and so the file, even when writing throws; FileWriter truncates
        // any earlier file for this vpid.
        JsonWriter(FileWriter(file)).use {
            it.beginObject()
            it.name("license")
            it.beginObject()
            // loadLicense matches fields by position, not by name, so expiryDate must be written
            // before data; a license of neither subtype gets no expiryDate entry.
            if (license is NonExpiringLicense) {
                it.name("expiryDate").nullValue()
            } else if (license is ExpiringLicense) {
                // A new formatter is made on each call, so no SimpleDateFormat instance is shared
                // between threads; the fixed locale keeps the text independent of the device
                // locale.
                val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK)
                val dateString = dateFormatter.format(license.expiryDate)
                it.name("expiryDate").value(dateString)
            }
            val dataString = license.data.toString(Charsets.UTF_8)
            it.name("data").value(dataString)
            it.endObject()
            it.endObject()
        }
    }

    /**
     * Runs on the calling thread: the callback gets null when no file exists, while a malformed
     * file throws and the callback is never called.
     */
    override fun loadLicense(vpid: String, onLicenseReceived: (License?) -> Unit) {
        val file = File(uriResolver.getLicenseUri(vpid))
        val response: License? =
            if (file.exists()) {
                JsonReader(FileReader(file)).use {
                    try {
                        it.beginObject()
                        // Names are read and discarded; only their order matters.
                        it.nextName()
                        it.beginObject()
                        val expiryDate: Date? =
                            it.nextName().let { _ ->
                                if (it.peek() == JsonToken.NULL) {
                                    it.nextNull()
                                    null
                                } else {
                                    val dateString = it.nextString()
                                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK).parse(dateString)
                                }
                            }
                        val data = it.nextName().let { _ ->
                            val dataString = it.nextString()
                            dataString.toByteArray()
                        }
                        if (expiryDate != null) {
                            ExpiringLicense(data, expiryDate)
                        } else {
                            NonExpiringLicense(data)
                        }
                    } catch (e: Exception) {
                        // Any read or date-parse error reaches the caller as an IOException with
                        // the original error as its cause.
                        throw IOException(e)
                    }
                }
            } else {
                null
            }
        onLicenseReceived(response)
    }

    companion object
}
