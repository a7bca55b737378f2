/*
 * Turns a nullable duration into a subtitle: a non-blank label first, else minutes, with zero or
 * fewer shown as 1.
 */
package app.download8

import app.playable.PlayableDuration

fun PlayableDuration?.toSubtitle() = when {
    this == null -> null
    label.isNullOrBlank().not() -> DisplayValue.Label(label!!)
    else -> value.toMinutes().run { if (this <= 0) DisplayValue.Minutes(1) else DisplayValue.Minutes(this) }
}
