package dash.download2

/**
 * Remove a download given a Vpid.
 */
interface DownloadRemover {
    /**
     * Remove a download for the given vpid
     * @param id The vpid to remove
     */
    fun remove(id: String)
}
