package mediadrm

import android.media.MediaDrm

/**
 * The platform's MediaDrm for one scheme, with the calls an offline licence request makes. Every
 * platform failure comes out as a SessionException that carries it as its cause.
 */
class MediaDrmSession(private val mediaDrm: MediaDrm) {

    class SessionException(cause: Throwable) : Exception(cause)

    fun setPropertyString(name: String, value: String) = session { mediaDrm.setPropertyString(name, value) }

    fun openSession(): ByteArray = session { mediaDrm.openSession() }

    /**
     * The request for a licence that is kept on the device, for the content the PSSH box describes.
     */
    fun getOfflineKeyRequest(sessionId: ByteArray, pssh: ByteArray): MediaDrm.KeyRequest = session {
        mediaDrm.getKeyRequest(sessionId, pssh, "audio/mp4", MediaDrm.KEY_TYPE_OFFLINE, null)
    }

    /**
     * Returns the key set id the licence is stored under.
     */
    fun provideKeyResponse(sessionId: ByteArray, response: ByteArray): ByteArray = session {
        mediaDrm.provideKeyResponse(sessionId, response) ?: ByteArray(0)
    }

    fun closeSession(sessionId: ByteArray) = session { mediaDrm.closeSession(sessionId) }

    private fun <T> session(call: () -> T): T = try {
        call()
    } catch (e: Exception) {
        throw SessionException(e)
    }
}
