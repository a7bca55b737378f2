/*
 * Converts RemoteConfigStatus to and from a JSON object using Moshi. The constructor gets one
 * delegate adapter per value type from the supplied Moshi. fromJson matches each key against the
 * options table by index and stores the value in a nullable local. It builds the object only after
 * the closing brace, so the input keys may come in any order. toJson writes all five keys back in
 * a fixed order, so its output can be read again by fromJson.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteConfigStatusJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteConfigStatus>() {

    /**
     * The index of each string here is what the when branches in fromJson match on: "on" is 0 and
     * "additionalButtonConfig" is 4. Reordering this list without renumbering those branches would
     * put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "on",
        "title",
        "message",
        "storeLinks",
        "additionalButtonConfig",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "on",
    )

    /**
     * One adapter serves both title and message; the third argument is a field name Moshi uses
     * only in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title",
    )

    /**
     * The parameterized type keeps the element type, so each list entry is decoded through
     * StoreLinkConfig's own adapter rather than as a raw map.
     */
    private val storeLinksAdapter: JsonAdapter<List<StoreLinkConfig>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            StoreLinkConfig::class.java,
        ),
        emptySet(),
        "storeLinks",
    )

    private val additionalButtonConfigAdapter: JsonAdapter<AdditionalButtonConfig> =
        moshi.adapter(
            AdditionalButtonConfig::class.java,
            emptySet(),
            "additionalButtonConfig",
        )

    override fun fromJson(reader: JsonReader): RemoteConfigStatus {
        var on: Boolean? = null
        var title: String? = null
        var message: String? = null
        var storeLinks: List<StoreLinkConfig>? = null
        var additionalButtonConfig: AdditionalButtonConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matching index or -1 for any other key; if a key appears twice,
            // the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected with a JsonDataException here instead of being
                // stored, because every property is required.
                0 -> on = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "on", "on", reader
                )
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )
                2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message", "message", reader
                )
                3 -> storeLinks = storeLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "storeLinks", "storeLinks", reader
                )
                4 -> additionalButtonConfig =
                    additionalButtonConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "additionalButtonConfig", "additionalButtonConfig", reader
                    )
                -1 -> {
                    // Both the name and the value of an unrecognised key are consumed, so extra
                    // fields in the input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and the matching missingProperty error
        // names that key. For example, an object with four keys but no "storeLinks" fails even
        // though the other four values were valid.
        return RemoteConfigStatus(
            on = on ?: throw Util.missingProperty("on", "on", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            storeLinks = storeLinks ?: throw Util.missingProperty(
                "storeLinks",
                "storeLinks",
                reader,
            ),
            additionalButtonConfig = additionalButtonConfig ?: throw Util.missingProperty(
                "additionalButtonConfig",
                "additionalButtonConfig",
                reader,
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteConfigStatus?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, even an empty storeLinks list, so this output always carries
        // all five required keys.
        writer.beginObject()
        writer.name("on")
        booleanAdapter.toJson(writer, value.on)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("storeLinks")
        storeLinksAdapter.toJson(writer, value.storeLinks)
        writer.name("additionalButtonConfig")
        additionalButtonConfigAdapter.toJson(writer, value.additionalButtonConfig)
        writer.endObject()
    }

    /**
     * The capacity fits the result exactly: 21 characters for the prefix, 18 for the class name
     * and 1 for the parenthesis make 40.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RemoteConfigStatus").append(')')
    }
}
