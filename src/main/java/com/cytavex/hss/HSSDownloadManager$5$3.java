package com.cytavex.hss;

final class HSSDownloadManager$5$3 implements ParameterRunnable {
   final ParameterRunnable callback;
   final HSSDownloadManager$5 outer;

   HSSDownloadManager$5$3(HSSDownloadManager$5 outer, ParameterRunnable callback) {
      this.outer = outer;
      this.callback = callback;
   }

   @Override
   public final void run(Object param) {
      // hand the result over to the callback on a background daemon thread
      Object[] args = new Object[2];
      // Only the first slot is filled; the second stays null.
      args[0] = param;
      Thread thread = new HSSDownloadManager$5$3$1(this, args);
      // As a daemon, this thread does not keep the JVM alive if the callback never finishes.
      thread.setDaemon(true);
      thread.start();
   }
}
