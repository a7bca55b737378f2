package com.quarator.sounds.rms.displayable.common

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import java.util.Date

class AvailabilityDefinitionJsonAdapter(
  moshi: v_2
) : h_2<AvailabilityDefinition>() {
  private val options: m_2.a_2 = m_2.a_2.a("from", "to", "label")

  /**
   * One adapter serves both from and to; its name argument is only "from".
   */
  private val dateAdapter: h_2<Date?> = moshi.f(Date::class.java, emptySet(),
      "from")

  private val labelAdapter: h_2<String?> = moshi.f(String::class.java,
      emptySet(), "label")

  override fun a(reader: m_2): AvailabilityDefinition {
    reader.l()

    var from: Date? = null
    var to: Date? = null
    var label: String? = null
    while (reader.B()) {
      // Indices follow the options order: from, to, label; a repeated key keeps the last value.
      when (reader.D0(options)) {
        0 -> from = dateAdapter.a(reader)
        1 -> to = dateAdapter.a(reader)
        2 -> label = labelAdapter.a(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.H0()
          reader.I0()
        }
      }
    }
    reader.z()
    // No field is required, so an empty object yields all nulls.
    return AvailabilityDefinition(
        from = from,
        to = to,
        label = label
    )
  }

  override fun i(writer: s_2, value: AvailabilityDefinition?) {
    // Null input throws rather than writing null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.r()
    writer.f0("from")
    dateAdapter.i(writer, value.from)
    writer.f0("to")
    dateAdapter.i(writer, value.to)
    writer.f0("label")
    labelAdapter.i(writer, value.label)
    writer.S()
  }

  override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(").append("AvailabilityDefinition").append(')').toString()
}
