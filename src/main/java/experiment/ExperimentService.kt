/*
 * Keeps a list of experiments loaded from ExperimentManager and uses an Optimizely client to give
 * each one a variant, activate it and send tracked events. initialize must run first. It loads the
 * experiments and builds the client, but only when share-stats preferences report ready. It then
 * registers listeners for sign-in, share-stats, scope and remote-config changes, each of which
 * re-runs part of the variant and activation logic. The mutable fields optimizely and
 * experimentSet are shared by every method, and the experiment objects are mutated in place. Every
 * Optimizely call goes through a nullable client, so with no client, lookups give null and
 * activation or tracking does nothing.
 */
package experiment

import android.content.Context
import app.common2.Logger2
import app.debugmenu.EventObserverService
import app.device.DeviceInfo
import app.identity.AuthFacade
import app.notifications.storage.ShareStatsPreferences
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.rms.experiment.ExperimentVariant
import com.quarator.sounds.rms.experiment.ImplementationPlatform
import com.quarator.sounds.rms.experiment.SoundsExperiment
import com.quarator.sounds.rms.experiment.SoundsExperimentSet
import com.quarator.sounds.rms.experiment.VisitorIdType
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ExperimentContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import com.optimizely.ab.Optimizely
import com.optimizely.ab.android.event_handler.DefaultEventHandler
import com.quarator.sounds.config.remote.RemoteConfigService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * By default optimizelyClientCreator builds a client from the experiment hash as its datafile,
 * with the default event handler. Injecting the lambda lets the client be replaced.
 */
class ExperimentService(
    private val context: Context,
    private val experimentConfigRepository: ExperimentManager,
    private val idService: AuthFacade,
    private val shareStatsPreferenceService: ShareStatsPreferences,
    private val deviceInfoService: DeviceInfo,
    private val remoteConfigService: RemoteConfigService,
    private val experimentScopeService: ScopeRegistry,
    private val statsBroadcastService: StatsDispatcher,
    private val forcedVariantPersistenceService: ExperimentOverrideWriter,
    private val optimizelyClientCreator: (token: String, context: Context) -> Optimizely = { t, c -> Optimizely.builder().withDatafile(t).withEventHandler(DefaultEventHandler.getInstance(c)).build() },
    eventObserverService: EventObserverService? = null
): ExperimentStore, RmsExperimentStore {


    companion object {
        /**
         * Used only as the log tag in trackOptimizelyEvent.
         */
        private val TAG = RmsExperimentStore::class.simpleName!!
    }

    // Stays null until initialize runs, and is reset to null whenever share-stats preferences stop
    // being ready.
    private var optimizely: Optimizely? = null
    // Empty until initialize replaces it with the repository's set, so methods called earlier see
    // no experiments.
    private var experimentSet =
        SoundsExperimentSet(
            listOf(),
            listOf()
        )
    // Gives the page recorded in the stats event sent on activation. LISTEN and
    // LISTEN_CATEGORY_RAIL both map to LISTEN, and CATEGORY and TLEO both map to CONTAINER; a new
    // scope needs a branch here for the when to compile.
    private fun ExperimentScope.toPageType(): PageType =
        when (this) {
            ExperimentScope.CATEGORY -> PageType.CONTAINER
            ExperimentScope.LISTEN -> PageType.LISTEN
            ExperimentScope.LISTEN_CATEGORY_RAIL -> PageType.LISTEN
            ExperimentScope.MUSIC -> PageType.MUSIC
            ExperimentScope.NAV -> PageType.NAV
            ExperimentScope.PLAYER -> PageType.PLAYER
            ExperimentScope.PODCASTS -> PageType.PODCASTS
            ExperimentScope.SEARCH_RESULTS -> PageType.SEARCH
            ExperimentScope.TLEO -> PageType.CONTAINER
        }
    // Builds copies with active false and no assigned variant, so the next
    // activateEligibleExperiments pass treats every experiment as new. activationTime and
    // bucketedVariant are carried over unchanged.
    private fun resetExperiments() {
        experimentSet =
            experimentSet.copy(
                experiments =
                experimentSet
                    .experiments
                    .map { experiment ->
                        experiment.copy(
                            active = false,
                            assignedVariant = null
                        )
                    }
            )
    }

    // Records Optimizely's natural bucketing once, before any forced variants or activation. An
    // experiment whose visitor id is null keeps its previous value, and with no client the value
    // becomes null.
    private fun assignBucketedVariants() {
        experimentSet
            .experiments
            .forEach { experiment ->
                visitorIdFor(experiment.visitorId)
                    ?.let { visitorId ->
                        experiment.bucketedVariant =
                            optimizely
                                ?.getVariation(
                                    experiment.experimentKey,
                                    visitorId,
                                    defaultAttributes()
                                )
                                ?.key
                    }
            }
    }

    // first throws NoSuchElementException for an unknown key. A null variant removes the forced
    // variation. The refresh copies the result into assignedVariant, and it is skipped when no
    // visitor id is available.
    private fun setForcedVariant(experimentKey: String, variant: String?) {
        val experiment =
            experimentSet
                .experiments
                .first { it.experimentKey == experimentKey }
        visitorIdFor(experiment.visitorId)
            ?.let {
                optimizely?.setForcedVariation(experimentKey, it, variant)
                refreshVariantState()
            }
    }

    private fun trackOptimizelyEvent(eventName: String, userId: String) {
        optimizely?.track(eventName, userId, defaultAttributes())
        Logger2.log(TAG, "eventName: $eventName, userId: $userId")
    }

    // Optimizely's activate returns null when the user gets no variation. Only a non-null result
    // marks the experiment active, stores its variant and stamps the time using the "dd MMM yyyy
    // HH:mm:ss" pattern in English. It then sends a session-started stats event that carries the
    // scope's page and the experiment's key and variant.
    private fun activateExperiment(experiment: SoundsExperiment, visitorId: String) {
        optimizely
            ?.activate(experiment.experimentKey, visitorId, defaultAttributes())
            ?.let {
                experiment.active = true
                experiment.assignedVariant = it.key
                experiment.activationTime =
                    SimpleDateFormat(
                        "dd MMM yyyy HH:mm:ss",
                        Locale.ENGLISH
                    )
                        .format(Date())
                StatsContext(
                    journeyCurrentState =
                    JourneyCurrentState(
                        page = Page(experiment.scope.toPageType())
                    ),
                    experimentContext =
                    ExperimentContext(
                        experimentName = experiment.experimentKey,
                        experimentVariant = experiment.assignedVariant
                    )
                    )
                    .also {
                        statsBroadcastService.onSessionStarted(it)
                    }
            }
    }

    // Re-runs safely on every scope or sign-in change, because experiments that are already active
    // are filtered out.
    private fun activateEligibleExperiments() {
        // experiments disabled from remote config are not activated
        if (!remoteConfigService.remoteConfig.experimentsConfig.enabled) {
            return
        }
        // only activate those experiments whose scope is currently being viewed
        experimentSet
            .experiments
            .filter { !it.active }
            .filter { it.scope in experimentScopeService.getScopes() }
            .forEach { experiment ->
                visitorIdFor(experiment.visitorId)
                    ?.let {
                        activateExperiment(experiment, it)
                    }
            }
    }

    // Unlike activateExperiment, getVariation does not activate. It overwrites assignedVariant for
    // inactive experiments too, and getMobileVariants exposes those values while getVariants
    // filters them out.
    private fun assignVariants() {
        experimentSet
            .experiments
            .forEach { experiment ->
                visitorIdFor(experiment.visitorId)
                    ?.let { visitorId ->
                        experiment.assignedVariant =
                            optimizely
                                ?.getVariation(
                                    experiment.experimentKey,
                                    visitorId,
                                    defaultAttributes()
                                )
                                ?.key
                    }
            }
    }

    private fun refreshVariantState() {
        // with experiments enabled, (re)assign variants; otherwise strip the
        // activation info from every active experiment
        if (remoteConfigService.remoteConfig.experimentsConfig.enabled) {
            assignVariants()
        }
        else {
            // Clears activationTime as well as active and the variant, while bucketedVariant is
            // kept.
            experimentSet
                .experiments
                .filter { it.active }
                .forEach { experiment ->
                    experiment.active = false
                    experiment.assignedVariant = null
                    experiment.activationTime = null
                }
        }
    }

    // Returns a new map on each call, so Optimizely never shares one attribute map between calls.
    private fun defaultAttributes(): MutableMap<String, Any> = mutableMapOf("platform" to "mobile")

    // A null result makes every caller skip the experiment rather than send a null id to
    // Optimizely.
    private fun visitorIdFor(visitorIdType: VisitorIdType): String? =
        when (visitorIdType) {
            VisitorIdType.USER_ID -> idService.getUserId()
            VisitorIdType.DEVICE_ID -> deviceInfoService.getDeviceId()
        }
    
    // distinct sends each id type once. For example, two active experiments on USER_ID and one on
    // DEVICE_ID that share a key send the event twice, once per id.
    private fun visitorIdsForTrackingKey(trackingKey: TrackingKey): List<VisitorIdType> =
        experimentSet
            .experiments
            .filter { it.active && trackingKey in it.trackingKeys }
            .map { it.visitorId }
            .distinct()

    override fun getExperiments(): List<SoundsExperiment> = experimentSet.experiments

    // Only includes experiments built for the DATA platform that are active and have a variant.
    override fun getVariants(): List<ExperimentVariant> =
        experimentSet
            .experiments
            .filter { ImplementationPlatform.DATA in it.implementedPlatforms }
            .filter { it.active }
            .mapNotNull {
                it.assignedVariant?.let { assignedVariant ->
                    ExperimentVariant(
                        experimentKey = it.experimentKey,
                        variantKey = assignedVariant
                    )
                }
            }

    // Has no active filter, so an experiment built for MOBILE shows its assigned variant even
    // before its scope is viewed.
    fun getMobileVariants(): List<ExperimentVariant> =
        experimentSet
            .experiments
            .filter { ImplementationPlatform.MOBILE in it.implementedPlatforms }
            .mapNotNull {
                it.assignedVariant?.let { assignedVariant ->
                    ExperimentVariant(
                        experimentKey = it.experimentKey,
                        variantKey = assignedVariant
                    )
                }
            }

    // Goes through getMobileVariants, so a DATA-only experiment returns null here.
    override fun getVariant(experimentKey: String): String? {
        val variant =
            getMobileVariants()
                .find {
                    it.experimentKey == experimentKey
                }
        return variant?.variantKey
    }

    // Throws NoSuchElementException for an unknown key, while getBucketedVariant and
    // getVariantOptions return null or an empty list.
    override fun getForcedVariant(experimentKey: String): String? {
        val experiment =
            experimentSet.experiments.first { it.experimentKey == experimentKey }

        return visitorIdFor(experiment.visitorId)
            ?.let { visitorId ->
                optimizely
                    ?.getForcedVariation(
                        experimentKey,
                        visitorId
                    )
                    ?.key
            }
    }

    override fun getBucketedVariant(experimentKey: String): String? =
        experimentSet.experiments.find { it.experimentKey == experimentKey }?.bucketedVariant

    override fun getVariantOptions(experimentKey: String): List<String> =
        experimentSet.experiments.find {
            it.experimentKey == experimentKey
        }?.variants ?: listOf()

    // Removes the saved override first, then clears the forced variation in Optimizely.
    override fun resetExperiment(experimentKey: String) {
        forcedVariantPersistenceService.clearOverride(experimentKey)
        setForcedVariant(experimentKey, variant = null)
    }

    // Saves the override and then applies it. If no visitor id is available, the override is saved
    // but not applied.
    override fun setVariant(experimentKey: String, variant: String) {
        forcedVariantPersistenceService.saveOverride(experimentKey, variant)
        setForcedVariant(experimentKey, variant)
    }

    // only tracks against active experiments that are linked to the tracking key
    override fun trackEvent(trackingKey: TrackingKey) {
        // Each visitor-id type linked to an active experiment with this key sends the event once,
        // and inactive experiments never do.
        visitorIdsForTrackingKey(trackingKey)
            .forEach { visitorIdType ->
                visitorIdFor(visitorIdType)
                    ?.let {
                        trackOptimizelyEvent(trackingKey.eventName, it)
                    }
            }
    }

    // The repository must refresh before experimentSet and experimentHash are read, because the
    // client is built from that hash.
    suspend fun initialize() {
        experimentConfigRepository.refreshExperiments()
        experimentSet = experimentConfigRepository.experimentSet
        if (shareStatsPreferenceService.isReady()) {
            optimizely = optimizelyClientCreator(experimentConfigRepository.experimentHash, context)
        }

        // a sign-in state change restarts the activation process from scratch
        idService.addSignInStateListener {
            // Order matters: reset deactivates everything, refresh gives variants for the new
            // identity, and activation then re-activates the experiments whose scopes are in view.
            resetExperiments()
            refreshVariantState()
            activateEligibleExperiments()
        }

        shareStatsPreferenceService
            .initialise()
            .addListener {
                // Rebuilds the client or drops it on each preference change, but does not re-run
                // variant assignment. Existing variants stay until another trigger refreshes them.
                optimizely =
                    if (shareStatsPreferenceService.isReady()) {
                        optimizelyClientCreator(
                            experimentConfigRepository.experimentHash,
                            context
                        )
                    }
                    else {
                        null
                    }
            }

        // a changed set of experiment scopes may bring a previously inactive
        // experiment into view
        experimentScopeService
            .changeSignal
            .addListener {
                // New scopes can only add activations; experiments whose scopes leave view stay
                // active.
                activateEligibleExperiments()
            }

        // re-validates variants whenever the remote config changes
        remoteConfigService
            .configHolder
            .addListener {
                // Turning experiments off in remote config deactivates the active ones. Turning
                // them on reassigns variants but does not activate anything until another trigger
                // calls activateEligibleExperiments.
                refreshVariantState()
            }

        // Variants are assigned before bucketed variants are recorded and before activation, so
        // activation only touches experiments that are inactive at this point.
        refreshVariantState()
        assignBucketedVariants()
        activateEligibleExperiments()
    }
}
