/*
 * Converts RemotePlaybackConfig to and from JSON using Moshi, and hands the nested mediaSelector
 * object to the RemoteMediaSelectorConfig adapter. fromJson reads keys in any order and skips
 * unknown ones. After closing the object, it requires mediaSelector and
 * extendedStreamingBufferEnabled, but leaves connectionRecoveryOverrideDurationSeconds null when
 * that key is absent. toJson writes the three keys in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemotePlaybackConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemotePlaybackConfig>() {

    /**
     * Indexes 0, 1 and 2 map to mediaSelector, the recovery override and the buffer flag in the
     * when of fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "mediaSelector",
            "connectionRecoveryOverrideDurationSeconds",
            "extendedStreamingBufferEnabled"
        )

    private val mediaSelectorAdapter: JsonAdapter<RemoteMediaSelectorConfig> =
        moshi.adapter(
            RemoteMediaSelectorConfig::class.java,
            emptySet(),
            "mediaSelector"
        )
    /**
     * The boxed Int type is used so that this adapter's value type allows null for the optional
     * duration.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "connectionRecoveryOverrideDurationSeconds")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "extendedStreamingBufferEnabled")

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemotePlaybackConfig)"
    }

    @Suppress("ComplexMethod", "LongMethod", "NestedBlockDepth", "MagicNumber")
    override fun fromJson(reader: JsonReader): RemotePlaybackConfig {
        reader.beginObject()
        var mediaSelector: RemoteMediaSelectorConfig? = null
        var connectionRecoveryOverrideDurationSeconds: Int? = null
        var extendedStreamingBufferEnabled: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediaSelector = mediaSelectorAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mediaSelector", "mediaSelector", reader)
                }
                1 -> {
                    // There is no null check here:
                    // {"connectionRecoveryOverrideDurationSeconds":null} and an absent key both
                    // leave the duration null, unlike the other two fields.
                    connectionRecoveryOverrideDurationSeconds = integerAdapter.fromJson(reader)
                }
                2 -> {
                    extendedStreamingBufferEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "extendedStreamingBufferEnabled",
                            "extendedStreamingBufferEnabled",
                            reader
                        )
                }
                -1 -> {
                    // selectName does not consume unknown names, so the name and its value are
                    // both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The duration is passed through unchanged, so input like
        // {"mediaSelector":{...},"extendedStreamingBufferEnabled":true} builds a config with a
        // null duration.
        return RemotePlaybackConfig(
            mediaSelector
                ?: throw Util.missingProperty("mediaSelector", "mediaSelector", reader),
            connectionRecoveryOverrideDurationSeconds,
            extendedStreamingBufferEnabled
                ?: throw Util.missingProperty(
                    "extendedStreamingBufferEnabled",
                    "extendedStreamingBufferEnabled",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value: RemotePlaybackConfig?) {
        // Only a null config as a whole is rejected; the nullable duration below is passed to its
        // adapter unchanged.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! " + "Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("mediaSelector")
        mediaSelectorAdapter.toJson(writer, value.mediaSelector)
        writer.name("connectionRecoveryOverrideDurationSeconds")
        integerAdapter.toJson(writer, value.connectionRecoveryOverrideDurationSeconds)
        writer.name("extendedStreamingBufferEnabled")
        booleanAdapter.toJson(writer, value.extendedStreamingBufferEnabled)
        writer.endObject()
    }
}
