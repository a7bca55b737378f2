/*
 * Converts between JSON objects and DisplayableDefinition.Unrecognised, reading only type, id and
 * urn and skipping every other key. While reading, it clears one bit of a mask for each of those
 * three keys it sees. If all three were seen, it calls the plain constructor. Otherwise it calls a
 * reflective constructor that takes the mask, so the class supplies values for the missing
 * arguments. That reflective constructor is looked up once and cached.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DisplayableDefinition_UnrecognisedJsonAdapter(moshi: Moshi) :
        JsonAdapter<DisplayableDefinition.Unrecognised>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "urn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<DisplayableDefinition.Unrecognised>? = null

    override fun fromJson(reader: JsonReader): DisplayableDefinition.Unrecognised {
        return reader.run {
            var type: String? = null
            var id: String? = null
            var urn: String? = null
            // Starts with all bits set (-1). Reading type clears bit 0, id clears bit 1 and urn
            // clears bit 2. A set bit means that argument was not read.
            var mask0 = -1
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        type = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("type", "type",
                                this)
                        // For example, after reading only type, the mask is -1 and ~1 = -2, which
                        // is binary ...1110.
                        mask0 = mask0 and 1.inv()
                    }
                    1 -> {
                        id = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id", this)
                        mask0 = mask0 and 2.inv()
                    }
                    2 -> {
                        urn = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("urn", "urn", this)
                        mask0 = mask0 and 4.inv()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // The value -8 is -1 with bits 0, 1 and 2 cleared (binary ...11111000), so all three
            // keys were read with non-null values. The casts below then hold.
            if (mask0 == -8) {
                @Suppress("UNCHECKED_CAST")
                DisplayableDefinition.Unrecognised(
                        type = type as String,
                        id = id as String,
                        urn = urn as String
                )
            } else {
                // Reached when at least one key was absent. For example, with type and id read,
                // the mask is -4: bit 2 is still set, urn is passed as null, and the constructor
                // fills it in itself.
                val localConstructor: Constructor<DisplayableDefinition.Unrecognised> =
                        this@DisplayableDefinition_UnrecognisedJsonAdapter.constructorRef ?:
                        DisplayableDefinition.Unrecognised::class.java.getDeclaredConstructor(String::class.java,
                                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this@DisplayableDefinition_UnrecognisedJsonAdapter.constructorRef = it
                        }
                // Arguments in order: the three values (null for any that were absent), the mask,
                // and null for the marker parameter that distinguishes this constructor signature.
                localConstructor.newInstance(type, id, urn, mask0, null)
            }
        }
    }

    /**
     * Writes only the three fields this adapter reads, so any keys that fromJson skipped are not
     * written back. A null top-level value throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DisplayableDefinition.Unrecognised?) {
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
            endObject()
        }
    }

    /**
     * The capacity 56 only sizes the initial buffer.
     */
    override fun toString(): String = StringBuilder(56)
            .append("GeneratedJsonAdapter(").append("DisplayableDefinition.Unrecognised")
            .append(')').toString()
}
