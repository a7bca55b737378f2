package app.tracking.factory;

import config.Config2;

import deps.DefaultDeps;

/**
 * Builder for building Config2 class
 */
public class RequestBuilders {

    /**
     * Builds an instance of the Config2 class
     * @param appName  name of the app
     * @param appVersion version of app
     * @return instance
     */
    public static Config2 createConfig(final String appName, final String appVersion) {

        // Every call builds a new dependency set, so separate configs share none of it.
        final DefaultDeps dependencies = new DefaultDeps();
        return new Config2(dependencies, appName, appVersion);
    }

}
