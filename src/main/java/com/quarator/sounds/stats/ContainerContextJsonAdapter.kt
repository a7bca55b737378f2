/*
 * Converts ContainerContext to and from JSON objects keyed currentContainerId, type and stationId,
 * passing each value to an adapter obtained from the supplied Moshi instance. Reading collects the
 * fields into locals and then builds the object. If stationId was present it uses the primary
 * constructor; if not, it uses a reflective constructor that applies the declared default. Writing
 * emits all three keys in a fixed order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContainerContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContainerContext>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("currentContainerId", "type", "stationId")

  private val containerIdAdapter: JsonAdapter<ContainerId> =
      moshi.adapter<ContainerId>(ContainerId::class.java, emptySet(), "currentContainerId")

  private val containerTypeAdapter: JsonAdapter<ContainerType> =
      moshi.adapter<ContainerType>(ContainerType::class.java, emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "stationId")

  /**
   * Cached reflective constructor. It is volatile so that a lookup made by one thread becomes
   * visible to others. Concurrent first reads may each perform the lookup and store an equivalent
   * value.
   */
  @Volatile
  private var constructorRef: Constructor<ContainerContext>? = null

  override fun fromJson(reader: JsonReader): ContainerContext {
    var currentContainerId: ContainerId? = null
    var type: ContainerType? = null
    var stationId: String? = null
    // Bit mask of the parameters that still need their default. Starting at -1 marks every one as
    // defaulted, and each optional field found in the JSON clears its own bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currentContainerId = containerIdAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("currentContainerId", "currentContainerId", reader)
        }
        1 -> {
          type = containerTypeAdapter.fromJson(reader)
        }
        2 -> {
          stationId = stringAdapter.fromJson(reader)
          // Clears bit 4, the stationId slot, even when the JSON value is null, so an explicit
          // null is kept rather than replaced by the default.
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 4 cleared is -5, meaning stationId was present, so every argument is known and
    // the primary constructor can be called directly.
    if (mask0 == -5) {
      return ContainerContext(
          currentContainerId = currentContainerId ?: throw
              Util.missingProperty("currentContainerId", "currentContainerId", reader),
          type = type,
          stationId = stationId
          )
    } else {
      val localConstructor: Constructor<ContainerContext>? = this.constructorRef
      val constructor: Constructor<ContainerContext> = localConstructor ?:
          ContainerContext::class.java.getDeclaredConstructor(ContainerId::class.java,
          ContainerType::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return constructor.newInstance(
          currentContainerId ?: throw Util.missingProperty("currentContainerId",
              "currentContainerId", reader),
          type,
          stationId,
          mask0,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ContainerContext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentContainerId")
    containerIdAdapter.toJson(writer, value_.currentContainerId)
    writer.name("type")
    containerTypeAdapter.toJson(writer, value_.type)
    writer.name("stationId")
    stringAdapter.toJson(writer, value_.stationId)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ContainerContext").append(')') }
}
