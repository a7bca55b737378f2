package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [CampaignTrackingConfig].
 *
 * This adapter is not null-safe: writing a null value throws. To make it nullable, call
 * [nullSafe] on it.
 *
 * Unknown names are skipped when reading; only the names listed in the constructor are written.
 *
 * <p>The source class [CampaignTrackingConfig] declares its constructor properties in the following
 * order:
 * <ol>
 *      <li>[CampaignTrackingConfig.enabled]
 * </ol>
 *
 * <p>When a property is missing, this adapter calls the synthetic defaults constructor. That
 * constructor is cached for reuse. In multithreaded environments, the cached constructor may be
 * installed more than once. This is safe; the redundant objects may be garbage collected.
 *
 * @see [CampaignTrackingConfig]
 */
public class CampaignTrackingConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<CampaignTrackingConfig>() {
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CampaignTrackingConfig").append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")


  /**
   * Volatile makes a constructor cached by one thread visible to the others. A race only repeats
   * the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CampaignTrackingConfig>? = null

  public override fun fromJson(reader: JsonReader): CampaignTrackingConfig {
    var enabled: Boolean? = false
    reader.beginObject()
    // Each set bit marks a constructor parameter still unread, which then takes its default. Bit 0
    // is enabled.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enabled = enabledAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enabled", "enabled", reader)
          // Clearing bit 0 records that enabled was read: -1 becomes 0xfffffffe.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffffe only when every parameter was read, so the plain constructor can
    // be called with no defaults.
    if (mask0 == 0xfffffffe.toInt()) {
      return CampaignTrackingConfig(
          enabled = enabled!!
      )
    } else {
      // The synthetic constructor takes the values, then the mask, then a marker. Set mask bits
      // make it use the declared defaults in place of the passed values.
      val localConstructor: Constructor<CampaignTrackingConfig> = this.constructorRef ?:
          CampaignTrackingConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          enabled,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CampaignTrackingConfig?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    enabledAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }
}
