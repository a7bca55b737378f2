package mediadrm

import android.media.MediaDrm
import java.util.UUID

/**
 * Where MediaDrm instances are made.
 */
object Lifecycle {
    /**
     * Throws when the device has no MediaDrm for the scheme.
     */
    @JvmStatic
    fun newInstance(scheme: UUID): MediaDrmSession = MediaDrmSession(MediaDrm(scheme))
}
