/*
 * Defines the JSON bodies for monitoring metrics as a sealed hierarchy, one data class per event,
 * each carrying a metric name plus its own event-specific fields. The JsonClass annotation with
 * generateAdapter set to true has Moshi's code generator build a typed adapter for each class at
 * compile time. Keep stops code shrinking from removing or renaming those classes. Download events
 * are grouped under a nested sealed class, and the base class supplies default unit and value
 * properties.
 */
package com.quarator.sounds.monitoring.aws

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

sealed class SerializableAWSMetricBody {
    /**
     * Abstract, so every subclass must take metric as a constructor parameter, and each one
     * declares it first.
     */
    abstract val metric: String
    /**
     * unit and value are null here; only a subclass that overrides them (InternationalTimestampCleared)
     * sets them.
     */
    open val unit: String? = null
    open val value: Int? = null

    @JsonClass(generateAdapter = true)
    @Keep
    data class PlaybackStart(
        override val metric: String
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class Heartbeat(
        override val metric: String
    ) : SerializableAWSMetricBody()

    /**
     * Both extra fields are nullable, so callers can report an error without a message or id; by
     * default Moshi leaves null properties out of the JSON.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class PlaybackError(
        override val metric: String,
        val errorMessage: String?,
        val vpid: String?,
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class CriticalMemoryWarning(
        override val metric: String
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

    /**
     * Every Download subclass requires a non-null vpid, unlike PlaybackError where it may be null.
     */
    sealed class Download : SerializableAWSMetricBody() {
        @JsonClass(generateAdapter = true)
        @Keep
        data class Started(override val metric: String, val vpid: String) : Download()

        @JsonClass(generateAdapter = true)
        @Keep
        data class Completed(override val metric: String, val vpid: String) : Download()

        @JsonClass(generateAdapter = true)
        @Keep
        data class Errored(override val metric: String, val vpid: String, val errorMessage: String?) : Download()
    }

    @JsonClass(generateAdapter = true)
    @Keep
    data class JsonError(
        override val metric: String,
        val originUrl: String,
        val errorMessage: String?
    ) : SerializableAWSMetricBody()

    /**
     * The HTTP error bodies share originUrl and httpMethod as required strings; only the
     * invalid-response and unknown variants add a nullable code.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpEmptyResponseError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String,
    ): SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpTimeoutError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String,
    ): SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpUnauthorisedError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String,
    ): SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpInvalidResponseError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String,
        val httpErrorCode: Int?,
    ): SerializableAWSMetricBody()

    /**
     * The code here is named clientErrorCode rather than httpErrorCode, so the two classes produce
     * different JSON keys for their code.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class HttpUnknownError(
        override val metric: String,
        val originUrl: String,
        val httpMethod: String,
        val clientErrorCode: Int?,
    ): SerializableAWSMetricBody()

    /**
     * These annotations are in the opposite order from the other classes, which has no effect on
     * their behaviour.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class PlaybackForegroundServiceStartNotAllowedException(override val metric: String) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class AppLaunchWithLocation(
        override val metric: String,
        val isInternational: Boolean,
    ) : SerializableAWSMetricBody()

    @JsonClass(generateAdapter = true)
    @Keep
    data class InternationalBasedLaunch(
        override val metric: String
    ) : SerializableAWSMetricBody()

    /**
     * Declaring value and unit as constructor overrides gives them data-class equality and lets
     * callers pass null for either.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class InternationalTimestampCleared(
        override val metric: String,
        override val value: Int?,
        override val unit: String?,
    ) : SerializableAWSMetricBody()
}
