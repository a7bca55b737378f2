package com.quarator.sounds.config.remote

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Wb.z_2
import Yb.b_2

public class ExperimentsConfigJsonAdapter(moshi: v_2) : h_2<ExperimentsConfig>() {
  /**
   * The order of these names fixes the indices 0, 1 and 2 matched in the when below. Reordering
   * one list without the other would put values into the wrong fields.
   */
  private val options: m_2.a_2 = m_2.a_2.a("enabled", "supportedClientExperimentKeys",
      "pollIntervalSeconds")

  private val enabledAdapter: h_2<Boolean> =
      moshi.f(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  private val supportedClientExperimentKeysAdapter: h_2<Map<String, String>> =
      moshi.f(z_2.j(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "supportedClientExperimentKeys")

  private val pollIntervalSecondsAdapter: h_2<Int> =
      moshi.f(Int::class.javaPrimitiveType, emptySet(), "pollIntervalSeconds")

  public override fun a(reader: m_2): ExperimentsConfig {
    var enabled: Boolean? = null
    var supportedClientExperimentKeys: Map<String, String>? = null
    var pollIntervalSeconds: Int? = null
    reader.l()
    while (reader.B()) {
      when (reader.D0(options)) {
        // A value that reads as null is rejected here rather than stored, so a field that is
        // present but null fails at once.
        0 -> enabled = enabledAdapter.a(reader) ?: throw
            b_2.x("enabled", "enabled", reader)
        1 -> supportedClientExperimentKeys = supportedClientExperimentKeysAdapter.a(reader) ?: throw
            b_2.x("supportedClientExperimentKeys", "supportedClientExperimentKeys", reader)
        2 -> pollIntervalSeconds = pollIntervalSecondsAdapter.a(reader) ?: throw
            b_2.x("pollIntervalSeconds", "pollIntervalSeconds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.H0()
          reader.I0()
        }
      }
    }
    reader.z()
    // None of the three fields has a fallback. If any of them is absent from the input, this
    // throws instead of building a config.
    return ExperimentsConfig(
        enabled = enabled ?: throw b_2.o("enabled", "enabled", reader),
        supportedClientExperimentKeys = supportedClientExperimentKeys ?: throw
            b_2.o("supportedClientExperimentKeys", "supportedClientExperimentKeys", reader),
        pollIntervalSeconds = pollIntervalSeconds ?: throw
            b_2.o("pollIntervalSeconds", "pollIntervalSeconds", reader)
    )
  }

  public override fun i(writer: s_2, value_: ExperimentsConfig?) {
    if (value_ == null) {
      // Null is refused outright, so a nullable value must be handled before it reaches this
      // adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.r()
    writer.f0("enabled")
    enabledAdapter.i(writer, value_.enabled)
    writer.f0("supportedClientExperimentKeys")
    supportedClientExperimentKeysAdapter.i(writer, value_.supportedClientExperimentKeys)
    writer.f0("pollIntervalSeconds")
    pollIntervalSecondsAdapter.i(writer, value_.pollIntervalSeconds)
    writer.S()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ExperimentsConfig").append(')')
  }
}
