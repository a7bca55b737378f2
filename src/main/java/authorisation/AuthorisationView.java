package authorisation;

import android.graphics.Typeface;

import uk.co.quarator.iDAuth.authorisationUi.ToolbarScrollMode;

/**
 * The authorisation screen as its presenter sees it. Colours are resource ids, except the
 * background colour, which is a colour string such as "#FF0000".
 */
public interface AuthorisationView {
    void setPresenter(AuthorisationPresenter presenter);

    AuthorisationPresenter getPresenter();

    void showProgress(int progress);

    void hideProgress();

    void setStatusBarColor(int color);

    void setToolbarColor(int color);

    void showNavigationIcon(int color);

    void hideNavigationIcon();

    void setTitleText(String text);

    void setTitleTypeface(Typeface typeface);

    void setTitleTextColor(int textColor);

    void hideTitle();

    void setLogoDrawable(int drawableId);

    void hideLogo();

    void setBackgroundColor(String color);

    void setToolbarScrollMode(ToolbarScrollMode toolbarScrollMode);

    void showCloseButton(int color, Typeface closeTypeface);

    void hideCloseButton();

    void loadUrl(String url);

    void stopLoading();

    void openExternalUrl(String urlString);

    void dismiss();
}
