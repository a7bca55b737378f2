/*
 * Top-level factory that wraps a name in a StringValueSource.
 */
package app.values

fun create(name: String): StringValueSource = StringValueSource(name)
