/*
 * Converts `DisplayItemDefinition` to and from JSON with Moshi, using property adapters looked up
 * once from the `Moshi` instance passed to the constructor. `fromJson` reads the object in one
 * pass, matching each key to an index in `options` and keeping values in locals. After the object
 * closes, it builds the definition and throws if `id`, `urn` or `titles` is missing. `toJson`
 * writes all eight keys in a fixed order, with nullable properties included.
 */
package com.quarator.sounds.rms.displayable

import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DisplayItemDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayItemDefinition>() {
    /**
     * The order is significant: `selectName` returns the position in this list, and the `when`
     * branches in `fromJson` depend on it; "image_url" is the JSON key for `imageUrl`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "urn", "network", "titles", "synopses", "image_url", "uris", "item")

    /**
     * Shared by `id` and `urn`, since both are non-null strings.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val networkAdapter: JsonAdapter<NetworkDefinition?> = moshi.adapter(NetworkDefinition::class.java, emptySet(), "network")
    private val titlesAdapter: JsonAdapter<TitlesDefinition> = moshi.adapter(TitlesDefinition::class.java, emptySet(), "titles")
    private val synopsesAdapter: JsonAdapter<SynopsesDefinition?> = moshi.adapter(SynopsesDefinition::class.java, emptySet(), "synopses")
    private val imageUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imageUrl")
    /**
     * `newParameterizedType` builds the `List<ItemUri>` type so Moshi returns a list adapter whose
     * elements use the `ItemUri` adapter.
     */
    private val urisAdapter: JsonAdapter<List<ItemUri>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ItemUri::class.java), emptySet(), "uris")
    private val itemAdapter: JsonAdapter<Displayable?> = moshi.adapter(Displayable::class.java, emptySet(), "item")

    override fun fromJson(reader: JsonReader): DisplayItemDefinition {
        reader.beginObject()
        var id: String? = null
        var urn: String? = null
        var network: NetworkDefinition? = null
        var titles: TitlesDefinition? = null
        var synopses: SynopsesDefinition? = null
        var imageUrl: String? = null
        var uris: List<ItemUri>? = null
        var item: Displayable? = null
        while (reader.hasNext()) {
            // `selectName` gives -1 for keys not in `options`, and these are consumed without
            // being kept. If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required string fails here, at the point it is
                    // read, not at the end.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    urn = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
                }
                2 -> {
                    // Optional fields accept JSON null and stay null, the same as when the key is
                    // absent.
                    network = networkAdapter.fromJson(reader)
                }
                3 -> {
                    titles = titlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles", "titles", reader)
                }
                4 -> {
                    synopses = synopsesAdapter.fromJson(reader)
                }
                5 -> {
                    imageUrl = imageUrlAdapter.fromJson(reader)
                }
                6 -> {
                    uris = urisAdapter.fromJson(reader)
                }
                7 -> {
                    item = itemAdapter.fromJson(reader)
                }
            }
        }
        // Required-field checks run only after the whole object is consumed. For example,
        // {"id":"a","titles":{}} with no "urn" reads fully and then fails with `missingProperty`
        // for `urn`.
        reader.endObject()
        return DisplayItemDefinition(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
                network = network,
                titles = titles ?: throw Util.missingProperty("titles", "titles", reader),
                synopses = synopses,
                imageUrl = imageUrl,
                uris = uris,
                item = item)
    }

    /**
     * Null at the top level is rejected; callers wanting null output must use `.nullSafe()`.
     */
    override fun toJson(writer: JsonWriter, value: DisplayItemDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null optional values are passed to their adapters; whether the key then appears depends
        // on the writer's `serializeNulls` setting.
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("urn")
        idAdapter.toJson(writer, value.urn)
        writer.name("network")
        networkAdapter.toJson(writer, value.network)
        writer.name("titles")
        titlesAdapter.toJson(writer, value.titles)
        writer.name("synopses")
        synopsesAdapter.toJson(writer, value.synopses)
        writer.name("image_url")
        imageUrlAdapter.toJson(writer, value.imageUrl)
        writer.name("uris")
        urisAdapter.toJson(writer, value.uris)
        writer.name("item")
        itemAdapter.toJson(writer, value.item)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is the exact length of "GeneratedJsonAdapter(DisplayItemDefinition)" (21 + 21 + 1),
        // so the builder never grows.
        return StringBuilder(43)
                .append("GeneratedJsonAdapter(")
                .append("DisplayItemDefinition")
                .append(')')
                .toString()
    }
}
