/*
 * Builds the list of analytics trackers to use, driven by string flags in trackingConfigs. Each
 * "*.enabled" value goes through Boolean.parseBoolean, so a missing key or any text other than
 * "true" (ignoring case) leaves that tracker out. The app name and template name are cleaned once
 * by the shared Cleanser and then handed to the Comscore, ATI, bag and Barb factory methods.
 * Trackers are appended in a fixed order: Comscore, ATI, bag, AppsFlyer, Barb.
 */
package app.tracking.factory;

import android.content.Context;

import analytics.Identity;
import analytics.cleansing.Cleanser;

import app.barb.BarbConfig;
import app.barb.BarbStreamTracker;
import app.model.AppType;
import app.tracking.AnalyticsTracker;
import app.tracking.AtiTracker;

import appsflyer.AppsFlyerTracker;

import comscore.ComscoreConfig;
import comscore.ComscoreTracker;

import cookies.CookieSync;

import echo.bag.EchoTracker;
import echo.bag.EventCache;

import app.common2.Logger2;

import session.Session2;

import tracker.CookieStore;
import tracker.Tracker2;

import web.CookieUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Creates all the available trackers
 */
public class TrackerListBuilder implements TrackerListProvider {

    /**
     * One Cleanser is created per builder and reused by every createTrackers call.
     */
    private Cleanser cleanser;

    public TrackerListBuilder() {
        this.cleanser = new Cleanser();
    }

    /**
     * Returns an empty list, never null, when no enabled flag is true.
     */
    @Override
    public List<Tracker2> createTrackers(
            final String appName,
            final AppType appType,
            final String pmbName,
            final Context context,
            final Session2 session,
            final HashMap<String, String> trackingConfigs,
            final Identity identity,
            final EventCache cache) {

        // A new list is made on each call, so callers never share results between calls.
        final List<Tracker2> trackers = new ArrayList<>();

        // names sent to analytics should be clean
        final String cleanAppName = cleanser.cleanByType("app_name", appName);
        // The template name is cleaned with cleanCountername rather than cleanByType, unlike the
        // app name.
        final String cleanTemplateName = cleanser.cleanCountername(pmbName);

        //Load up Comscore Analytics library
        if (Boolean.parseBoolean(trackingConfigs.get("comscore.enabled"))) {
            // Comscore gets the cleaned names; a null result means construction failed outside
            // debug mode, so the tracker is skipped.
            final Tracker2 comscore = createComscoreTracker(cleanAppName, appType, cleanTemplateName, context, session, trackingConfigs);
            if (comscore != null) {
                trackers.add(comscore);
            }
        }

        //Load up ATI Analytics library
        final boolean isEnabled = Boolean.parseBoolean(trackingConfigs.get("ati.enabled"));
        // The same parsing rule applies: only "true" in any letter case turns ATI on.
        if (isEnabled) {
            final Tracker2 ati = createAtiTracker(cleanAppName, appType, cleanTemplateName, context, session, trackingConfigs);
            if (ati != null) {
                trackers.add(ati);
            }
        }

        //Load up Bag Analytics library
        if (Boolean.parseBoolean(trackingConfigs.get("bag.enabled"))) {
            // The bag tracker takes only the cleaned app name, plus the identity and event cache;
            // no template name is passed.
            final Tracker2 bag = createBagTracker(cleanAppName, appType, trackingConfigs, identity, cache);
            if (bag != null) {
                trackers.add(bag);
            }
        }

        //Load up Appsflyer Analytics library
        if (Boolean.parseBoolean(trackingConfigs.get("appsflyer.enabled"))) {
            // AppsFlyer gets the raw configs, context and identity, with none of the cleaned
            // names.
            final Tracker2 appsflyer = createAppsFlyerTracker(trackingConfigs, context, identity);
            if (appsflyer != null) {
                trackers.add(appsflyer);
            }
        }

        //Load up Barb Analytics library
        if (Boolean.parseBoolean(trackingConfigs.get("barb.enabled"))) {
            // createBarbTracker always returns a newly built object, so its result is added
            // directly.
            final Tracker2 barb = createBarbTracker(cleanAppName, context, session, trackingConfigs);
            trackers.add(barb);
        }

        return trackers;
    }

    private Tracker2 createAppsFlyerTracker(
            final HashMap<String, String> trackingConfigs,
            final Context context,
            final Identity identity) {

        // The empty braces create an anonymous subclass that overrides nothing.
        return new AppsFlyerTracker(trackingConfigs, context, identity) {
        };
    }

    private Tracker2 createAtiTracker(
            final String appName,
            final AppType appType,
            final String pmbName,
            final Context context,
            final Session2 session,
            final HashMap<String, String> trackingConfigs) {

        // Each ATI tracker gets its own new AnalyticsTracker.
        return new AtiTracker(appName, appType, pmbName, context, session, trackingConfigs, new AnalyticsTracker());
    }

    private Tracker2 createBagTracker(
            final String appName,
            final AppType appType,
            final HashMap<String, String> trackingConfigs,
            final Identity identity,
            final EventCache cache) {

        return new EchoTracker(appName, appType, trackingConfigs, identity, cache);
    }

    private Tracker2 createComscoreTracker(
            final String appName,
            final AppType appType,
            final String pmbName,
            final Context context,
            final Session2 session,
            final HashMap<String, String> trackingConfigs) {

        // Any Exception thrown while setting up cookie sync or building the tracker is caught
        // below.
        try {
            CookieSync syncer;

            // Start cookie synchronization, if configured
            if (Boolean.valueOf(trackingConfigs.get("webview_cookies_enabled"))) {
                final CookieStore store = CookieUtils.getCookieStore(context);
                syncer = new CookieSync(session, store, true);
            } else {
                // Without the flag, the sync object gets no cookie store and is told cookies are
                // off.
                syncer = new CookieSync(session, null, false);
            }

            // Create the comscore-specific configuration
            final ComscoreConfig config = new ComscoreConfig();

            // Set up the tracker
            final ComscoreTracker tracker = new ComscoreTracker(appName, appType, pmbName, context, session, config, trackingConfigs);

            return tracker;

        } catch (final Exception e) {

            // In debug mode rethrow, otherwise no tracker is created.
            if (Logger2.debugEnabled) {
                // In debug mode the failure reaches createTrackers and stops the whole list from
                // being built.
                throw e;
            }

            // Returning null makes createTrackers leave Comscore out and carry on with the other
            // trackers.
            return null;
        }
    }

    private Tracker2 createBarbTracker(
            final String appName,
            final Context context,
            final Session2 session,
            final HashMap<String, String> trackingConfigs) {

        // The site code comes straight from "barb.site_code" and is passed as is, even when the
        // key is absent.
        final BarbConfig barbConfig = new BarbConfig(trackingConfigs.get("barb.site_code"), appName, context);

        return new BarbStreamTracker(appName, barbConfig, session, trackingConfigs);
    }
}
