package com.quarator.sounds.config.remote

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2
import java.lang.reflect.Constructor

public class ImpressionsConfigJsonAdapter(moshi: v_2) : h_2<ImpressionsConfig>() {
  private val options: m_2.a_2 = m_2.a_2.a("enabled")

  private val enabledAdapter: h_2<Boolean> =
      moshi.f(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  @Volatile
  private var constructorRef: Constructor<ImpressionsConfig>? = null

  public override fun a(reader: m_2): ImpressionsConfig {
    var enabled = false
    reader.l()
    // Bit 0 of mask0 is cleared once enabled is read. If it is still set, the default applies.
    var mask0 = -1
    while (reader.B()) {
      when (reader.D0(options)) {
        0 -> {
          enabled = enabledAdapter.a(reader) ?: throw b_2.x("enabled", "enabled",
              reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.H0()
          reader.I0()
        }
      }
    }
    reader.z()
    // 0xfffffffe is -1 with bit 0 cleared. That means enabled was present, and the plain
    // constructor is enough.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ImpressionsConfig(
          enabled = enabled
      )
    }
    // A missing enabled goes through the Kotlin defaults constructor, which takes the mask and a
    // trailing b_2.c value. It is looked up once and then reused.
    val localConstructor: Constructor<ImpressionsConfig> = this.constructorRef ?:
        ImpressionsConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, b_2.c).also { this.constructorRef = it }
    return localConstructor.newInstance(
        enabled,
        mask0,
        null
    )
  }

  public override fun i(writer: s_2, value_: ImpressionsConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.r()
    writer.f0("enabled")
    enabledAdapter.i(writer, value_.enabled)
    writer.S()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ImpressionsConfig").append(')')
  }
}
