/*
 * Sends a favourite or follow change for an item URN to the remote RMS activities endpoint and
 * reports the outcome through an optional callback. updateFavouriteOrFollow reads the current RMS
 * config once and chooses between POSTing a serialised AlriRelData and sending a DELETE to the
 * activities path with the URN appended. Both requests carry the experiment variants active at
 * call time and log the outcome. The repository result is then turned into Success(Unit) or a
 * Failure holding a new Error.
 */
package com.quarator.sounds.rms.alrirel

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import experiment.RmsExperimentStore
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

/**
 * Holds no mutable state of its own, and each request fetches the experiment variants afresh.
 */
class AlriRelDataService(
    private val alriRelRepository: RmsRepository<AlriRelData>,
    private val rmsExperimentService: RmsExperimentStore,
    private val remoteConfigService: RemoteConfigService,
    private val jsonParser: JsonParser
) {

    /**
     * Posts to the bare activities path with the URN carried in the JSON body, unlike the delete,
     * which puts the URN in the path.
     */
    private fun addFavouriteOrFollow(itemUrn: String, rmsConfig: RemoteRmsConfig, onResult: ((result: Result2<Unit>) -> Unit)? = null) {
        val activeABTests = rmsExperimentService.getVariants()
        val rmsRequest = RmsRequest(rmsConfig.activitiesPath)


        val localOnResult: (result: Result2<Unit>) -> Unit = { result ->

            if (result is Success) {
                Logger.info(AlriRelDataService::class.simpleName!!, "Successfully posted favourite/follow for $itemUrn")

                onResult?.invoke(Success(Unit))
            }

            if (result is Failure) {
                Logger.error(AlriRelDataService::class.simpleName!!, "Failed to post favourite/follow for $itemUrn")
                // Callers get a new Error rather than the repository's failure, so its details
                // reach them only through the log line above.
                onResult?.invoke(Failure(Error()))
            }
        }

        val alriRelData = AlriRelData(itemUrn)
        alriRelRepository.postJsonContent(
            uri = rmsRequest,
            jsonString = jsonParser.serialise(alriRelData, AlriRelData::class),
            onResult = localOnResult,
            experimentVariants = activeABTests,
            remoteRmsConfig = rmsConfig
        )
    }

    // Unfollow request contains urn
    private fun removeFavouriteOrFollow(urn: String, rmsConfig: RemoteRmsConfig, onResult: ((result: Result2<Unit>) -> Unit)? = null) {
        val activeABTests = rmsExperimentService.getVariants()
        // For example, an activities path of /activities and a URN of urn:a:1 give
        // /activities/urn:a:1, since the URN is appended as it stands.
        val rmsRequest = RmsRequest(rmsConfig.activitiesPath + '/' + urn)

        val localOnResult: (result: Result2<Unit>) -> Unit = { result ->

            if (result is Success) {
                Logger.info(AlriRelDataService::class.simpleName!!, "Successfully removed favourite/follow for $urn")

                onResult?.invoke(Success(Unit))
            }

            if (result is Failure) {
                Logger.error(AlriRelDataService::class.simpleName!!, "Failed to remove favourite/follow for $urn")
                onResult?.invoke(Failure(Error()))
            }
        }

        alriRelRepository.sendDeleteRequest(uri = rmsRequest, onResult = localOnResult, experimentVariants = activeABTests, rmsConfig = rmsConfig)
    }

    internal fun updateFavouriteOrFollow(itemUrn: String, isPreferenceRemoved: Boolean, onResult: ((result: Result2<Unit>) -> Unit)? = null) {
        // The config is read once here and passed down, so the chosen request and its repository
        // call use the same snapshot.
        val config = remoteConfigService.getCurrentConfig().rmsConfig

        if (isPreferenceRemoved) {
            removeFavouriteOrFollow(itemUrn, config, onResult)
        } else {
            addFavouriteOrFollow(itemUrn, config, onResult)
        }
    }
}
