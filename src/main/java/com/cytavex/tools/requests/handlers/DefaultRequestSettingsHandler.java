/*
 * Supplies the HTTP client configuration for the request library: timeouts, user agent, buffer
 * size, file policy and one DefaultHttpClient per calling thread. The scheme registry (plain http
 * on port 80, https on port 443 through TlsSniSocketFactory and a bundled BKS trust store) is
 * built once per process on a background thread while the caller waits on a shared lock.
 * getHttpClient caches a client per thread id, built from getClientConnectionManager and
 * getHttpParams, with a no-redirect handler and a one-retry handler. The user agent is static, so
 * it is shared by every instance and is read from the http.agent property only when running in the
 * app's own process.
 */
package com.cytavex.tools.requests.handlers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.cytavex.hss.HSSLog;
import com.cytavex.hss.R;
import com.cytavex.tools.requests.RequestNoRedirectHandler;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * default configuration for http client
 *
 */
public class DefaultRequestSettingsHandler extends RequestSettingsHandler {

    /**
     * Should we optimize or not ?
     */
    public static final boolean OPTIM_MAX = false;
    /**
     * default time to connect
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
    /**
     * default time to receive data
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 20000;
    /**
     * default number of time we retry a failing request
     */
    public static final int DEFAULT_RETRY_COUNT = 3;

    private static final String LOG_TAG = "DefaultRequestSettingsHandler";
    /**
     * Monitor that guards creation of schemeRegistry; the builder thread also notifies waiting
     * callers through it.
     */
    private static final Object lock = new Object();
    /**
     * Static, so the first constructor that finds it null sets it for all instances, and
     * setUserAgent changes it for all of them.
     */
    private static String userAgent = null;
    private static int unusedCounter = 0;
    /**
     * Null until the builder thread in getClientConnectionManager publishes it under lock; after
     * that it is reused by every connection manager.
     */
    static SchemeRegistry schemeRegistry; // mutable
    private Context context;
    private ClientConnectionManager connectionManager = null;
    protected BasicCookieStore mBasicCookieStore = null;
    protected CredentialsProvider mCredentialsProvider = null;
    private DefaultHttpClient client = null;
    
    /**
     * Keyed by Thread.getId(); the synchronized wrapper lets several threads add their own entries
     * concurrently.
     */
    private Map<Long, DefaultHttpClient> clientsByThread;

    public DefaultRequestSettingsHandler(Context context, int redirectTreatment) {
		clientsByThread = Collections.synchronizedMap(new HashMap<Long, DefaultHttpClient>());
        this.context = context;
        // get the default user agent
        if ((DefaultRequestSettingsHandler.userAgent == null)) {
            // Outside the app's own process the agent stays null, so getUserAgent returns null and
            // getHttpParams sets a null user agent.
            if (isRunningInAppProcess(context)) {
                DefaultRequestSettingsHandler.userAgent = System.getProperty("http.agent");
                if (DefaultRequestSettingsHandler.userAgent == null) {
                	// Fallback plan
                    DefaultRequestSettingsHandler.userAgent = "IDVIU/RequestManagementLibrary";
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
	@Override
    public ClientConnectionManager getClientConnectionManager() {
        synchronized (lock) {
            		// Checked while holding lock; the inner synchronized block below re-enters the
            		// same monitor, which Java allows.
            		if (DefaultRequestSettingsHandler.schemeRegistry == null) {
                // Copied into a final local so the anonymous thread class can read it.
                final Context context = this.context; 
            	
                // builds the scheme registry in the background and notifies waiters on lock
                Thread t = new Thread() {
                    @Override
                    public final void run() {
                    	
                        SchemeRegistry easySchemeRegistry = new SchemeRegistry();
                        easySchemeRegistry.register(new Scheme("http",
                                new LgyPlainSocketFactory(), 80));
                        KeyStore trustStore = null;
                        InputStream trustStoreStream = null;
                        try {
                            trustStore = KeyStore.getInstance("BKS");
							// Devices below API 17 read the truststore_bksv1 resource; later ones
							// read truststore_bks.
							if(Build.VERSION.SDK_INT < 17){
								trustStoreStream = context.getResources().openRawResource(R.raw.truststore_bksv1);
							} else {
								trustStoreStream = context.getResources().openRawResource(R.raw.truststore_bks);
							}
                            trustStore.load(trustStoreStream, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
                        } catch (Exception e) {
                            e.printStackTrace();
                            HSSLog.e(LOG_TAG, "Could not load CA keystore: " + e.getMessage());
                        } finally {
                            if (trustStoreStream != null) {
                                try { trustStoreStream.close(); } catch (Exception ignored) {}
                            }
                        }

                        TlsSniSocketFactory regularTrustSocketFactory = new TlsSniSocketFactory(trustStore);
                        easySchemeRegistry.register(new Scheme("https",
                                regularTrustSocketFactory, 443));
                        // Assigning under lock makes the new registry visible to the waiting
                        // thread, and notifyAll wakes it.
                        synchronized (lock) {
                            schemeRegistry = easySchemeRegistry;
                            lock.notifyAll();
                        }
                    }
                };
                // Daemon, so this one-off builder thread never keeps the process alive.
                t.setDaemon(true);
                // wait for the thread to end
                synchronized (lock) {
                    if (DefaultRequestSettingsHandler.schemeRegistry == null) {
                        t.start();
                        boolean interrupted = false;
                        // Looping on the null check covers spurious wakeups; lock.wait() releases
                        // every re-entrant hold on lock, which lets the builder enter its
                        // synchronized block.
                        while (DefaultRequestSettingsHandler.schemeRegistry == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt does not end the wait; it is recorded and restored once
                            // the registry exists, so the caller always returns with a registry.
                            interrupted = true;
                        }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }

        // A new single-connection manager is made on each call, sharing the static registry but
        // with fresh params.
        ClientConnectionManager clientConnectionManager = new SingleClientConnManager(
                this.getHttpParams(), schemeRegistry);
        return clientConnectionManager;
    }

    @Override
    public CookieStore getCookieStore() {
        return this.mBasicCookieStore;
    }

    @Override
    public CredentialsProvider getCredentials() {
        return this.mCredentialsProvider;
    }

    @Override
    public String getDataDirPath() {
        // Root of external storage, not an app-private directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean shouldEnsureSpaceBeforeStarting() {
        return true;
    }

    @Override
    public boolean keepDataInMemory() {
        return true;
    }


    @Override
    public RequestFilePolicies getExistingFilePolicy() {
        return RequestFilePolicies.RESUME;
    }

    @SuppressWarnings("deprecation")
	@Override
    public DefaultHttpClient getHttpClient() {
            DefaultHttpClient httpClient = null;

            // one client per thread
            long threadId = Thread.currentThread().getId();
           
            // get and put together are not atomic, but only the current thread writes under its
            // own id, so there is never a duplicate client for that thread.
            DefaultHttpClient existingClient = clientsByThread.get(threadId);
            if (existingClient != null) {
            	httpClient = existingClient;
            }
            else {

            	ClientConnectionManager connectionManager = getClientConnectionManager();

            	HttpParams params = getHttpParams();
            	httpClient = new DefaultHttpClient(connectionManager, params);
            	// One retry, and no retry once the request has been fully sent; this is separate
            	// from the value returned by getRetryCount.
            	httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(1, false));

            	httpClient.setRedirectHandler(new RequestNoRedirectHandler());

            	// useCookieStore returns false here, so this handler never attaches a cookie
            	// store.
            	if (useCookieStore()) {
                	httpClient.setCookieStore(this.getCookieStore());
                }
            	clientsByThread.put(threadId, httpClient);
            }
        return httpClient;
    }

    @Override
    public int getConnectionTimeout() {
        return DefaultRequestSettingsHandler.DEFAULT_CONNECTION_TIMEOUT;
    }

    @Override
    public int getSocketTimeout() {
        // 20s
        return DefaultRequestSettingsHandler.DEFAULT_SOCKET_TIMEOUT;
    }

    @SuppressWarnings("deprecation")
	@Override
    public synchronized HttpParams getHttpParams() {
        // A fresh params object on each call, so no caller sees another caller's changes.
        BasicHttpParams params = new BasicHttpParams();

        // 10000 ms to connect and 20000 ms between reads, taken from the overridable getters.
        HttpConnectionParams.setConnectionTimeout(params, this.getConnectionTimeout());

        HttpConnectionParams.setSoTimeout(params, this.getSocketTimeout());

        HttpConnectionParams.setTcpNoDelay(params, true);

        // created but not applied to the params
        ConnPerRoute connPerRoute = new ConnPerRoute() {
            @Override
            public final int getMaxForRoute(HttpRoute route) {
				return 6;
            }
        };
        // 10 * 60 * 1000 = 600000 ms, the wait for a connection from the manager.
        ConnManagerParams.setTimeout(params, 10 * 60 * 1000);
        // Turns off the check for a stale connection before each request.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        HttpProtocolParams.setUserAgent(params, this.getUserAgent());
        return params;
    }

    @Override
    public boolean isRedirectListenerEnabled() {
        return true;
    }

    @Override
    public boolean isProgressListenerEnabled() {
        return false;
    }

    @Override
    public DataProcessor getDataProcessor(String urlStr) {
        return null;
    }

    @Override
    public boolean processDataOnTheFly(String urlStr) {
        return false;
    }

    @Override
    public String getUserAgent() {
        return DefaultRequestSettingsHandler.userAgent;
    }

    /**
     * Set the credentials provider
     *
     * @param username
     * @param password
     */
    public void setCredentials(String username, String password) {
        // Each call replaces the provider; earlier credentials are not merged in, and these apply
        // to any host and port.
        CredentialsProvider credsProvider = new BasicCredentialsProvider();

        credsProvider.setCredentials(
                new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                new UsernamePasswordCredentials(username, password));
        this.mCredentialsProvider = credsProvider;
    }

    @Override
    public void saveCookies() {
        // cookies are not used
    }

    @Override
    public boolean useCookieStore() {
        return false;
    }

    @Override
    public int getBufferSize() {
        // 28 * 1024 = 28672 bytes.
        return 28 * 1024;
    }

    @Override
    public int getRetryCount() {
        return DefaultRequestSettingsHandler.DEFAULT_RETRY_COUNT;
    }

    @Override
    public boolean getContentOnError() {
        return true;
    }

    public void setUserAgent(String userAgent) {
        DefaultRequestSettingsHandler.userAgent = userAgent;
    }

    /**
     * Also stores the given context. It returns true only when a running process has this pid and
     * exactly the package name, so a process named with a suffix gets false; a null process list
     * also gives false.
     */
    private boolean isRunningInAppProcess(Context context) {
        this.context = context;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager
                .getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
                if ((runningAppProcessInfo.pid == android.os.Process.myPid())
                        && runningAppProcessInfo.processName.equals(context
                        .getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

	@Override
	public HashMap<String, String> getCustomHeaders() {
		// Null means no extra headers.
		return null;
	}
}
