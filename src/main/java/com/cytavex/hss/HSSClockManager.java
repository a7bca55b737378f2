package com.cytavex.hss;

import android.os.SystemClock;

import java.util.Date;

/**
 * The agent's clock for rights dates. A synchronization takes the wall time once and from then
 * counts with the elapsed-time clock, so a later change of the device's date does not move it;
 * forceResync takes the wall time again.
 */
public class HSSClockManager {
   private static final String TAG = "HSSClockManager";
   private static HSSClockManager instance = null;

   private long syncWallTime = -1L;
   private long syncElapsedTime = -1L;

   private HSSClockManager() {
   }

   public static synchronized void initialize() {
      if (instance == null) {
         instance = new HSSClockManager();
         instance.forceResync();
      }
   }

   public static synchronized HSSClockManager getInstance() {
      return instance;
   }

   public synchronized void forceResync() {
      syncWallTime = System.currentTimeMillis();
      syncElapsedTime = SystemClock.elapsedRealtime();
      HSSLog.d(TAG, "clock synchronized at " + syncWallTime);
   }

   /**
    * @return the synchronized time in milliseconds
    * @throws IllegalStateException when the clock has not been synchronized
    */
   public synchronized long getCurrentTime() {
      if (syncWallTime < 0L) {
         throw new IllegalStateException("clock not synchronized");
      }
      return syncWallTime + (SystemClock.elapsedRealtime() - syncElapsedTime);
   }

   public long getTime() {
      return getCurrentTime();
   }

   public Date getDate() {
      return new Date(getCurrentTime());
   }
}
