/*
 * Moshi adapter that reads and writes PaginationConstants as a JSON object with offsetParamName,
 * limitParameterName and limit. While reading, fromJson clears one bit of a mask for each name it
 * finds. When all three names are present it calls the primary constructor directly. Otherwise it
 * calls the synthetic default-argument constructor through reflection, caching it in
 * constructorRef, so absent properties take their declared defaults. toJson always writes all
 * three names.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PaginationConstantsJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaginationConstants>() {
    /**
     * The order of these names gives the indices 0, 1 and 2 that selectName returns and the when
     * branches below match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offsetParamName",
        "limitParameterName", "limit")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "offsetParamName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Integer.TYPE, emptySet(), "limit")

    // Cached synthetic constructor that fills in the default values of absent properties.
    @Volatile
    private var constructorRef: Constructor<PaginationConstants>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PaginationConstants)"

    override fun fromJson(reader: JsonReader): PaginationConstants {
        var offsetParamName: String? = null
        var limitParameterName: String? = null
        // Starts at 0 rather than null because the synthetic constructor takes a primitive int in
        // this slot. When limit is absent, this placeholder is passed and its mask bit tells the
        // constructor to ignore it.
        var limit: Int? = 0
        // A bit still set means the matching property was absent from the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null here throws instead of falling back to the default, so absence
                    // and an explicit null behave differently.
                    offsetParamName = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("offsetParamName", "offsetParamName",
                                reader)
                    // Clears bit 0 (value 1); limitParameterName and limit use bits 1 (value 2)
                    // and 2 (value 4).
                    mask = mask and 1.inv()
                }
                1 -> {
                    limitParameterName = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("limitParameterName", "limitParameterName",
                                reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    limit = this.intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("limit", "limit", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with its low three bits cleared, so it is reached only when all three names
        // were read: -1 and ~1 and ~2 and ~4 = -8.
        if (mask == -8) {
            return PaginationConstants(
                offsetParamName = offsetParamName as String,
                limitParameterName = limitParameterName as String,
                limit = limit as Int
            )
        }
        // The reflective lookup runs only while the cache is empty. The parameter list is the
        // three properties, then the mask int, then the marker type that tells this constructor
        // apart from the primary one.
        val localConstructor: Constructor<PaginationConstants> = this.constructorRef
            ?: PaginationConstants::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker slot. For example, if only limit is missing, the mask
        // is -1 and ~1 and ~2 = -4, so bit 2 is still set and the constructor uses limit's default
        // instead of the passed 0.
        return localConstructor.newInstance(offsetParamName, limitParameterName, limit, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: PaginationConstants?) {
        if (value_ == null) {
            // Nullable values must go through a nullSafe wrapper, because this adapter refuses
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offsetParamName")
        this.stringAdapter.toJson(writer, value_.offsetParamName)
        writer.name("limitParameterName")
        this.stringAdapter.toJson(writer, value_.limitParameterName)
        writer.name("limit")
        this.intAdapter.toJson(writer, value_.limit)
        writer.endObject()
    }
}
