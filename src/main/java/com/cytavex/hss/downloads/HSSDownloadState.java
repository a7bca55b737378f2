package com.cytavex.hss.downloads;

/**
 * Where a download stands in the manager: queued, running, paused by the user, complete, or on
 * its way out and removed.
 */
public enum HSSDownloadState {
   WAITING,
   RUNNING,
   PAUSED,
   DONE,
   REMOVING,
   REMOVED
}
