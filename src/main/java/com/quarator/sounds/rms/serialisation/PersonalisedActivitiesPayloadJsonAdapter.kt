/*
 * Converts PersonalisedActivitiesPayload to and from a JSON object with one "urn" key, using
 * Moshi's streaming reader and writer. The constructor looks up a String adapter once, and every
 * read and write reuses it. Reading matches keys against a fixed option list, skips unknown keys,
 * and rejects a null or absent urn. Writing throws on a null payload.
 */
package com.quarator.sounds.rms.serialisation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

@Suppress("DEPRECATION")
class PersonalisedActivitiesPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PersonalisedActivitiesPayload>() {
    /**
     * Key table for selectName; positions in it are the indexes matched in fromJson, so "urn" is
     * 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("urn")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "urn",
        )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PersonalisedActivitiesPayload {
        reader.beginObject()
        var urn: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    urn =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "urn",
                            "urn",
                            reader,
                        )
                -1 -> {
                    // Unknown keys such as "id" return -1, so the name and its whole value, nested
                    // or not, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A document that never held "urn" arrives here with urn still null and fails with a
        // missing-property error; if "urn" repeats, the last value wins.
        return PersonalisedActivitiesPayload(
            urn =
                urn ?: throw Util.missingProperty(
                        "urn",
                        "urn",
                        reader,
                    ),
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value_: PersonalisedActivitiesPayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urn")
        stringAdapter.toJson(writer, value_.urn)
        writer.endObject()
    }

    @OptIn(kotlin.ExperimentalStdlibApi::class)
    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("PersonalisedActivitiesPayload").append(')')
        }
}
