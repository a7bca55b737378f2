package app.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Only instances made by create() have a delegate. Every forwarding method except onCreate
 * dereferences it without a check.
 */
class DelegateWrapper {
    private AppCompatDelegate delegate;

    @NonNull
    static DelegateWrapper create(@NonNull Activity activity) {
        DelegateWrapper wrapper = new DelegateWrapper();
        // No AppCompatCallback is supplied.
        wrapper.delegate = AppCompatDelegate.create(activity, null);
        return wrapper;
    }

    void setContentViewWithParams(View view, ViewGroup.LayoutParams params) {
        delegate.e(view, params);
    }

    MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    void onPostResume() {
        delegate.w();
    }

    void onConfigurationChanged(Configuration configuration) {
        delegate.onConfigurationChanged(configuration);
    }

    void onCreate(Bundle bundle) {
        // This is the only method that tolerates a missing delegate, and it then does nothing. The
        // two delegate calls keep this order.
        if (delegate != null) {
            delegate.v();
            delegate.A(bundle);
        }
    }

    void onStart() {
        delegate.B();
    }

    void onSaveInstanceState(Bundle bundle) {
        delegate.C(bundle);
    }

    void onStop() {
        delegate.D();
    }

    void onDestroy() {
        delegate.G();
    }

    void setLocalNightMode(int nightMode) {
        delegate.K(nightMode);
    }

    void setContentView(View view) {
        delegate.setContentView(view);
    }

    void addContentView(View view, ViewGroup.LayoutParams params) {
        delegate.M(view, params);
    }

    void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }
}
