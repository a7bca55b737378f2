package com.quarator.sounds.rms.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Wb.z_2
import Yb.b_2
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

class SegmentDefinitionJsonAdapter(
    moshi: v_2
) : h_2<SegmentDefinition>() {
    /**
     * Option order sets the index matched in a(): id is 0 and offset is 7, so reordering these
     * names requires renumbering the when branches.
     */
    private val options: m_2.a_2 = m_2.a_2.a("id", "urn",
            "titles", "synopses", "image_url", "segment_type", "uris", "offset")

    private val stringAdapter: h_2<String> = moshi.f(String::class.javaObjectType, emptySet<Annotation>(), "id")
    private val titlesAdapter: h_2<TitlesDefinition> = moshi.f(TitlesDefinition::class.javaObjectType, emptySet<Annotation>(), "titles")
    private val synopsesAdapter: h_2<SynopsesDefinition?> = moshi.f(SynopsesDefinition::class.javaObjectType, emptySet<Annotation>(), "synopses")
    /**
     * Nullable because image_url may be null or absent. Fields read with stringAdapter instead
     * reject null at each call site.
     */
    private val imageUrlAdapter: h_2<String?> = moshi.f(String::class.javaObjectType, emptySet<Annotation>(), "imageUrl")
    private val uriListAdapter: h_2<List<ItemUri>> = moshi.f(z_2.j(List::class.javaObjectType, ItemUri::class.javaObjectType), emptySet<Annotation>(), "uris")
    private val offsetAdapter: h_2<SegmentOffsetDefinition?> = moshi.f(SegmentOffsetDefinition::class.javaObjectType, emptySet<Annotation>(), "offset")

    override fun a(reader: m_2): SegmentDefinition {
        var id: String? = null
        var urn: String? = null
        var titles: TitlesDefinition? = null
        var synopses: SynopsesDefinition? = null
        var imageUrl: String? = null
        var segmentType: String? = null
        var uris: List<ItemUri>? = null
        var offset: SegmentOffsetDefinition? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(this.options)) {
                -1 -> {
                    // -1 matches no option, so nothing is stored for that key.
                    reader.H0()
                    reader.I0()
                }
                // Required keys (id, urn, titles, segment_type, uris) throw here when present with
                // a null value. When absent, they throw after the loop instead.
                0 ->
                    id = this.stringAdapter.a(reader) ?:
                            throw b_2.x("id", "id", reader)
                1 ->
                    urn = this.stringAdapter.a(reader) ?:
                            throw b_2.x("urn", "urn", reader)
                2 ->
                    titles = this.titlesAdapter.a(reader) ?:
                            throw b_2.x("titles", "titles", reader)
                // synopses, image_url and offset accept both null and absence, and stay null in
                // the result.
                3 -> synopses = this.synopsesAdapter.a(reader)
                4 -> imageUrl = this.imageUrlAdapter.a(reader)
                5 -> segmentType = this.stringAdapter.a(reader) ?:
                        throw b_2.x("segmentType", "segment_type", reader)
                6 ->
                    uris = this.uriListAdapter.a(reader) ?:
                            throw b_2.x("uris", "uris", reader)
                7 -> offset = this.offsetAdapter.a(reader)
            }
        }
        reader.z()
        // Error calls pass both the property name and the JSON key, e.g. segmentType and
        // segment_type.
        return SegmentDefinition(
                id ?: throw b_2.o("id", "id", reader),
                urn ?: throw b_2.o("urn", "urn", reader),
                titles ?: throw b_2.o("titles", "titles", reader),
                synopses,
                imageUrl,
                segmentType ?: throw b_2.o("segmentType", "segment_type", reader),
                uris ?: throw b_2.o("uris", "uris", reader),
                offset
        )
    }

    /**
     * Every key is written in a fixed order, including null optionals. A null value_ throws rather
     * than writing JSON null.
     */
    override fun i(writer: s_2, value_: SegmentDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("id")
        this.stringAdapter.i(writer, value_.id)
        writer.f0("urn")
        this.stringAdapter.i(writer, value_.urn)
        writer.f0("titles")
        this.titlesAdapter.i(writer, value_.titles)
        writer.f0("synopses")
        this.synopsesAdapter.i(writer, value_.synopses)
        writer.f0("image_url")
        this.imageUrlAdapter.i(writer, value_.imageUrl)
        writer.f0("segment_type")
        this.stringAdapter.i(writer, value_.segmentType)
        writer.f0("uris")
        this.uriListAdapter.i(writer, value_.uris)
        writer.f0("offset")
        this.offsetAdapter.i(writer, value_.offset)
        writer.S()
    }

    override fun toString(): String {
        // 39 is the exact result length: 21 for "GeneratedJsonAdapter(", 17 for
        // "SegmentDefinition" and 1 for ')'.
        val capacity = 39
        return StringBuilder(capacity).apply {
            append("GeneratedJsonAdapter(")
            append("SegmentDefinition")
            append(')')
        }.toString()
    }
}
