/*
 * Keeps one in-car index page in memory and in a file named by versionCode, so a page written
 * under another version code is discarded. Construction clears other versions' files and then
 * loads the current one. saveCachedPage updates memory first and then writes the file.
 */
package com.quarator.sounds.rms.incar

import android.content.Context
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.io.serialisation.SoundsJsonParseException
import com.quarator.sounds.storage.file.FileReadWriter
import com.quarator.sounds.util.Success

class InCarIndexPageDiskCache(
    private val context: Context,
    private val fileReadWriter: FileReadWriter,
    private val jsonParser: JsonParser,
    private val versionCode: String
) {
    var cachedPage: InCarIndexItemList?

    init {
        cachedPage = null
        // Runs before the read so that only the current version's file remains.
        deleteStaleFiles()

        // read from file ( don't call saveCachedPage )
        fileReadWriter.read(currentFileName()) {
            if (it is Success) {
                cachedPage = try {
                    jsonParser.parse(it.value, InCarIndexItemList::class)
                } catch (e: SoundsJsonParseException) {
                    null
                }
            }
        }
    }

    private fun deleteStaleFiles() {
        // find any files that don't match the current filename, and delete them
        context.filesDir?.let { dir ->
            dir.listFiles().filter {
                // With versionCode 42, in_car_index_page-41 is deleted while in_car_index_page-42
                // is kept, and files without the prefix are left alone.
                it.name.startsWith("in_car_index_page-") && it.name != currentFileName()
            }.forEach {
                it.delete()
            }
        }
    }

    private fun currentFileName() = "in_car_index_page-$versionCode"

    fun saveCachedPage(inCarIndexPage: InCarIndexItemList) {
        this.cachedPage = inCarIndexPage

        // write to file
        fileReadWriter.write(jsonParser.serialise(inCarIndexPage, InCarIndexItemList::class), currentFileName())
    }
}
