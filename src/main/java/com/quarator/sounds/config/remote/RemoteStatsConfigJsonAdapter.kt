/*
 * Converts between a JSON object and RemoteStatsConfig with Moshi streaming calls. fromJson reads
 * each known key into a local and skips unknown ones. It then builds the object directly when
 * releaseDestinationIsLive was present, or through Kotlin's synthetic default-arguments
 * constructor, found by reflection and cached, when it was absent. toJson writes all seven keys in
 * a fixed order using the same boolean and string delegates.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteStatsConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteStatsConfig>() {
  /**
   * The order here fixes the indexes selectName returns, so the when branches in fromJson must
   * follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("atiEnabled",
      "comscoreEnabled", "releaseDestinationIsLive", "radioAudioPageLabelPrefixEnabled",
      "bagReportingEnabled", "appsflyerAppId", "ukomEnabled")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "atiEnabled")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "appsflyerAppId")

  /**
   * Volatile so a constructor found on one thread is seen by others; it stays null until a parse
   * lacks releaseDestinationIsLive.
   */
  @Volatile
  private var constructorCache: Constructor<RemoteStatsConfig>? = null

  /**
   * 39 is the exact output length: 21 for the prefix, 17 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RemoteStatsConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): RemoteStatsConfig {
    var atiEnabled: Boolean? = null
    var comscoreEnabled: Boolean? = null
    // releaseDestinationIsLive needs no null to mark it unread, since mask0 records whether it was
    // read.
    var releaseDestinationIsLive: Boolean = false
    var radioAudioPageLabelPrefixEnabled: Boolean? = null
    var bagReportingEnabled: Boolean? = null
    var appsflyerAppId: String? = null
    var ukomEnabled: Boolean? = null
    // Bit i set means constructor parameter i takes its declared default; -1 starts with every bit
    // set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Gives the key's index in options or -1; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null value is rejected here with the reader's path, unlike an absent key, which is
          // reported after the object ends.
          atiEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("atiEnabled",
              "atiEnabled", reader)
        }
        1 -> {
          comscoreEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comscoreEnabled",
              "comscoreEnabled", reader)
        }
        2 -> {
          releaseDestinationIsLive = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("releaseDestinationIsLive", "releaseDestinationIsLive",
              reader)
          // Clears bit 2, the parameter position of releaseDestinationIsLive: -1 becomes
          // 0xfffffffb.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          radioAudioPageLabelPrefixEnabled = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("radioAudioPageLabelPrefixEnabled",
              "radioAudioPageLabelPrefixEnabled", reader)
        }
        4 -> {
          bagReportingEnabled = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("bagReportingEnabled", "bagReportingEnabled", reader)
        }
        5 -> appsflyerAppId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appsflyerAppId", "appsflyerAppId", reader)
        6 -> ukomEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ukomEnabled",
            "ukomEnabled", reader)
      }
    }
    reader.endObject()
    // Only bit 2 is ever cleared, so this holds exactly when releaseDestinationIsLive was read;
    // the other keys are required in both paths.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return RemoteStatsConfig(
        atiEnabled ?: throw Util.missingProperty("atiEnabled", "atiEnabled", reader),
        comscoreEnabled ?: throw Util.missingProperty("comscoreEnabled", "comscoreEnabled",
            reader),
        releaseDestinationIsLive,
        radioAudioPageLabelPrefixEnabled ?: throw Util.missingProperty("radioAudioPageLabelPrefixEnabled",
            "radioAudioPageLabelPrefixEnabled", reader),
        bagReportingEnabled ?: throw Util.missingProperty("bagReportingEnabled",
            "bagReportingEnabled", reader),
        appsflyerAppId ?: throw Util.missingProperty("appsflyerAppId", "appsflyerAppId",
            reader),
        ukomEnabled ?: throw Util.missingProperty("ukomEnabled", "ukomEnabled", reader)
      )
    }
    // Reflection fallback for constructors with optional parameters
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorCache ?: RemoteStatsConfig::class.java.
        getDeclaredConstructor(Boolean::class.java, Boolean::class.java, Boolean::class.java,
        Boolean::class.java, Boolean::class.java, String::class.java, Boolean::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
        also { this.constructorCache = it }
    // For JSON without releaseDestinationIsLive, mask0 stays -1, so the synthetic constructor
    // ignores the placeholder false and uses the declared default; the trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(
        atiEnabled ?: throw Util.missingProperty("atiEnabled", "atiEnabled", reader),
        comscoreEnabled ?: throw Util.missingProperty("comscoreEnabled", "comscoreEnabled",
            reader),
        releaseDestinationIsLive,
        radioAudioPageLabelPrefixEnabled ?: throw Util.missingProperty("radioAudioPageLabelPrefixEnabled",
            "radioAudioPageLabelPrefixEnabled", reader),
        bagReportingEnabled ?: throw Util.missingProperty("bagReportingEnabled",
            "bagReportingEnabled", reader),
        appsflyerAppId ?: throw Util.missingProperty("appsflyerAppId", "appsflyerAppId",
            reader),
        ukomEnabled ?: throw Util.missingProperty("ukomEnabled", "ukomEnabled", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteStatsConfig?) {
    // A null value throws rather than writing JSON null; nullSafe() handles null before this
    // method is reached.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All keys are written, so this output read back by fromJson takes the direct constructor
    // path.
    writer.beginObject()
    writer.name("atiEnabled")
    booleanAdapter.toJson(writer, value.atiEnabled)
    writer.name("comscoreEnabled")
    booleanAdapter.toJson(writer, value.comscoreEnabled)
    writer.name("releaseDestinationIsLive")
    booleanAdapter.toJson(writer, value.releaseDestinationIsLive)
    writer.name("radioAudioPageLabelPrefixEnabled")
    booleanAdapter.toJson(writer, value.radioAudioPageLabelPrefixEnabled)
    writer.name("bagReportingEnabled")
    booleanAdapter.toJson(writer, value.bagReportingEnabled)
    writer.name("appsflyerAppId")
    stringAdapter.toJson(writer, value.appsflyerAppId)
    writer.name("ukomEnabled")
    booleanAdapter.toJson(writer, value.ukomEnabled)
    writer.endObject()
  }
}
