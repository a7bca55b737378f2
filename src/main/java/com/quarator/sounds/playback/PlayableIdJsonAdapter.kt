/*
 * Converts PlayableId to and from a JSON object and hands the nested vpid to Moshi's adapter for
 * Vpid. The fields may arrive in any order, and both must be present and non-null.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableIdJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableId>() {

  private val options: JsonReader.Options =
      JsonReader.Options.of("vpid", "pidString")

  /**
   * The Vpid adapter comes from the Moshi instance, so the JSON form of Vpid is decided by that
   * instance.
   */
  private val vpidAdapter: JsonAdapter<Vpid> = moshi.adapter<Vpid>(Vpid::class.java, emptySet(),
      "vpid")

  private val pidStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "pidString")

  override fun toString(): String = "GeneratedJsonAdapter(" + "PlayableId" + ")"

  override fun fromJson(reader: JsonReader): PlayableId {
    var vpid: Vpid? = null
    var pidString: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for vpid or pidString throws at once, naming the field and the reader
        // path.
        0 -> vpid = vpidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid",
            reader)
        1 -> pidString = pidStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pidString",
            "pidString", reader)
        else -> {
          // Keys other than the two options are consumed and ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that was never seen leaves its local variable null, which throws a missing-property
    // error here.
    return PlayableId(
        vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
        pidString = pidString ?: throw Util.missingProperty("pidString", "pidString", reader))
  }

  override fun toJson(writer: JsonWriter, value: PlayableId?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vpid")
    vpidAdapter.toJson(writer, value.vpid)
    writer.name("pidString")
    pidStringAdapter.toJson(writer, value.pidString)
    writer.endObject()
  }
}
