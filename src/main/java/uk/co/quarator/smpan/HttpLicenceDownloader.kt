package uk.co.quarator.smpan

import android.util.Base64
import mediadrm.MediaDrmSession
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts the device's key request for the base64 PSSH box to the licence server, with the auth
 * token in the header the server names, and hands the answer back to the DRM framework.
 */
class HttpLicenceDownloader : LicenceDownloader {

    override fun downloadLicence(authToken: String, pssh: String, licenseServerURLString: String, licenseServerHeader: String, mediaDrm: MediaDrmSession): ByteArray {
        val sessionId = mediaDrm.openSession()
        try {
            val keyRequest = mediaDrm.getOfflineKeyRequest(sessionId, Base64.decode(pssh, Base64.DEFAULT))
            val response = post(licenseServerURLString, licenseServerHeader, authToken, keyRequest.data)
            return mediaDrm.provideKeyResponse(sessionId, response)
        } finally {
            mediaDrm.closeSession(sessionId)
        }
    }

    private fun post(url: String, header: String, authToken: String, body: ByteArray): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.setRequestProperty(header, authToken)
            connection.outputStream.use { it.write(body) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("licence server answered ${connection.responseCode}")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
