/*
 * Moshi adapter that reads BigDecimal values from JSON strings and writes them back through
 * toString.
 */
package uk.co.quarator.pam.webservices

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

object BigDecimalAdapter {
  @FromJson
  fun fromJson(string: String) = BigDecimal(string)
  @ToJson
  fun toJson(value: BigDecimal) = value.toString()
}
