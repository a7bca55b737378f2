/*
 * Converts StatsContext to and from a JSON object whose keys match its fourteen properties,
 * handing each property's value to a per-type adapter obtained from the supplied Moshi instance.
 * Reading collects values into locals plus a bitmask recording which optional keys appeared. When
 * all thirteen optional keys were present it calls the constructor directly; otherwise it uses a
 * reflectively found defaults constructor, cached after the first lookup. Writing emits every
 * property under its key in one fixed order. journeyCurrentState is the only required key, and a
 * missing or null value for it fails the read.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

/**
 * JsonAdapter for [StatsContext].
 */
class StatsContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatsContext>() {
    /**
     * Key order here fixes the indices selectName returns in fromJson, so adding, removing or
     * reordering a key needs the matching when branch and mask bit changed with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "journeyCurrentState",
        "journeyOrigin",
        "programmeContext",
        "containerContext",
        "scheduleContext",
        "highlightContext",
        "shareContext",
        "pushNotificationContext",
        "experimentContext",
        "recommendationContext",
        "playQueueContext",
        "mediaBrowserContext",
        "searchContext",
        "isImpression"
    )

    /**
     * Each adapter is looked up once, when this adapter is constructed, and reused on every call;
     * the last argument names the property for Moshi's error message if no adapter can be found.
     */
    private val journeyCurrentStateAdapter: JsonAdapter<JourneyCurrentState> =
        moshi.adapter(JourneyCurrentState::class.java, emptySet(), "journeyCurrentState")

    private val journeyOriginAdapter: JsonAdapter<JourneyOrigin?> =
        moshi.adapter(JourneyOrigin::class.java, emptySet(), "journeyOrigin")

    private val programmeContextAdapter: JsonAdapter<ProgrammeContext?> =
        moshi.adapter(ProgrammeContext::class.java, emptySet(), "programmeContext")

    private val containerContextAdapter: JsonAdapter<ContainerContext?> =
        moshi.adapter(ContainerContext::class.java, emptySet(), "containerContext")

    private val scheduleContextAdapter: JsonAdapter<ScheduleContext?> =
        moshi.adapter(ScheduleContext::class.java, emptySet(), "scheduleContext")

    private val highlightContextAdapter: JsonAdapter<HighlightContext?> =
        moshi.adapter(HighlightContext::class.java, emptySet(), "highlightContext")

    private val shareContextAdapter: JsonAdapter<ShareContext?> =
        moshi.adapter(ShareContext::class.java, emptySet(), "shareContext")

    private val pushNotificationContextAdapter: JsonAdapter<PushNotificationContext?> =
        moshi.adapter(
            PushNotificationContext::class.java,
            emptySet(),
            "pushNotificationContext",
        )

    private val experimentContextAdapter: JsonAdapter<ExperimentContext?> =
        moshi.adapter(ExperimentContext::class.java, emptySet(), "experimentContext")

    private val recommendationContextAdapter: JsonAdapter<RecommendationContext?> =
        moshi.adapter(
            RecommendationContext::class.java,
            emptySet(),
            "recommendationContext"
        )

    private val playQueueContextAdapter: JsonAdapter<PlayQueueContext?> =
        moshi.adapter(PlayQueueContext::class.java, emptySet(), "playQueueContext")

    private val mediaBrowserContextAdapter: JsonAdapter<MediaBrowserContext?> =
        moshi.adapter(MediaBrowserContext::class.java, emptySet(), "mediaBrowserContext")

    private val searchContextAdapter: JsonAdapter<SearchContext?> =
        moshi.adapter(SearchContext::class.java, emptySet(), "searchContext")

    /**
     * javaObjectType gives the boxed Boolean, whose adapter accepts and writes JSON null, whereas
     * the primitive boolean adapter would reject a null value.
     */
    private val isImpressionAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isImpression")

    @Volatile
    private var constructorRef: Constructor<StatsContext>? = null

    override fun fromJson(reader: JsonReader): StatsContext {
        // Each local stays null until its key is read, so an absent optional key and an explicit
        // JSON null look the same here and differ only through mask0.
        var journeyCurrentState: JourneyCurrentState? = null
        var journeyOrigin: JourneyOrigin? = null
        var programmeContext: ProgrammeContext? = null
        var containerContext: ContainerContext? = null
        var scheduleContext: ScheduleContext? = null
        var highlightContext: HighlightContext? = null
        var shareContext: ShareContext? = null
        var pushNotificationContext: PushNotificationContext? = null
        var experimentContext: ExperimentContext? = null
        var recommendationContext: RecommendationContext? = null
        var playQueueContext: PlayQueueContext? = null
        var mediaBrowserContext: MediaBrowserContext? = null
        var searchContext: SearchContext? = null
        var isImpression: Boolean? = null
        // Starts with all 32 bits set; each optional key that appears clears its own bit (bit 1
        // for journeyOrigin through bit 13 for isImpression), and a bit still set later tells the
        // defaults constructor to use that parameter's default. Bit 0 belongs to
        // journeyCurrentState and is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped along with their values, so extra fields are
                    // ignored rather than failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here fails at once, whereas an absent key only fails when the
                    // object is built after the loop.
                    journeyCurrentState = journeyCurrentStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "journeyCurrentState",
                        "journeyCurrentState",
                        reader
                    )
                }
                1 -> {
                    journeyOrigin = journeyOriginAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the constructor instead of the property's default; if a key repeats,
                    // its last value wins.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    programmeContext = programmeContextAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    containerContext = containerContextAdapter.fromJson(reader)

                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    scheduleContext = scheduleContextAdapter.fromJson(reader)

                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    highlightContext = highlightContextAdapter.fromJson(reader)

                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    shareContext = shareContextAdapter.fromJson(reader)

                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    pushNotificationContext = pushNotificationContextAdapter.fromJson(reader)

                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    experimentContext = experimentContextAdapter.fromJson(reader)

                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    recommendationContext = recommendationContextAdapter.fromJson(reader)

                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    playQueueContext = playQueueContextAdapter.fromJson(reader)

                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    mediaBrowserContext = mediaBrowserContextAdapter.fromJson(reader)

                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    searchContext = searchContextAdapter.fromJson(reader)

                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    isImpression = isImpressionAdapter.fromJson(reader)

                    mask0 = mask0 and 8192.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffc001 has bits 0 and 14 to 31 set and bits 1 to 13 clear, which happens only when
        // all thirteen optional keys were read; for example, a payload with just
        // journeyCurrentState and isImpression leaves mask0 at 0xffffdfff, so the reflective
        // branch runs and the other twelve properties take their defaults.
        if (mask0 == 0xffffc001.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return StatsContext(
                journeyCurrentState = journeyCurrentState ?: throw Util.missingProperty(
                    "journeyCurrentState",
                    "journeyCurrentState",
                    reader
                ),
                journeyOrigin = journeyOrigin,
                programmeContext = programmeContext,
                containerContext = containerContext,
                scheduleContext = scheduleContext,
                highlightContext = highlightContext,
                shareContext = shareContext,
                pushNotificationContext = pushNotificationContext,
                experimentContext = experimentContext,
                recommendationContext = recommendationContext,
                playQueueContext = playQueueContext,
                mediaBrowserContext = mediaBrowserContext,
                searchContext = searchContext,
                isImpression = isImpression
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<StatsContext> =
                this.constructorRef ?: StatsContext::class.java.getDeclaredConstructor(
                    JourneyCurrentState::class.java,
                    JourneyOrigin::class.java,
                    ProgrammeContext::class.java,
                    ContainerContext::class.java,
                    ScheduleContext::class.java,
                    HighlightContext::class.java,
                    ShareContext::class.java,
                    PushNotificationContext::class.java,
                    ExperimentContext::class.java,
                    RecommendationContext::class.java,
                    PlayQueueContext::class.java,
                    MediaBrowserContext::class.java,
                    SearchContext::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Argument order must match the constructor looked up above: the fourteen property
            // values, then mask0 choosing which defaults apply, then null for the marker
            // parameter.
            return localConstructor.newInstance(
                journeyCurrentState ?: throw Util.missingProperty("journeyCurrentState", "journeyCurrentState", reader),
                journeyOrigin,
                programmeContext,
                containerContext,
                scheduleContext,
                highlightContext,
                shareContext,
                pushNotificationContext,
                experimentContext,
                recommendationContext,
                playQueueContext,
                mediaBrowserContext,
                searchContext,
                isImpression,
                mask0,
        // DefaultConstructorMarker
                null
            )
        }
    }

    /**
     * requireNonNull throws NullPointerException for a null value; the value then becomes the
     * receiver of run, so the bare property names below read from it.
     */
    override fun toJson(writer: JsonWriter, value_: StatsContext?): Unit = Objects.requireNonNull<StatsContext>(
        value_,
        "value_ was null! Wrap in .nullSafe() to write nullable values."
    ).run {
        writer.beginObject()
        // Every key is written in the same order even when its value is null; whether a null
        // actually appears in the output is decided by the writer's serializeNulls setting.
        writer.name("journeyCurrentState")
        journeyCurrentStateAdapter.toJson(writer, journeyCurrentState)
        writer.name("journeyOrigin")
        journeyOriginAdapter.toJson(writer, journeyOrigin)
        writer.name("programmeContext")
        programmeContextAdapter.toJson(writer, programmeContext)
        writer.name("containerContext")
        containerContextAdapter.toJson(writer, containerContext)
        writer.name("scheduleContext")
        scheduleContextAdapter.toJson(writer, scheduleContext)
        writer.name("highlightContext")
        highlightContextAdapter.toJson(writer, highlightContext)
        writer.name("shareContext")
        shareContextAdapter.toJson(writer, shareContext)
        writer.name("pushNotificationContext")
        pushNotificationContextAdapter.toJson(writer, pushNotificationContext)
        writer.name("experimentContext")
        experimentContextAdapter.toJson(writer, experimentContext)
        writer.name("recommendationContext")
        recommendationContextAdapter.toJson(writer, recommendationContext)
        writer.name("playQueueContext")
        playQueueContextAdapter.toJson(writer, playQueueContext)
        writer.name("mediaBrowserContext")
        mediaBrowserContextAdapter.toJson(writer, mediaBrowserContext)
        writer.name("searchContext")
        searchContextAdapter.toJson(writer, searchContext)
        writer.name("isImpression")
        isImpressionAdapter.toJson(writer, isImpression)
        writer.endObject()
    }

    /**
     * The capacity of 34 is exactly the length of the resulting string
     * "GeneratedJsonAdapter(StatsContext)".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("StatsContext")
        append(')')
    }
}
