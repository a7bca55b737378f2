// Stand-in for Airship's com.urbanairship.locale.LocaleManager (not served by Maven Central): the device's
// current locale.
package com.urbanairship.locale;

import android.content.Context;

import java.util.Locale;

public class LocaleManager {
    private final Context context;

    public LocaleManager(Context context) {
        this.context = context;
    }

    public Locale getLocale() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
