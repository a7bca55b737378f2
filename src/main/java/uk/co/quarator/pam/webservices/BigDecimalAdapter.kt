package uk.co.quarator.pam.webservices

import json.ApiResponse
import json.FlagOptionsBinding
import java.math.BigDecimal

object BigDecimalAdapter {
  @ApiResponse
  fun fromJson(string: String) = BigDecimal(string)
  @FlagOptionsBinding
  fun toJson(value: BigDecimal) = value.toString()
}
