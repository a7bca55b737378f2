/*
 * Converts SegmentDefinition objects to and from JSON objects with snake_case keys. Fields can
 * arrive in any order, so they are held in locals and the object is built only after the closing
 * brace. Each key is matched by its position in a fixed options table and passed to a delegate
 * adapter that is taken once from the Moshi instance at construction. Required fields are rejected
 * when null or absent; synopses, image_url and offset may be null or missing.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

class SegmentDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SegmentDefinition>() {
    /**
     * The order of these names fixes the indices that selectName returns in fromJson, so adding or
     * reordering a name means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "urn",
            "titles", "synopses", "image_url", "segment_type", "uris", "offset")

    /**
     * A single String delegate serves id, urn and segment_type alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.javaObjectType, emptySet<Annotation>(), "id")
    private val titlesAdapter: JsonAdapter<TitlesDefinition> = moshi.adapter(TitlesDefinition::class.javaObjectType, emptySet<Annotation>(), "titles")
    private val synopsesAdapter: JsonAdapter<SynopsesDefinition?> = moshi.adapter(SynopsesDefinition::class.javaObjectType, emptySet<Annotation>(), "synopses")
    private val imageUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.javaObjectType, emptySet<Annotation>(), "imageUrl")
    private val uriListAdapter: JsonAdapter<List<ItemUri>> = moshi.adapter(Types.newParameterizedType(List::class.javaObjectType, ItemUri::class.javaObjectType), emptySet<Annotation>(), "uris")
    private val offsetAdapter: JsonAdapter<SegmentOffsetDefinition?> = moshi.adapter(SegmentOffsetDefinition::class.javaObjectType, emptySet<Annotation>(), "offset")

    override fun fromJson(reader: JsonReader): SegmentDefinition {
        var id: String? = null
        var urn: String? = null
        var titles: TitlesDefinition? = null
        var synopses: SynopsesDefinition? = null
        var imageUrl: String? = null
        var segmentType: String? = null
        var uris: List<ItemUri>? = null
        var offset: SegmentOffsetDefinition? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key; if a key
            // repeats, the last value read wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole values, nested objects
                    // included, so payloads with extra fields still parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required field fails at once, before the object ends, with a
                // message naming both the Kotlin property and the JSON key.
                0 ->
                    id = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    urn = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("urn", "urn", reader)
                2 ->
                    titles = this.titlesAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("titles", "titles", reader)
                // Optional fields take null as an ordinary value, so an absent key and an explicit
                // null give the same result.
                3 -> synopses = this.synopsesAdapter.fromJson(reader)
                4 -> imageUrl = this.imageUrlAdapter.fromJson(reader)
                5 -> segmentType = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("segmentType", "segment_type", reader)
                6 ->
                    uris = this.uriListAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("uris", "uris", reader)
                7 -> offset = this.offsetAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A required field still null here was never seen in the JSON; for example, an object
        // holding only id and urn fails on titles, the first missing field checked.
        return SegmentDefinition(
                id ?: throw Util.missingProperty("id", "id", reader),
                urn ?: throw Util.missingProperty("urn", "urn", reader),
                titles ?: throw Util.missingProperty("titles", "titles", reader),
                synopses,
                imageUrl,
                segmentType ?: throw Util.missingProperty("segmentType", "segment_type", reader),
                uris ?: throw Util.missingProperty("uris", "uris", reader),
                offset
        )
    }

    override fun toJson(writer: JsonWriter, value_: SegmentDefinition?) {
        if (value_ == null) {
            // A null value cannot be written directly; callers wrap the adapter in nullSafe so
            // that JSON null is emitted instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("urn")
        this.stringAdapter.toJson(writer, value_.urn)
        writer.name("titles")
        this.titlesAdapter.toJson(writer, value_.titles)
        // Nullable fields are passed on as they are; whether a null name/value pair appears is
        // left to the writer's serializeNulls setting.
        writer.name("synopses")
        this.synopsesAdapter.toJson(writer, value_.synopses)
        writer.name("image_url")
        this.imageUrlAdapter.toJson(writer, value_.imageUrl)
        writer.name("segment_type")
        this.stringAdapter.toJson(writer, value_.segmentType)
        writer.name("uris")
        this.uriListAdapter.toJson(writer, value_.uris)
        writer.name("offset")
        this.offsetAdapter.toJson(writer, value_.offset)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 characters of prefix, 17 of type name and one closing parenthesis make 39, so the
        // builder never has to grow.
        val capacity = 39
        return StringBuilder(capacity).apply {
            append("GeneratedJsonAdapter(")
            append("SegmentDefinition")
            append(')')
        }.toString()
    }
}
