/*
 * Converts between JSON objects and DisplayableDefinition.Segment. fromJson matches keys by their
 * position in `options` and collects each value in a local variable. After the object closes, it
 * checks that type, id, urn, titles and uris are present and then calls the constructor. Unknown
 * keys are skipped. toJson writes all eight keys in the order of `options`.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DisplayableDefinition_SegmentJsonAdapter(moshi: Moshi) :
        JsonAdapter<DisplayableDefinition.Segment>() {
    /**
     * The position of each key here is the branch number in fromJson: 0 for "type" through 7 for
     * "uris". Changing the order requires changing those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "urn", "segment_type",
            "titles", "image_url", "offset", "uris")

    /**
     * Reads and writes the required string fields type, id and urn; fromJson throws when one of
     * them is an explicit JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * One nullable String adapter serves both segment_type and image_url, and fromJson keeps its
     * null results.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "segmentType")

    private val titlesAdapter: JsonAdapter<TitlesDefinition.Playable> = moshi.adapter(TitlesDefinition.Playable::class.java,
            emptySet(), "titles")

    /**
     * Typed as nullable because offset is optional: null or an absent key both leave it null.
     */
    private val offsetAdapter: JsonAdapter<SegmentOffsetDefinition?> = moshi.adapter(SegmentOffsetDefinition::class.java,
            emptySet(), "offset")

    private val urisAdapter: JsonAdapter<List<UriDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            UriDefinition::class.java), emptySet(), "uris")

    /**
     * Any key may be missing or repeated; a repeated key keeps its last value. The five required
     * fields fail in one of two ways: unexpectedNull for an explicit null while reading, or
     * missingProperty when the key never appeared.
     */
    override fun fromJson(reader: JsonReader): DisplayableDefinition.Segment {
        return reader.run {
            beginObject()
            var type: String? = null
            var id: String? = null
            var urn: String? = null
            var segmentType: String? = null
            var titles: TitlesDefinition.Playable? = null
            var imageUrl: String? = null
            var offset: SegmentOffsetDefinition? = null
            var uris: List<UriDefinition>? = null
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> type = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("type", "type", this)
                    1 -> id = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id", this)
                    2 -> urn = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("urn", "urn", this)
                    3 -> segmentType = nullableStringAdapter.fromJson(this)
                    4 -> titles = titlesAdapter.fromJson(this) ?: throw Util.unexpectedNull("titles", "titles", this)
                    5 -> imageUrl = nullableStringAdapter.fromJson(this)
                    6 -> offset = offsetAdapter.fromJson(this)
                    // The uris list must be non-null, but an empty JSON array passes this check.
                    7 -> uris = urisAdapter.fromJson(this) ?: throw Util.unexpectedNull("uris", "uris", this)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // skipValue consumes the whole value of an unknown key, nested content
                        // included, so the next hasNext and selectName calls start at a key.
                        skipValue()
                    }
                }
            }
            endObject()
            // Named arguments are used, so the constructor's parameter order need not match the
            // JSON key order.
            DisplayableDefinition.Segment(
                    type = type ?: throw Util.missingProperty("type", "type", this),
                    id = id ?: throw Util.missingProperty("id", "id", this),
                    urn = urn ?: throw Util.missingProperty("urn", "urn", this),
                    titles = titles ?: throw Util.missingProperty("titles", "titles", this),
                    uris = uris ?: throw Util.missingProperty("uris", "uris", this),
                    segmentType = segmentType,
                    imageUrl = imageUrl,
                    offset = offset
            )
        }
    }

    /**
     * A null top-level value throws an exception; callers wanting null output must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DisplayableDefinition.Segment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("type")
            stringAdapter.toJson(this, value_.type)
            name("id")
            stringAdapter.toJson(this, value_.id)
            name("urn")
            stringAdapter.toJson(this, value_.urn)
            // Property names are written back as their snake_case JSON keys, matching `options`,
            // so a value written here can be read back by fromJson.
            name("segment_type")
            nullableStringAdapter.toJson(this, value_.segmentType)
            name("titles")
            titlesAdapter.toJson(this, value_.titles)
            name("image_url")
            nullableStringAdapter.toJson(this, value_.imageUrl)
            name("offset")
            offsetAdapter.toJson(this, value_.offset)
            name("uris")
            urisAdapter.toJson(this, value_.uris)
            endObject()
        }
    }

    /**
     * The capacity 51 only sizes the initial buffer.
     */
    override fun toString(): String = StringBuilder(51)
            .append("GeneratedJsonAdapter(").append("DisplayableDefinition.Segment")
            .append(')').toString()
}
