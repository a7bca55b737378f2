package com.quarator.sounds.downloads

import app.license.License
import java.net.URI

/**
 * A native DRM download ready to play: its licence and the manifest it plays from.
 */
data class NativeDrmDownload(val license: License, val manifestUri: URI)
