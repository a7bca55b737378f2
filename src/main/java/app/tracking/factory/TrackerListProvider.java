package app.tracking.factory;

import android.content.Context;

import analytics.Identity;

import app.model.AppType;

import echo.bag.EventCache;

import session.Session2;

import tracker.Tracker2;

import java.util.HashMap;
import java.util.List;

/**
 * interface for {@link app.tracking.factory.TrackerListBuilder}
 */
public interface TrackerListProvider {

    /**
     * creates the trackers enabled in the tracking configs
     */
    List<Tracker2> createTrackers(
            String appName,
            AppType appType,
            String pmbName,
            Context context,
            Session2 session,
            HashMap<String, String> trackingConfigs,
            Identity identity,
            EventCache cache);
}
