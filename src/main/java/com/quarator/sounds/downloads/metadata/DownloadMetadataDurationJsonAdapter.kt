/*
 * Maps DownloadMetadataDuration to JSON with "inSeconds" required and "label" optional. Because
 * label has a default, fromJson builds the instance through the constructor Kotlin provides for
 * default arguments. It finds that constructor by reflection and passes a bitmask marking which
 * parameters still take their defaults. The constructor is cached after the first lookup. toJson
 * always writes both keys.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DownloadMetadataDurationJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadMetadataDuration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("inSeconds", "label")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "inSeconds")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * Volatile lets a constructor cached by one thread be seen by others; if two threads race,
     * both look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DownloadMetadataDuration>? = null

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(")
            append("DownloadMetadataDuration")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DownloadMetadataDuration {
        reader.beginObject()
        var inSeconds: Int? = null
        var label: String? = null
        // -1 has every bit set, so every defaultable parameter uses its default unless its bit is
        // cleared; bit 1 (value 2) belongs to label, the second parameter.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    inSeconds = this.integerAdapter.fromJson(reader)
                    if (inSeconds == null) {
                        throw Util.unexpectedNull("inSeconds", "inSeconds", reader)
                    }
                }
                1 -> {
                    // An explicit JSON null for label is still treated as present and passed as
                    // null.
                    label = this.stringAdapter.fromJson(reader)
                    // label was present, so its default value must not be applied
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // The parameters are inSeconds, label, the default mask and the marker, matching the
            // default-argument constructor's signature.
            localConstructor = DownloadMetadataDuration::class.java.getDeclaredConstructor(Integer.TYPE, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // A missing inSeconds is reported only here, after the object is read. For
        // {"inSeconds":30}, the mask stays -1 and label takes its default. For
        // {"inSeconds":30,"label":"x"}, the mask is -3, so "x" is used. The final null fills the
        // marker parameter.
        return localConstructor.newInstance(inSeconds ?: throw Util.missingProperty("inSeconds", "inSeconds", reader), label, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataDuration?) {
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("inSeconds")
        this.integerAdapter.toJson(writer, value.inSeconds)
        writer.name("label")
        this.stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }
}
