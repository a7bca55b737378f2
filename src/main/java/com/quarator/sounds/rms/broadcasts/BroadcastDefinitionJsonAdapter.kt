/*
 * Converts BroadcastDefinition to and from JSON by delegating each field to a Moshi adapter looked
 * up once in the constructor. Reading walks the object's keys through a fixed options table and
 * parks each value in a nullable local. The definition is built only after the whole object is
 * consumed, so key order does not matter. A required field fails right away on an explicit null,
 * and fails at the end if its key never appeared. Writing emits the seven keys in one fixed order.
 */
package com.quarator.sounds.rms.broadcasts

import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date
import java.util.Objects

/**
 * JSON Adapter for Broadcast definitions.
 */
class BroadcastDefinitionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<BroadcastDefinition>() {

    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * when branches in fromJson: 0 is urn through 6 for image_url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("urn", "start", "end", "service_id", "duration", "titles", "image_url")

    /**
     * Shared by urn and service_id; the last argument only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "urn")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "start")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "duration")

    private val titlesAdapter: JsonAdapter<TitlesDefinition> = moshi.adapter(TitlesDefinition::class.java, emptySet(), "titles")

    /**
     * Declared nullable so a JSON null for image_url is stored rather than treated as an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imageUrl")

    @Suppress("NestedBlockDepth", "ComplexMethod")
    override fun fromJson(reader: JsonReader): BroadcastDefinition {
        reader.beginObject()
        // Every local starts null, which is how the end of fromJson tells a key that never
        // appeared.
        var urn: String? = null
        var start: Date? = null
        var end: Date? = null
        var serviceId: String? = null
        var duration: Int? = null
        var titles: TitlesDefinition? = null
        var imageUrl: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Explicit JSON null on a required key throws at once, naming both the Kotlin
                // property and the JSON key.
                0 -> urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
                1 -> start = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                2 -> end = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
                3 -> serviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId", "service_id", reader)
                4 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
                5 -> titles = titlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles", "titles", reader)
                // Optional: a JSON null and a missing key both leave imageUrl null.
                6 -> imageUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returns -1 without consuming the unknown name, so skipName is
                    // needed before skipValue to keep the reader on the next key.
                    reader.skipValue()
                }
            }
        }
        // A repeated key simply reassigns its local, so the last value read wins.
        reader.endObject()

        // Any required key that never appeared is reported here, e.g. an object lacking duration
        // fails even when the other six keys are present.
        return BroadcastDefinition(
                urn ?: throw Util.missingProperty("urn", "urn", reader),
                start ?: throw Util.missingProperty("start", "start", reader),
                end ?: throw Util.missingProperty("end", "end", reader),
                serviceId ?: throw Util.missingProperty("serviceId", "service_id", reader),
                duration ?: throw Util.missingProperty("duration", "duration", reader),
                titles ?: throw Util.missingProperty("titles", "titles", reader),
                imageUrl
        )
    }

    override fun toJson(writer: JsonWriter, definition: BroadcastDefinition?) {
        // Null input is rejected here, so the !! below cannot fail; writing null requires wrapping
        // the adapter with nullSafe().
        Objects.requireNonNull<BroadcastDefinition>(definition, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("urn")
        stringAdapter.toJson(writer, definition!!.urn)
        writer.name("start")
        dateAdapter.toJson(writer, definition.start)
        writer.name("end")
        dateAdapter.toJson(writer, definition.end)
        writer.name("service_id")
        stringAdapter.toJson(writer, definition.serviceId)
        writer.name("duration")
        intAdapter.toJson(writer, definition.duration)
        writer.name("titles")
        titlesAdapter.toJson(writer, definition.titles)
        writer.name("image_url")
        // imageUrl is the only field handed to the nullable adapter.
        nullableStringAdapter.toJson(writer, definition.imageUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BroadcastDefinition)"
    }
}
