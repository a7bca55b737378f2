/*
 * Converts RefreshTimestamp to and from a JSON object with one numeric "value" field. For example,
 * {"value":42} reads as RefreshTimestamp(42) and writes back in the same shape.
 */
package uk.co.quarator.iDAuth.v5

import app.signin.RefreshTimestamp

import com.google.gson.TypeAdapter

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class TokenRefreshTimestampTypeAdapter: TypeAdapter<RefreshTimestamp>() {

    override fun read(reader: JsonReader): RefreshTimestamp {
        var value: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "value" -> value = reader.nextLong()
            }
        }
        reader.endObject()

        // If no "value" name appeared, value is still null and !! throws NullPointerException.
        return RefreshTimestamp(value!!)
    }

    override fun write(writer: JsonWriter, tokenRefreshTimestamp: RefreshTimestamp) {
        writer.run {
            beginObject()
            name("value").value(tokenRefreshTimestamp.value)
            endObject()
        }
    }
}
