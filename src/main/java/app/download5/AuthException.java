package app.download5;

import android.os.Environment;
import android.os.StatFs;

/**
 * Reads the free bytes of the app's data partition, where downloads are written.
 */
public class AuthException implements StorageInfo {

    @Override
    public long getAvailableBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
