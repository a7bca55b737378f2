package app.download2

import Z1.f_2
import Z1.p_2
import Z1.z_2
import android.content.Context
import com.quarator.sounds.downloads.keepalive.SoundsDownloadWorker

class DownloadWorkScheduler(applicationContext: Context) {
    private var workRequest: p_2
    private val workManager: z_2 = z_2.f(applicationContext)
    private val uniqueWorkName: String = "soundsDownloadWork"
    private val requestTag: String = "downloadWorkRequest"

    /**
     * Work is enqueued on construction, and later enqueueWork calls reuse this same request and
     * unique name.
     */
    init {
        workRequest = p_2.a_2(SoundsDownloadWorker::class.java)
            .a(requestTag)
            .b()

        enqueueWork()
    }

    fun enqueueWork() {
        workManager.d(uniqueWorkName, f_2.KEEP, workRequest)
    }
}
