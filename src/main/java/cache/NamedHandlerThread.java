package cache;

import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.NonNull;

/**
 * A {@link HandlerThread} that runs at background priority under the given name.
 */
public class NamedHandlerThread extends HandlerThread {

    public NamedHandlerThread(@NonNull String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }
}
