/*
 * Android screen that shows an authorisation web page in a WebView under a custom toolbar and
 * hands decisions to an AuthorisationPresenter. onCreate inflates the layout, builds the toolbar
 * and the WebView, attaches lifecycle handling, and then asks the presenter to start; if there is
 * no presenter by then, the screen finishes. The presenter drives the screen back through the
 * AuthorisationView methods (title, colours, progress, close button, URL loading). WebView
 * callbacks, back presses and close taps flow to the presenter. The close button is rebuilt
 * through invalidateOptionsMenu from the menuVisible, menuColor and typeface fields.
 */
package uk.co.quarator.iDAuth.authorisationUi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import authorisation.AuthorisationPresenter;
import authorisation.AuthorisationView;
import authorisation.ToolbarScrollFlags;
import com.quarator.sounds.R;


public class AuthorisationActivity extends AppCompatActivity implements AuthorisationView {
    /**
     * Intent extra key shared by createIntent, which writes the factory, and setUpWebView, which
     * reads it.
     */
    private static String webViewFactoryExtra = "WebViewFactory";
    private AuthorisationPresenter presenter;

    public ViewGroup toolbarContainer;
    public TextView titleView;
    public View backgroundView;
    public ImageView logoView;
    public Typeface typeface;
    public WebView webView;
    public WebViewClient webViewClient;
    public WebChromeClient webChromeClient;
    public Toolbar toolbar;
    public ProgressIndicatorScreen progressScreen;
    /**
     * Read each time the options menu is rebuilt. It is changed only by showCloseButton and
     * hideCloseButton.
     */
    private boolean menuVisible = false;
    /**
     * Holds a colour resource id, not a packed colour value. styleMenuItem resolves it through
     * getResources.
     */
    private int menuColor = 0;
    public MenuItem closeMenuItem;

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Page-load progress is forwarded. Events that arrive while no presenter is set are
            // dropped.
            if (AuthorisationActivity.this.presenter != null) {
                AuthorisationActivity.this.presenter.onProgressChanged(newProgress);
            }
        }
    }

    private class ErrorWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The default handling runs first, and then the presenter receives the error
            // description text.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (AuthorisationActivity.this.presenter != null) {
                AuthorisationActivity.this.presenter.onError(description);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            if (AuthorisationActivity.this.presenter != null) {
                // The presenter receives the SslError in its toString text form.
                AuthorisationActivity.this.presenter.onError(error.toString());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no presenter this returns false, so the WebView loads the URL itself. Otherwise
            // the presenter decides whether to take the URL over.
            return AuthorisationActivity.this.presenter != null && AuthorisationActivity.this.presenter.shouldOverrideUrlLoading(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorisation);
        this.backgroundView = findViewById(R.id.background);
        setUpToolbar();
        setUpWebView();
        // Attaching happens only after the toolbar and WebView exist, and onViewReady runs last,
        // so any view call the presenter makes when ready reaches views that are already built.
        AuthorisationLifecycle.attach(this);
        onViewReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AuthorisationLifecycle.detach(this);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below API 25 the night-mode bits are cleared from the UI mode.
        if (Build.VERSION.SDK_INT < 25) {
            // -49 is ~48, so bits 0x10 and 0x20 of uiMode are cleared and every other bit is kept.
            overrideConfiguration.uiMode &= -49;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void showProgress(int progress) {
        // 0 is View.VISIBLE. The screen is made visible on every update before the value is passed
        // on.
        this.progressScreen.setVisibility(0);
        this.progressScreen.setProgress(progress);
    }

    @Override
    public void hideProgress() {
        // 8 is View.GONE, so the screen also stops taking layout space.
        this.progressScreen.setVisibility(8);
    }

    @Override
    public void setStatusBarColor(int color) {
        // color is a resource id, and getColor turns it into the ARGB value the window expects.
        // The toolbar and title setters below work the same way.
        getWindow().setStatusBarColor(getResources().getColor(color));
    }

    @Override
    public void setToolbarColor(int color) {
        this.toolbar.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public void showNavigationIcon(int color) {
        ActionBar actionBar = getSupportActionBar();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
        // The up arrow is set only when both the action bar and the back drawable exist. SRC_ATOP
        // tints the drawable with the resolved colour while keeping its shape.
        if (actionBar != null && drawable != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            drawable.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    @Override
    public void setTitleText(String text) {
        this.titleView.setText(text);
    }

    @Override
    public void setTitleTypeface(Typeface typeface) {
        this.titleView.setTypeface(typeface);
    }

    @Override
    public void setTitleTextColor(int textColor) {
        this.titleView.setTextColor(getResources().getColor(textColor));
    }

    @Override
    public void hideTitle() {
        this.titleView.setVisibility(8);
    }

    @Override
    public void setLogoDrawable(int drawableId) {
        this.logoView.setImageDrawable(ContextCompat.getDrawable(this, drawableId));
    }

    @Override
    public void hideLogo() {
        this.logoView.setVisibility(8);
    }

    @Override
    public void setBackgroundColor(String color) {
        // Unlike the other colour setters, this one takes a colour string such as "#FF0000".
        // Color.parseColor parses it and throws IllegalArgumentException for text it cannot parse.
        this.backgroundView.setBackgroundColor(Color.parseColor(color));
    }

    // Adds the gravity for the given mode to the toolbar's content container.
    @Override
    public void setToolbarScrollMode(ToolbarScrollMode toolbarScrollMode) {
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) this.toolbarContainer.getLayoutParams();
        // The flag is ORed in, so gravity bits from the layout or from earlier calls stay set.
        lp.gravity |= ToolbarScrollFlags.toGravity(toolbarScrollMode);
        this.toolbarContainer.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        // The presenter is told first, and then super runs the default back handling.
        onBackRequested();
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void stopLoading() {
        this.webView.stopLoading();
    }

    @Override
    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    @Override
    public void openExternalUrl(String urlString) {
        // Opens the URL outside this WebView, in whatever app handles ACTION_VIEW.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
        startActivity(intent);
    }

    @Override
    public void showCloseButton(int color, Typeface closeTypeface) {
        // Only stores state. invalidateOptionsMenu makes Android rebuild the menu, and the menu
        // callbacks then read these fields.
        this.menuVisible = true;
        this.menuColor = color;
        this.typeface = closeTypeface;
        invalidateOptionsMenu();
    }

    @Override
    public void hideCloseButton() {
        this.menuVisible = false;
        invalidateOptionsMenu();
    }

    @Override
    public void hideNavigationIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setUpWebView() {
        ViewGroup webViewContainer = (ViewGroup) findViewById(R.id.web_view_container);
        // The factory arrives serialised in the intent built by createIntent. A WebView is created
        // here only when that extra is present.
        WebViewFactory webViewFactory = (WebViewFactory) getIntent().getSerializableExtra(webViewFactoryExtra);
        if (webViewFactory != null) {
            this.webView = webViewFactory.create(webViewContainer.getContext());
        }
        // JavaScript is enabled for the loaded pages; the lint suppression on this method covers
        // this call.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webViewClient = new ErrorWebViewClient();
        this.webView.setWebViewClient(this.webViewClient);
        this.webChromeClient = new ProgressChromeClient();
        this.webView.setWebChromeClient(this.webChromeClient);
        // -1 is MATCH_PARENT for both width and height, so the WebView fills its container.
        FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.webView.setLayoutParams(webViewLayoutParams);
        webViewContainer.addView(this.webView);
        // 0 is fully transparent, letting backgroundView show behind the page.
        this.webView.setBackgroundColor(0);
        this.progressScreen = (ProgressIndicatorScreen) findViewById(R.id.progress_screen);
    }

    private void setUpToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden, so only the custom titleView inside the toolbar shows
            // text.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        this.toolbarContainer = (ViewGroup) this.toolbar.findViewById(R.id.toolbar_container);
        this.titleView = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        this.logoView = (ImageView) this.toolbar.findViewById(R.id.toolbar_logo);
    }

    private void onCloseClick(View view) {
        // Taps on the close item's custom action view are sent through onOptionsItemSelected, so
        // they take the same path as choosing the menu item.
        onOptionsItemSelected(this.closeMenuItem);
    }

    private void onBackRequested() {
        if (this.presenter != null) {
            this.presenter.onCloseRequested();
        }
    }

    private void onViewReady() {
        if (this.presenter != null) {
            this.presenter.onViewReady();
        } else {
            // Without a presenter nothing can drive the screen, so it closes straight away.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.menuVisible) {
            // The menu is inflated only while the close button is wanted. After hideCloseButton,
            // the rebuilt menu lacks it.
            getMenuInflater().inflate(R.menu.authorisation, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.menuVisible) {
            styleMenuItem(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the close item and the toolbar up arrow (android.R.id.home) count as a close
        // request. Any other item goes to the default handling.
        if (item.getItemId() != R.id.close_menu_item && item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackRequested();
        // Returning true marks the selection as handled. This path does not finish the activity
        // itself.
        return true;
    }

    private void styleMenuItem(Menu menu) {
        this.closeMenuItem = menu.findItem(R.id.close_menu_item);
        // The close item uses an action view, so its click listener and text colour are set on
        // that view and not on the menu item.
        View actionView = this.closeMenuItem.getActionView();
        actionView.setOnClickListener(view -> onCloseClick(view));
        TextView closeText = (TextView) actionView.findViewById(R.id.close_text);
        closeText.setTextColor(getResources().getColor(this.menuColor));
        // The typeface is optional; when it is null, the layout's default face stays.
        if (this.typeface != null) {
            closeText.setTypeface(this.typeface);
        }
    }

    /**
     * Starting this screen with this intent lets setUpWebView find the factory under the shared
     * key.
     */
    public static Intent createIntent(Context context, WebViewFactory webViewFactory) {
        Intent intent = new Intent(context, AuthorisationActivity.class);
        intent.putExtra(webViewFactoryExtra, webViewFactory);
        return intent;
    }

    @Override
    public void setPresenter(AuthorisationPresenter authorisationPresenter) {
        // The presenter must be set before onViewReady runs in onCreate; otherwise the screen
        // finishes at once.
        this.presenter = authorisationPresenter;
    }

    @Override
    public AuthorisationPresenter getPresenter() {
        return this.presenter;
    }
}
