package com.quarator.sounds.config.remote

import android.content.Context
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.debugandtest.DebugLog
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.io.serialisation.SoundsJsonParseException
import com.quarator.sounds.storage.files.FileReadWriter
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Success

/**
 * config stays null until the startup read parses a file or saveConfig runs.
 */
class RemoteConfigDiskCache(
    private val context: Context,
    private val fileReadWriter: FileReadWriter,
    private val jsonParser: JsonParser,
    private val versionCode: String
) {
    val logger: DebugLog = (context.applicationContext as SoundsApplication).debugLog()
    var config: RemoteConfig? = null

    init {
        // Cleanup runs before the read and skips the current version's file, so that file survives
        // it.
        deleteOldConfigs()

        logger.log("Reading config from disk")
        fileReadWriter.read(configFileName()) { result ->
            when (result) {
                is Success -> {
                    try {
                        config = jsonParser.fromJson(result.value, RemoteConfig::class)
                        logger.log("Done parsing config from disk")
                    } catch (e: SoundsJsonParseException) {
                        Logger.log(
                            RemoteConfigDiskCache::class.simpleName!!,
                            "The following exception caused us to ignore the remote config cache: $e"
                        )
                    }
                }
                is Failure -> { }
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
        // The in-memory copy is set before the write, so readers see it whatever the write does.
        config = remoteConfig
        val json = jsonParser.toJson(remoteConfig, RemoteConfig::class)
        fileReadWriter.write(json, configFileName())
    }
}
