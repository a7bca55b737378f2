/*
 * Wraps a flag's string id as a parcelable inline value.
 */
package flags

import android.os.Parcelable
import kotlin.jvm.JvmInline
import kotlinx.parcelize.Parcelize

@Parcelize
@JvmInline
value class FlagId(val value: String) : Parcelable
