/*
 * Adds or removes an item's favourite/follow through an experiment-aware RMS client.
 * updateFavouriteOrFollow reads the RMS config and picks one of two private paths: posting the
 * item URN as JSON to the activities path, or a request to that path with the URN appended. Both
 * read the experiment variants afresh on each call. Both wrap the caller's optional callback in
 * one that logs the outcome and forwards a new result.
 */
package app.alrirel

import app.common2.Logger2
import app.json.JsonCodec
import app.theme3.ExperimentRmsClient
import app.theme3.RmsPath
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.rms.alrirel.AlriRelData
import experiment.RmsExperimentStore
import result.LegacyResult

class AlriRelUpdater(private val alriRelRepository: ExperimentRmsClient<AlriRelData>,
                                  private val experimentService: RmsExperimentStore,
                                  private val remoteConfigService: RemoteConfigService,
                                  private val jsonParser: JsonCodec) {

    private fun postFavouriteOrFollow(itemUrn: String, rmsConfig: RemoteRmsConfig, callback: ((LegacyResult<Unit>) -> Unit)?) {
        val variants = experimentService.getVariants()
        val rmsPath = RmsPath(rmsConfig.activitiesPath)
        // A failure reaches the caller as a new Exception with no message, so the client's
        // original error is not passed on. A null callback still gets the log line.
        val legacyResultCallback: (LegacyResult<Unit>) -> Unit = { result: LegacyResult<Unit> ->
            if (result is LegacyResult.LegacySuccess) {
                Logger2.info(AlriRelUpdater::class.simpleName!!, "Successfully posted favourite/follow for $itemUrn")
                callback?.invoke(LegacyResult.LegacySuccess(Unit))
            } else if (result is LegacyResult.LegacyFailure) {
                Logger2.error(AlriRelUpdater::class.simpleName!!, "Failed to post favourite/follow for $itemUrn")
                callback?.invoke(LegacyResult.LegacyFailure(Exception()))
            }
        }
        val data = AlriRelData(itemUrn)
        // The body is AlriRelData built from the URN and serialized with toJson2 against its
        // class.
        alriRelRepository.submitExperiments(rmsPath, jsonParser.toJson2(data, AlriRelData::class), legacyResultCallback, variants, rmsConfig)
    }

    private fun deleteFavouriteOrFollow(itemUrn: String, rmsConfig: RemoteRmsConfig, callback: ((LegacyResult<Unit>) -> Unit)?) {
        val variants = experimentService.getVariants()
        // This targets a single item: activitiesPath "a/activities" with URN "x" becomes
        // "a/activities/x".
        val rmsPath = RmsPath(rmsConfig.activitiesPath + "/" + itemUrn)
        val legacyResultCallback: (LegacyResult<Unit>) -> Unit = { result: LegacyResult<Unit> ->
            if (result is LegacyResult.LegacySuccess) {
                Logger2.info(AlriRelUpdater::class.simpleName!!, "Successfully removed favourite/follow for $itemUrn")
                callback?.invoke(LegacyResult.LegacySuccess(Unit))
            } else if (result is LegacyResult.LegacyFailure) {
                Logger2.error(AlriRelUpdater::class.simpleName!!, "Failed to remove favourite/follow for $itemUrn")
                callback?.invoke(LegacyResult.LegacyFailure(Exception()))
            }
        }
        // Removal goes through fetchExperiments with no body, so the URN is carried only in the
        // path.
        alriRelRepository.fetchExperiments(rmsPath, legacyResultCallback, variants, rmsConfig)
    }

    /**
     * The config is read on each call rather than held, so a later remote config change applies to
     * the next update.
     */
    fun updateFavouriteOrFollow(itemUrn: String, isAdded: Boolean, callback: ((LegacyResult<Unit>) -> Unit)? = null) {
        val rmsConfig = remoteConfigService.getConfig().rmsConfig

        // isAdded gives the item's current state: false posts the item, and true deletes it.
        if (!isAdded) {
            postFavouriteOrFollow(itemUrn, rmsConfig, callback)
        } else {
            deleteFavouriteOrFollow(itemUrn, rmsConfig, callback)
        }
    }

}
