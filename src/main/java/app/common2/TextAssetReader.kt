/*
 * Declares reading a named text file into a single string.
 */
package app.common2

interface TextAssetReader {
  fun readText(filename: String): String
}
