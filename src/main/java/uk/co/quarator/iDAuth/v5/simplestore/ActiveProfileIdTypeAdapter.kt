/*
 * Serializes an ActiveProfileId with Gson as a one-field JSON object holding its value string, and
 * rebuilds the id from such an object on read.
 */
package uk.co.quarator.iDAuth.v5.simplestore

import auth.signout.ActiveProfileId
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

private const val NAME_VALUE = "value"

class ActiveProfileIdTypeAdapter: TypeAdapter<ActiveProfileId>() {

    override fun write(writer: JsonWriter, activeProfileId: ActiveProfileId) {
        writer.beginObject()
        writer.name(NAME_VALUE).value(activeProfileId.value)
        writer.endObject()
    }

    override fun read(reader: JsonReader): ActiveProfileId {
        var nullableActiveProfileId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when {
                // If the object repeats the value name, the last one read is kept.
                reader.nextName() == NAME_VALUE -> {
                    nullableActiveProfileId = reader.nextString()
                }
            }
        }
        reader.endObject()
        // The !! throws when the object held no value entry, so reading an empty object fails.
        return ActiveProfileId(nullableActiveProfileId!!)
    }
}
