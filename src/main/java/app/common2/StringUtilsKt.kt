/*
 * Counts a character case-insensitively, and joins array strings while skipping null or empty
 * entries.
 */
package app.common2

fun String.countChar(desiredChar: Char) = fold(0) { acc, c ->
  if (c.uppercaseChar() == desiredChar.uppercaseChar()) acc + 1 else acc
}

fun Array<String?>.joinNonEmpty(separator: String): String = this
  .filterNot { it.isNullOrEmpty() }
  .joinToString (separator)
