/*
 * Converts the top-level remote configuration JSON object to and from RemoteConfig with Moshi,
 * handing each of the 29 properties to its own nested adapter, all of which are fetched once when
 * this adapter is built. Reading goes through the object key by key and matches each name against
 * a fixed Options table. It stores each decoded value in a local variable, and for seven optional
 * properties it also clears one bit of an Int mask. Once the object ends, the mask decides whether
 * the primary constructor is called directly or Kotlin's default-argument constructor is called
 * through cached reflection. Writing emits every property in the same order, and the options
 * table, the when branches, the mask bits and the reflective parameter list must all stay aligned
 * with one another.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quarator.sounds.config.OSNotificationPermissionConfig
import java.lang.reflect.Constructor

/**
 * The only state that outlives a single call is the cached constructor, so one instance serves
 * repeated reads and writes. All 29 nested adapters are requested from the given Moshi while this
 * adapter is constructed. A property type that Moshi cannot adapt therefore makes construction
 * fail instead of the first read.
 */
class RemoteConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteConfig>() {
    /**
     * selectName returns indices in this order. The when branches and the mask bits for entries 21
     * to 26 and 28 both depend on it, so inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status", "homePageBannerConfig", "idv5Config", "rmsConfig", "uiConfig", "statsConfig",
        "datePicker", "playback", "settingsConfig", "downloadConfig", "shareConfig",
        "experimentsConfig", "ratingsPrompt", "liveTrackNowPlaying", "tracksConfig", "castConfig",
        "moduleConfig", "networking", "monitoring", "osNotificationPermissionConfig",
        "liveListeningDataConfig", "campaignTracking", "highlight", "impressions",
        "composeEpisodeDetailPage", "jwtLiveStreams", "discontinueListening", "torlaRoConfig",
        "musicTabConfig"
    )

    /**
     * Each nested adapter is looked up with an empty qualifier set. The trailing string is the
     * property name that Moshi uses when it reports a failed adapter lookup. This one handles
     * options index 0.
     */
    private val statusAdapter: JsonAdapter<RemoteConfigStatus> =
        moshi.adapter(RemoteConfigStatus::class.java, emptySet(), "status")

    private val homePageBannerConfigAdapter: JsonAdapter<RemoteHomePageBannerConfig> =
        moshi.adapter(RemoteHomePageBannerConfig::class.java, emptySet(), "homePageBannerConfig")

    private val idv5ConfigAdapter: JsonAdapter<RemoteIDv5Config> =
        moshi.adapter(RemoteIDv5Config::class.java, emptySet(), "idv5Config")

    private val rmsConfigAdapter: JsonAdapter<RemoteRmsConfig> =
        moshi.adapter(RemoteRmsConfig::class.java, emptySet(), "rmsConfig")

    private val uiConfigAdapter: JsonAdapter<RemoteUiConfig> =
        moshi.adapter(RemoteUiConfig::class.java, emptySet(), "uiConfig")

    private val statsConfigAdapter: JsonAdapter<RemoteStatsConfig> =
        moshi.adapter(RemoteStatsConfig::class.java, emptySet(), "statsConfig")

    private val datePickerAdapter: JsonAdapter<DatePickerConfig> =
        moshi.adapter(DatePickerConfig::class.java, emptySet(), "datePicker")

    private val playbackAdapter: JsonAdapter<RemotePlaybackConfig> =
        moshi.adapter(RemotePlaybackConfig::class.java, emptySet(), "playback")

    private val settingsConfigAdapter: JsonAdapter<RemoteSettingsConfig> =
        moshi.adapter(RemoteSettingsConfig::class.java, emptySet(), "settingsConfig")

    private val downloadConfigAdapter: JsonAdapter<RemoteDownloadConfig> =
        moshi.adapter(RemoteDownloadConfig::class.java, emptySet(), "downloadConfig")

    private val shareConfigAdapter: JsonAdapter<RemoteShareConfig> =
        moshi.adapter(RemoteShareConfig::class.java, emptySet(), "shareConfig")

    private val experimentsConfigAdapter: JsonAdapter<ExperimentsConfig> =
        moshi.adapter(ExperimentsConfig::class.java, emptySet(), "experimentsConfig")

    private val ratingsPromptAdapter: JsonAdapter<RatingsPromptConfig> =
        moshi.adapter(RatingsPromptConfig::class.java, emptySet(), "ratingsPrompt")

    private val liveTrackNowPlayingAdapter:
        JsonAdapter<LiveTrackNowPlayingConfig> = moshi.adapter(
        LiveTrackNowPlayingConfig::class.java, emptySet(), "liveTrackNowPlaying"
    )

    private val tracksConfigAdapter: JsonAdapter<TracksConfig> =
        moshi.adapter(TracksConfig::class.java, emptySet(), "tracksConfig")

    private val castConfigAdapter: JsonAdapter<CastConfig> =
        moshi.adapter(CastConfig::class.java, emptySet(), "castConfig")

    private val moduleConfigAdapter: JsonAdapter<ModuleConfig> =
        moshi.adapter(ModuleConfig::class.java, emptySet(), "moduleConfig")

    private val networkingAdapter: JsonAdapter<NetworkingConfig> =
        moshi.adapter(NetworkingConfig::class.java, emptySet(), "networking")

    private val monitoringAdapter: JsonAdapter<MonitoringConfig> =
        moshi.adapter(MonitoringConfig::class.java, emptySet(), "monitoring")

    /**
     * This type comes from the config package, unlike the other property types, which is why it is
     * the only one imported.
     */
    private val osNotificationPermissionConfigAdapter:
        JsonAdapter<OSNotificationPermissionConfig> = moshi.adapter(
        OSNotificationPermissionConfig::class.java, emptySet(), "osNotificationPermissionConfig"
    )

    private val liveListeningDataConfigAdapter:
        JsonAdapter<LiveListeningDataConfig> = moshi.adapter(
        LiveListeningDataConfig::class.java, emptySet(), "liveListeningDataConfig"
    )

    private val campaignTrackingAdapter:
        JsonAdapter<CampaignTrackingConfig> = moshi.adapter(
        CampaignTrackingConfig::class.java, emptySet(), "campaignTracking"
    )

    private val highlightAdapter: JsonAdapter<HighlightConfig> = moshi.adapter(
        HighlightConfig::class.java, emptySet(), "highlight"
    )

    private val impressionsAdapter: JsonAdapter<ImpressionsConfig> = moshi.adapter(
        ImpressionsConfig::class.java, emptySet(), "impressions"
    )

    /**
     * The field name differs from the JSON key. This adapter reads and writes the
     * "composeEpisodeDetailPage" key at index 24 and fills the RemoteConfig property of that name.
     */
    private val episodeDetailConfigAdapter:
        JsonAdapter<EpisodeDetailConfig> = moshi.adapter(
        EpisodeDetailConfig::class.java, emptySet(), "composeEpisodeDetailPage"
    )

    private val jwtLiveStreamsAdapter:
        JsonAdapter<JwtLiveStreamsConfig> = moshi.adapter(
        JwtLiveStreamsConfig::class.java, emptySet(), "jwtLiveStreams"
    )

    private val discontinueListeningAdapter:
        JsonAdapter<DiscontinueListeningConfig> = moshi.adapter(
        DiscontinueListeningConfig::class.java, emptySet(), "discontinueListening"
    )

    /**
     * This adapter serves index 27. It sits among the optional entries of the options table, yet
     * torlaRoConfig is required, so its absence throws missingProperty on both construction paths.
     */
    private val torlaRoRemoteConfigAdapter:
        JsonAdapter<TorlaRoRemoteConfig> = moshi.adapter(
        TorlaRoRemoteConfig::class.java, emptySet(), "torlaRoConfig"
    )

    private val musicTabConfigAdapter:
        JsonAdapter<MusicTabConfig> = moshi.adapter(
        MusicTabConfig::class.java, emptySet(), "musicTabConfig"
    )

    @Volatile
    private var constructorRef: Constructor<RemoteConfig>? = null

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    override fun fromJson(reader: JsonReader): RemoteConfig {
        // Each local starts as null and stays null until its key is read, so null after the loop
        // means the key was absent. Required ones are checked only after the whole object has been
        // consumed, never inside the loop.
        var status: RemoteConfigStatus? = null
        var homePageBannerConfig: RemoteHomePageBannerConfig? = null
        var idv5Config: RemoteIDv5Config? = null
        var rmsConfig: RemoteRmsConfig? = null
        var uiConfig: RemoteUiConfig? = null
        var statsConfig: RemoteStatsConfig? = null
        var datePicker: DatePickerConfig? = null
        var playback: RemotePlaybackConfig? = null
        var settingsConfig: RemoteSettingsConfig? = null
        var downloadConfig: RemoteDownloadConfig? = null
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
        var composeEpisodeDetailPage: EpisodeDetailConfig? = null
        var jwtLiveStreams: JwtLiveStreamsConfig? = null
        var discontinueListening: DiscontinueListeningConfig? = null
        var torlaRoConfig: TorlaRoRemoteConfig? = null
        var musicTabConfig: MusicTabConfig? = null
        // Bit n of mask0 stands for constructor parameter n, and a set bit asks the constructor to
        // use that parameter's default. Starting from -1 marks every parameter as defaulted. Only
        // the branches for indices 21 to 26 and 28 clear a bit; required properties never touch it.
        var mask0 = -1
        // beginObject throws if the next token is not the start of an object, so a top-level
        // array, string or JSON null never reaches the loop.
        reader.beginObject()
        // hasNext turns false at the closing brace. An empty object {} leaves every local null and
        // mask0 at -1, which sends it to the reflective branch. That branch evaluates its
        // arguments in order, so it throws missingProperty for status first.
        while (reader.hasNext()) {
            // selectName compares the next name with the table prepared once in the options field
            // and returns its index. A name outside the table yields -1.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Each branch hands the reader to its nested adapter, which consumes exactly one
                // value. A null result throws unexpectedNull with the property name and the
                // reader's path, so a local is never reassigned to null.
                0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status", "status", reader
                )
                1 -> homePageBannerConfig = homePageBannerConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "homePageBannerConfig", "homePageBannerConfig", reader
                    )
                2 -> idv5Config = idv5ConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("idv5Config", "idv5Config", reader)
                3 -> rmsConfig = rmsConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rmsConfig", "rmsConfig", reader)
                4 -> uiConfig = uiConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uiConfig", "uiConfig", reader)
                5 -> statsConfig = statsConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statsConfig", "statsConfig", reader)
                6 -> datePicker = datePickerAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("datePicker", "datePicker", reader)
                7 -> playback = playbackAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("playback", "playback", reader)
                8 -> settingsConfig = settingsConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("settingsConfig", "settingsConfig", reader)
                9 -> downloadConfig = downloadConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("downloadConfig", "downloadConfig", reader)
                10 -> shareConfig = shareConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("shareConfig", "shareConfig", reader)
                11 -> experimentsConfig = experimentsConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "experimentsConfig", "experimentsConfig", reader
                    )
                12 -> ratingsPrompt = ratingsPromptAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ratingsPrompt", "ratingsPrompt", reader)
                13 -> liveTrackNowPlaying = liveTrackNowPlayingAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "liveTrackNowPlaying", "liveTrackNowPlaying", reader
                    )
                14 -> tracksConfig = tracksConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tracksConfig", "tracksConfig", reader)
                15 -> castConfig = castConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("castConfig", "castConfig", reader)
                16 -> moduleConfig = moduleConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("moduleConfig", "moduleConfig", reader)
                17 -> networking = networkingAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("networking", "networking", reader)
                18 -> monitoring = monitoringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("monitoring", "monitoring", reader)
                19 -> osNotificationPermissionConfig =
                    osNotificationPermissionConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "osNotificationPermissionConfig",
                        "osNotificationPermissionConfig", reader
                    )
                // Indices 0 to 20 are all required properties. Their branches only assign, because
                // presence is checked afterwards by missingProperty and not by the mask.
                20 -> liveListeningDataConfig = liveListeningDataConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "liveListeningDataConfig", "liveListeningDataConfig", reader
                    )
                // From here on, each optional branch assigns first and clears its bit second. If
                // the nested adapter throws, the bit stays set, but the exception leaves fromJson
                // anyway, so the mask is never used in that state.
                21 -> {
                    campaignTracking = campaignTrackingAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("campaignTracking", "campaignTracking", reader)
                    // 0x200000 is 1 shl 21, so inv() gives a value with every bit set except bit
                    // 21, and the and clears only that bit.
                    mask0 = mask0 and 0x200000.inv()
                }
                22 -> {
                    highlight = highlightAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("highlight", "highlight", reader)
                    // 0x400000 is 1 shl 22, so this clears bit 22 for highlight in the same way.
                    mask0 = mask0 and 0x400000.inv()
                }
                23 -> {
                    impressions = impressionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("impressions", "impressions", reader)
                    // -8388609 is the inverse of 0x800000 (1 shl 23) written as a literal. It
                    // clears bit 23 exactly as the inv() forms above do.
                    mask0 = mask0 and -8388609
                }
                24 -> {
                    composeEpisodeDetailPage = episodeDetailConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "composeEpisodeDetailPage", "composeEpisodeDetailPage", reader
                        )
                    // -16777217 is the inverse of 0x1000000, so this clears bit 24.
                    mask0 = mask0 and -16777217
                }
                25 -> {
                    jwtLiveStreams = jwtLiveStreamsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("jwtLiveStreams", "jwtLiveStreams", reader)
                    // -33554433 is the inverse of 0x2000000, so this clears bit 25.
                    mask0 = mask0 and -33554433
                }
                26 -> {
                    discontinueListening = discontinueListeningAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "discontinueListening", "discontinueListening", reader
                        )
                    // -67108865 is the inverse of 0x4000000, so this clears bit 26.
                    mask0 = mask0 and -67108865
                }
                27 -> {
                    torlaRoConfig = torlaRoRemoteConfigAdapter
                        .fromJson(reader) ?: throw Util.unexpectedNull(
                        "torlaRoConfig", "torlaRoConfig", reader
                    )
                    // Required property: the defaults mask is left unchanged.
                }
                28 -> {
                    musicTabConfig = musicTabConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("musicTabConfig", "musicTabConfig", reader)
                    // -268435457 is the inverse of 0x10000000, so this clears bit 28. Bit 27 is
                    // skipped because index 27 is required, which is why the mask literals jump
                    // from bit 26 to bit 28.
                    mask0 = mask0 and -268435457
                }
            }
        }
        // endObject consumes the closing brace, which leaves the reader just past this object for
        // any enclosing parser. It throws if the reader is not at the object's end.
        reader.endObject()

        // The direct path is taken only when exactly bits 21 to 26 and 28 have been cleared from
        // -1. Removing 0x17E00000 from -1 gives -400556033, so all seven optional properties were
        // present. Any other value means at least one default is needed, and construction goes
        // through the reflective path. For example, if only "highlight" is absent, bit 22 stays
        // set and mask0 is -396361729.
        if (mask0 == -400556033) {

            // Every property was present, so the primary constructor is called directly without
            // reflection. The seven casts cannot fail, because a cleared bit means that branch
            // assigned a non-null value.
            return RemoteConfig(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                homePageBannerConfig = homePageBannerConfig ?: throw Util.missingProperty(
                    "homePageBannerConfig", "homePageBannerConfig", reader
                ),
                idv5Config = idv5Config ?: throw Util.missingProperty(
                    "idv5Config", "idv5Config", reader
                ),
                rmsConfig = rmsConfig ?: throw Util.missingProperty(
                    "rmsConfig", "rmsConfig", reader
                ),
                uiConfig = uiConfig ?: throw Util.missingProperty("uiConfig", "uiConfig", reader),
                statsConfig = statsConfig ?: throw Util.missingProperty(
                    "statsConfig", "statsConfig", reader
                ),
                datePicker = datePicker
                    ?: throw Util.missingProperty("datePicker", "datePicker", reader),
                playback = playback ?: throw Util.missingProperty("playback", "playback", reader),
                settingsConfig = settingsConfig
                    ?: throw Util.missingProperty("settingsConfig", "settingsConfig", reader),
                downloadConfig = downloadConfig
                    ?: throw Util.missingProperty("downloadConfig", "downloadConfig", reader),
                shareConfig = shareConfig
                    ?: throw Util.missingProperty("shareConfig", "shareConfig", reader),
                experimentsConfig = experimentsConfig
                    ?: throw Util.missingProperty("experimentsConfig", "experimentsConfig", reader),
                ratingsPrompt = ratingsPrompt
                    ?: throw Util.missingProperty("ratingsPrompt", "ratingsPrompt", reader),
                liveTrackNowPlaying = liveTrackNowPlaying
                    ?: throw Util.missingProperty(
                        "liveTrackNowPlaying", "liveTrackNowPlaying", reader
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
                        "osNotificationPermissionConfig", "osNotificationPermissionConfig", reader
                    ),
                liveListeningDataConfig = liveListeningDataConfig
                    ?: throw Util.missingProperty(
                        "liveListeningDataConfig", "liveListeningDataConfig", reader
                    ),
                campaignTracking = campaignTracking as CampaignTrackingConfig,
                highlight = highlight as HighlightConfig,
                impressions = impressions as ImpressionsConfig,
                composeEpisodeDetailPage = composeEpisodeDetailPage as EpisodeDetailConfig,
                jwtLiveStreams = jwtLiveStreams as JwtLiveStreamsConfig,
                discontinueListening = discontinueListening as DiscontinueListeningConfig,
                 torlaRoConfig = torlaRoConfig
                     ?: throw Util.missingProperty(
                        "torlaRoConfig", "torlaRoConfig", reader
                    ),
                musicTabConfig = musicTabConfig as MusicTabConfig
            )
        } else {
            // This looks up Kotlin's default-argument constructor, whose parameters are the 29
            // property types followed by the Int mask and the marker type. The list must keep the
            // property order, or getDeclaredConstructor throws NoSuchMethodException. The result
            // is cached in constructorRef. Two threads may both perform the lookup, and whichever
            // value is stored is reused afterwards.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RemoteConfig> = constructorRef ?: RemoteConfig::class.java.getDeclaredConstructor(
                RemoteConfigStatus::class.java,
            RemoteHomePageBannerConfig::class.java,
            RemoteIDv5Config::class.java,
            RemoteRmsConfig::class.java,
            RemoteUiConfig::class.java,
            RemoteStatsConfig::class.java,
            DatePickerConfig::class.java,
            RemotePlaybackConfig::class.java,
            RemoteSettingsConfig::class.java,
            RemoteDownloadConfig::class.java,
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
                MusicTabConfig::class.java,
                Int::class.javaPrimitiveType!!,
            Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The seven optional values may still be null here. Their mask bits are set, so the
            // constructor substitutes their defaults. The trailing null fills the marker slot.
            // Required values are checked while the arguments are built, so a missing required
            // property throws missingProperty before newInstance runs.
            return localConstructor.newInstance(
                status ?: throw Util.missingProperty("status", "status", reader),
                homePageBannerConfig ?: throw Util.missingProperty(
                    "homePageBannerConfig", "homePageBannerConfig", reader
                ),
                idv5Config ?: throw Util.missingProperty("idv5Config", "idv5Config", reader),
                rmsConfig ?: throw Util.missingProperty("rmsConfig", "rmsConfig", reader),
                uiConfig ?: throw Util.missingProperty("uiConfig", "uiConfig", reader),
                statsConfig ?: throw Util.missingProperty("statsConfig", "statsConfig", reader),
                datePicker ?: throw Util.missingProperty("datePicker", "datePicker", reader),
                playback ?: throw Util.missingProperty("playback", "playback", reader),
                settingsConfig ?: throw Util.missingProperty(
                    "settingsConfig", "settingsConfig", reader
                ),
                downloadConfig ?: throw Util.missingProperty(
                    "downloadConfig", "downloadConfig", reader
                ),
                shareConfig ?: throw Util.missingProperty("shareConfig", "shareConfig", reader),
                experimentsConfig ?: throw Util.missingProperty(
                    "experimentsConfig", "experimentsConfig", reader
                ),
                ratingsPrompt ?: throw Util.missingProperty(
                    "ratingsPrompt", "ratingsPrompt", reader
                ),
                liveTrackNowPlaying ?: throw Util.missingProperty(
                    "liveTrackNowPlaying", "liveTrackNowPlaying", reader
                ),
                tracksConfig ?: throw Util.missingProperty("tracksConfig", "tracksConfig", reader),
                castConfig ?: throw Util.missingProperty("castConfig", "castConfig", reader),
                moduleConfig ?: throw Util.missingProperty("moduleConfig", "moduleConfig", reader),
                networking ?: throw Util.missingProperty("networking", "networking", reader),
                monitoring ?: throw Util.missingProperty("monitoring", "monitoring", reader),
                osNotificationPermissionConfig ?: throw Util.missingProperty(
                    "osNotificationPermissionConfig", "osNotificationPermissionConfig", reader
                ),
                liveListeningDataConfig ?: throw Util.missingProperty(
                    "liveListeningDataConfig", "liveListeningDataConfig", reader
                ),
                campaignTracking,
                highlight,
                impressions,
                composeEpisodeDetailPage,
                jwtLiveStreams,
                discontinueListening,
                torlaRoConfig ?: throw Util.missingProperty(
                    "torlaRoConfig", "" +
                        "torlaRoConfig", reader
                ),
                musicTabConfig,
                mask0,
                null
            )
        }
    }

    /**
     * All 29 properties are written every time, including those that were defaulted when read.
     * JSON produced here therefore takes the direct-constructor branch when read back.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteConfig?) {
        // Null is rejected rather than written as JSON null, and the message points callers to
        // nullSafe() for nullable values. Because value_ is non-null after this check, every
        // property below is read without further null handling.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Each property is written as a name followed by its nested adapter's output. The order
        // matches the options table and the constructor parameters.
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)

        writer.name("homePageBannerConfig")
        homePageBannerConfigAdapter.toJson(writer, value_.homePageBannerConfig)

        writer.name("idv5Config")
        idv5ConfigAdapter.toJson(writer, value_.idv5Config)

        writer.name("rmsConfig")
        rmsConfigAdapter.toJson(writer, value_.rmsConfig)

        writer.name("uiConfig")
        uiConfigAdapter.toJson(writer, value_.uiConfig)

        writer.name("statsConfig")
        statsConfigAdapter.toJson(writer, value_.statsConfig)

        writer.name("datePicker")
        datePickerAdapter.toJson(writer, value_.datePicker)

        writer.name("playback")
        playbackAdapter.toJson(writer, value_.playback)

        writer.name("settingsConfig")
        settingsConfigAdapter.toJson(writer, value_.settingsConfig)

        writer.name("downloadConfig")
        downloadConfigAdapter.toJson(writer, value_.downloadConfig)

        writer.name("shareConfig")
        shareConfigAdapter.toJson(writer, value_.shareConfig)

        writer.name("experimentsConfig")
        experimentsConfigAdapter.toJson(writer, value_.experimentsConfig)

        writer.name("ratingsPrompt")
        ratingsPromptAdapter.toJson(writer, value_.ratingsPrompt)

        writer.name("liveTrackNowPlaying")
        liveTrackNowPlayingAdapter.toJson(writer, value_.liveTrackNowPlaying)

        writer.name("tracksConfig")
        tracksConfigAdapter.toJson(writer, value_.tracksConfig)

        writer.name("castConfig")
        castConfigAdapter.toJson(writer, value_.castConfig)

        writer.name("moduleConfig")
        moduleConfigAdapter.toJson(writer, value_.moduleConfig)

        writer.name("networking")
        networkingAdapter.toJson(writer, value_.networking)

        writer.name("monitoring")
        monitoringAdapter.toJson(writer, value_.monitoring)

        writer.name("osNotificationPermissionConfig")
        osNotificationPermissionConfigAdapter.toJson(
            writer, value_.osNotificationPermissionConfig
        )

        writer.name("liveListeningDataConfig")
        liveListeningDataConfigAdapter.toJson(writer, value_.liveListeningDataConfig)

        writer.name("campaignTracking")
        campaignTrackingAdapter.toJson(writer, value_.campaignTracking)

        writer.name("highlight")
        highlightAdapter.toJson(writer, value_.highlight)

        writer.name("impressions")
        impressionsAdapter.toJson(writer, value_.impressions)

        writer.name("composeEpisodeDetailPage")
        episodeDetailConfigAdapter.toJson(writer, value_.composeEpisodeDetailPage)

        writer.name("jwtLiveStreams")
        jwtLiveStreamsAdapter.toJson(writer, value_.jwtLiveStreams)

        writer.name("discontinueListening")
        discontinueListeningAdapter.toJson(writer, value_.discontinueListening)

        // torlaRoConfig is written between discontinueListening and musicTabConfig, which matches
        // its index 27 in the options table.
        writer.name("torlaRoConfig")
        torlaRoRemoteConfigAdapter.toJson(
            writer, value_.torlaRoConfig
        )

        writer.name("musicTabConfig")
        musicTabConfigAdapter.toJson(writer, value_.musicTabConfig)

        // Closes the object opened by beginObject. If a nested adapter throws partway through,
        // this is not reached and the writer is left with an open object.
        writer.endObject()
    }

    /**
     * Identifies the adapter together with its target type, producing
     * "GeneratedJsonAdapter(RemoteConfig)".
     */
    override fun toString(): String {
        // The capacity is the sum of the three pieces' lengths, 21 + 12 + 1 = 34. That is exactly
        // the length of the final text, so the builder never has to grow.
        return buildString(
            capacity = "GeneratedJsonAdapter(".length + "RemoteConfig".length + ")".length
        ) {
            append("GeneratedJsonAdapter(")
            append("RemoteConfig")
            append(')')
        }
    }
}
