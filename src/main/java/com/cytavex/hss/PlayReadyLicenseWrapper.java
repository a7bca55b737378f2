/*
 * Wraps a single response into the two-element array that PlayReadyLicenseResponse expects;
 * because the Request slot is null, only a non-null response is needed for success.
 */
package com.cytavex.hss;

final class PlayReadyLicenseWrapper implements ParameterRunnable {
   final ParameterRunnable delegate;
   final PlayReadyChallengeCallback parent;

   PlayReadyLicenseWrapper(PlayReadyChallengeCallback parent, ParameterRunnable delegate) {
      this.parent = parent;
      this.delegate = delegate;
   }

   @Override
   public final void run(final Object response) {
      // forwards the response without a request object
      Object[] results = new Object[2];
      results[0] = response;
      this.delegate.run(results);
   }
}
