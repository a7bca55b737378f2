package authorisation;

/**
 * Drives the authorisation screen: it is given the screen when it opens and told what the page
 * and the user do.
 */
public interface AuthorisationPresenter {
    void attachView(AuthorisationView view);

    void detachView();

    void onViewReady();

    void onProgressChanged(int progress);

    void onError(String description);

    /**
     * True when the presenter handles the URL and the page must not load it.
     */
    boolean shouldOverrideUrlLoading(String url);

    void onCloseRequested();
}
