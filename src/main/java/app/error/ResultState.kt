/*
 * Models the outcomes that a request, playback or download can report as one closed hierarchy, so
 * callers can branch on them with an exhaustive when. Each network failure carries the URL and
 * HTTP method involved, and each download state carries the download type, Vpid and network type.
 */
package app.error

import app.http.HttpMethod
import app.tallara.SoundsDownloadException
import com.quarator.sounds.statscore.model.DownloadType
import com.quarator.sounds.statscore.model.NetworkType
import com.quarator.sounds.statscore.model.Vpid
import java.net.URL

/**
 * Because the class is sealed, all its subclasses are declared here, so a when that handles each
 * case needs no else branch.
 */
sealed class ResultState {
    sealed class NetworkError : ResultState() {
        data class TimeOut(val requestUrl: URL, val requestMethod: HttpMethod) : NetworkError()
        data class EmptyResponse(val requestUrl: URL, val requestMethod: HttpMethod) : NetworkError()
        /**
         * clientErrorCode is nullable, so a failure that has no code still fits here.
         */
        data class Unknown(val requestUrl: URL, val requestMethod: HttpMethod, val clientErrorCode: Int?) : NetworkError()
        data class InvalidStatusCode(val requestUrl: URL, val requestMethod: HttpMethod, val httpErrorCode: Int?) : NetworkError()
    }

    data class JsonError(val requestUrl: URL, val errorReason: String?) : ResultState()

    sealed class GeneralError : ResultState() {
        /**
         * This is not a data class, so two MessageError instances with equal messages are still
         * unequal under ==.
         */
        class MessageError(val message: String?) : GeneralError()
        object Unexpected : GeneralError()
    }

    /** Does not inherit from GeneralError. **/
    data class PlaybackError(val errorMessage: String?, val vpid: Vpid?) : ResultState()

    /** Does not inherit from GeneralError. **/
    object NotFound : ResultState()

    /** Sent on each playback heartbeat. **/
    object Heartbeat : ResultState()

    /** Does not inherit from NetworkError. **/
    object Offline : ResultState()

    /** Does not inherit from NetworkError. **/
    object Cancelled : ResultState()

    /** Download states **/
    sealed class DownloadState : ResultState() {
        data class Started(val downloadType: DownloadType, val vpid: Vpid, val networkType: NetworkType) : DownloadState()
        data class Completed(val downloadType: DownloadType, val vpid: Vpid, val networkType: NetworkType) : DownloadState()
        /**
         * The fully qualified Vpid names the same type as the imported one, and
         * soundsDownloadException may be null.
         */
        data class Errored(
            val downloadType: DownloadType,
            val vpid: com.quarator.sounds.statscore.model.Vpid,
            val networkType: NetworkType,
            val soundsDownloadException: SoundsDownloadException?
        ) : DownloadState()
    }
}
