package uk.co.quarator.iDAuth.authorisationUi;

import authorisation.AuthorisationPresenter;

/**
 * Hands the presenter of the pending authorisation to the screen that shows it. The presenter is
 * set before the screen is started and kept while the screen is recreated; it is let go once the
 * screen closes for good.
 */
public final class AuthorisationLifecycle {
    private static AuthorisationPresenter pendingPresenter;

    private AuthorisationLifecycle() {
    }

    public static void setPendingPresenter(AuthorisationPresenter presenter) {
        pendingPresenter = presenter;
    }

    static void attach(AuthorisationActivity activity) {
        if (pendingPresenter != null) {
            activity.setPresenter(pendingPresenter);
            pendingPresenter.attachView(activity);
        }
    }

    static void detach(AuthorisationActivity activity) {
        AuthorisationPresenter presenter = activity.getPresenter();
        if (presenter == null) {
            return;
        }
        presenter.detachView();
        activity.setPresenter(null);
        if (activity.isFinishing() && presenter == pendingPresenter) {
            pendingPresenter = null;
        }
    }
}
