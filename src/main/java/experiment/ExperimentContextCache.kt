/*
 * Holds the experiment context definition in memory and mirrors it to a versioned JSON file. On
 * construction it first deletes definition files of other versions and all attribute files, then
 * reads this version's file back through FileStorage. saveContextDefinition updates the in-memory
 * value and rewrites the file, so later constructions with the same versionCode can reload it.
 */
package experiment

import android.content.Context
import app.common2.Logger2
import app.json.JsonCodec
import app.json.JsonParseException
import com.quarator.sounds.rms.experiment.RMSExperimentContextDefinition
import file.FileStorage
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class ExperimentContextCache(
    private val context: Context,
    private val fileReadWriter: FileStorage,
    private val jsonParser: JsonCodec,
    private val versionCode: String
) {
    /**
     * Stays null until the cached file is read and parsed or a definition is saved.
     */
    var contextDefinition: RMSExperimentContextDefinition? = null

    /**
     * Stale files are deleted before loading; the current version's definition file is excluded
     * from deletion, so loading can still find it.
     */
    init {
        deleteStaleFiles()

        loadCachedDefinition()
    }

    /**
     * For example, prefix "experiment_definition-" with versionCode "42" gives
     * "experiment_definition-42".
     */
    private fun versionedName(prefix: String) = "$prefix$versionCode"

    // removes definition files of other versions and all attribute files
    private fun deleteStaleFiles() {
        // listFiles may return null, in which case nothing is deleted.
        context.filesDir
            .listFiles()
            ?.filter {
                (it.name.startsWith("experiment_definition-") && it.name != definitionFileName) ||
                    it.name.startsWith("experiment_attributes-")
            }
            ?.forEach { it.delete() }
    }

    /**
     * Computed on each access from versionCode, so it is usable during init even though declared
     * after it.
     */
    private val definitionFileName: String
        get() = versionedName("experiment_definition-")

    /**
     * A failed read is ignored and leaves contextDefinition unchanged.
     */
    private fun loadCachedDefinition() = fileReadWriter.readFile(definitionFileName) { result ->
        when (result) {
            is LegacySuccess -> {
                try {
                    contextDefinition = jsonParser.fromJson(
                        result.payload,
                        RMSExperimentContextDefinition::class
                    )
                } catch (exception: JsonParseException) {
                    // Malformed cached JSON is only logged; contextDefinition keeps its previous
                    // value.
                    Logger2.log(
                        ExperimentContextCache::class.simpleName!!,
                        "The following exception caused us to ignore the context definition cache: $exception"
                    )
                }
            }
            is LegacyFailure -> {
                // do nothing
            }
        }
    }

    /**
     * The in-memory value is set before serialisation and writing, so it is updated even if
     * writing does not succeed.
     */
    fun saveContextDefinition(experimentContextDefinition: RMSExperimentContextDefinition) {
        this.contextDefinition = experimentContextDefinition

        val rmsContextGroupJsonString = jsonParser.toJson2(experimentContextDefinition, RMSExperimentContextDefinition::class)
        fileReadWriter.writeFile(rmsContextGroupJsonString, definitionFileName)
    }

    companion object
}
