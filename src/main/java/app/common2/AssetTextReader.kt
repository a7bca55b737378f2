/*
 * Reads a whole asset file into one string and closes the stream afterwards.
 */
package app.common2

import android.content.res.AssetManager

class AssetTextReader(private val assetManager: AssetManager) : TextAssetReader {
  override fun readText(filename: String): String =
    assetManager.open(filename).bufferedReader().use { it.readText() }
}
