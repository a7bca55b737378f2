package com.cytavex.hss;

import android.media.MediaDrm;

final class HSSDownloadManager$5$1 implements Runnable {
   final HSSDownloadManager$5 outer;
   final MediaDrm[] mediaDrmResult;
   final Object lock;

   HSSDownloadManager$5$1(HSSDownloadManager$5 outer, MediaDrm[] mediaDrmResult, Object lock) {
      this.outer = outer;
      this.mediaDrmResult = mediaDrmResult;
      this.lock = lock;
   }

   @Override
   public final void run() {
      // The one-element array carries the result out of this runnable; it is written before the
      // notify, so a woken waiter can read it.
      this.mediaDrmResult[0] = MediaDrmHolder.getInstance().acquireMediaDrm();
      // wake up the thread waiting for the MediaDrm instance
      synchronized(this.lock) {
         this.lock.notifyAll();
      }
   }
}
