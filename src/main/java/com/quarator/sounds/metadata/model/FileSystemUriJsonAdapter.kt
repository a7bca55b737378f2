/*
 * Converts FileSystemUri to and from a JSON object holding one key, uri, whose value is read and
 * written by the URI adapter that the Moshi instance supplies. Reading skips any other keys and
 * fails if uri is null or absent. Writing refuses a null FileSystemUri unless the adapter is
 * wrapped with nullSafe.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.net.URI

public class FileSystemUriJsonAdapter(moshi: Moshi) :
  JsonAdapter<FileSystemUri>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uri")

  private val uriAdapter: JsonAdapter<URI> = moshi.adapter(URI::class.java,
      emptySet(), "uri")

  public override fun fromJson(reader: JsonReader): FileSystemUri {
    var uri: URI? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FileSystemUri(
        uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FileSystemUri?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uri")
    uriAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }

  /**
   * The capacity 35 is the 21 characters of the prefix, plus 13 for the type name, plus 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FileSystemUri").append(')') }
}
