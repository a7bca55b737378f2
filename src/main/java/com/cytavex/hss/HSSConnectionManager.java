/*
 * initialize creates the single instance once, and getInstance returns null until it has been
 * called. isConnected asks the connectivity service on every call. The two lock fields are
 * package-private and start null; releaseLocks releases whichever of them is currently held.
 */
package com.cytavex.hss;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

/**
 * Knows whether the device is online and holds the wifi and wake locks that the download
 * manager takes while downloads run; releaseLocks lets them go once nothing is left to do.
 */
public class HSSConnectionManager {
   private static final String TAG = "HSSConnectionManager";
   private static HSSConnectionManager instance = null;

   final Context context;
   final ConnectivityManager connectivityManager;
   final WifiManager wifiManager;
   final PowerManager powerManager;
   WifiManager.WifiLock wifiLock = null;
   PowerManager.WakeLock wakeLock = null;

   private HSSConnectionManager(Context context) {
      this.context = context;
      this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
   }

   public static synchronized void initialize(Context context) {
      if (instance == null) {
         // Keeps the application context rather than the caller's, so the singleton does not pin
         // an activity; later calls with another context change nothing.
         instance = new HSSConnectionManager(context.getApplicationContext());
      }
   }

   public static synchronized HSSConnectionManager getInstance() {
      return instance;
   }

   public boolean isConnected() {
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      // With no active network, info is null and the result is false.
      return info != null && info.isConnected();
   }

   public synchronized void releaseLocks() {
      // The isHeld check stops a release of a lock that is not held, which throws for a
      // reference-counted lock.
      if (wifiLock != null && wifiLock.isHeld()) {
         wifiLock.release();
         HSSLog.d(TAG, "wifi lock released");
      }
      if (wakeLock != null && wakeLock.isHeld()) {
         wakeLock.release();
         HSSLog.d(TAG, "wake lock released");
      }
   }
}
