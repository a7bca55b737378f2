package com.cytavex.tools.requests.listeners;

/**
 * Told how far a request's transfer has come.
 */
public interface IRequestProgressListener {
    int onProgressChanged(int requestId, long downloadedBytes, long totalBytes);
}
