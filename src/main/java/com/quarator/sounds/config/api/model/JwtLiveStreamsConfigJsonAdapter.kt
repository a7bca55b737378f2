/*
 * Reads and writes JwtLiveStreamsConfig, where both JSON keys are optional and fall back to the
 * class defaults. fromJson records in a bitmask which keys appeared. When both appeared, it calls
 * the normal constructor. Otherwise it calls the Kotlin default-arguments constructor, which it
 * looks up once by reflection and caches in constructorRef. toJson always writes both keys.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JwtLiveStreamsConfigJsonAdapter(moshi: Moshi) :
        JsonAdapter<JwtLiveStreamsConfig>() {
    private val options: JsonReader.Options =
      JsonReader.Options.of("enabled", "fallbackToken")

    private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "fallbackToken")

    /**
     * Filled lazily; two threads racing may each look up the constructor, but both store the same
     * one.
     */
    @Volatile
    private var constructorRef: Constructor<JwtLiveStreamsConfig>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("JwtLiveStreamsConfig").append(')')
      }

    override fun fromJson(reader: JsonReader): JwtLiveStreamsConfig {
      var enabled: Boolean? = false
      var fallbackToken: String? = null
      // Starts with all bits set; bit 0 is cleared when enabled is read and bit 1 when
      // fallbackToken is read.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
            mask0 = mask0 and 0x00000001.inv()
          }
          1 -> {
            // Unlike enabled, a JSON null is accepted here and stored as null.
            fallbackToken = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0x00000002.inv()
          }
        }
      }
      reader.endObject()

      // Equals ~3 only when both keys were present; for example, giving only "enabled" leaves
      // mask0 = -2 with bit 1 still set, so the else branch runs and fallbackToken takes its
      // default.
      return if (mask0 == 0x00000003.inv()) {
        JwtLiveStreamsConfig(
            enabled = enabled!!,
            fallbackToken = fallbackToken
        )
      } else {
        @Suppress("LocalVariableName")
        val localConstructor: Constructor<JwtLiveStreamsConfig> =
            this.constructorRef ?: JwtLiveStreamsConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        localConstructor.newInstance(
            enabled,
            fallbackToken,
            mask0,
            null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value: JwtLiveStreamsConfig?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("enabled")
      booleanAdapter.toJson(writer, value.enabled)
      writer.name("fallbackToken")
      stringAdapter.toJson(writer, value.fallbackToken)
      writer.endObject()
    }
  }
