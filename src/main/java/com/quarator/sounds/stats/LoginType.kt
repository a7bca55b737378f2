/*
 * Two login kinds; @Keep keeps them through code shrinking.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class LoginType {
  SIGNIN,
  REGISTER
}
