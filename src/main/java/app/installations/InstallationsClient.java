/*
 * Returns an installation ID and an installation token as asynchronous Tasks; getToken takes a
 * forceRefresh flag.
 */
package app.installations;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface InstallationsClient {

  @NonNull
  Task<String> getId();

  @NonNull
  Task<com.google.firebase.installations.InstallationTokenResult> getToken(boolean forceRefresh);
}
