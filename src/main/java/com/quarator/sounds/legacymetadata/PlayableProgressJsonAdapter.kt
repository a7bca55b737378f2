/*
 * Converts PlayableProgress to and from a JSON object with a numeric "value" and an optional
 * "label", using Moshi. fromJson reads the keys in any order into local variables. It then builds
 * the object through the primary constructor when "label" was present, or otherwise through the
 * Kotlin defaults constructor, which it finds by reflection and caches in constructorRef. toJson
 * writes both keys in a fixed order through the same child adapters.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayableProgressJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlayableProgress>() {
    /**
     * The position of each key in this list is the index selectName returns: 0 for "value" and 1
     * for "label".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "label")

    private val valueAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "value",
        )

    private val labelAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "label",
        )

    @Volatile
    private var constructorRef: Constructor<PlayableProgress>? = null

    override fun toString(): String =
        StringBuilder(38)
            .append("GeneratedJsonAdapter(")
            .append("PlayableProgress")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): PlayableProgress {
        var value: Long? = null
        var label: String? = null
        // The mask starts with every bit set. Bit 1 stands for "label" and is cleared when that
        // key appears, so a bit left set tells the defaults constructor to use the declared
        // default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unknown name, so the name is skipped before
                    // its value and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for "value" fails at once, while a repeated key simply overwrites
                // the earlier one.
                0 ->
                    value =
                        valueAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("value__", "value", reader)
                1 -> {
                    label = labelAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null. For {"value":5,"label":null} the
                    // mask becomes 0xfffffffd and null is passed as given, not replaced by the
                    // default.
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // A cleared bit means "label" was present; otherwise the defaults constructor fills it in.
        return if (mask == 0xfffffffd.toInt()) {
            PlayableProgress(
                value = value ?: throw Util.missingProperty("value__", "value", reader),
                label = label,
            )
        } else {
            // Example: for {"value":5} the mask stays -1, so this path runs and the declared
            // default fills label.
            val localConstructorRef =
                this.constructorRef
                    ?: PlayableProgress::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )!!.also { this.constructorRef = it }
            localConstructorRef.newInstance(
                value ?: throw Util.missingProperty("value__", "value", reader),
                label,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PlayableProgress?,
    ) {
        if (value_ == null) {
            // Null cannot be written directly; wrap the adapter with nullSafe to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
