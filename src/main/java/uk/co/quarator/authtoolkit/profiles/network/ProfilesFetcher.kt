/*
 * Starts a profile fetch that reports to a listener and returns a cancellable handle.
 */
package uk.co.quarator.authtoolkit.profiles.network

public interface ProfilesFetcher {
    public fun fetchProfiles(
        profilesFetchListener: RemoteProfilesFetcher.ProfilesFetchListener,
    ): RemoteProfilesFetcher.FetchHandle
}
