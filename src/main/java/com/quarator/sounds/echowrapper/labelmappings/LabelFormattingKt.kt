/*
 * displayIndex turns a zero-based index into its one-based string (0 gives "1"), and
 * hyphenateUnderscores replaces every underscore with a hyphen.
 */
package com.quarator.sounds.echowrapper.labelmappings

private fun oneBasedIndexString(index: Int): String {
    return "${index.inc()}"
}

private fun replaceUnderscores(value: String): String {
    return value.replace("_", "-")
}

fun displayIndex(index: Int): String = oneBasedIndexString(index)
fun hyphenateUnderscores(value: String): String = replaceUnderscores(value)
