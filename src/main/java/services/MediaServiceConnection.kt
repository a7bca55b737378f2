/*
 * Logs when the media service binding connects or disconnects. It stores nothing, including the
 * binder it receives.
 */
package services

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.common2.Logger2

class MediaServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // The tag is the class's simple name, read on each callback.
        val tag = MediaServiceConnection::class.simpleName!!
        Logger2.log(tag, "Media service connected")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        val tag = MediaServiceConnection::class.simpleName!!
        Logger2.log(tag, "Media service disconnected")
    }
}
