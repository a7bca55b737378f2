package media.subtitle

import android.util.Pair

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.dash.manifest.Period
import com.google.android.exoplayer2.source.dash.manifest.Representation

import java.io.StringReader

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * A [DashManifestParser] that appends a DASH subtitle AdaptationSet to the adaptation sets of
 * every parsed period.
 *
 * The injection builds an MPD XML snippet, runs it through the same [parseAdaptationSet] used
 * for audio/video, and merges the result into the period's adaptation sets.
 *
 * @param subtitleSegmentTemplate subtitle segment URL; its last 38 characters are dropped to get
 *   the base URL of the subtitle segments.
 */
internal class SubtitleDashParser(
    private val subtitleSegmentTemplate: String,
) : DashManifestParser() {

    private fun addSubtitleAdaptationSet(
        baseAdaptationSets: List<AdaptationSet>,
    ): List<AdaptationSet> {
        // The shortened string becomes the BaseUrl that the relative media and initialization
        // paths in the snippet below resolve against.
        val baseUrlText = subtitleSegmentTemplate.dropLast(38)

        // startNumber and presentationTimeOffset are taken from the first video representation.
        val avRep = baseAdaptationSets
            .firstOrNull { it.type == C.TRACK_TYPE_VIDEO }
            ?.representations?.first() as Representation.MultiSegmentRepresentation
        // The period needs a video adaptation set whose first entry is a
        // MultiSegmentRepresentation, or the cast above throws.
        val startNumber = avRep.getFirstSegmentNum()
        val presentationTimeOffsetUs = avRep.presentationTimeOffsetUs
        // Integer division drops the fraction before multiplying: 2,500,000 / 1,000,000 gives 2,
        // not 2.5.
        val off = avRep.format.frameRate.toInt() * (presentationTimeOffsetUs / 1000000)

        // The escaped dollar signs keep the literal DASH $Number$ placeholder, which is later
        // replaced by each segment's number.
        val trackPath = "t=3840/s=caption1/b=64000/\$Number\$.m4s"

        val xml = buildString {
            append(
                """
                <AdaptationSet contentType="text" group="3" id="3" lang="en"
                    mimeType="application/mp4" segmentAlignment="true">
                    <Role schemeIdUri="urn:mpeg:dash:role:2011" value="caption" />
                    <Representation bandwidth="64000" codecs="stpp.ttml.im1t" id="caption1">
                        <SegmentTemplate duration="96" media="$trackPath"
                            initialization="s=caption1/b=64000/segment.init" startNumber="$startNumber" presentationTimeOffset="$off"
                            timescale="25" />
                    </Representation>
                </AdaptationSet>
                """.trimIndent()
            )
        }

        val currentUrlList = listOf(BaseUrl(baseUrlText))

        // The snippet is parsed on its own, with the subtitle base URL as its parent URL list.
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(xml))
        // This moves from START_DOCUMENT onto the AdaptationSet start tag, where
        // parseAdaptationSet expects to begin.
        parser.next()

        val subtitleAdaptationSet = parseAdaptationSet(
            parser,
            currentUrlList,
            null,
            0L,
            0L,
            0L,
            0L,
            C.TIME_UNSET,
            false,
        )

        // Appending keeps the existing sets in their original order and positions.
        return baseAdaptationSets + subtitleAdaptationSet
    }

    /**
     * Every parsed period gets the subtitle set, so a multi-period manifest carries one per
     * period.
     */
    override fun parsePeriod(
        xpp: XmlPullParser,
        baseUrl: List<BaseUrl>,
        defaultStartMs: Long,
        baseUrlAvailabilityTimeOffsetUs: Long,
        availabilityStartTimeMs: Long,
        timeShiftBufferDepthMs: Long,
        dvbProfileDeclared: Boolean,
    ): Pair<Period, Long> {
        val pair = super.parsePeriod(
            xpp,
            baseUrl,
            defaultStartMs,
            baseUrlAvailabilityTimeOffsetUs,
            availabilityStartTimeMs,
            timeShiftBufferDepthMs,
            dvbProfileDeclared,
        )

        val period = pair.first
        val subtitleAdaptationSets = addSubtitleAdaptationSet(period.adaptationSets)

        // A new Period is needed to hold the extended list; the other fields and pair.second are
        // passed through unchanged.
        return Pair(Period(period.id, period.startMs, subtitleAdaptationSets, period.eventStreams, period.assetIdentifier), pair.second)
    }
}
