/*
 * Serialises any SerializableAWSMetricBody to a JSON string with Moshi. Each branch asks Moshi for
 * an adapter of the concrete subclass, so the JSON is built from that subclass's own properties.
 * serializeNulls is applied on every branch, so null properties are written as JSON null instead
 * of being dropped. No state is kept between calls: every call builds its own Moshi and adapter.
 * Because of this, toJson needs no setup or call order.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.Moshi

class MetricBodyJsonSerializer {

    /**
     * A new Moshi is built on every call, so adapters are looked up again each time rather than
     * cached.
     */
    private fun buildMoshi(): Moshi {
        return Moshi.Builder().build()
    }

    /**
     * The when is an expression with no else, so every SerializableAWSMetricBody subtype needs its
     * own branch or this will not compile. The three Download subtypes are matched one by one
     * rather than through Download, because each needs its own adapter class. A branch for a
     * supertype placed above its subtypes would catch them first and serialise them with the wrong
     * adapter. A new body type therefore needs a new line here naming its exact class in both the
     * is check and the adapter call.
     */
    fun toJson(serializableAWSMetricBody: SerializableAWSMetricBody): String {
        // Null values are still written out. For example, a PlaybackError whose vpid is null, or a
        // Download.Errored with no exception message, still has that key, set to null. So each
        // body type always produces the same set of keys.
        return when (serializableAWSMetricBody) {
            is SerializableAWSMetricBody.JsonError -> buildMoshi().adapter(SerializableAWSMetricBody.JsonError::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.HttpInvalidResponseError -> buildMoshi().adapter(SerializableAWSMetricBody.HttpInvalidResponseError::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.HttpTimeoutError -> buildMoshi().adapter(SerializableAWSMetricBody.HttpTimeoutError::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.HttpUnauthorisedError -> buildMoshi().adapter(SerializableAWSMetricBody.HttpUnauthorisedError::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.HttpEmptyResponseError -> buildMoshi().adapter(SerializableAWSMetricBody.HttpEmptyResponseError::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.DownloadServiceInitialisation -> buildMoshi().adapter(SerializableAWSMetricBody.DownloadServiceInitialisation::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.DownloadServiceInitialisationFailed -> buildMoshi().adapter(SerializableAWSMetricBody.DownloadServiceInitialisationFailed::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.HttpUnknownError -> buildMoshi().adapter(SerializableAWSMetricBody.HttpUnknownError::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.PlaybackStart -> buildMoshi().adapter(SerializableAWSMetricBody.PlaybackStart::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.Heartbeat -> buildMoshi().adapter(SerializableAWSMetricBody.Heartbeat::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.PlaybackError -> buildMoshi().adapter(SerializableAWSMetricBody.PlaybackError::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.Download.Errored -> buildMoshi().adapter(SerializableAWSMetricBody.Download.Errored::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.Download.Started -> buildMoshi().adapter(SerializableAWSMetricBody.Download.Started::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.Download.Completed -> buildMoshi().adapter(SerializableAWSMetricBody.Download.Completed::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException -> buildMoshi().adapter(SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.CriticalMemoryWarning -> buildMoshi().adapter(SerializableAWSMetricBody.CriticalMemoryWarning::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.AppLaunchWithLocation -> buildMoshi().adapter(SerializableAWSMetricBody.AppLaunchWithLocation::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.InternationalBasedLaunch -> buildMoshi().adapter(SerializableAWSMetricBody.InternationalBasedLaunch::class.java).serializeNulls().toJson(serializableAWSMetricBody)
            is SerializableAWSMetricBody.InternationalTimestampCleared -> buildMoshi().adapter(SerializableAWSMetricBody.InternationalTimestampCleared::class.java).serializeNulls().toJson(serializableAWSMetricBody)
        }
    }
}
