/*
 * Moshi adapter that reads and writes InsertedContentJSON as a JSON object with seven keys.
 * fromJson scans keys in any order and stores each value in a nullable local. It then builds the
 * model and throws if a required field never appeared. toJson writes all seven keys in a fixed
 * order. The string, long and CtaJson sub-adapters are obtained once from the supplied Moshi
 * instance at construction, and both directions share them.
 */
package com.quarator.sounds.insertion.impl

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InsertedContentJSONJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InsertedContentJSON>() {
    /**
     * The key order here fixes the indices that selectName returns, from adId at 0 through
     * imageUrlTemplate at 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adId", "versionPid",
            "duration", "campaignId", "cta", "title", "imageUrlTemplate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "adId")

    /**
     * The adapter is requested for the primitive long type. The read path still checks its result
     * for null below.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "duration")

    private val ctaAdapter: JsonAdapter<CtaJson> = moshi.adapter<CtaJson>(CtaJson::class.java,
        emptySet(), "cta")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "imageUrlTemplate")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("InsertedContentJSON").append(')') }

    override fun fromJson(reader: JsonReader): InsertedContentJSON {
        var adId: String? = null
        var versionPid: String? = null
        // Locals start as null, so a null after the loop means the key never appeared. A duplicate
        // key simply overwrites the earlier value.
        var duration: Long? = null
        var campaignId: String? = null
        var cta: CtaJson? = null
        var title: String? = null
        var imageUrlTemplate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> adId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adId",
                        "adId", reader)
                1 -> versionPid = this.stringAdapter.fromJson(reader) ?:
                         throw Util.unexpectedNull("versionPid", "versionPid", reader)
                // A JSON null for duration throws unexpectedNull naming the field, instead of
                // leaving the field unset.
                2 -> duration = this.longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("duration",
                        "duration", reader)
                3 -> campaignId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("campaignId", "campaignId", reader)
                // The optional fields have no null check, so whatever the sub-adapter returns is
                // stored as is.
                4 -> cta = this.ctaAdapter.fromJson(reader)
                5 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                6 -> imageUrlTemplate = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so when several are missing the adId
        // error is reported first. For example, {"title":"x"} fails on adId.
        return InsertedContentJSON(
            adId = adId ?: throw Util.missingProperty("adId", "adId", reader),
            versionPid = versionPid ?: throw Util.missingProperty("versionPid", "versionPid", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            campaignId = campaignId ?: throw Util.missingProperty("campaignId", "campaignId", reader),
            cta = cta,
            title = title ?: throw Util.missingProperty("title", "title", reader),
            imageUrlTemplate = imageUrlTemplate
        )
    }

    override fun toJson(writer: JsonWriter, value_: InsertedContentJSON?) {
        // Null input throws, so writing a JSON null requires the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are emitted in the same order as the options table.
        writer.beginObject()
        writer.name("adId")
        stringAdapter.toJson(writer, value_.adId)
        writer.name("versionPid")
        stringAdapter.toJson(writer, value_.versionPid)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("campaignId")
        stringAdapter.toJson(writer, value_.campaignId)
        writer.name("cta")
        ctaAdapter.toJson(writer, value_.cta)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("imageUrlTemplate")
        nullableStringAdapter.toJson(writer, value_.imageUrlTemplate)
        writer.endObject()
    }
}
