/*
 * Forwards an activity's content-view, menu, title, night-mode and lifecycle calls to an
 * AppCompatDelegate built for that activity. The owning activity is expected to call each method
 * from its matching callback. Instances must come from create, because a plain instance has no
 * delegate and every method except onCreate uses it without a null check.
 */
package app.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

class DelegateWrapper {
    private AppCompatDelegate delegate;

    @NonNull
    static DelegateWrapper create(@NonNull Activity activity) {
        DelegateWrapper wrapper = new DelegateWrapper();
        wrapper.delegate = AppCompatDelegate.create(activity, null);
        return wrapper;
    }

    void setContentViewWithParams(View view, ViewGroup.LayoutParams params) {
        delegate.setContentView(view, params);
    }

    MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    void onPostResume() {
        delegate.onPostResume();
    }

    void onConfigurationChanged(Configuration configuration) {
        delegate.onConfigurationChanged(configuration);
    }

    void onCreate(Bundle bundle) {
        // The view factory is installed before the delegate's onCreate, the order
        // AppCompatActivity itself uses, so that views inflated later can be swapped for their
        // AppCompat versions.
        if (delegate != null) {
            delegate.installViewFactory();
            delegate.onCreate(bundle);
        }
    }

    void onStart() {
        delegate.onStart();
    }

    void onSaveInstanceState(Bundle bundle) {
        delegate.onSaveInstanceState(bundle);
    }

    void onStop() {
        delegate.onStop();
    }

    void onDestroy() {
        delegate.onDestroy();
    }

    void setLocalNightMode(int nightMode) {
        delegate.setLocalNightMode(nightMode);
    }

    void setContentView(View view) {
        delegate.setContentView(view);
    }

    void addContentView(View view, ViewGroup.LayoutParams params) {
        delegate.addContentView(view, params);
    }

    void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }
}
