package com.quarator.sounds.downloads

import e.e.a.f_2
import e.e.a.k_2
import e.e.a.q
import e.e.a.t
import e.e.a.x.c_2
import java.net.URI

class FileSystemUriJsonAdapter(moshi: t) : f_2<FileSystemUri>() {
    private val options: k_2.a = k_2.a.a("uri")

    private val uriAdapter: f_2<URI> = moshi.f(URI::class.java, emptySet(), "uri")

    override fun fromJson(reader: k_2): FileSystemUri {
        var uri: URI? = null
        reader.u()
        while (reader.o0()) {
            when (reader.B0(options)) {
                -1 -> {
                    reader.F0()
                    reader.G0()
                }
                // A JSON null for "uri" throws here rather than counting as absent.
                0 -> uri = uriAdapter.fromJson(reader) ?: throw c_2.u("uri", "uri", reader)
            }
        }
        reader.m0()
        // Throws when "uri" never appeared, since there is no default to fall back on.
        return FileSystemUri(
                uri ?: throw c_2.l("uri", "uri", reader)
        )
    }

    override fun toJson(writer: q, value: FileSystemUri?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.l0()
        writer.t0("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.p0()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FileSystemUri)"
}
