package com.quarator.sounds.rms.displayable.common

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

class DurationDefinitionJsonAdapter(moshi: v_2) : h_2<DurationDefinition>() {
  private val options: m_2.a_2 = m_2.a_2.a("value", "label")

  private val valueAdapter: h_2<Int> = moshi.f(Int::class.java,
      emptySet(), "value")

  private val labelAdapter: h_2<String?> = moshi.f(String::class.java,
      emptySet(), "label")

  override fun a(reader: m_2): DurationDefinition {
    reader.l()

    // Boxed Int? so a missing value can be told apart from zero.
    var value: Int? = null
    var label: String? = null
    while (reader.B()) {
      when (reader.D0(options)) {
        // An explicit null value fails here; a repeated key keeps the last one.
        0 -> value = valueAdapter.a(reader) ?: throw b_2.x("value__", "value", reader)
        1 -> label = labelAdapter.a(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.H0()
          reader.I0()
        }
      }
    }
    reader.z()
    // A missing value key fails here, so zero is never defaulted.
    return DurationDefinition(
        value = value ?: throw b_2.o("value__", "value", reader),
        label = label
    )
  }

  override fun i(writer: s_2, value: DurationDefinition?) {
    if (value == null) {
      // Null input throws; value and label are always written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.r()
    writer.f0("value")
    valueAdapter.i(writer, value.value)
    writer.f0("label")
    labelAdapter.i(writer, value.label)
    writer.S()
  }

  override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(").append("DurationDefinition").append(')').toString()
}
