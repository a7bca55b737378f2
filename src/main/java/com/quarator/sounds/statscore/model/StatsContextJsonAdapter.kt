/*
 * Converts a StatsContext to and from a JSON object of twenty named fields, each handled by its
 * own adapter taken from the supplied Moshi. On read, fromJson fills local variables and records
 * in the bitmask mask0 which of the nineteen defaulted parameters appeared. If all of them
 * appeared, it calls the primary constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor by reflection, so absent ones receive their declared defaults. That reflective
 * constructor is looked up once and cached in constructorRef. On write, toJson emits every field
 * in options order.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StatsContextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StatsContext>() {
  /**
   * Each name's position here is three things at once: the number selectName returns, the branch
   * number in fromJson, and the bit of mask0 that branch clears. Reordering this list without
   * changing all three breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("journeyCurrentState",
      "journeyOrigin", "programmeContext", "containerContext", "scheduleContext",
      "highlightContext", "shareContext", "pushNotificationContext", "experimentContext",
      "recommendationContext", "playQueueContext", "mediaBrowserContext", "searchContext",
      "isImpression", "deepLinkContext", "playbackContext",
      "notificationPermissionTakeoverContext", "scheduleDateContext", "searchHistoryContext",
      "forYouContext")

  /**
   * This is the only adapter typed non-null, because journeyCurrentState is the one parameter with
   * no default and no null allowed.
   */
  private val journeyCurrentStateAdapter: JsonAdapter<JourneyCurrentState> =
      moshi.adapter(JourneyCurrentState::class.java, emptySet(), "journeyCurrentState")

  /**
   * From here down, the eighteen object adapters and isImpression are nullable. They match
   * parameters that may be absent from the JSON or explicitly null.
   */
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
      moshi.adapter(PushNotificationContext::class.java, emptySet(), "pushNotificationContext")

  private val experimentContextAdapter: JsonAdapter<ExperimentContext?> =
      moshi.adapter(ExperimentContext::class.java, emptySet(), "experimentContext")

  private val recommendationContextAdapter: JsonAdapter<RecommendationContext?> =
      moshi.adapter(RecommendationContext::class.java, emptySet(), "recommendationContext")

  private val playQueueContextAdapter: JsonAdapter<PlayQueueContext?> =
      moshi.adapter(PlayQueueContext::class.java, emptySet(), "playQueueContext")

  private val mediaBrowserContextAdapter: JsonAdapter<MediaBrowserContext?> =
      moshi.adapter(MediaBrowserContext::class.java, emptySet(), "mediaBrowserContext")

  private val searchContextAdapter: JsonAdapter<SearchContext?> =
      moshi.adapter(SearchContext::class.java, emptySet(), "searchContext")

  /**
   * Uses the boxed Boolean class because isImpression is nullable, and the same boxed type must
   * appear in the reflective constructor lookup.
   */
  private val isImpressionAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isImpression")

  private val deepLinkContextAdapter: JsonAdapter<DeepLinkContext?> =
      moshi.adapter(DeepLinkContext::class.java, emptySet(), "deepLinkContext")

  private val playbackContextAdapter: JsonAdapter<PlaybackContext?> =
      moshi.adapter(PlaybackContext::class.java, emptySet(), "playbackContext")

  private val notificationPermissionTakeoverContextAdapter:
      JsonAdapter<NotificationPermissionTakeoverContext?> =
      moshi.adapter(NotificationPermissionTakeoverContext::class.java, emptySet(),
      "notificationPermissionTakeoverContext")

  private val scheduleDateContextAdapter: JsonAdapter<ScheduleDateContext?> =
      moshi.adapter(ScheduleDateContext::class.java, emptySet(), "scheduleDateContext")

  private val searchHistoryContextAdapter: JsonAdapter<SearchHistoryContext?> =
      moshi.adapter(SearchHistoryContext::class.java, emptySet(), "searchHistoryContext")

  private val forYouContextAdapter: JsonAdapter<ForYouContext?> =
      moshi.adapter(ForYouContext::class.java, emptySet(), "forYouContext")

  @Volatile
  private var constructorRef: Constructor<StatsContext>? = null

  /**
   * 34 equals the length of "GeneratedJsonAdapter(StatsContext)", which is 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("StatsContext").append(')')
  }

  /**
   * Every local starts null, so an absent field and a null-valued field look alike here. For the
   * defaulted parameters, mask0 is what tells them apart.
   */
  override fun fromJson(reader: JsonReader): StatsContext {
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
    var deepLinkContext: DeepLinkContext? = null
    var playbackContext: PlaybackContext? = null
    var notificationPermissionTakeoverContext: NotificationPermissionTakeoverContext? = null
    var scheduleDateContext: ScheduleDateContext? = null
    var searchHistoryContext: SearchHistoryContext? = null
    var forYouContext: ForYouContext? = null
    // -1 has all 32 bits set, and branch i clears bit i for i from 1 to 19. The bit is cleared
    // whether the value read was an object or JSON null, so an explicit null overrides a default.
    // Bit 0 (journeyCurrentState) and bits 20 to 31 are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws at once with unexpectedNull, while absence is caught only after
        // endObject, with missingProperty. If the name repeats, the last value wins.
        0 -> journeyCurrentState = journeyCurrentStateAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("journeyCurrentState", "journeyCurrentState", reader)
        1 -> {
          journeyOrigin = journeyOriginAdapter.fromJson(reader)
          // 0xfffffffd is ~(1 shl 1), so it clears bit 1 and keeps the rest. Each later branch
          // clears bit i with ~(1 shl i) in the same way.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          programmeContext = programmeContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          containerContext = containerContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          scheduleContext = scheduleContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          highlightContext = highlightContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          shareContext = shareContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          pushNotificationContext = pushNotificationContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          experimentContext = experimentContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          recommendationContext = recommendationContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          playQueueContext = playQueueContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          mediaBrowserContext = mediaBrowserContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          searchContext = searchContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          isImpression = isImpressionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          deepLinkContext = deepLinkContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          playbackContext = playbackContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          notificationPermissionTakeoverContext =
              notificationPermissionTakeoverContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          scheduleDateContext = scheduleDateContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          searchHistoryContext = searchHistoryContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          // Bit 19 is the highest one used, so once all nineteen optional fields have been seen,
          // mask0 is 0xfff00001.
          forYouContext = forYouContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before any required-field check, so a missing journeyCurrentState is
    // reported only after the whole object has been consumed.
    reader.endObject()
    // 0xfff00001 is what remains when bits 1 to 19 are all cleared, that is, when every defaulted
    // field was present. Example: an object with only journeyCurrentState and shareContext leaves
    // mask0 = 0xffffffbf, which does not match. The reflective branch then runs, and the still-set
    // bits 1 to 5 and 7 to 19 tell the defaults constructor which parameters to default.
    if (mask0 == 0xfff00001.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StatsContext(
          journeyCurrentState = journeyCurrentState ?:
              throw Util.missingProperty("journeyCurrentState", "journeyCurrentState", reader),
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
          isImpression = isImpression,
          deepLinkContext = deepLinkContext,
          playbackContext = playbackContext,
          notificationPermissionTakeoverContext = notificationPermissionTakeoverContext,
          scheduleDateContext = scheduleDateContext,
          searchHistoryContext = searchHistoryContext,
          forYouContext = forYouContext
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StatsContext> = this.constructorRef ?:
          StatsContext::class.java.getDeclaredConstructor(JourneyCurrentState::class.java,
              JourneyOrigin::class.java, ProgrammeContext::class.java, ContainerContext::class.java,
              ScheduleContext::class.java, HighlightContext::class.java, ShareContext::class.java,
              PushNotificationContext::class.java, ExperimentContext::class.java,
              RecommendationContext::class.java, PlayQueueContext::class.java,
              MediaBrowserContext::class.java, SearchContext::class.java,
              Boolean::class.javaObjectType, DeepLinkContext::class.java,
              PlaybackContext::class.java, NotificationPermissionTakeoverContext::class.java,
              ScheduleDateContext::class.java, SearchHistoryContext::class.java,
              ForYouContext::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The lookup lists the twenty parameter types in declaration order, then primitive
              // int for the mask and the marker type, to match Kotlin's synthetic defaults
              // constructor. Storing the result lets later calls skip getDeclaredConstructor.
              this.constructorRef = it }
      // Arguments follow the lookup's order: the twenty field values, then mask0 as the bitmask of
      // parameters to default, then null for the marker parameter. For each bit still set, the
      // passed null is replaced by that parameter's default.
      return localConstructor.newInstance(
          journeyCurrentState ?: throw Util.missingProperty("journeyCurrentState",
              "journeyCurrentState", reader),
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
          deepLinkContext,
          playbackContext,
          notificationPermissionTakeoverContext,
          scheduleDateContext,
          searchHistoryContext,
          forYouContext,
          mask0,
          null
      )
    }
  }

  /**
   * Null input throws instead of writing JSON null. Fields go out in the same order as options,
   * each name written just before its adapter writes the value, since a JsonWriter object expects
   * a name before every value.
   */
  override fun toJson(writer: JsonWriter, `value`: StatsContext?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("journeyCurrentState")
    journeyCurrentStateAdapter.toJson(writer, `value`.journeyCurrentState)
    writer.name("journeyOrigin")
    journeyOriginAdapter.toJson(writer, `value`.journeyOrigin)
    writer.name("programmeContext")
    programmeContextAdapter.toJson(writer, `value`.programmeContext)
    writer.name("containerContext")
    containerContextAdapter.toJson(writer, `value`.containerContext)
    writer.name("scheduleContext")
    scheduleContextAdapter.toJson(writer, `value`.scheduleContext)
    writer.name("highlightContext")
    highlightContextAdapter.toJson(writer, `value`.highlightContext)
    writer.name("shareContext")
    shareContextAdapter.toJson(writer, `value`.shareContext)
    writer.name("pushNotificationContext")
    pushNotificationContextAdapter.toJson(writer, `value`.pushNotificationContext)
    writer.name("experimentContext")
    experimentContextAdapter.toJson(writer, `value`.experimentContext)
    writer.name("recommendationContext")
    recommendationContextAdapter.toJson(writer, `value`.recommendationContext)
    writer.name("playQueueContext")
    playQueueContextAdapter.toJson(writer, `value`.playQueueContext)
    writer.name("mediaBrowserContext")
    mediaBrowserContextAdapter.toJson(writer, `value`.mediaBrowserContext)
    writer.name("searchContext")
    searchContextAdapter.toJson(writer, `value`.searchContext)
    writer.name("isImpression")
    isImpressionAdapter.toJson(writer, `value`.isImpression)
    writer.name("deepLinkContext")
    deepLinkContextAdapter.toJson(writer, `value`.deepLinkContext)
    writer.name("playbackContext")
    playbackContextAdapter.toJson(writer, `value`.playbackContext)
    writer.name("notificationPermissionTakeoverContext")
    notificationPermissionTakeoverContextAdapter.toJson(writer,
        `value`.notificationPermissionTakeoverContext)
    writer.name("scheduleDateContext")
    scheduleDateContextAdapter.toJson(writer, `value`.scheduleDateContext)
    writer.name("searchHistoryContext")
    searchHistoryContextAdapter.toJson(writer, `value`.searchHistoryContext)
    writer.name("forYouContext")
    forYouContextAdapter.toJson(writer, `value`.forYouContext)
    writer.endObject()
  }
}
