package com.quarator.sounds.rms.displayable.common

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

class ActivityDefinitionJsonAdapter(
  moshi: v_2
) : h_2<ActivityDefinition>() {
  /**
   * Option order sets the indices matched below: 0 is type, 1 is action.
   */
  private val options: m_2.a_2 = m_2.a_2.a("type", "action")

  private val typeAdapter: h_2<String> = moshi.f(String::class.java,
      emptySet(), "type")

  private val actionAdapter: h_2<String?> = moshi.f(String::class.java,
      emptySet(), "action")

  override fun a(reader: m_2): ActivityDefinition {
    reader.l()

    var type: String? = null
    var action: String? = null

    while (reader.B()) {
      when (reader.D0(options)) {
        // An explicit null for type fails here, before the object ends.
        0 -> type = typeAdapter.a(reader) ?: throw b_2.x("type", "type", reader)
        1 -> action = actionAdapter.a(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.H0()
          reader.I0()
        }
      }
    }
    reader.z()
    // A missing type key fails here; a missing action stays null.
    return ActivityDefinition(
        type = type ?: throw b_2.o("type", "type", reader),
        action = action
    )
  }

  override fun i(writer: s_2, value: ActivityDefinition?) {
    if (value == null) {
      // Writing a null value throws; both keys are always written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.r()
    writer.f0("type")
    typeAdapter.i(writer, value.type)
    writer.f0("action")
    actionAdapter.i(writer, value.action)
    writer.S()
  }

  override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(").append("ActivityDefinition").append(')').toString()
}
