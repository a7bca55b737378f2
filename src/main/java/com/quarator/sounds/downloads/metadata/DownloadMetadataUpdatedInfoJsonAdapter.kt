/*
 * Converts DownloadMetadataUpdatedInfo to and from a JSON object keyed vpid, favourited and
 * followed. fromJson collects each field first. It then builds the object through the plain
 * constructor when both booleans were present, or otherwise through a cached reflective
 * constructor that takes a bitmask saying which defaults to apply. toJson always writes all three
 * keys in a fixed order.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quarator.sounds.legacymetadata.Vpid
import java.lang.reflect.Constructor

class DownloadMetadataUpdatedInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DownloadMetadataUpdatedInfo>() {
    /**
     * The index order here fixes the selectName results 0, 1 and 2 that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vpid", "favourited", "followed")

    private val vpidAdapter: JsonAdapter<Vpid> = moshi.adapter<Vpid>(Vpid::class.java, emptySet(),
            "vpid")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "isFavourited")

    @Volatile
    private var constructorCache: Constructor<DownloadMetadataUpdatedInfo>? = null

    override fun fromJson(reader: JsonReader): DownloadMetadataUpdatedInfo {
        var vpid: Vpid? = null
        var isFavourited: Boolean? = null
        var isFollowed: Boolean? = null
        // Each set bit marks a parameter that still takes its default: bit 1 is favourited and bit
        // 2 is followed, while bit 0 for vpid is never cleared because vpid has no default.
        var localMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for vpid fails here, while an absent vpid fails after the
                // loop.
                0 -> vpid = vpidAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("vpid", "vpid", reader)
                1 -> {
                    isFavourited = booleanAdapter.fromJson(reader)
                    localMask = localMask and 0xfffffffd.toInt()
                }
                2 -> {
                    isFollowed = booleanAdapter.fromJson(reader)
                    localMask = localMask and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when both booleans are seen, -1 and ~2 and ~4 gives 0xfffffff9, so the direct
        // constructor runs; when only favourited is seen, the mask stays 0xfffffffd and isFollowed
        // falls back to its default of null.
        if (localMask == 0xfffffff9.toInt()) {
            if (vpid == null) {
                throw Util.missingProperty("vpid", "vpid", reader)
            }
            return DownloadMetadataUpdatedInfo(vpid, isFavourited, isFollowed)
        } else {
            val localConstructor: Constructor<DownloadMetadataUpdatedInfo> = this.constructorCache ?:
            DownloadMetadataUpdatedInfo::class.java.getDeclaredConstructor(Vpid::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            return localConstructor.newInstance(
                    vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
                    isFavourited, isFollowed, localMask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DownloadMetadataUpdatedInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vpid")
        vpidAdapter.toJson(writer, value_.vpid)
        writer.name("favourited")
        booleanAdapter.toJson(writer, value_.isFavourited)
        writer.name("followed")
        booleanAdapter.toJson(writer, value_.isFollowed)
        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("DownloadMetadataUpdatedInfo").append(')')
    }
}
