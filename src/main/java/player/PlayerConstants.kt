package player

import com.google.android.exoplayer2.C
import java.util.UUID

/**
 * Constants the player shares with its DRM code.
 */
object PlayerConstants {
    @JvmField
    val WIDEVINE_UUID: UUID = C.WIDEVINE_UUID
}
