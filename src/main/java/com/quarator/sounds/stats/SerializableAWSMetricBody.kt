/*
 * Defines JSON bodies for metrics about downloads, HTTP failures, download service start-up and
 * playback, as a sealed hierarchy, so a `when` over a body must handle every subtype. Each leaf is
 * a data class whose Moshi adapter is generated at build time, and @Keep stops the shrinker from
 * removing or renaming it.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

sealed class SerializableAWSMetricBody {

    /**
     * Each subclass overrides this through its constructor, so the metric name is chosen by
     * whoever builds the body, not fixed per subtype.
     */
    abstract val metric: String

    /**
     * The three download events share a nested sealed parent, so callers can match all of them
     * with one `is Download` check.
     */
    sealed class Download : SerializableAWSMetricBody() {

        @JsonClass(generateAdapter = true)
        @Keep
        data class Started(
            override val metric: String,
            val vpid: String
        ) : Download()

        @JsonClass(generateAdapter = true)
        @Keep
        data class Completed(
            override val metric: String,
            val vpid: String
        ) : Download()

        @JsonClass(generateAdapter = true)
        @Keep
        data class Errored(
            override val metric: String,
            val vpid: String,
            val errorMessage: String?
        ) : Download()
    }

    @JsonClass(generateAdapter = true)
    @Keep
    data class JsonError(
        override val metric: String,
        val originUrl: String,
        val errorMessage: String?
    ) : SerializableAWSMetricBody()

    /**
     * httpErrorCode is nullable while httpMethod is not, so this body can still be built when no
     * status code is available.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpInvalidResponseError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String,
        val httpErrorCode: Int?
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpTimeoutError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpUnauthorisedError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpEmptyResponseError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpUnknownError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String,
        val clientErrorCode: Int?
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class DownloadServiceInitialisation(
        override val metric: String
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class DownloadServiceInitialisationFailed(
        override val metric: String,
        val cause: String?
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class PlaybackStart(
        override val metric: String
    ) : SerializableAWSMetricBody()

    /**
     * Both fields are nullable, so a playback error can be reported without a message or a vpid.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class PlaybackError(
        override val metric: String,
        val errorMessage: String?,
        val vpid: String?
    ) : SerializableAWSMetricBody()

    /**
     * value and unit are read-only, initialised to null in the base class and set by no subclass,
     * so they stay null on every instance.
     */
    val value: Int? = null
    val unit: String? = null
}
