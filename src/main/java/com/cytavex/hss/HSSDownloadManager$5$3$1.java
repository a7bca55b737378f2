package com.cytavex.hss;

final class HSSDownloadManager$5$3$1 extends Thread {
   final Object[] args;
   final HSSDownloadManager$5$3 outer;

   HSSDownloadManager$5$3$1(HSSDownloadManager$5$3 outer, Object[] args) {
      this.outer = outer;
      this.args = args;
   }

   @Override
   public final void run() {
      // Runs the callback with the packed array, away from the caller's thread.
      this.outer.callback.run(this.args);
   }
}
