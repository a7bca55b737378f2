/*
 * Converts a RemoteConfig to and from a JSON object with Moshi, handing each property to a nested
 * adapter looked up once at construction. fromJson matches each name against a fixed options
 * table, keeps the decoded values in locals, and records in two bitmasks which of seven optional
 * properties appeared. If all seven appeared, it calls the RemoteConfig constructor directly.
 * Otherwise it reflectively calls the constructor that takes those masks, caching it in a volatile
 * field, so that omitted properties take their declared defaults. toJson writes every property
 * back under the same names, and the options order, when branches, mask bits and both argument
 * lists share one property order.
 */
package com.quarator.sounds.config.api.model

import com.quarator.sounds.config.remote.RemoteIDv5Config
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every field except constructorCache is assigned once, in the initializers below, by asking moshi
 * for an adapter. If Moshi has no adapter for one of these types, the lookup throws when this
 * class is constructed rather than on the first fromJson or toJson call.
 */
class RemoteConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteConfig>() {
    /**
     * The position of each name is the value selectName returns, so entry i is decoded by branch i
     * of the when in fromJson. For example, "campaignTracking" is index 25,
     * "configPollIntervalSeconds" is 32, and "exploreConfig" is the last, at 42. Inserting or
     * reordering a name shifts every later index, and the branches must be changed to match. A key
     * that matches nothing here makes selectName return -1, and fromJson skips it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "internationalStatus",
        "domesticHomePageBannerConfig",
        "internationalHomePageBannerConfig",
        "idv5Config",
        "rmsConfig",
        "uiConfig",
        "statsConfig",
        "datePicker",
        "playback",
        "settingsConfig",
        "downloadConfig",
        "bookmarkConfig",
        "subscribeConfig",
        "shareConfig",
        "experimentsConfig",
        "ratingsPrompt",
        "liveTrackNowPlaying",
        "tracksConfig",
        "castConfig",
        "moduleConfig",
        "networking",
        "monitoring",
        "osNotificationPermissionConfig",
        "liveListeningDataConfig",
        "campaignTracking",
        "highlight",
        "impressions",
        "composeEpisodeDetailPage",
        "jwtLiveStreams",
        "discontinueListeningConfig",
        "torlaRoConfig",
        "configPollIntervalSeconds",
        "airshipEnabled",
        "transcriptConfig",
        "preSignInImageEnabled",
        "dynamicContentInsertionConfig",
        "smartSpeakersConfig",
        "hyperlinkingConfig",
        "categoryListConfig",
        "notificationPermissionConfig",
        "appDesignSystemConfig",
        "exploreConfig",
    )

    /**
     * Adapter for index 0, which is required. The third argument only labels the lookup, so a
     * failure to find an adapter names this field. It has no effect on the JSON key, which comes
     * from options and from the literals in toJson.
     */
    private val statusAdapter: JsonAdapter<RemoteConfigStatus> =
        moshi.adapter(RemoteConfigStatus::class.java, emptySet(), "status")

    /**
     * Index 1, required. An absent key throws missingProperty once the object is closed, and an
     * explicit JSON null throws unexpectedNull at once, as for every property that has no mask
     * bit.
     */
    private val internationalStatusAdapter: JsonAdapter<RemoteConfigInternationalStatus> =
        moshi.adapter(
            RemoteConfigInternationalStatus::class.java,
            emptySet(),
            "internationalStatus",
        )

    /**
     * Index 2, required. The banner entry at index 3 has a different type,
     * RemoteHomePageInternationalBannerConfig, so the two banner entries each need their own
     * adapter.
     */
    private val domesticHomePageBannerConfigAdapter: JsonAdapter<RemoteHomePageBannerConfig> =
        moshi.adapter(
            RemoteHomePageBannerConfig::class.java,
            emptySet(),
            "domesticHomePageBannerConfig",
        )

    /**
     * Index 3, required. It is decoded independently of index 2, so one banner can be present and
     * the other missing; fromJson then throws missingProperty for the missing one.
     */
    private val internationalHomePageBannerConfigAdapter:
        JsonAdapter<RemoteHomePageInternationalBannerConfig> =
        moshi.adapter(
            RemoteHomePageInternationalBannerConfig::class.java,
            emptySet(),
            "internationalHomePageBannerConfig",
        )

    /**
     * Index 4, required. RemoteIDv5Config is the one property type imported from the config.remote
     * package; every other type resolves in this package without an import.
     */
    private val idv5ConfigAdapter: JsonAdapter<RemoteIDv5Config> =
        moshi.adapter(
            RemoteIDv5Config::class.java,
            emptySet(),
            "idv5Config",
        )

    /**
     * Index 5, required. The same instance serves both directions: branch 5 in fromJson and the
     * "rmsConfig" write in toJson.
     */
    private val rmsConfigAdapter: JsonAdapter<RemoteRmsConfig> =
        moshi.adapter(
            RemoteRmsConfig::class.java,
            emptySet(),
            "rmsConfig",
        )

    /**
     * Index 6, required. It is decoded in branch 6 and written sixth in toJson, keeping the
     * options order.
     */
    private val uiConfigAdapter: JsonAdapter<RemoteUiConfig> =
        moshi.adapter(
            RemoteUiConfig::class.java,
            emptySet(),
            "uiConfig",
        )

    /**
     * Index 7, required. This is the last of the leading block whose types all carry the Remote
     * prefix; datePicker at index 8 breaks the pattern.
     */
    private val statsConfigAdapter: JsonAdapter<RemoteStatsConfig> =
        moshi.adapter(
            RemoteStatsConfig::class.java,
            emptySet(),
            "statsConfig",
        )

    /**
     * Index 8, required. The JSON key and the constructor parameter are both datePicker, without
     * the Config suffix that the type name carries, so the key string must stay exactly as it
     * appears in options.
     */
    private val datePickerAdapter: JsonAdapter<DatePickerConfig> =
        moshi.adapter(DatePickerConfig::class.java, emptySet(), "datePicker")

    /**
     * Index 9, required, like every property from index 0 through 24: each of them throws on a
     * JSON null and on an absent key.
     */
    private val playbackAdapter: JsonAdapter<RemotePlaybackConfig> =
        moshi.adapter(RemotePlaybackConfig::class.java, emptySet(), "playback")

    /**
     * Index 10, required. Indices 10 to 14 (settings, download, bookmark, subscribe, share) follow
     * the same required pattern and appear in the same order in both constructor calls.
     */
    private val settingsConfigAdapter: JsonAdapter<RemoteSettingsConfig> =
        moshi.adapter(RemoteSettingsConfig::class.java, emptySet(), "settingsConfig")

    /**
     * Index 11, required. It is decoded in branch 11 and passed as the twelfth constructor
     * argument.
     */
    private val downloadConfigAdapter: JsonAdapter<RemoteDownloadConfig> =
        moshi.adapter(RemoteDownloadConfig::class.java, emptySet(), "downloadConfig")

    /**
     * Index 12, required, handled in branch 12.
     */
    private val bookmarkConfigAdapter: JsonAdapter<RemoteBookmarkConfig> =
        moshi.adapter(RemoteBookmarkConfig::class.java, emptySet(), "bookmarkConfig")

    /**
     * Index 13, required, handled in branch 13.
     */
    private val subscribeConfigAdapter: JsonAdapter<RemoteSubscribeConfig> =
        moshi.adapter(RemoteSubscribeConfig::class.java, emptySet(), "subscribeConfig")

    /**
     * Index 14, required. This closes the run of Remote-prefixed settings types.
     */
    private val shareConfigAdapter: JsonAdapter<RemoteShareConfig> =
        moshi.adapter(RemoteShareConfig::class.java, emptySet(), "shareConfig")

    /**
     * Index 15, required. ExperimentsConfig has no Remote prefix, unlike most of the types before
     * it, but it is handled the same way.
     */
    private val experimentsConfigAdapter: JsonAdapter<ExperimentsConfig> =
        moshi.adapter(ExperimentsConfig::class.java, emptySet(), "experimentsConfig")

    /**
     * Index 16, required. The key is "ratingsPrompt" and the type is RatingsPromptConfig, so the
     * key drops the Config suffix.
     */
    private val ratingsPromptAdapter: JsonAdapter<RatingsPromptConfig> =
        moshi.adapter(RatingsPromptConfig::class.java, emptySet(), "ratingsPrompt")

    /**
     * Index 17, required. The declaration is split over several lines but behaves like the
     * single-line fields.
     */
    private val liveTrackNowPlayingAdapter: JsonAdapter<LiveTrackNowPlayingConfig> =
        moshi.adapter(
            LiveTrackNowPlayingConfig::class.java,
            emptySet(),
            "liveTrackNowPlaying",
        )

    /**
     * Index 18, required, decoded in branch 18.
     */
    private val tracksConfigAdapter: JsonAdapter<TracksConfig> =
        moshi.adapter(TracksConfig::class.java, emptySet(), "tracksConfig")

    /**
     * Index 19, required, decoded in branch 19.
     */
    private val castConfigAdapter: JsonAdapter<CastConfig> =
        moshi.adapter(CastConfig::class.java, emptySet(), "castConfig")

    /**
     * Index 20, required, decoded in branch 20.
     */
    private val moduleConfigAdapter: JsonAdapter<ModuleConfig> =
        moshi.adapter(ModuleConfig::class.java, emptySet(), "moduleConfig")

    /**
     * Index 21, required. The key "networking" maps to NetworkingConfig without a Config suffix in
     * the key.
     */
    private val networkingAdapter: JsonAdapter<NetworkingConfig> =
        moshi.adapter(NetworkingConfig::class.java, emptySet(), "networking")

    /**
     * Index 22, required. The key "monitoring" likewise maps to MonitoringConfig.
     */
    private val monitoringAdapter: JsonAdapter<MonitoringConfig> =
        moshi.adapter(MonitoringConfig::class.java, emptySet(), "monitoring")

    /**
     * Index 23, required. It is separate from notificationPermissionConfigAdapter at index 40,
     * which decodes a different type under a different key.
     */
    private val osNotificationPermissionConfigAdapter: JsonAdapter<OSNotificationPermissionConfig> =
        moshi.adapter(
            OSNotificationPermissionConfig::class.java,
            emptySet(),
            "osNotificationPermissionConfig",
        )

    /**
     * Index 24, required. It is the last required property before the optional block at indices 25
     * to 29.
     */
    private val liveListeningDataConfigAdapter: JsonAdapter<LiveListeningDataConfig> =
        moshi.adapter(
            LiveListeningDataConfig::class.java,
            emptySet(),
            "liveListeningDataConfig",
        )

    /**
     * Index 25, the first optional property. fromJson clears bit 25 of mask0 after decoding it; if
     * the key is absent, the bit stays set and the defaults constructor supplies the value.
     */
    private val campaignTrackingAdapter: JsonAdapter<CampaignTrackingConfig> =
        moshi.adapter(
            CampaignTrackingConfig::class.java,
            emptySet(),
            "campaignTracking",
        )

    /**
     * Index 26, optional, tied to bit 26 of mask0. A JSON null still throws unexpectedNull, so
     * optional means the key may be missing, not that its value may be null.
     */
    private val highlightAdapter: JsonAdapter<HighlightConfig> =
        moshi.adapter(
            HighlightConfig::class.java,
            emptySet(),
            "highlight",
        )

    /**
     * Index 27, optional, tied to bit 27 of mask0.
     */
    private val impressionsAdapter: JsonAdapter<ImpressionsConfig> =
        moshi.adapter(
            ImpressionsConfig::class.java,
            emptySet(),
            "impressions",
        )

    /**
     * Index 28, optional, tied to bit 28 of mask0. Its key and the constructor parameter are both
     * composeEpisodeDetailPage, while fromJson stores the value in a local called episodeDetail.
     */
    private val composeEpisodeDetailPageAdapter: JsonAdapter<EpisodeDetailConfig> =
        moshi.adapter(
            EpisodeDetailConfig::class.java,
            emptySet(),
            "composeEpisodeDetailPage",
        )

    /**
     * Index 29, optional, tied to bit 29 of mask0. It is the last optional object property; the
     * direct-constructor check expects bits 25 to 29 all to be cleared.
     */
    private val jwtLiveStreamsAdapter: JsonAdapter<JwtLiveStreamsConfig> =
        moshi.adapter(
            JwtLiveStreamsConfig::class.java,
            emptySet(),
            "jwtLiveStreams",
        )

    /**
     * Index 30, required again even though it follows the optional block, so fromJson never clears
     * bit 30 of mask0.
     */
    private val discontinueListeningConfigAdapter: JsonAdapter<DiscontinueListeningConfig> =
        moshi.adapter(
            DiscontinueListeningConfig::class.java,
            emptySet(),
            "discontinueListeningConfig",
        )

    /**
     * Index 31, required. It is the last parameter that mask0 covers, and its bit 31 likewise
     * stays set.
     */
    private val torlaRoConfigAdapter:
        JsonAdapter<TorlaRoRemoteConfig> =
        moshi.adapter(
            TorlaRoRemoteConfig::class.java,
            emptySet(),
            "torlaRoConfig",
        )

    /**
     * Index 32, optional, tied to bit 0 of mask1. It uses the boxed Long type so that both the
     * adapter result and the constructor slot may be null. fromJson does not reject a JSON null
     * here, so "configPollIntervalSeconds": null clears the bit and passes null instead of the
     * default.
     */
    private val configPollIntervalSecondsAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "configPollIntervalSeconds",
        )

    /**
     * Shared by airshipEnabled at index 33 and preSignInImageEnabled at index 35. The
     * "airshipEnabled" label only affects lookup error text. Both fromJson branches turn a null
     * result into unexpectedNull, so neither Boolean comes out null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "airshipEnabled")

    /**
     * Index 34, required. It sits between the two Boolean properties and has its own adapter.
     */
    private val transcriptConfigAdapter: JsonAdapter<TranscriptConfig> =
        moshi.adapter(
            TranscriptConfig::class.java,
            emptySet(),
            "transcriptConfig",
        )

    /**
     * Index 36, required. The declaration is split across lines but is an ordinary adapter field.
     */
    private val dynamicContentInsertionConfigAdapter:
        JsonAdapter<DynamicContentInsertionConfig> = moshi.adapter(
        DynamicContentInsertionConfig::class.java,
        emptySet(),
        "dynamicContentInsertionConfig",
    )

    /**
     * Index 37, required, decoded in branch 37.
     */
    private val smartSpeakersConfigAdapter: JsonAdapter<SmartSpeakersConfig> =
        moshi.adapter(
            SmartSpeakersConfig::class.java,
            emptySet(),
            "smartSpeakersConfig",
        )

    /**
     * Index 38, required, decoded in branch 38.
     */
    private val hyperlinkingConfigAdapter: JsonAdapter<HyperlinkingConfig> =
        moshi.adapter(
            HyperlinkingConfig::class.java,
            emptySet(),
            "hyperlinkingConfig",
        )

    /**
     * Index 39, required, decoded in branch 39.
     */
    private val categoryListConfigAdapter: JsonAdapter<CategoryListConfig> =
        moshi.adapter(
            CategoryListConfig::class.java,
            emptySet(),
            "categoryListConfig",
        )

    /**
     * Index 40, required. Its key and type differ from index 23, so the two permission configs
     * never share a branch.
     */
    private val notificationPermissionConfigAdapter:
        JsonAdapter<NotificationPermissionConfig> =
        moshi.adapter(
            NotificationPermissionConfig::class.java,
            emptySet(),
            "notificationPermissionConfig",
        )

    /**
     * Index 41, required, decoded in branch 41.
     */
    private val appDesignSystemConfigAdapter:
        JsonAdapter<AppDesignSystemConfig> = moshi.adapter(
        AppDesignSystemConfig::class.java,
        emptySet(),
        "appDesignSystemConfig",
    )

    /**
     * Index 42, the final options entry and the last constructor parameter before the two masks
     * and the marker.
     */
    private val exploreConfigAdapter: JsonAdapter<ExploreConfig> =
        moshi.adapter(ExploreConfig::class.java, emptySet(), "exploreConfig")

    @Volatile
    private var constructorCache: Constructor<RemoteConfig>? = null

    /**
     * Builds "GeneratedJsonAdapter(RemoteConfig)", which is 21 + 12 + 1 = 34 characters. That
     * exactly matches the capacity, so the builder never grows.
     */
    override fun toString(): String = buildString(capacity = 34) {
        append("GeneratedJsonAdapter(")
        append("RemoteConfig")
        append(')')
    }

    /**
     * Reads one JSON object from reader and builds a RemoteConfig. Problems surface as Moshi
     * JsonDataException: unexpectedNull for a null where a value is needed, and missingProperty
     * for an absent required key. Missing-key checks run only after endObject, so when a key is
     * missing the reader has already passed the whole object.
     */
    override fun fromJson(reader: JsonReader): RemoteConfig {
        // Each local starts as null, meaning not yet seen. Because presence is checked only after
        // the loop, keys may arrive in any order.
        var status: RemoteConfigStatus? = null
        var internationalStatus: RemoteConfigInternationalStatus? = null
        var domesticHomePageBannerConfig: RemoteHomePageBannerConfig? = null
        var internationalHomePageBannerConfig: RemoteHomePageInternationalBannerConfig? = null
        var idv5Config: RemoteIDv5Config? = null
        var rmsConfig: RemoteRmsConfig? = null
        var uiConfig: RemoteUiConfig? = null
        var statsConfig: RemoteStatsConfig? = null
        var datePicker: DatePickerConfig? = null
        var playback: RemotePlaybackConfig? = null
        var settingsConfig: RemoteSettingsConfig? = null
        var downloadConfig: RemoteDownloadConfig? = null
        var bookmarkConfig: RemoteBookmarkConfig? = null
        var subscribeConfig: RemoteSubscribeConfig? = null
        var shareConfig: RemoteShareConfig? = null
        var experimentsConfig: ExperimentsConfig? = null
        var ratingsPrompt: RatingsPromptConfig? = null
        var liveTrackNowPlaying: LiveTrackNowPlayingConfig? = null
        var tracksConfig: TracksConfig? = null
        var castConfig: CastConfig? = null
        var moduleConfig: ModuleConfig? = null
        var networking: NetworkingConfig? = null
        var monitoring: MonitoringConfig? = null
        var osNotificationPermissionConfig: OSNotificationPermissionConfig? = null
        var liveListeningDataConfig: LiveListeningDataConfig? = null
        var campaignTracking: CampaignTrackingConfig? = null
        var highlight: HighlightConfig? = null
        var impressions: ImpressionsConfig? = null
        var episodeDetail: EpisodeDetailConfig? = null
        var jwtLiveStreams: JwtLiveStreamsConfig? = null
        var discontinueListeningConfig: DiscontinueListeningConfig? = null
        var torlaRoConfig: TorlaRoRemoteConfig? = null
        // This local may stay null on either path, since the matching constructor slot is
        // Long::class.javaObjectType and accepts null.
        var configPollIntervalSeconds: Long? = null
        // Starts as false rather than null because the reflective path passes it into a primitive
        // boolean slot (Boolean::class.javaPrimitiveType), and Constructor.newInstance rejects
        // null for a primitive parameter with IllegalArgumentException. When the key is absent,
        // bit 1 of mask1 stays set and this false is replaced by the default.
        var airshipEnabled: Boolean? = false
        var transcriptConfig: TranscriptConfig? = null
        // Also a primitive slot, but it has no mask bit, so an absent key throws missingProperty
        // before null could reach either constructor call.
        var preSignInImageEnabled: Boolean? = null
        var dynamicContentInsertionConfig: DynamicContentInsertionConfig? = null
        var smartSpeakersConfig: SmartSpeakersConfig? = null
        var hyperlinkingConfig: HyperlinkingConfig? = null
        var categoryListConfig: CategoryListConfig? = null
        var notificationPermissionConfig: NotificationPermissionConfig? = null
        var appDesignSystemConfig: AppDesignSystemConfig? = null
        var exploreConfig: ExploreConfig? = null
        // Starts with all 32 bits set, one bit per constructor parameter 0 to 31; a set bit tells
        // the defaults constructor to use the default instead of the passed argument. Only bits 25
        // to 29 are ever cleared here, for campaignTracking through jwtLiveStreams.
        var mask0 = -1
        // Bit i stands for constructor parameter 32 + i, covering parameters 32 to 42. Only bit 0
        // (configPollIntervalSeconds) and bit 1 (airshipEnabled) are ever cleared.
        var mask1 = -1

        // Throws if the next token does not start an object, for example when the payload is a
        // JSON array or a bare string.
        reader.beginObject()
        // Loops until the closing brace. A repeated key runs its branch again: the later value
        // replaces the earlier one, and clearing an already cleared mask bit changes nothing.
        while (reader.hasNext()) {
            // Returns the index of the next name in options and consumes it. On -1 the name is
            // left unconsumed, which is why that branch must call skipName before skipValue.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the whole value, including any nested objects or arrays, so the
                    // next hasNext sees the following name. If the reader was set to fail on
                    // unknown names, these skip calls throw instead.
                    reader.skipValue()
                }

                // The elvis throw runs inside the loop, so a JSON null stops parsing immediately
                // and reports the reader's current path. The two strings are the Kotlin property
                // name and the JSON key, which are identical for this property.
                0 -> {
                    status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "status",
                        "status",
                        reader,
                    )
                }

                1 -> {
                    internationalStatus = internationalStatusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "internationalStatus",
                            "internationalStatus",
                            reader,
                        )
                }

                2 -> {
                    domesticHomePageBannerConfig =
                        domesticHomePageBannerConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "domesticHomePageBannerConfig",
                                "domesticHomePageBannerConfig",
                                reader,
                            )
                }

                3 -> {
                    internationalHomePageBannerConfig =
                        internationalHomePageBannerConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "internationalHomePageBannerConfig",
                                "internationalHomePageBannerConfig",
                                reader,
                            )
                }

                4 -> {
                    idv5Config = idv5ConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "idv5Config",
                        "idv5Config",
                        reader,
                    )
                }

                5 -> {
                    rmsConfig = rmsConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rmsConfig",
                        "rmsConfig",
                        reader,
                    )
                }

                6 -> {
                    uiConfig = uiConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "uiConfig",
                        "uiConfig",
                        reader,
                    )
                }

                7 -> {
                    statsConfig = statsConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statsConfig",
                        "statsConfig",
                        reader,
                    )
                }

                8 -> {
                    datePicker = datePickerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "datePicker",
                        "datePicker",
                        reader,
                    )
                }

                9 -> {
                    playback = playbackAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playback",
                        "playback",
                        reader,
                    )
                }

                10 -> {
                    settingsConfig =
                        settingsConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "settingsConfig",
                            "settingsConfig",
                            reader,
                        )
                }

                11 -> {
                    downloadConfig =
                        downloadConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "downloadConfig",
                            "downloadConfig",
                            reader,
                        )
                }

                12 -> {
                    bookmarkConfig =
                        bookmarkConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bookmarkConfig",
                            "bookmarkConfig",
                            reader,
                        )
                }

                13 -> {
                    subscribeConfig =
                        subscribeConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "subscribeConfig",
                            "subscribeConfig",
                            reader,
                        )
                }

                14 -> {
                    shareConfig =
                        shareConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "shareConfig",
                            "shareConfig",
                            reader,
                        )
                }

                15 -> {
                    experimentsConfig =
                        experimentsConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "experimentsConfig",
                            "experimentsConfig",
                            reader,
                        )
                }

                16 -> {
                    ratingsPrompt =
                        ratingsPromptAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "ratingsPrompt",
                            "ratingsPrompt",
                            reader,
                        )
                }

                17 -> {
                    liveTrackNowPlaying =
                        liveTrackNowPlayingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "liveTrackNowPlaying",
                            "liveTrackNowPlaying",
                            reader,
                        )
                }

                18 -> {
                    tracksConfig =
                        tracksConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "tracksConfig",
                            "tracksConfig",
                            reader,
                        )
                }

                19 -> {
                    castConfig = castConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "castConfig",
                        "castConfig",
                        reader,
                    )
                }

                20 -> {
                    moduleConfig =
                        moduleConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleConfig",
                            "moduleConfig",
                            reader,
                        )
                }

                21 -> {
                    networking = networkingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "networking",
                        "networking",
                        reader,
                    )
                }

                22 -> {
                    monitoring = monitoringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "monitoring",
                        "monitoring",
                        reader,
                    )
                }

                23 -> {
                    osNotificationPermissionConfig =
                        osNotificationPermissionConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "osNotificationPermissionConfig",
                                "osNotificationPermissionConfig",
                                reader,
                            )
                }

                24 -> {
                    liveListeningDataConfig =
                        liveListeningDataConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "liveListeningDataConfig",
                                "liveListeningDataConfig",
                                reader,
                            )
                }

                25 -> {
                    campaignTracking =
                        campaignTrackingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "campaignTracking",
                            "campaignTracking",
                            reader,
                        )
                    // 0xfdffffff is ~(1 shl 25), so this clears bit 25 and marks constructor
                    // parameter 25, campaignTracking, as supplied. The clear follows the decode,
                    // so a JSON null throws before the bit changes.
                    mask0 = mask0 and 0xfdffffff.toInt()
                }

                26 -> {
                    highlight = highlightAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "highlight",
                        "highlight",
                        reader,
                    )
                    // 0xfbffffff clears bit 26, marking parameter 26, highlight, as supplied.
                    mask0 = mask0 and 0xfbffffff.toInt()
                }

                27 -> {
                    impressions = impressionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "impressions",
                        "impressions",
                        reader,
                    )
                    // 0xf7ffffff clears bit 27, marking parameter 27, impressions, as supplied.
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }

                28 -> {
                    episodeDetail =
                        composeEpisodeDetailPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "composeEpisodeDetailPage",
                            "composeEpisodeDetailPage",
                            reader,
                        )
                    // 0xefffffff clears bit 28 for parameter 28. The value is stored in
                    // episodeDetail but passed to the constructor as composeEpisodeDetailPage.
                    mask0 = mask0 and 0xefffffff.toInt()
                }

                29 -> {
                    jwtLiveStreams =
                        jwtLiveStreamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "jwtLiveStreams",
                            "jwtLiveStreams",
                            reader,
                        )
                    // 0xdfffffff clears bit 29, the last optional bit in mask0. Once bits 25 to 29
                    // are all cleared, mask0 equals -1 with those five bits removed: 0xc1ffffff.
                    mask0 = mask0 and 0xdfffffff.toInt()
                }

                // Branch 30 leaves mask0 untouched; only branches 25 to 29 clear mask0 bits.
                30 -> {
                    discontinueListeningConfig =
                        discontinueListeningConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "discontinueListeningConfig",
                                "discontinueListeningConfig",
                                reader,
                            )
                }

                // Branch 31 likewise changes no mask. It is the last index that mask0 covers.
                31 -> {
                    torlaRoConfig =
                        torlaRoConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "torlaRoConfig",
                                "torlaRoConfig",
                                reader,
                            )
                }

                // Unlike the other branches, there is no null check. Whatever the Long adapter
                // returns, null included, is stored, and the bit below is cleared anyway.
                32 -> {
                    configPollIntervalSeconds =
                        configPollIntervalSecondsAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0 of mask1, which is parameter 32, so an explicit null
                    // takes the default's place instead of falling back to it.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }

                // Uses the primitive-typed adapter shared with index 35. The elvis turns a null
                // result into unexpectedNull, so a successful branch always leaves a real Boolean
                // in place of the false placeholder.
                33 -> {
                    airshipEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "airshipEnabled",
                        "airshipEnabled",
                        reader,
                    )
                    // 0xfffffffd clears bit 1 of mask1, parameter 33, so the decoded value rather
                    // than the default reaches the constructor.
                    mask1 = mask1 and 0xfffffffd.toInt()
                }

                34 -> {
                    transcriptConfig =
                        transcriptConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "transcriptConfig",
                            "transcriptConfig",
                            reader,
                        )
                }

                // Reuses the same Boolean adapter as index 33 but clears no mask bit, so this
                // property is required even though airshipEnabled is optional.
                35 -> {
                    preSignInImageEnabled =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "preSignInImageEnabled",
                            "preSignInImageEnabled",
                            reader,
                        )
                }

                36 -> {
                    dynamicContentInsertionConfig =
                        dynamicContentInsertionConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "dynamicContentInsertionConfig",
                                "dynamicContentInsertionConfig",
                                reader,
                            )
                }

                37 -> {
                    smartSpeakersConfig =
                        smartSpeakersConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "smartSpeakersConfig",
                            "smartSpeakersConfig",
                            reader,
                        )
                }

                38 -> {
                    hyperlinkingConfig =
                        hyperlinkingConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hyperlinkingConfig",
                            "hyperlinkingConfig",
                            reader,
                        )
                }

                39 -> {
                    categoryListConfig =
                        categoryListConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "categoryListConfig",
                            "categoryListConfig",
                            reader,
                        )
                }

                40 -> {
                    notificationPermissionConfig =
                        notificationPermissionConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "notificationPermissionConfig",
                                "notificationPermissionConfig",
                                reader,
                            )
                }

                41 -> {
                    appDesignSystemConfig =
                        appDesignSystemConfigAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "appDesignSystemConfig",
                                "appDesignSystemConfig",
                                reader,
                            )
                }

                // selectName returns only -1 or an index into options, and 42 is the last index,
                // so every possible result has a branch.
                42 -> {
                    exploreConfig =
                        exploreConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "exploreConfig",
                            "exploreConfig",
                            reader,
                        )
                }
            }
        }
        // Consumes the closing brace. The required-key checks and the constructor calls below run
        // only after the object has been fully read.
        reader.endObject()
        // The test requires exactly the seven optional bits to be cleared: 0xc1ffffff is all ones
        // except bits 25 to 29, and 0xfffffffc is all ones except bits 0 and 1. If "highlight" was
        // absent, mask0 ends as 0xc5ffffff and the reflective branch runs. On the direct path, the
        // as casts never see null, because each bit is cleared only after a non-null assignment;
        // configPollIntervalSeconds may still be null. Arguments are evaluated in written order,
        // so the first absent required key in that order is the one reported.
        if (mask0 == 0xc1ffffff.toInt() && mask1 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return RemoteConfig(
                status = status ?: throw Util.missingProperty(
                    "status",
                    "status",
                    reader,
                ),
                internationalStatus = internationalStatus ?: throw Util.missingProperty(
                    "internationalStatus",
                    "internationalStatus",
                    reader,
                ),
                domesticHomePageBannerConfig = domesticHomePageBannerConfig ?: throw Util
                    .missingProperty(
                        "domesticHomePageBannerConfig",
                        "domesticHomePageBannerConfig",
                        reader,
                    ),
                internationalHomePageBannerConfig = internationalHomePageBannerConfig
                    ?: throw Util.missingProperty(
                        "internationalHomePageBannerConfig",
                        "internationalHomePageBannerConfig",
                        reader,
                    ),
                idv5Config = idv5Config ?: throw Util.missingProperty(
                    "idv5Config",
                    "idv5Config",
                    reader,
                ),
                rmsConfig = rmsConfig ?: throw Util.missingProperty(
                    "rmsConfig",
                    "rmsConfig",
                    reader,
                ),
                uiConfig = uiConfig ?: throw Util.missingProperty(
                    "uiConfig",
                    "uiConfig",
                    reader,
                ),
                statsConfig = statsConfig ?: throw Util.missingProperty(
                    "statsConfig",
                    "statsConfig",
                    reader,
                ),
                datePicker = datePicker ?: throw Util.missingProperty(
                    "datePicker",
                    "datePicker",
                    reader,
                ),
                playback = playback ?: throw Util.missingProperty("playback", "playback", reader),
                settingsConfig = settingsConfig
                    ?: throw Util.missingProperty("settingsConfig", "settingsConfig", reader),
                downloadConfig = downloadConfig
                    ?: throw Util.missingProperty("downloadConfig", "downloadConfig", reader),
                bookmarkConfig = bookmarkConfig
                    ?: throw Util.missingProperty("bookmarkConfig", "bookmarkConfig", reader),
                subscribeConfig = subscribeConfig
                    ?: throw Util.missingProperty("subscribeConfig", "subscribeConfig", reader),
                shareConfig = shareConfig
                    ?: throw Util.missingProperty("shareConfig", "shareConfig", reader),
                experimentsConfig = experimentsConfig
                    ?: throw Util.missingProperty("experimentsConfig", "experimentsConfig", reader),
                ratingsPrompt = ratingsPrompt
                    ?: throw Util.missingProperty("ratingsPrompt", "ratingsPrompt", reader),
                liveTrackNowPlaying = liveTrackNowPlaying ?: throw Util.missingProperty(
                    "liveTrackNowPlaying",
                    "liveTrackNowPlaying",
                    reader,
                ),
                tracksConfig = tracksConfig
                    ?: throw Util.missingProperty("tracksConfig", "tracksConfig", reader),
                castConfig = castConfig
                    ?: throw Util.missingProperty("castConfig", "castConfig", reader),
                moduleConfig = moduleConfig
                    ?: throw Util.missingProperty("moduleConfig", "moduleConfig", reader),
                networking = networking
                    ?: throw Util.missingProperty("networking", "networking", reader),
                monitoring = monitoring
                    ?: throw Util.missingProperty("monitoring", "monitoring", reader),
                osNotificationPermissionConfig = osNotificationPermissionConfig
                    ?: throw Util.missingProperty(
                        "osNotificationPermissionConfig",
                        "osNotificationPermissionConfig",
                        reader,
                    ),
                liveListeningDataConfig = liveListeningDataConfig
                    ?: throw Util.missingProperty(
                        "liveListeningDataConfig",
                        "liveListeningDataConfig",
                        reader,
                    ),
                campaignTracking = campaignTracking as CampaignTrackingConfig,
                highlight = highlight as HighlightConfig,
                impressions = impressions as ImpressionsConfig,
                composeEpisodeDetailPage = episodeDetail as EpisodeDetailConfig,
                jwtLiveStreams = jwtLiveStreams as JwtLiveStreamsConfig,
                discontinueListeningConfig = discontinueListeningConfig
                    ?: throw Util.missingProperty(
                        "discontinueListeningConfig",
                        "discontinueListeningConfig",
                        reader,
                    ),
                torlaRoConfig = torlaRoConfig
                    ?: throw Util.missingProperty(
                        "torlaRoConfig",
                        "torlaRoConfig",
                        reader,
                    ),
                configPollIntervalSeconds = configPollIntervalSeconds,
                airshipEnabled = airshipEnabled as Boolean,
                transcriptConfig = transcriptConfig
                    ?: throw Util.missingProperty(
                        "transcriptConfig",
                        "transcriptConfig",
                        reader,
                    ),
                preSignInImageEnabled = preSignInImageEnabled
                    ?: throw Util.missingProperty(
                        "preSignInImageEnabled",
                        "preSignInImageEnabled",
                        reader,
                    ),
                dynamicContentInsertionConfig = dynamicContentInsertionConfig
                    ?: throw Util.missingProperty("dynamicContentInsertionConfig", "dynamicContentInsertionConfig", reader),
                smartSpeakersConfig = smartSpeakersConfig
                    ?: throw Util.missingProperty(
                        "smartSpeakersConfig",
                        "smartSpeakersConfig",
                        reader,
                    ),
                hyperlinkingConfig = hyperlinkingConfig
                    ?: throw Util.missingProperty(
                        "hyperlinkingConfig",
                        "hyperlinkingConfig",
                        reader,
                    ),
                categoryListConfig = categoryListConfig
                    ?: throw Util.missingProperty("categoryListConfig", "categoryListConfig", reader),
                notificationPermissionConfig = notificationPermissionConfig
                    ?: throw Util.missingProperty("notificationPermissionConfig", "notificationPermissionConfig", reader),
                appDesignSystemConfig = appDesignSystemConfig
                    ?: throw Util.missingProperty("appDesignSystemConfig", "appDesignSystemConfig", reader),
                exploreConfig = exploreConfig
                    ?: throw Util.missingProperty(
                        "exploreConfig",
                        "exploreConfig",
                        reader,
                    ),
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = constructorCache
                ?: RemoteConfig::class.java.getDeclaredConstructor(
                    RemoteConfigStatus::class.java,
                    RemoteConfigInternationalStatus::class.java,
                    RemoteHomePageBannerConfig::class.java,
                    RemoteHomePageInternationalBannerConfig::class.java,
                    RemoteIDv5Config::class.java,
                    RemoteRmsConfig::class.java,
                    RemoteUiConfig::class.java,
                    RemoteStatsConfig::class.java,
                    DatePickerConfig::class.java,
                    RemotePlaybackConfig::class.java,
                    RemoteSettingsConfig::class.java,
                    RemoteDownloadConfig::class.java,
                    RemoteBookmarkConfig::class.java,
                    RemoteSubscribeConfig::class.java,
                    RemoteShareConfig::class.java,
                    ExperimentsConfig::class.java,
                    RatingsPromptConfig::class.java,
                    LiveTrackNowPlayingConfig::class.java,
                    TracksConfig::class.java,
                    CastConfig::class.java,
                    ModuleConfig::class.java,
                    NetworkingConfig::class.java,
                    MonitoringConfig::class.java,
                    OSNotificationPermissionConfig::class.java,
                    LiveListeningDataConfig::class.java,
                    CampaignTrackingConfig::class.java,
                    HighlightConfig::class.java,
                    ImpressionsConfig::class.java,
                    EpisodeDetailConfig::class.java,
                    JwtLiveStreamsConfig::class.java,
                    DiscontinueListeningConfig::class.java,
                    TorlaRoRemoteConfig::class.java,
                    Long::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    TranscriptConfig::class.java,
                    Boolean::class.javaPrimitiveType,
                    DynamicContentInsertionConfig::class.java,
                    SmartSpeakersConfig::class.java,
                    HyperlinkingConfig::class.java,
                    CategoryListConfig::class.java,
                    NotificationPermissionConfig::class.java,
                    AppDesignSystemConfig::class.java,
                    ExploreConfig::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                    .also { constructorCache = it }
            // Passes the 43 values in the same order as the getDeclaredConstructor type list,
            // followed by both masks and null for the marker slot. Absent optional objects go in
            // as null and airshipEnabled as its false placeholder; their set mask bits make the
            // constructor substitute the defaults. That type list must mirror the primary
            // constructor of RemoteConfig exactly, or getDeclaredConstructor throws
            // NoSuchMethodException. Exceptions raised inside the constructor arrive wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                status ?: throw Util.missingProperty("status", "status", reader),
                internationalStatus ?: throw Util.missingProperty(
                    "internationalStatus",
                    "internationalStatus",
                    reader,
                ),
                domesticHomePageBannerConfig ?: throw Util.missingProperty(
                    "domesticHomePageBannerConfig",
                    "domesticHomePageBannerConfig",
                    reader,
                ),
                internationalHomePageBannerConfig ?: throw Util.missingProperty(
                    "internationalHomePageBannerConfig",
                    "internationalHomePageBannerConfig",
                    reader,
                ),
                idv5Config ?: throw Util.missingProperty("idv5Config", "idv5Config", reader),
                rmsConfig ?: throw Util.missingProperty("rmsConfig", "rmsConfig", reader),
                uiConfig ?: throw Util.missingProperty("uiConfig", "uiConfig", reader),
                statsConfig ?: throw Util.missingProperty("statsConfig", "statsConfig", reader),
                datePicker ?: throw Util.missingProperty("datePicker", "datePicker", reader),
                playback ?: throw Util.missingProperty("playback", "playback", reader),
                settingsConfig ?: throw Util.missingProperty(
                    "settingsConfig",
                    "settingsConfig",
                    reader,
                ),
                downloadConfig ?: throw Util.missingProperty(
                    "downloadConfig",
                    "downloadConfig",
                    reader,
                ),
                bookmarkConfig ?: throw Util.missingProperty(
                    "bookmarkConfig",
                    "bookmarkConfig",
                    reader,
                ),
                subscribeConfig ?: throw Util.missingProperty(
                    "subscribeConfig",
                    "subscribeConfig",
                    reader,
                ),
                shareConfig ?: throw Util.missingProperty(
                    "shareConfig",
                    "shareConfig",
                    reader,
                ),
                experimentsConfig ?: throw Util.missingProperty(
                    "experimentsConfig",
                    "experimentsConfig",
                    reader,
                ),
                ratingsPrompt ?: throw Util.missingProperty(
                    "ratingsPrompt",
                    "ratingsPrompt",
                    reader,
                ),
                liveTrackNowPlaying ?: throw Util.missingProperty(
                    "liveTrackNowPlaying",
                    "liveTrackNowPlaying",
                    reader,
                ),
                tracksConfig ?: throw Util.missingProperty(
                    "tracksConfig",
                    "tracksConfig",
                    reader,
                ),
                castConfig ?: throw Util.missingProperty("castConfig", "castConfig", reader),
                moduleConfig ?: throw Util.missingProperty(
                    "moduleConfig",
                    "moduleConfig",
                    reader,
                ),
                networking ?: throw Util.missingProperty("networking", "networking", reader),
                monitoring ?: throw Util.missingProperty("monitoring", "monitoring", reader),
                osNotificationPermissionConfig ?: throw Util.missingProperty(
                    "osNotificationPermissionConfig",
                    "osNotificationPermissionConfig",
                    reader,
                ),
                liveListeningDataConfig ?: throw Util.missingProperty(
                    "liveListeningDataConfig",
                    "liveListeningDataConfig",
                    reader,
                ),
                campaignTracking,
                highlight,
                impressions,
                episodeDetail,
                jwtLiveStreams,
                discontinueListeningConfig ?: throw Util.missingProperty(
                    "discontinueListeningConfig",
                    "discontinueListeningConfig",
                    reader,
                ),
                torlaRoConfig ?: throw Util.missingProperty(
                    "torlaRoConfig",
                    "torlaRoConfig",
                    reader,
                ),
                configPollIntervalSeconds,
                airshipEnabled,
                transcriptConfig ?: throw Util.missingProperty(
                    "transcriptConfig",
                    "transcriptConfig",
                    reader,
                ),
                preSignInImageEnabled ?: throw Util.missingProperty(
                    "preSignInImageEnabled",
                    "preSignInImageEnabled",
                    reader,
                ),
                dynamicContentInsertionConfig ?: throw Util.missingProperty(
                    "dynamicContentInsertionConfig",
                    "dynamicContentInsertionConfig",
                    reader,
                ),
                smartSpeakersConfig ?: throw Util.missingProperty(
                    "smartSpeakersConfig",
                    "smartSpeakersConfig",
                    reader,
                ),
                hyperlinkingConfig ?: throw Util.missingProperty(
                    "hyperlinkingConfig",
                    "hyperlinkingConfig",
                    reader,
                ),
                categoryListConfig ?: throw Util.missingProperty(
                    "categoryListConfig",
                    "categoryListConfig",
                    reader,
                ),
                notificationPermissionConfig ?: throw Util.missingProperty(
                    "notificationPermissionConfig",
                    "notificationPermissionConfig",
                    reader,
                ),
                appDesignSystemConfig ?: throw Util.missingProperty(
                    "appDesignSystemConfig",
                    "appDesignSystemConfig",
                    reader,
                ),
                exploreConfig ?: throw Util.missingProperty(
                    "exploreConfig",
                    "exploreConfig",
                    reader,
                ),
                mask0,
                mask1,
                null,
            )
        }
    }

    /**
     * Writes value as one object containing all 43 names in options order, each through the same
     * nested adapter that fromJson uses. No name is skipped here for null. A null
     * configPollIntervalSeconds still reaches its adapter; if the writer drops that null name, a
     * later fromJson leaves bit 0 of mask1 set and takes the reflective path.
     */
    override fun toJson(writer: JsonWriter, value: RemoteConfig?) {
        // A null value is rejected because this adapter handles only non-null values. Callers that
        // need JSON null wrap the adapter with nullSafe(), which writes null itself and never
        // calls this method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Opens the object. From here on, each name call must be followed by exactly one value,
        // which the nested adapter writes.
        writer.beginObject()
        // These key strings repeat the options entries by hand. If one side is changed without the
        // other, fromJson skips the key as unknown and then throws missingProperty for a required
        // property.
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("internationalStatus")
        internationalStatusAdapter.toJson(writer, value.internationalStatus)
        writer.name("domesticHomePageBannerConfig")
        domesticHomePageBannerConfigAdapter.toJson(writer, value.domesticHomePageBannerConfig)
        writer.name("internationalHomePageBannerConfig")
        internationalHomePageBannerConfigAdapter.toJson(
            writer,
            value.internationalHomePageBannerConfig,
        )
        writer.name("idv5Config")
        idv5ConfigAdapter.toJson(writer, value.idv5Config)
        writer.name("rmsConfig")
        rmsConfigAdapter.toJson(writer, value.rmsConfig)
        writer.name("uiConfig")
        uiConfigAdapter.toJson(writer, value.uiConfig)
        writer.name("statsConfig")
        statsConfigAdapter.toJson(writer, value.statsConfig)
        writer.name("datePicker")
        datePickerAdapter.toJson(writer, value.datePicker)
        writer.name("playback")
        playbackAdapter.toJson(writer, value.playback)
        writer.name("settingsConfig")
        settingsConfigAdapter.toJson(writer, value.settingsConfig)
        writer.name("downloadConfig")
        downloadConfigAdapter.toJson(writer, value.downloadConfig)
        writer.name("bookmarkConfig")
        bookmarkConfigAdapter.toJson(writer, value.bookmarkConfig)
        writer.name("subscribeConfig")
        subscribeConfigAdapter.toJson(writer, value.subscribeConfig)
        writer.name("shareConfig")
        shareConfigAdapter.toJson(writer, value.shareConfig)
        writer.name("experimentsConfig")
        experimentsConfigAdapter.toJson(writer, value.experimentsConfig)
        writer.name("ratingsPrompt")
        ratingsPromptAdapter.toJson(writer, value.ratingsPrompt)
        writer.name("liveTrackNowPlaying")
        liveTrackNowPlayingAdapter.toJson(writer, value.liveTrackNowPlaying)
        writer.name("tracksConfig")
        tracksConfigAdapter.toJson(writer, value.tracksConfig)
        writer.name("castConfig")
        castConfigAdapter.toJson(writer, value.castConfig)
        writer.name("moduleConfig")
        moduleConfigAdapter.toJson(writer, value.moduleConfig)
        writer.name("networking")
        networkingAdapter.toJson(writer, value.networking)
        writer.name("monitoring")
        monitoringAdapter.toJson(writer, value.monitoring)
        writer.name("osNotificationPermissionConfig")
        osNotificationPermissionConfigAdapter.toJson(
            writer,
            value.osNotificationPermissionConfig,
        )
        writer.name("liveListeningDataConfig")
        liveListeningDataConfigAdapter.toJson(writer, value.liveListeningDataConfig)
        writer.name("campaignTracking")
        // Written unconditionally even though fromJson treats it as optional, so output from this
        // method always carries bit 25's key.
        campaignTrackingAdapter.toJson(writer, value.campaignTracking)
        writer.name("highlight")
        highlightAdapter.toJson(writer, value.highlight)
        writer.name("impressions")
        impressionsAdapter.toJson(writer, value.impressions)
        writer.name("composeEpisodeDetailPage")
        // The JSON key and the property are both composeEpisodeDetailPage; only the local in
        // fromJson is named episodeDetail.
        composeEpisodeDetailPageAdapter.toJson(writer, value.composeEpisodeDetailPage)
        writer.name("jwtLiveStreams")
        jwtLiveStreamsAdapter.toJson(writer, value.jwtLiveStreams)
        writer.name("discontinueListeningConfig")
        discontinueListeningConfigAdapter.toJson(writer, value.discontinueListeningConfig)
        writer.name("torlaRoConfig")
        torlaRoConfigAdapter.toJson(writer, value.torlaRoConfig)
        writer.name("configPollIntervalSeconds")
        // Its value may be null, as it is a boxed Long; the nested adapter and the writer's null
        // setting decide what appears in the output.
        configPollIntervalSecondsAdapter.toJson(writer, value.configPollIntervalSeconds)
        writer.name("airshipEnabled")
        // Uses the shared primitive Boolean adapter, the same one used two writes later for
        // preSignInImageEnabled.
        booleanAdapter.toJson(writer, value.airshipEnabled)
        writer.name("transcriptConfig")
        transcriptConfigAdapter.toJson(writer, value.transcriptConfig)
        writer.name("preSignInImageEnabled")
        // Reuses booleanAdapter. The key stays "preSignInImageEnabled", matching index 35 in
        // options.
        booleanAdapter.toJson(writer, value.preSignInImageEnabled)
        writer.name("dynamicContentInsertionConfig")
        dynamicContentInsertionConfigAdapter.toJson(
            writer,
            value.dynamicContentInsertionConfig,
        )
        writer.name("smartSpeakersConfig")
        smartSpeakersConfigAdapter.toJson(writer, value.smartSpeakersConfig)
        writer.name("hyperlinkingConfig")
        hyperlinkingConfigAdapter.toJson(writer, value.hyperlinkingConfig)
        writer.name("categoryListConfig")
        categoryListConfigAdapter.toJson(writer, value.categoryListConfig)
        writer.name("notificationPermissionConfig")
        notificationPermissionConfigAdapter.toJson(writer, value.notificationPermissionConfig)
        writer.name("appDesignSystemConfig")
        appDesignSystemConfigAdapter.toJson(writer, value.appDesignSystemConfig)
        writer.name("exploreConfig")
        exploreConfigAdapter.toJson(writer, value.exploreConfig)
        // Closes the object opened by the beginObject above, after the last property,
        // exploreConfig, has been written.
        writer.endObject()
    }
}
