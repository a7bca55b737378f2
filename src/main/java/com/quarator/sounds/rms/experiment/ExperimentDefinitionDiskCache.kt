/*
 * Keeps one experiment definition in memory and mirrors it to a JSON file whose name includes the
 * version code. Construction first removes files left by other version codes, then reads and
 * parses the current file into cachedDefinition. saveDefinition replaces the in-memory value and
 * rewrites the file.
 */
package com.quarator.sounds.rms.experiment

import android.content.Context
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.io.serialisation.SoundsJsonParseException
import com.quarator.sounds.storage.file.FileReadWriter
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Success

class ExperimentDefinitionDiskCache(
    private val context: Context,
    private val fileReadWriter: FileReadWriter,
    private val jsonParser: JsonParser,
    private val versionCode: String
) {
    var cachedDefinition: RMSExperimentDefinition? = null

    init {
        // Runs before the read so that only the current version's file remains; with versionCode
        // "42", "experiment_definition-41" is deleted and "experiment_definition-42" is kept.
        deleteStaleFiles()

        fileReadWriter.read(cacheFileName(), { result ->
            when (result) {
                is Success -> {
                    try {
                        cachedDefinition = jsonParser.fromJson(result.value, RMSExperimentDefinition::class)
                    } catch (e: SoundsJsonParseException) {
                        // An unparseable file is logged and cachedDefinition stays null; a read
                        // Failure, such as a missing file, also leaves it null.
                        Logger.log(ExperimentDefinitionDiskCache::class.simpleName!!, "The following exception caused us to ignore the cache: $e")
                    }
                }
                is Failure -> {
                }
            }
        })
    }

    private fun deleteStaleFiles() {
        context.filesDir?.apply {
            listFiles()
                .filter { it.name.startsWith("experiment_definition-") && it.name != cacheFileName() }
                .forEach {
                    it.delete()
                }
        }
    }

    private fun cacheFileName() = "experiment_definition-$versionCode"

    fun saveDefinition(experimentDefinition: RMSExperimentDefinition) {
        cachedDefinition = experimentDefinition
        val serialized = jsonParser.toJson(experimentDefinition, RMSExperimentDefinition::class)
        fileReadWriter.write(serialized, cacheFileName())
    }
}
