/*
 * Keeps one in-car index page in memory and in a file whose name carries the version code. On
 * construction it first deletes this cache's files from other version codes, then reads its own
 * file and parses it into cachedPage. A read failure or a parse error leaves cachedPage null. save
 * updates memory and writes the page as JSON.
 */
package incar

import android.content.Context
import app.json.JsonCodec
import app.json.JsonParseException
import com.quarator.sounds.rms.incar.InCarIndexItemList
import file.FileStorage
import java.io.File
import result.LegacyResult

class InCarIndexPageCache(
    private val context: Context,
    private val fileReadWriter: FileStorage,
    private val jsonParser: JsonCodec,
    private val versionCode: String
) {
    private val fileName: String
        get() = "in_car_index_page-$versionCode"

    var cachedPage: InCarIndexItemList? = null

    init {
        deleteStaleFiles()

        fileReadWriter.readFile(fileName) { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    cachedPage = try {
                        jsonParser.fromJson(result.payload, InCarIndexItemList::class)
                    } catch (p: JsonParseException) {
                        null
                    }
                }
                is LegacyResult.LegacyFailure -> Unit
            }
        }
    }

    private fun deleteStaleFiles() {
        // Removes cached pages written by other app versions
        val files = context.filesDir ?: return
        val filesToDelete = mutableListOf<File>()

        files.listFiles().forEach {
            // Example: with version code 5, a file named in_car_index_page-4 is deleted and
            // in_car_index_page-5 is kept.
            if (it.name.startsWith("in_car_index_page-") && it.name != fileName) {
                filesToDelete.add(it)
            }
        }

        filesToDelete.forEach {
            it.delete()
        }
    }

    companion object

    fun save(inCarIndexPage: InCarIndexItemList) {
        // Memory is set before the file write, so cachedPage holds the new page even if the write
        // fails.
        cachedPage = inCarIndexPage
        val inCarIndexPageJson = jsonParser.toJson2(inCarIndexPage, InCarIndexItemList::class)
        fileReadWriter.writeFile(inCarIndexPageJson, fileName)
    }
}
