/*
 * Keeps the latest RemoteConfig in memory and mirrors it to a file whose name includes the app
 * version code. Construction first deletes files left by other versions. It then asks FileStorage
 * to read this version's file and fills config when the read succeeds and parses. saveConfig
 * updates memory first and then writes the JSON back.
 */
package com.quarator.sounds.config.remote

import android.content.Context
import app.debugmenu.ElapsedTimeLogger
import app.json.JsonCodec
import app.json.JsonParseException
import com.quarator.sounds.util.Logger
import file.FileStorage
import result.LegacyResult

class RemoteConfigDiskCache(
    private val context: Context,
    private val fileReadWriter: FileStorage,
    private val jsonParser: JsonCodec,
    private val versionCode: String,
    val logger: ElapsedTimeLogger
) {
    /**
     * Stays null until the disk read or saveConfig sets it.
     */
    var config: RemoteConfig? = null

    init {
        deleteOldConfigs()

        logger.log("Reading config from disk")
        fileReadWriter.readFile(configFileName()) { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    try {
                        config = jsonParser.fromJson(result.payload, RemoteConfig::class)
                        logger.log("Done parsing config from disk")
                    } catch (e: JsonParseException) {
                        // A corrupt file is only logged, leaving config unchanged, and a failed
                        // read is ignored entirely.
                        Logger.log(
                            RemoteConfigDiskCache::class.simpleName!!,
                            "The following exception caused us to ignore the remote config cache: $e"
                        )
                    }
                }
                is LegacyResult.LegacyFailure -> { }
            }
        }
    }

    private fun deleteOldConfigs() {
        logger.log("Started cleaning old configs")
        context.filesDir?.let { filesDir ->
            filesDir.listFiles()
                .filter { file -> file.name.startsWith("appconfig-") && file.name != configFileName() }
                .forEach { file -> file.delete() }
        }
        logger.log("Done cleaning old configs")
    }

    private fun configFileName(): String {
        return "appconfig-$versionCode"
    }

    fun saveConfig(remoteConfig: RemoteConfig) {
        config = remoteConfig
        val json = jsonParser.toJson2(remoteConfig, RemoteConfig::class)
        fileReadWriter.writeFile(json, configFileName())
    }
}
