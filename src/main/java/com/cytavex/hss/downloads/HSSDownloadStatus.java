package com.cytavex.hss.downloads;

/**
 * The step a download has reached: just added, reading its manifest and playlists, fetching its
 * files, or finished.
 */
public enum HSSDownloadStatus {
   STATUS_INIT,
   STATUS_RETRIEVING_INFOS,
   STATUS_DOWNLOADING,
   STATUS_FINISHED
}
