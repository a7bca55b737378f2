/*
 * Converts SearchContext to and from a JSON object with the keys query and attemptedSearchKey.
 * Reading keeps the last value seen for each known key and skips unknown keys along with their
 * values. It builds the object only after the closing brace. Writing emits both keys in that order
 * through the same String adapters that reading uses.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for SearchContext data class
 */
class SearchContextJsonAdapter(moshi: Moshi) : JsonAdapter<SearchContext>() {
    /**
     * selectName returns a key's position in this list, so this order fixes the 0 and 1 branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("query", "attemptedSearchKey")
    private val queryAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "query")
    private val attemptedSearchKeyAdapter = moshi.adapter<String>(String::class.java, emptySet(), "attemptedSearchKey")

    override fun fromJson(reader: JsonReader): SearchContext {
        reader.beginObject()
        var query: String? = null
        var attemptedSearchKey: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> query = queryAdapter.fromJson(reader)
                // A JSON null for attemptedSearchKey fails here at once, while a null query is
                // simply kept.
                1 -> attemptedSearchKey = attemptedSearchKeyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("attemptedSearchKey", "attemptedSearchKey", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without attemptedSearchKey fails here, whereas a missing query just stays
        // null.
        return SearchContext(
            query = query,
            attemptedSearchKey = attemptedSearchKey ?: throw Util.missingProperty("attemptedSearchKey", "attemptedSearchKey", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("query")
        this.queryAdapter.toJson(writer, value.query)
        writer.name("attemptedSearchKey")
        this.attemptedSearchKeyAdapter.toJson(writer, value.attemptedSearchKey)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 35 fits the result exactly: 21 prefix characters, 13 for the class name
        // and one parenthesis.
        return StringBuilder(35).apply { append("GeneratedJsonAdapter(").append("SearchContext").append(')') }.toString()
    }
}
