/*
 * Converts HighlightConfig to and from JSON, writing all six properties and reading whichever of
 * them the object holds. fromJson records each key it reads by clearing a bit in mask0, then picks
 * how to build the result. When all six were present it calls the ordinary constructor; otherwise
 * it calls Kotlin's defaults constructor through reflection, passing the mask so absent properties
 * get their declared defaults. That constructor is looked up on first need and cached in
 * constructorRef. The four text properties share one String adapter, and imageUrlTemplate alone
 * may be null.
 */
package com.quarator.sounds.config.api.model

import java.lang.reflect.Constructor
import java.net.URL
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HighlightConfigJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "id", "titleText",
        "bodyText", "actionText", "imageUrlTemplate")

    private val enabledAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    /**
     * One String adapter serves id, titleText, bodyText and actionText; the name "id" is only the
     * label handed to Moshi.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val imageUrlTemplateAdapter: JsonAdapter<URL> =
        moshi.adapter(URL::class.java, emptySet(), "imageUrlTemplate")

    @Volatile
    private var constructorRef: Constructor<HighlightConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"HighlightConfig"})"

    override fun toJson(writer: JsonWriter, value: HighlightConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        this.enabledAdapter.toJson(writer, value.enabled)
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("titleText")
        this.stringAdapter.toJson(writer, value.titleText)
        writer.name("bodyText")
        this.stringAdapter.toJson(writer, value.bodyText)
        writer.name("actionText")
        this.stringAdapter.toJson(writer, value.actionText)
        writer.name("imageUrlTemplate")
        this.imageUrlTemplateAdapter.toJson(writer, value.imageUrlTemplate)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): HighlightConfig {
        // Placeholder for the defaults-constructor call: when "enabled" is absent its bit stays
        // set and the constructor substitutes the declared default instead.
        var enabled_ = false
        var id_: String? = null
        var titleText_: String? = null
        var bodyText_: String? = null
        var actionText_: String? = null
        var imageUrlTemplate_: URL? = null
        // Each cleared bit marks a constructor parameter that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    val enabled_Result =
                        this.enabledAdapter.fromJson(reader)
                    if (enabled_Result != null) {
                        enabled_ = enabled_Result
                    } else {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                    // Clearing bit 0 marks "enabled" as supplied, and bits 1 to 5 mark the
                    // remaining properties in constructor parameter order.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    val id_Result =
                        this.stringAdapter.fromJson(reader)
                    if (id_Result != null) {
                        id_ = id_Result
                    } else {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    val titleText_Result =
                        this.stringAdapter.fromJson(reader)
                    if (titleText_Result != null) {
                        titleText_ = titleText_Result
                    } else {
                        throw Util.unexpectedNull("titleText", "titleText", reader)
                    }
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    val bodyText_Result =
                        this.stringAdapter.fromJson(reader)
                    if (bodyText_Result != null) {
                        bodyText_ = bodyText_Result
                    } else {
                        throw Util.unexpectedNull("bodyText", "bodyText", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    val actionText_Result =
                        this.stringAdapter.fromJson(reader)
                    if (actionText_Result != null) {
                        actionText_ = actionText_Result
                    } else {
                        throw Util.unexpectedNull("actionText", "actionText", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    // There is no null check here: a JSON null is accepted for the nullable URL
                    // and still counts as supplied.
                    imageUrlTemplate_ = this.imageUrlTemplateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown keys are skipped, name and value alike, and leave mask0 untouched.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with its low six bits cleared, which means every one of the six
        // properties was read. For example, JSON holding only "enabled" and "id" leaves mask0 at
        // 0xfffffffc, so the else branch runs.
        if (mask0 == 0xffffffc0.toInt()) {
            // Every property was present, so no defaults are needed
            return HighlightConfig(
                    enabled = enabled_,
                    id = id_ as String,
                    titleText = titleText_ as String,
                    bodyText = bodyText_ as String,
                    actionText = actionText_ as String,
                    imageUrlTemplate = imageUrlTemplate_
            )
        } else {
            // Use the synthetic defaults constructor so missing properties take their default values
            val localConstructor: Constructor<HighlightConfig>? = this.constructorRef
            // On first use, resolve the defaults constructor, whose parameters are the six
            // properties followed by an Int mask and a DefaultConstructorMarker.
            if (localConstructor == null) {
                val constructorRef_Result = HighlightConfig::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        URL::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef_Result
                // With the example mask 0xfffffffc, bits 2 to 5 are set, so titleText, bodyText
                // and actionText become empty strings and imageUrlTemplate becomes null; the
                // trailing null fills the marker parameter.
                return constructorRef_Result.newInstance(
                        enabled_,
                        id_,
                        titleText_,
                        bodyText_,
                        actionText_,
                        imageUrlTemplate_,
                        mask0,
                        null)
            } else {
                // Later calls reuse the cached constructor and skip the reflective lookup.
                return localConstructor.newInstance(
                        enabled_,
                        id_,
                        titleText_,
                        bodyText_,
                        actionText_,
                        imageUrlTemplate_,
                        mask0,
                        null)
            }
        }
    }
}
