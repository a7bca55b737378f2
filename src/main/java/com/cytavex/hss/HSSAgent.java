/*
 * Central entry point of the HSS SDK. It keeps one static agent, built by initialize, which
 * installs the application key, has native code validate the package, model and files directory,
 * and then brings up the crypto, request, clock, connection, stats, authentication, DRM-state,
 * library, PK12, download and check-in managers in a fixed order. Most static getters synchronize
 * on instanceLock, throw IllegalStateException until that agent exists, and then hand out the
 * other managers. Policy values come from native methods in the libraries loaded with the class:
 * allowed DRM modules, root and TV-output rules, HD limits, URLs and stats settings. DRM support
 * is probed once on a private handler thread and cached. License requests can be routed through an
 * application delegate, whose answers come back through processLicenseResponse keyed by request
 * id.
 */
package com.cytavex.hss;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.cytavex.hss.exceptions.DeviceIdUnavailableException;
import com.cytavex.hss.handlers.HSSSecurityHandler;
import com.cytavex.hss.receivers.ConnectionChangeReceiver;
import com.cytavex.tools.key.LgyKeyTool;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.security.CryptoManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static fields hold the singleton, its failure reason and the license-request table shared by all
 * threads. Instance fields belong to the one agent that initialize builds.
 */
public class HSSAgent {

    /*package*/ final static boolean enabled = true;

    /*package*/ final static boolean widevineCheckEnabled = false;

    // DRM
    public final static int DRM_PLAYREADY_1_2 = 0x0001;
    /**
     * Each DRM constant is a distinct bit, from 0x0001 to 0x0040, so getSupportedDrmAgents can OR
     * several into one mask and callers can test a single one with &.
     */
    public final static int DRM_MARLIN = 0x0002;
    public final static int DRM_VERIMATRIX = 0x0004;
    public final static int DRM_WIDEVINE_LEVEL_3 = 0x0008;
    public final static int DRM_PLAYREADY_3_0 = 0x0010;
    public final static int DRM_WIDEVINE_LEVEL_2 = 0x0020;
    public final static int DRM_WIDEVINE_LEVEL_1 = 0x0040;

    // failure reason causes
    public final static int HSS_FAILED_NO_LICENSE_KEY    = 1;
    /**
     * These codes, nonzero values returned by check_context, and -1 for a failure without a
     * specific cause all end up in initFailedReason, which getInitializeFailedReason reads.
     */
    public final static int HSS_FAILED_NO_LICENSE        = 2;
    public final static int HSS_FAILED_EXPIRED           = 3;
    public final static int HSS_FAILED_WRONG_PARAMETERS  = 4;
    public final static int HSS_FAILED_CORRUPTED         = 5;
    public final static int HSS_FAILED_WRONG_APK_SIGNATURE = 6;
    public final static int HSS_FAILED_WRONG_PROCESS     = 7;

    /**
     * Monitor taken by the static accessors and by the native policy wrappers while they read
     * instance or call native code.
     */
    private static Object instanceLock = new Object();

    /**
     * Assigned only by initialize after the constructor returns, and never cleared in this class,
     * so null means not initialized.
     */
    static HSSAgent instance;

    /**
     * Stays 0 until something fails. The constructor sets specific codes, and initialize falls
     * back to -1 when none was set.
     */
    private static int initFailedReason;
    static boolean contextValid;

    /**
     * Taken by initialize and released by the constructor once check_context has run.
     * getSupportedDrmAgents also locks it and uses its object monitor for wait and notify.
     */
    private static ReentrantLock lock = new ReentrantLock();
    /**
     * If this is non-null when initialize runs, every thread waiting on it is woken, on each call.
     */
    static Object waitLock;

    /**
     * When null, sendLicenseRequest leaves each request to its caller.
     */
    private static HSSLicenseAcquisitionDeledate licenseDelegate = null;
    /**
     * Starts at 1 and grows by one for each delegated request, always under requestLock.
     */
    private static int nextRequestId = 1;
    private static Object requestLock = new Object();

    /**
     * Callbacks keyed by request id. They are added in sendLicenseRequest and removed at most once
     * in processLicenseResponse.
     */
    private static HashMap<Integer, ParameterRunnable> pendingRequests = new HashMap<Integer, ParameterRunnable>();

    protected HSSParams mParams;
    protected HSSSecurityHandler mSecurityHandler;
    protected DrmHandler mDrmHandler;

    Context appContext;

    /**
     * Set by the DRM check runnable, so that a caller arriving after the check has finished skips
     * the wait.
     */
    private boolean checkDone;

    /**
     * Daemon thread that runs the DRM support check away from the caller's thread.
     */
    private HandlerThread handlerThread = null;
    private Handler handler = null;

    // cached result of getSupportedDrmAgents, -1 until checked
    private int supportedDrmAgents = -1;

    /**
     * Null when android.os.SystemProperties cannot be found, in which case getSystemProperty
     * returns null for every key.
     */
    private static final Class<?> systemPropertiesClass = loadSystemPropertiesClass();

    static {
        // Loads the native libraries before any native method of this class can be called. A load
        // that throws an Exception is ignored here.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("lgykeytool");
            System.loadLibrary("lgys");
            System.loadLibrary("lgyhss");
        } catch(Exception e) {}
    }

    // we will measure the time it takes to initialize some stuff
    private long currentTimestamp;
    /**
     * Start mark for the timing logs in the constructor. Each step logs (now - last) / 1,000,000
     * ms and then moves the mark; for example, 2,700,000 ns logs 2ms because integer division
     * truncates.
     */
    private long lastTimestamp = System.nanoTime();

    /**
     * Reached only from initialize, which already holds lock. Each validation failure sets
     * initFailedReason before throwing, so initialize can return false with a reason.
     */
    private HSSAgent(Context context, HSSParams params, HSSSecurityHandler securityHandler) {

        mParams = params;
        mSecurityHandler = securityHandler;

        // Checked before isMainProcess, which needs the context to query the running processes.
        if (context == null) {
            initFailedReason = HSS_FAILED_WRONG_PARAMETERS;
            throw new IllegalArgumentException("Context must not be null");
        }

        if (!isMainProcess(context)) {
            initFailedReason = HSS_FAILED_WRONG_PROCESS;
            throw new IllegalStateException("HSS cannot be initialized from a secondary process");
        }

        if (mParams == null) {
            initFailedReason = HSS_FAILED_WRONG_PARAMETERS;
            throw new IllegalArgumentException("A HSSParams instance must be provided");
        }

        contextValid = false;

        if (mSecurityHandler == null) {
            initFailedReason = HSS_FAILED_WRONG_PARAMETERS;
            throw new IllegalArgumentException("A HSSSecurityHandler instance must be provided");
        }

        // Stores the application context rather than the one passed in, so the long-lived agent
        // does not keep a shorter-lived context alive.
        appContext = context.getApplicationContext();

        // MARK: Initialize all managers

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time before initializeManagers: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // check context with our package name, model and files dir
        HSSLog.d("HSSAgent", "files dir: " + appContext.getFilesDir().toString());
        // Native license check on the package name, device model and files directory. 0 means
        // valid; any other value is stored as the failure reason below.
        int error = check_context(appContext.getPackageName(), Build.MODEL, appContext.getFilesDir().toString());

        // release the lock taken in initialize
        lock.unlock();

        // Earlier throws leave lock held for the finally block in initialize to release. From here
        // on, lock is already released, so that later unlock fails inside its own try, and only
        // one unlock succeeds on every path.
        if(error != 0) {
            initFailedReason = error;
            throw new IllegalStateException("No valid license found");
        }

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to check context: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // crypto manager directory
        String hssCacheDir = appContext.getFilesDir().getAbsolutePath() + File.separator + "hss";

        // crypto manager
        try {
            // Crypto files live in an "hss" folder under the files directory. A failure here only
            // records a reason and logs it; construction continues and initialize can still return
            // true.
            CryptoManager.initialize(appContext, hssCacheDir);
        } catch (Exception e) {
            if(e instanceof IllegalStateException
                    && e.getMessage() != null
                    && e.getMessage().contains("DataLib"))
                    initFailedReason = HSS_FAILED_WRONG_APK_SIGNATURE;
            else
                initFailedReason = HSS_FAILED_CORRUPTED;

            e.printStackTrace();
            Log.e("HSSAgent", "Could not initialize CryptoManager");
        }

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize crypto manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // request manager
        RequestManager.initialize(appContext, mParams.certStoreResource);

        // getInstance depends on the RequestManager.initialize call just above. The installed
        // category handler takes its thread count from params.
        RequestManager.getInstance().setCategoryHandler(new HSSRequestCategoryHandler(mParams.downloadThreads));

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize request manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // HSSClockManager manager
        HSSClockManager.initialize();

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize clock manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // connection manager
        HSSConnectionManager.initialize(appContext);

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize connection manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // stats manager
        HSSStatsManager.initialize(appContext, this);

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize stats manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // HSSAuthentManager manager
        HSSAuthentManager.initialize(appContext, this);

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize authent manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // security manager
        DrmState.initialize(appContext, this);

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize security manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // request manager
        HSSRequestManager.initialize(this);

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize hss request manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // Like the stats, authentication, DRM-state and request managers above, this manager
        // receives the agent directly. instance is assigned only after the constructor returns, so
        // the static getters still throw during these calls.
        HSSLibraryManager.initialize(this, mParams);

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize library manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // Creates the PK12DRMHandler singleton and keeps it as this agent's DRM handler.
        PK12DRMHandler.initialize(appContext);
        mDrmHandler = PK12DRMHandler.getInstance();

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize PK12 handler: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // download manager
        HSSDownloadManager.initialize(appContext, this);


        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize download manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        HSSCheckinManager.initialize(appContext, this);

        currentTimestamp = System.nanoTime();
        HSSLog.d("HSSAgent", "time to initialize checkin manager: " + ((currentTimestamp - lastTimestamp) / 1000000) + "ms");
        lastTimestamp = currentTimestamp;

        // HSSConnectionManager receivers
        try {
            // Connectivity broadcasts go to the shared ConnectionChangeReceiver. A registration
            // error is logged and startup goes on.
            appContext.registerReceiver(ConnectionChangeReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            HSSLog.e("HSSAgent", "could not register ConnectionChangeReceiver: " + e.getMessage());
            e.printStackTrace();
        }

        // The device idle mode broadcast exists only from API 23, so the same receiver subscribes
        // to it only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                appContext.registerReceiver(ConnectionChangeReceiver.getInstance(), new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
            } catch (Exception e) {
                HSSLog.e("HSSAgent", "could not register ConnectionChangeReceiver for idle mode change: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // initialize handler thread
        handlerThread = new HandlerThread("HSSAgentHandler");
        // Set as a daemon so this thread never keeps the process alive. The handler bound to its
        // looper runs the DRM support check.
        handlerThread.setDaemon(true);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Finds the entry for this pid and compares its process name with the package name, so a
     * process named like "pkg:remote" gives false. A null or empty process list counts as main,
     * while a list without this pid counts as not main.
     */
    private static boolean isMainProcess(Context context) {
        HSSLog.d("HSSAgent", "checking process.... package name is " + context.getPackageName());
        final List<ActivityManager.RunningAppProcessInfo> processInfos
                = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

        if(processInfos != null && processInfos.size() > 0) {
            HSSLog.d("HSSAgent", "checking process... " + processInfos.size() + " running processes");
            for(ActivityManager.RunningAppProcessInfo info : processInfos) {
                if(info.pid == android.os.Process.myPid()) {
                    if(info.processName.equals(context.getPackageName())) {
                        HSSLog.d("HSSAgent", "checking process... we are in main process");
                        return true;
                    }
                    HSSLog.d("HSSAgent", "checking process... current process is not main: " + info.processName);
                    break;
                }
            }
            return false;
        }

        HSSLog.d("HSSAgent", "checking process... could not get processes, assume main");
        return true;
    }

    /**
     * add a line of stats
     *
     * @param topic stats topic
     * @param logs a map containing the log names and values
     */
    public static void addLineOfStats(int topic, Map<String, String> logs) {
        // Requires both the agent and the stats manager; otherwise it throws IllegalStateException
        // with no message.
        synchronized (instanceLock) {
            if (instance != null && HSSStatsManager.getInstance() != null) {
                HSSStatsManager.getInstance().addLineToStats(topic, logs);
            } else {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * initialize HSS with specified parameters and callbacks
     *
     * @param context application context
     * @param params HSS parameters
     * @param securityHandler list of application callbacks
     * @param currentJNIKey content of the application key
     *
     * @return true if initialized successfully, false if any problem arises
     */
    public static boolean initialize(Context context, HSSParams params, HSSSecurityHandler securityHandler, byte[] currentJNIKey) {
        // Takes lock before instanceLock, and the constructor releases lock partway through.
        try {
            lock.lock();
            synchronized (instanceLock) {

                // wake up anyone waiting on waitLock
                if (waitLock != null) {
                    // Waiters are woken on every call, including calls that find the agent already
                    // built.
                    synchronized (waitLock) {
                        waitLock.notifyAll();
                    }
                }

                // check if HSS is already initialized
                if (instance != null) {
                    // A repeated call returns true without using its arguments, so the params and
                    // handler from the first successful call stay in force.
                    return true;
                }

                try {

                    // A missing or empty key is only logged. A null key then makes the
                    // ByteArrayInputStream constructor throw, so the call returns false with
                    // reason -1.
                    if (currentJNIKey == null) {
                        HSSLog.e("HSSAgent", "no application.key was found/provided to HSSAgent");
                    } else if (currentJNIKey.length == 0) {
                        HSSLog.e("HSSAgent", "empty application.key was found/provided to HSSAgent");
                    }

                    // we got the key, install it!
                    LgyKeyTool.installFromStream(context, new ByteArrayInputStream(currentJNIKey));

                    // instance is set only if the constructor finishes, so a failed attempt leaves
                    // it null and a later call tries again.
                    instance = new HSSAgent(context, params, securityHandler);
                    return true;
                } catch (Exception e) {
                    // Keeps any specific reason set by the constructor; -1 marks a failure that
                    // had none, for example from the key install.
                    if(initFailedReason == 0) {
                        initFailedReason = -1;
                    }
                    e.printStackTrace();
                    return false;
                }
            }
        } finally {
            // Wrapped because, on paths where the constructor already released lock, this unlock
            // throws IllegalMonitorStateException, which is ignored.
            try {
                lock.unlock();
            } catch (Exception e) {}
        }
    }

    /**
     * Same as getInstance. Both return null before initialization.
     */
    public static HSSAgent instance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    public static HSSAgent getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    public static boolean isInitialized() {
        synchronized (instanceLock) {
            return (instance != null);
        }
    }

    /**
     * Static, unlike the other policy checks. It asks DrmState with no callback and throws before
     * initialization.
     */
    public static boolean isRooted() {
        synchronized (instanceLock) {
            if (instance == null) {
                throw new IllegalStateException();
            } else {
                return DrmState.getInstance().isRooted((ParameterRunnable)null);
            }
        }
    }

    /**
     * Check if root is allowed for this application
     *
     * @return true if root is allowed
     */
    public boolean isRootAllowed() {
        // DrmState's answer wins whenever its singleton exists. The native default is used only
        // while DrmState has not been initialized.
        synchronized (instanceLock) {

            // first check preferences
            DrmState mDrmState = DrmState.getInstance();
            if (mDrmState != null) {
                return mDrmState.isRootAllowed();
            }

            // then the default value
            return HSSAgent.is_root_allowed();
        }
    }

    /**
     * Check if TV output is allowed for this application
     *
     * @return true if TV output is allowed
     */
    public boolean isTVOutputAllowed() {
        synchronized (instanceLock) {

            // first check preferences
            DrmState mDrmState = DrmState.getInstance();
            if (mDrmState != null) {
                // A stored fp_tv_allowed preference overrides the native default in either
                // direction. Without the key, the native value is returned.
                if (mDrmState.preferences.hasKey("fp_tv_allowed")) {
                    return mDrmState.preferences.getValueBool("fp_tv_allowed", false);
                }

                return HSSAgent.is_tv_output_allowed();
            }

            return HSSAgent.is_tv_output_allowed();
        }
    }

    /**
     * Get the DRM modules that are supported for this application
     *
     * @return an integer with supported DRM as flags:
     * please call {@link HSSAgent#isSecureVideoPathAvailable(int)} for an explanation of the widevine L1, L2 and L3 flags
     *
     * @see #DRM_PLAYREADY_1_2
     * @see #DRM_PLAYREADY_3_0
     * @see #DRM_MARLIN
     * @see #DRM_WIDEVINE_LEVEL_3
     * @see #DRM_WIDEVINE_LEVEL_2
     * @see #DRM_WIDEVINE_LEVEL_1
     * @see #DRM_VERIMATRIX
     */
    @TargetApi(18)
    public int getSupportedDrmAgents() {
        // lock is held for the whole first check, so concurrent callers wait and then read the
        // cached mask instead of posting a second check. The runnable signals through lock's
        // object monitor, not the ReentrantLock itself, so it can notify while the caller holds
        // the ReentrantLock.
        lock.lock();

        // if we never ran the check before
        if (supportedDrmAgents == -1) {
            HSSLog.d("HSSAgent", "getSupportedDrmAgents: check");
            // post the runnable
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // check marlin
                    int supportedDrm = 0;
                    // Each DRM flag needs both the native permission and the matching library file
                    // in the app's native library directory.
                    boolean marlinSupported = isMarlinAllowed();
                    if (marlinSupported) {
                        // check if marlin lib is present
                        File marlinLibFile = new File(appContext.getApplicationInfo().nativeLibraryDir + "/libWasabiJni.so");
                        marlinSupported = marlinLibFile.exists();
                    }

                    // check playready
                    boolean playreadySupported = false;
                    if (isPlayreadyAllowed()) {
                        // checking liblgymsdrm.so
                        File playreadyDrmLibFile = new File(appContext.getApplicationInfo().nativeLibraryDir + "/liblgymsdrm.so");
                        playreadySupported = playreadyDrmLibFile.exists();
                    }

                    // check verimatrix
                    boolean verimatrixSupported = false;

                    // check widevine
                    int widevineLevel = 0;
                    // The device level query runs only on API 19 and up; below that, widevineLevel
                    // stays 0.
                    if(Build.VERSION.SDK_INT >= 19) {
                        try {

                            boolean widevineSupported = false;

                            // While widevineCheckEnabled is false this block is skipped,
                            // widevineSupported stays false, and no DRM_WIDEVINE flag is added to
                            // the mask.
                            if(widevineCheckEnabled) {
                                HSSLog.d("HSSAgent", "getSupportedDrmAgents: this SDK supports Widevine, check device now");
                                widevineSupported = DrmSupportChecker.getInstance().widevineSupported;
                            }

                            // if true, widevine is supported with at least L3
                            if (widevineSupported) {
                                HSSLog.d("HSSAgent", "getSupportedDrmAgents: this device supports Widevine");
                            }

                            // limit max widevine level to L3 if forced by params
                            // or if ro.bootloader is null (custom build)
                            if (widevineSupported) {
                                boolean forceWidevineL3 = false;

                                // The property value is uppercased, so "l1" and "L1" match alike.
                                String widevineCurrentLevel = DrmSupportChecker.getInstance().mediaDrm.getPropertyString("securityLevel");
                                widevineCurrentLevel = widevineCurrentLevel.toUpperCase();
                                if (widevineSupported) {
                                    HSSLog.d("HSSAgent", "getSupportedDrmAgents: maximum widevine level: " + widevineCurrentLevel);
                                }

                                // L3 is forced either for all devices by params or for listed
                                // models, matched against Build.MODEL exactly.
                                if (mParams.forceWidevineL3 || mParams.modelsForcedWidevineL3.contains(Build.MODEL)) {
                                    forceWidevineL3 = true;
                                }

                                // androidboot.flash.locked is only logged, it does not change the level
                                HSSLog.d("HSSAgent", "getSupportedDrmAgents: androidboot_locked=" + getSystemProperty("androidboot.flash.locked"));

                                // look for the per-device data block manager, only logged as well
                                try {
                                    // The lookup result is only logged. Any failure is swallowed
                                    // and does not affect the level.
                                    Class<?> managerClass = Class.forName("PersistentDataBlockManager");
                                    if (managerClass != null) {
                                        HSSLog.d("HSSAgent", "getSupportedDrmAgents: PersistentDataBlockManager found");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            appContext.getSystemService(managerClass);
                                            HSSLog.d("HSSAgent", "getSupportedDrmAgents: we have the PersistentDataBlockManager instance");
                                        }
                                    }
                                } catch (Exception e2) {
                                    // PersistentDataBlockManager unavailable
                                }

                                // check ro.bootloader
                                String roBootloader = getSystemProperty("ro.bootloader");
                                // getSystemProperty also returns null when reflection fails, so
                                // such devices are forced to L3 as well.
                                if (roBootloader == null) {
                                    HSSLog.d("HSSAgent", "getSupportedDrmAgents: this is not a release build (bootloader null), forcing widevine L3");
                                    forceWidevineL3 = true;
                                }

                                // assign proper widevine level

                                if (widevineCurrentLevel != null
                                        && widevineCurrentLevel.equals("L1")
                                        && !forceWidevineL3) {
                                    // For example, a device reporting L2 with no forcing gives
                                    // 0x0020. A device reporting L1 while ro.bootloader is null
                                    // gives 0x0008, and any unrecognized value gives 0x0008.
                                    widevineLevel = DRM_WIDEVINE_LEVEL_1;
                                } else if (widevineCurrentLevel != null
                                        && widevineCurrentLevel.equals("L2")
                                        && !forceWidevineL3) {
                                    widevineLevel = DRM_WIDEVINE_LEVEL_2;
                                } else {
                                    widevineLevel = DRM_WIDEVINE_LEVEL_3;
                                }

                                // force widevine L3 if asked to
                                if (forceWidevineL3) {
                                    // Besides lowering the reported flag, this switches the shared
                                    // checker to L3 through forceL3.
                                    DrmSupportChecker.getInstance().forceL3();
                                }
                            }

                        } catch (Exception e) {
                            // The level stays at whatever it had reached when the exception hit.
                            // The other DRM flags are still reported.
                            HSSLog.e("HSSAgent", "getSupportedDrmAgents: exception when checking widevine support: " + e.getMessage());
                        }
                    }

                    // get Verimatrix
                    if (isVerimatrixAllowed()) {
                        File verimatrixLibFile = new File(appContext.getApplicationInfo().nativeLibraryDir + "/libViewRightWebClient.so");
                        if (verimatrixLibFile.exists()) {
                            verimatrixSupported = true;
                        }
                    }

                    // set supported DRM
                    if (marlinSupported) {
                        // For example, DRM_MARLIN allowed with its library present, the
                        // DRM_PLAYREADY_1_2 library missing, and level L1 found gives 0x0002 |
                        // 0x0040 = 0x0042.
                        supportedDrm |= DRM_MARLIN;
                    }

                    if (playreadySupported) {
                        supportedDrm |= DRM_PLAYREADY_1_2;
                    }

                    // add widevine
                    supportedDrm |= widevineLevel;

                    if (verimatrixSupported) {
                        supportedDrm |= DRM_VERIMATRIX;
                    }


                    // Written on the handler thread; the caller reads it after the wait below.
                    supportedDrmAgents = supportedDrm;

                    // warn we are done
                    synchronized (lock) {
                        // checkDone is set inside the monitor, so a caller that has not yet
                        // started waiting sees it and skips the wait.
                        HSSAgent.this.checkDone = true;
                        HSSAgent.lock.notifyAll();
                    }
                }
            });

            // wait for it to finish
            try {
                // Waits at most 3000 ms. If the check is slower, 0 is cached below, and the
                // runnable's later write replaces it.
                synchronized (lock) {
                    if(!checkDone) {
                        lock.wait(3000);
                    }
                }

                HSSLog.d("HSSAgent", "getSupportedDrmAgents: check done");

                if(supportedDrmAgents == -1) {
                    supportedDrmAgents = 0;
                }
            } catch (Exception e) {
                // An interrupted wait also caches 0.
                supportedDrmAgents = 0;
            }
        }

        // The cached mask is returned without rechecking, and after the first call it is never -1.
        lock.unlock();

        // we ran the check only once, return what we have
        return supportedDrmAgents;
    }

    /**
     * The argument is compared for equality, so only the single value DRM_WIDEVINE_LEVEL_1
     * (0x0040) yields true. A combined mask such as 0x0042 yields false.
     */
    @TargetApi(18)
    public boolean isSecureVideoPathAvailable(int widevineLevel) {

        // only widevine L1 gives a secure video path
        return (widevineLevel == DRM_WIDEVINE_LEVEL_1);
    }

    /**
     * Get the maximum HD bitrate allowed on this device in rooted mode
     */
    public long getHDMaxBitrate() {
        // The HD limits and flags below come straight from the native policy under instanceLock,
        // without consulting DrmState preferences.
        synchronized (instanceLock) {
            return HSSAgent.get_hd_root_max_bitrate();
        }
    }

    /**
     * Get the maximum HD pixels allowed on this device in rooted mode
     */
    public long getHDMaxPixels() {
        synchronized (instanceLock) {
            return HSSAgent.get_hd_root_max_pixels();
        }
    }

    public boolean isHDRootAllowed() {
        synchronized (instanceLock) {
            return HSSAgent.is_hd_root_allowed();
        }
    }

    public boolean isHDOverridable() {
        synchronized (instanceLock) {
            return HSSAgent.is_hd_root_overridable();
        }
    }

    public boolean isHDSWDRMAllowed() {
        synchronized (instanceLock) {
            return HSSAgent.is_hd_sw_drm_allowed();
        }
    }

    /**
     * Check if Marlin is allowed for this application
     *
     * @return true if Marlin is allowed
     */
    public boolean isMarlinAllowed() {
        // These three checks gate the library-file probes in getSupportedDrmAgents, which calls
        // them from the handler thread.
        synchronized (instanceLock) {
            return HSSAgent.is_marlin_allowed();
        }
    }

    /**
     * Check if Playready is allowed for this application
     *
     * @return true if Playready is allowed
     */
    public boolean isPlayreadyAllowed() {
        synchronized (instanceLock) {
            return HSSAgent.is_playready_allowed();
        }
    }

    /**
     * Check if Verimatrix is allowed for this application
     *
     * @return true if Verimatrix is allowed
     */
    public boolean isVerimatrixAllowed() {
        synchronized (instanceLock) {
            return HSSAgent.is_verimatrix_allowed();
        }
    }

    /**
     * get current HSS library client
     *
     * @return a string with the client
     */
    public static String getClient() {
        // Throws before initialization, although the value itself comes only from native code.
        synchronized (instanceLock) {
            if (instance == null) {
                throw new IllegalStateException();
            } else {
                return HSSAgent.client();
            }
        }
    }

    /**
     * Get current HSS Toolkit version
     *
     * @return a string with version and client
     */
    public static String getVersion() {

        // check if we have a simple client version string
        if (!TextUtils.isEmpty(HSSAgent.client_version())) {
            // Needs no initialized agent, only the loaded native libraries. A non-empty
            // client_version is used; otherwise the fixed string from getBuildVersion is.
            return "HSS " + HSSAgent.client_version() + " for " + HSSAgent.client();
        }

        return getBuildVersion() + " for " + HSSAgent.client();
    }

    /**
     * Get current HSS Toolkit build version
     *
     * @return a string with build version
     */
    public static String getBuildVersion() { return "HSS 5.0.23"; }



    // MARK: Core classes streamlined methods

    /**
     * get the unique identifier for this device
     *
     * @return a string with the identifier, or null
     */
    public static String getDeviceId() {
        // A DeviceIdUnavailableException becomes null, while a missing agent or authentication
        // manager throws instead.
        synchronized (instanceLock) {
            if (instance == null || HSSAuthentManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                try {
                    return HSSAuthentManager.getInstance().getDeviceId();
                } catch (DeviceIdUnavailableException e) {
                    return null;
                }
            }
        }
    }

    /**
     * get the synchronized time in milliseconds
     *
     * @return the time
     */
    public static long getTime() {
        // The time comes from HSSClockManager, which the constructor initializes before the
        // connection manager.
        synchronized (instanceLock) {
            if (instance == null || HSSConnectionManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                return HSSClockManager.getInstance().getTime();
            }
        }
    }

    /**
     * get the synchronized time as a Date object
     *
     * @return the time as a date
     */
    public static Date getDate() {
        synchronized (instanceLock) {
            if (instance == null || HSSConnectionManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                return HSSClockManager.getInstance().getDate();
            }
        }
    }

    /**
     * Forces a new clock synchronization
     */
    public static void forceTimeResync() {
        synchronized (instanceLock) {
            if (instance == null || HSSConnectionManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                HSSClockManager.getInstance().forceResync();
            }
        }
    }

    /**
     * get the unique rom identifier
     *
     * @return the rom identifier
     */
    public static String getRomId() {
        synchronized (instanceLock) {
            if (instance == null || HSSAuthentManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                return HSSAuthentManager.getInstance().getRomId();
            }
        }

    }

    /**
     * get the download manager object for the application
     *
     * @return the manager
     */
    public static HSSDownloadManager getDownloadManager() {
        synchronized (instanceLock) {
            if (instance == null || HSSConnectionManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                return HSSDownloadManager.getInstance();
            }
        }
    }

    /**
     * get the connection manager object for the application
     *
     * @return the manager
     */
    public static HSSConnectionManager getConnectionManager() {
        synchronized (instanceLock) {
            if (instance == null || HSSConnectionManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                return HSSConnectionManager.getInstance();
            }
        }
    }

    /**
     * get the account manager object for the application
     *
     * @return the manager
     */
    public static HSSAccountManager getAccountManager() {
        // Checks the account manager's own singleton, which the constructor does not initialize
        // itself.
        synchronized (instanceLock) {
            if (instance == null || HSSAccountManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                return HSSAccountManager.getInstance();
            }
        }
    }

    /**
     * get the value provided by the authentication manager
     *
     * @return a string with the value
     */
    public static String getA() {
        synchronized (instanceLock) {
            if (instance == null || HSSAuthentManager.getInstance() == null) {
                throw new IllegalStateException();
            } else {
                return HSSAuthentManager.getInstance().getA();
            }
        }
    }

    /**
     * get the device identifier formatted for verimatrix
     *
     * @return the device identifier, uppercase and without ':' separators, or null
     */
    public static String getVerimatrixUniqueId() {
        // Uppercases the device id and removes colons, so "ab:cd:ef" becomes "ABCDEF". Any
        // exception, including a null id, gives null.
        if (instance == null || HSSAuthentManager.getInstance() == null) {
            throw new IllegalStateException();
        } else {
            try {
                return HSSAuthentManager.getInstance().getDeviceId().toUpperCase().replace(":", "");
            } catch (Exception e) {
                return null;
            }
        }
    }

    // MARK: - HSS Request Manager streamlined methods



    /**
     * get the HSS request manager object
     *
     * @return the manager
     */
    public static HSSRequestManager getRequestManager() {
        // Returns the HSSRequestManager that the constructor initialized with this agent.
        if (instance == null || HSSConnectionManager.getInstance() == null) {
            throw new IllegalStateException();
        } else {
            return HSSRequestManager.getInstance();
        }
    }

    static String getHssUrl() {
        return HSSAgent.hss_url();
    }

    /**
     * 0 while nothing has failed; otherwise the last reason set by the constructor or initialize.
     * It is never reset, even by a later successful initialize.
     */
    public static int getInitializeFailedReason() {
        return initFailedReason;
    }

    public static void setLicenseAcquisitionDelegate(HSSLicenseAcquisitionDeledate delegate) {
        licenseDelegate = delegate;
    }

    // returns false when the delegate takes care of sending the request
    static boolean sendLicenseRequest(int drmAgent, byte[] packageName, byte[] customId, String subscriptionPid, String offPid, Map<String, String> licenseRequestParams, ParameterRunnable callback) {
        // With a delegate, the callback is stored under the current id before the delegate sees
        // it. For example, with nextRequestId at 1, the callback is stored under 1, the delegate
        // receives 1, and the counter becomes 2. A delegate answer of true yields false here,
        // while the callback stays pending for processLicenseResponse either way.
        synchronized (requestLock) {
            if(licenseDelegate != null) {
                pendingRequests.put(nextRequestId, callback);
                return !licenseDelegate.onHSSShouldSendLicenseRequest(nextRequestId ++, drmAgent, packageName, customId, subscriptionPid, offPid, licenseRequestParams);
            }
        }

        return true;
    }

    public static void processLicenseResponse(int requestId, byte[] returnedData) {
        ParameterRunnable callback = null;

        synchronized (requestLock) {
            // The callback is removed under the lock but run outside it, so a slow callback does
            // not block new requests. A second response with the same id finds nothing and is only
            // logged.
            callback = pendingRequests.remove(requestId);
        }

        if(callback != null) {
            try {
                callback.run(returnedData);
            } catch(Exception e) {
                e.printStackTrace();
                HSSLog.e("HSSAgent", "processLicenseResponse: exception when trying to process response with id " + requestId);
            }
        } else {
            HSSLog.e("HSSAgent", "processLicenseResponse: could not find request id " + requestId);
        }
    }

    final HSSSecurityHandler getSecurityHandler() {
        return mSecurityHandler;
    }

    public HSSParams getParams() {
        return mParams;
    }

    // MARK: Native hook methods

    // DRM hooks

    private static native boolean is_marlin_allowed();
    private static native boolean is_playready_allowed();
    private static native boolean is_verimatrix_allowed();

    private static native boolean is_root_allowed();
    private static native boolean is_tv_output_allowed();

    static native long get_hd_root_max_bitrate();
    static native long get_hd_root_max_pixels();
    static native boolean is_hd_root_allowed();
    static native boolean is_hd_root_overridable();
    static native boolean is_hd_sw_drm_allowed();

    // connection hooks
    static native String time_server_url();
    static native int time_update_frequency();

    // auth hooks
    private static native boolean local_certificates();
    private static native String hss_service_id();

    // fingerprinting hooks
    private static native int fingerprint_tolerance();
    private static native int fingerprint_frequency();
    private static native boolean fingerprint_mandatory();

    // stats hooks
    private static native String hss_url();
    private static native int stats_level();
    private static native boolean are_stats_after_premium_content();
    private static native boolean are_stats_drm_only();

    // checkin hooks
    static native String checkin_url();
    static native int checkin_frequency();

    // hss client
    static native String client();
    private static native String client_version();

    /**
     * Returns 0 when the context is valid, otherwise a reason code that the constructor stores as
     * initFailedReason.
     */
    private static native int check_context(String packageName, String model, String filesDir);

    /**
     * The package-level wrappers from here on only forward to the private native hooks, without
     * instanceLock.
     */
    static String getServiceId() {
        return hss_service_id();
    }

    static int getStatsLevel() {
        return stats_level();
    }

    static boolean isFingerprintMandatory() {
        return fingerprint_mandatory();
    }

    static boolean areStatsAfterPremiumContent() {
        return are_stats_after_premium_content();
    }

    static boolean areStatsDrmOnly() {
        return  are_stats_drm_only();
    }

    /**
     * Returns the native default only, skipping the DrmState preferences that isRootAllowed and
     * isTVOutputAllowed consult first.
     */
    static boolean isRootPermitted() {
        return is_root_allowed();
    }

    static boolean isTvOutputPermitted() {
        return  is_tv_output_allowed();
    }

    static int getFingerprintTolerance() {
        return fingerprint_tolerance();
    }

    static int getFingerprintFrequency() {
        return fingerprint_frequency();
    }

    static boolean hasLocalCertificates() {
        return local_certificates();
    }

    /**
     * Loaded by reflection because android.os.SystemProperties is not part of the public SDK;
     * returns null if the class is absent.
     */
    private static Class<?> loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {

        }
        return null;
    }

    /**
     * Invokes the static get(String) method. Any reflection failure, including a null class, gives
     * null, which getSupportedDrmAgents treats as a missing ro.bootloader.
     */
    private static String getSystemProperty(String key) {
        try {
            final Method get = systemPropertiesClass.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {

        }
        return null;
    }
}
