/*
 * Runs remote A/B experiments through Optimizely. initialise loads an experiment definition, from
 * the disk cache when present and otherwise from the network, and parses it into an experiment set
 * and a datafile that builds the Optimizely client. Evaluation then activates allowed experiments,
 * and it re-runs whenever sign-in state, allowed scopes or remote config change. The experiment
 * objects in experimentSet are changed in place, and their active flag and assigned variant drive
 * getActiveVariants and reportTrackingKey. Auxiliary attributes, fetched once for verified
 * accounts, are merged into every activate and track call.
 */
package com.quarator.sounds.rms.experiment

import android.content.Context
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.debugandtest.DebugEventListener
import app.device.DeviceInfo
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import com.optimizely.ab.Optimizely

class RMSExperimentService(
    private val context: Context,
    private val experimentConfigRepository: RmsRepository<RMSExperimentDefinition>,
    private val experimentAttributesRepository: RmsRepository<Map<String, Any>>,
    private val experimentCache: ExperimentDefinitionDiskCache,
    private val idService: BBCIdService,
    private val deviceInfoService: DeviceInfo,
    private val remoteConfigService: RemoteConfigService,
    private val experimentScopeService: ExperimentScopeService,
    private val statsBroadcastService: StatsBroadcastService,
    private val soundsExperimentParser: SoundsExperimentParser,
    private val optimizelyClientCreator: (String, Context) -> Optimizely = DEFAULT_OPTIMIZELY_CREATOR,
    private val debugListener: DebugEventListener? = null,
) {
    companion object {
        private val TAG = RMSExperimentService::class.java.simpleName
        /**
         * Builds the client from the datafile text and sends its events through the Optimizely
         * Android default event handler; the constructor can supply another creator.
         */
        private val DEFAULT_OPTIMIZELY_CREATOR: (String, Context) -> Optimizely = { optimizelyConfig, context ->
            val builder = Optimizely.builder()
            builder.withDatafile(optimizelyConfig)
            builder.withEventHandler(
                com.optimizely.ab.android.event_handler.DefaultEventHandler
                    .getInstance(context)
            )
            builder.build()
        }
    }

    /**
     * Empty until initialise succeeds, so getActiveVariants and reportTrackingKey do nothing
     * before then.
     */
    private var experimentSet: SoundsExperimentSet = SoundsExperimentSet(emptyList(), emptyList())
    private var auxiliaryAttributes: ExperimentAuxiliaryAttributes? = null
    private var optimizely: Optimizely? = null
    /**
     * Never reset, so the auxiliary attributes fetch happens at most once per instance.
     */
    private var evaluated = false

    private fun activateExperiment(experiment: SoundsExperiment, visitorId: String) {
        // A null variation, from Optimizely or a missing client, leaves the experiment inactive,
        // so a later evaluation tries it again.
        val variation = optimizely?.activate(experiment.experimentKey, visitorId, buildTrackingAttributes())
        if (variation != null) {
            experiment.active = true
            experiment.assignedVariant = variation.key
        }
    }

    /**
     * Counts attempts, not assigned variants: with three inactive allowed experiments where one
     * needs USER_ID and no user id resolves, the result is 2 even if Optimizely returns no
     * variation for one of those two.
     */
    private fun activateEligibleExperiments(): Int =
        experimentSet.experiments
            .filter { it.active.not() }
            .filter { it.scope in experimentScopeService.allowedScopes() }
            .sumOf { experiment ->
                resolveVisitorId(experiment.visitorId)?.let {
                    activateExperiment(experiment, it)
                    1
                } ?: 0
            }

    private fun evaluateExperiments() {
        // The auxiliary attributes are fetched once; evaluation runs again when they arrive.
        if (idService.isAccountVerified() && evaluated.not()) {
            // Set before the fetch so the recursive call from the callback skips this branch and
            // activates. The callback runs on failure too, so evaluation still proceeds without
            // attributes.
            evaluated = true
            loadAuxiliaryAttributesFromNetwork { _ -> evaluateExperiments() }
            return
        }
        if (remoteConfigService.getCurrentConfig().experimentsConfig.enabled) {
            val activated = activateEligibleExperiments()
            if (activated > 0) {
                statsBroadcastService.trackExperimentsActivated(StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE))))
            }
        } else {
            // With experiments disabled remotely, assignments are cleared only locally and
            // Optimizely is not called.
            experimentSet.experiments
                .filter { it.active }
                .forEach {
                    it.active = false
                    it.assignedVariant = null
                }
        }
    }

    private fun buildTrackingAttributes(): MutableMap<String, Any> {
        // Auxiliary attributes are added after this entry, so an auxiliary "platform" key replaces
        // "mobile".
        val result = mutableMapOf<String, Any>("platform" to "mobile")
        auxiliaryAttributes?.attributes?.also {
            result.putAll(it)
        }
        return result
    }

    /**
     * A null result means no id of that type, and callers skip the experiment or the event.
     */
    private fun resolveVisitorId(type: VisitorIdType): String? =
        when (type) {
            VisitorIdType.USER_ID -> idService.getUserId()
            VisitorIdType.DEVICE_ID -> deviceInfoService.getDeviceId()
        }

    private fun collectVisitorIds(trackingKey: TrackingKey): List<VisitorIdType> {
        val visitorIdTypes =
            experimentSet.experiments
                .filter { it.active && trackingKey in it.trackingKeys }
                .map { it.visitorId }
        // Duplicates are removed so a key shared by several active experiments with the same
        // visitor id type sends one event for that type.
        return visitorIdTypes.distinct()
    }

    private fun loadAuxiliaryAttributesFromNetwork(onResult: (Result2<Map<String, Any>>) -> Unit) {
        val remoteConfig = remoteConfigService.getCurrentConfig()
        experimentAttributesRepository.getContent(
            RmsRequest(remoteConfig.rmsConfig.experimentsAttributesPath),
            null,
            { result ->
                when (result) {
                    is Success -> {
                        // Only a successful fetch replaces auxiliaryAttributes; a failure keeps
                        // the previous value, and onResult is called in both cases.
                        soundsExperimentParser.parseAuxiliaryAttributes(result.value).also {
                            auxiliaryAttributes = it
                        }
                    }
                }
                onResult(result)
            },
            emptyList(),
            remoteConfig.rmsConfig,
        )
    }

    private fun loadContext(onResult: (Result2<RMSExperimentDefinition>) -> Unit) {
        val cachedContext = experimentCache.cachedDefinition
        if (cachedContext != null) {
            // A cached definition is used straight away; the network fetch then only refreshes the
            // cache.
            onContextFetchedFromCache(cachedContext, onResult)
            return
        }
        loadContextFromNetwork(onResult)
    }

    private fun loadContextFromNetwork(onResult: (Result2<RMSExperimentDefinition>) -> Unit) {
        val remoteConfig = remoteConfigService.getCurrentConfig()
        experimentConfigRepository.getContent(
            RmsRequest(
                remoteConfig.rmsConfig.experimentsPath,
            ),
            mapOf(
                "platform" to "mobile",
            ),
            { result ->
                when (result) {
                    is Success -> {
                        // Saving here is what lets the next start take the cache path.
                        experimentCache.saveDefinition(result.value)
                    }
                }
                onResult(result)
            },
            emptyList(),
            remoteConfig.rmsConfig,
        )
    }

    private fun onContextFetchedFromCache(
        definition: RMSExperimentDefinition,
        onResult: (Result2<RMSExperimentDefinition>) -> Unit,
    ) {
        // The refreshed definition is only written to the cache, so it takes effect on a later
        // initialise and not in this session.
        loadContextFromNetwork({ result ->
            when (result) {
                is Success -> Logger.info(TAG, "onContextFetchedFromCache was a success, cached updated.")
            }
        })
        // Called right after the refresh starts, without waiting for it.
        onResult(Success(definition))
    }

    private fun trackEvent(
        eventName: String,
        userId: String,
    ) {
        val attributes = buildTrackingAttributes()
        optimizely
            ?.track(
                eventName,
                userId,
                attributes,
            )
        // The debug listener receives the event even when no Optimizely client exists.
        debugListener?.onEvent(eventName, userId, attributes)
        Logger.info(TAG, "eventName: $eventName, userId: $userId")
    }

    fun getActiveVariants(): List<ExperimentVariant> =
        experimentSet.experiments
            .filter { it.active }
            .map { experiment ->
                experiment.assignedVariant?.let {
                    ExperimentVariant(experiment.experimentKey, it)
                }
            }.filterNotNull()

    fun initialise(onResult: (Result2<Unit>) -> Unit) {
        loadContext { result ->
            when (result) {
                is Success -> {
                    val definition = result.value
                    val experimentData = soundsExperimentParser.parseExperiments(definition)
                    experimentSet = experimentData.experimentSet
                    // Built before the listeners are added, so every evaluation has a client to
                    // activate against.
                    optimizely = optimizelyClientCreator(experimentData.datafile, context)

                    // Listeners are added only after a successful load, and each change runs the
                    // whole evaluation again.
                    idService.addSignedInStateListener {
                        evaluateExperiments()
                    }
                    experimentScopeService.observeScopes().addListener {
                        evaluateExperiments()
                    }
                    remoteConfigService.getConfigHolder().addListener {
                        evaluateExperiments()
                    }

                    evaluateExperiments()
                    // For a verified account, activation waits for the attributes fetch, so
                    // experiments may not yet be active when Success is reported.
                    onResult(Success(Unit))
                }

                is Failure -> {
                    // A null failure message is logged as "Unknown fault", and the original error
                    // is passed on.
                    Logger.error(TAG, result.value.message ?: "Unknown fault")
                    onResult(Failure(result.value))
                }
            }
        }
    }

    fun reportTrackingKey(trackingKey: TrackingKey) {
        // If a key is tracked by one active USER_ID experiment and one active DEVICE_ID experiment
        // and no user id resolves, a single event is sent with the device id.
        collectVisitorIds(trackingKey)
            .mapNotNull { visitorIdType ->
                resolveVisitorId(visitorIdType)
            }.forEach { visitorId ->
                trackEvent(trackingKey.eventName, visitorId)
            }
    }
}
