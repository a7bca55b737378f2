/*
 * A RelativeLayout that hosts a full-size WebView for an authorization flow, with a progress bar
 * pinned to its bottom edge. startAuthorization reads a token request and a replication time from
 * an Intent, builds two encrypted token stores, a connectivity monitor and an encoder, and starts
 * an AuthorizationController with this view as its host. The controller then drives the view
 * through loadAuthorizationUrl, onSuccess and onFailure, whose results reach the
 * AuthorizationListener on the main looper. In the layout editor only a centered label with the
 * class name is shown.
 */
package uk.co.quarator.iDAuth.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.Executors;

import crypto.Encryptor;
import crypto.EncryptorFactory;
import uk.co.quarator.iDAuth.TokenRequest;
import uk.co.quarator.iDAuth.android.webclient.AuthorizationWebViewClient;
import uk.co.quarator.iDAuth.android.webclient.WebClientHelper;
import uk.co.quarator.iDAuth.authorization.AuthorizationController;
import uk.co.quarator.iDAuth.authorization.TokenEncoder;
import uk.co.quarator.iDAuth.authorization.connectivity.ConnectivityMonitor;
import uk.co.quarator.iDAuth.authorization.connectivity.ConnectivityMonitorFactory;
import uk.co.quarator.iDAuth.authorization.encoding.impl.DefaultCodec;
import uk.co.quarator.iDAuth.authorization.store.TokenStoreWrapper;
import uk.co.quarator.iDAuth.callback.ErrorCallback;
import uk.co.quarator.iDAuth.callback.TokenCallback;
import uk.co.quarator.iDAuth.store.TokenStore;

public final class AuthorizationClientView extends RelativeLayout implements AuthorizationClientHost {
    
    private ProgressIndicatorView progressBar;
    private WebView webView;
    /**
     * Set only by startAuthorization, so it is null until then, which onFailure checks for.
     */
    private AuthorizationListener listener;
    
    public AuthorizationClientView(Context context) {
        super(context);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AuthorizationClientView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AuthorizationClientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The editor preview gets a plain text label in place of the WebView and progress bar.
        if (!isInEditMode()) {
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            progressBar = new ProgressIndicatorView(getContext());
            LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            progressParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            progressBar.setLayoutParams(progressParams);

            // If the WebView cannot be created, failure is reported and webView stays null, so a
            // later loadAuthorizationUrl reports failure again instead of loading. The posted
            // failure only reaches a listener if one has been set by the time the posted task
            // runs.
            try {
                webView = new WebView(getContext());
            }
            catch(AndroidRuntimeException e) {
                onFailure();
                return;
            }
            webView.getSettings().setJavaScriptEnabled(true);
            RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webviewParams);

            configureWebChrome();
            addView(webView);
            // Added after the WebView so the progress bar is drawn on top of it.
            addView(progressBar);
        }
        else {
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

            TextView tv = new TextView(getContext());
            tv.setText(getClass().getSimpleName());
            tv.setTextSize(16);
            tv.setLayoutParams(tvParams);

            addView(tv);
        }
    }

    /**
     * The Intent must carry both parcel extras; if either is missing, the getter calls below are
     * made on null and throw.
     */
    public void startAuthorization(AuthorizationListener authenticationListener, Intent authorizationParametersIntent) {
        this.listener = authenticationListener;
        Parcelable tokenParams = authorizationParametersIntent.getParcelableExtra("extra-token-request-parcel");
        TokenRequestParcel tokenRequestParcel = (TokenRequestParcel) tokenParams;

        Parcelable replicationTimeParcelable = authorizationParametersIntent.getParcelableExtra("token-replication-time-parcel");
        TokenReplicationTimeParcel tokenReplicationParcel = (TokenReplicationTimeParcel) replicationTimeParcelable;

        TokenRequest tokenRequest = tokenRequestParcel.getTokenRequest();
        int replicationTime = tokenReplicationParcel.getReplicationTime();
        // Each EncryptorFactory.create call supplies the Encryptor for one store, so the primary
        // and secondary stores each get their own.
        TokenStore primaryStore = new TokenStore(new EncryptorFactory(getContext()).create(), tokenRequest);
        ConnectivityMonitor connectivityMonitor = ConnectivityMonitorFactory.create(getContext());
        TokenEncoder encoder = new TokenEncoder(new DefaultCodec());

        // The secondary store gets its own Encryptor from the factory but shares the same
        // token request as the primary store.
        Encryptor encryptionService = new EncryptorFactory(getContext()).create();
        TokenStore secondaryStore = new TokenStore(encryptionService, tokenRequest);

        // Every call builds a new controller with its own single-thread scheduled executor,
        // handing it the replication time read above.
        new AuthorizationController(this, tokenRequest, new TokenStoreWrapper(secondaryStore), connectivityMonitor, primaryStore, encoder, Executors.newSingleThreadScheduledExecutor(), replicationTime).start();
    }

    @Override
    public void loadAuthorizationUrl(String authorizationUrl, String redirectHost, TokenCallback tokenCallback, ErrorCallback errorCallback) {
        // webView is null only when its construction failed in initView.
        if(webView != null) {
            webView.setWebViewClient(new AuthorizationWebViewClient(redirectHost, tokenCallback, errorCallback, new WebClientHelper(getContext())));
            webView.loadUrl(authorizationUrl);
        }
        else {
            onFailure();
        }
    }

    @Override
    public void onSuccess() {
        // Posting to the main looper lets the controller call this from any thread while the
        // listener still runs on the UI thread.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void onFailure() {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The WebView may fail before a listener has been attached
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    private void configureWebChrome() {
        // Multiple-window support is needed for the WebView to call onCreateWindow below.
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, a progress of 40 while hidden shows the bar and sets it to 40; a
                // later 100 sets 100 and then hides it again.
                if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test extra holds the URL of the touched link, if any. When present it is
                // opened by an external ACTION_VIEW activity and false is returned so the WebView
                // creates no window; otherwise true is returned.
                final String url = view.getHitTestResult().getExtra();

                if (url != null) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return false;
                }
                return true;
            }
        });
    }
}
