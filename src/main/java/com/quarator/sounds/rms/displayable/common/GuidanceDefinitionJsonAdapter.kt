package com.quarator.sounds.rms.displayable.common

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2

class GuidanceDefinitionJsonAdapter(
  moshi: v_2
) : h_2<GuidanceDefinition>() {
  /**
   * Only the warnings key is read; any other key goes to the skip branch.
   */
  private val options: m_2.a_2 = m_2.a_2.a("warnings")

  private val warningsAdapter: h_2<WarningDefinition?> = moshi.f(
      WarningDefinition::class.java, emptySet(), "warnings")

  override fun a(reader: m_2): GuidanceDefinition {
    reader.l()

    var warnings: WarningDefinition? = null
    while (reader.B()) {
      when (reader.D0(options)) {
        0 -> warnings = warningsAdapter.a(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.H0()
          reader.I0()
        }
      }
    }
    reader.z()
    // An empty object gives a GuidanceDefinition with warnings null.
    return GuidanceDefinition(
        warnings = warnings
    )
  }

  override fun i(writer: s_2, value: GuidanceDefinition?) {
    // Null input throws; warnings is always written as a key.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.r()
    writer.f0("warnings")
    warningsAdapter.i(writer, value.warnings)
    writer.S()
  }

  override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(").append("GuidanceDefinition").append(')').toString()
}
