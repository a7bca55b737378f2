/*
 * Removes a vpid's download from the manager and then drops it from the override list, so
 * DownloadStateProvider no longer reports it as complete.
 */
package dash.download2

class VpidDownloadRemover(
    private val downloadManagerWrapper: DownloadManagerWrapper,
    private val overrideVpidsRepo: OverrideVpidsRepository
) : DownloadRemover {

    override fun remove(id: String) {
        downloadManagerWrapper.remove(id)
        overrideVpidsRepo.removeVpid(id)
    }
}
