package com.quarator.sounds.downloads.nativedrm

import com.quarator.sounds.downloads.Download2
import uk.co.quarator.smpan.h1

class NativeDrmPlayRequestFactory(
        private val audioPlayRequestBuilderFactory: uk.co.quarator.nativedrmtoolkit.b.a,
        private val createMpdURI: (String) -> h1 = { h1.b(it); h1.a(it) }
) {

    fun createPlayRequest(
            downloadPlaybackMetadata: Download2,
            lastPlayedPositionS: Int?
    ): uk.co.quarator.smpan.y3.b {
        return audioPlayRequestBuilderFactory.a(
                downloadPlaybackMetadata.license.bytes,
                createMpdURI(downloadPlaybackMetadata.manifestUri.toString()).f()
        ).apply {
            // With no last played position, the request is built without a start position at all,
            // not with zero.
            lastPlayedPositionS?.let {
                j(uk.co.quarator.smpan.playercontroller.h.d_2.i(it))
            }
        }.a()
    }

}
