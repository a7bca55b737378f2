/*
 * Converts FileSystemUri to and from a JSON object with a single uri key, skipping unknown keys.
 * The URI value itself is decoded and encoded by whatever URI adapter the given Moshi instance
 * supplies. uri has no default, so fromJson throws on both a JSON null and a missing key.
 */
package com.quarator.sounds.downloads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.net.URI

class FileSystemUriJsonAdapter(moshi: Moshi) : JsonAdapter<FileSystemUri>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uri")

    private val uriAdapter: JsonAdapter<URI> = moshi.adapter(URI::class.java, emptySet(), "uri")

    override fun fromJson(reader: JsonReader): FileSystemUri {
        var uri: URI? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null is rejected here, as soon as it is read.
                0 -> uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
            }
        }
        reader.endObject()
        // uri is still null here only when the key never appeared.
        return FileSystemUri(
                uri ?: throw Util.missingProperty("uri", "uri", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FileSystemUri?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FileSystemUri)"
}
