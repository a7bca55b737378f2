/*
 * Converts Page to and from a JSON object with the keys type and pageLabelOverride, passing each
 * value to an adapter taken from the Moshi instance. While reading, a bit mask records whether
 * pageLabelOverride appeared. An absent key then gets the constructor's default, while a present
 * key is passed through even when its value is null. Writing always emits both keys in that order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PageJsonAdapter(moshi: Moshi) : JsonAdapter<Page>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "pageLabelOverride")
    private val typeAdapter: JsonAdapter<PageType> = moshi.adapter(PageType::class.java, emptySet(), "type")
    private val pageLabelOverrideAdapter: JsonAdapter<PageLabelOverride?> = moshi.adapter(PageLabelOverride::class.java, emptySet(), "pageLabelOverride")
    @Volatile
    private var constructorRef: Constructor<Page>? = null
    override fun fromJson(reader: JsonReader): Page {
        reader.beginObject()
        var type: PageType? = null
        var pageLabelOverride: PageLabelOverride? = null
        var i = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null for type is rejected here, and a missing type is rejected after
                // the loop.
                0 -> type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)

                1 -> {
                    pageLabelOverride = pageLabelOverrideAdapter.fromJson(reader)
                    // Clears bit 1 (value 2) to mark that pageLabelOverride was given: -1 and not
                    // 2 gives -3.
                    i = i and (2).inv().toInt()
                }
            }
        }
        reader.endObject()
        // A mask of -3 means every defaulted parameter was read, so the plain constructor is
        // enough. Otherwise i stays -1, and its set bit tells the defaults constructor to use null
        // for pageLabelOverride.
        if (i == -3) {
            return Page(
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    pageLabelOverride = pageLabelOverride)
        } else {
            val localConstructor = constructorRef
            val constructor: Constructor<Page>
            if (localConstructor == null) {
                constructor = Page::class.java.getDeclaredConstructor(PageType::class.java,
                        PageLabelOverride::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            } else {
                constructor = localConstructor
            }
            return constructor.newInstance(type ?: throw Util.missingProperty("type", "type", reader),
                    pageLabelOverride,
                    i,
                    null
            )
        }
    }

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Page").append(')')
    }

    override fun toJson(writer: JsonWriter, value: Page?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("pageLabelOverride")
        pageLabelOverrideAdapter.toJson(writer, value.pageLabelOverride)
        writer.endObject()
    }
}
