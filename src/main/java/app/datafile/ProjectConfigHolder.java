/*
 * Exposes a held ProjectConfig through ProjectConfigManager. getConfig and getCachedConfig return
 * the same field, and getSDKKey reads the key from it.
 */
package app.datafile;

import com.optimizely.ab.android.shared.OptlyStorage;

import android.content.Context;

import com.optimizely.ab.config.ProjectConfig;
import com.optimizely.ab.config.ProjectConfigManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectConfigHolder implements ProjectConfigManager {

    private static final Logger logger = LoggerFactory.getLogger(ProjectConfigHolder.class);
    private ProjectConfig config;

    public static long getDataFileInterval(Context context) {
        // Reads the stored long under DATAFILE_INTERVAL, falling back to 15 when none is saved.
        return new OptlyStorage(context).getLong("DATAFILE_INTERVAL", 15L);
    }

    public ProjectConfig getCachedConfig() {
        return config;
    }

    @Override
    public ProjectConfig getConfig() {
        return config;
    }

    public String getSDKKey() {
        // Copying the field to a local means the null check and getSdkKey act on the same object.
        ProjectConfig config = this.config;
        if (config != null) return config.getSdkKey();
        return null;
    }

}
