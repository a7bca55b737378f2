package app.start

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * Starts the app under Robolectric against the local server and shows what the first screen holds:
 * `mvn -o -q install -pl app -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false` prints its texts and writes
 * `app/target/start.png`. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StubServer.shared()
        val activity = AppScreen.launch()
        val end = System.currentTimeMillis() + 20_000
        var texts = AppScreen.texts(activity)
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            texts = AppScreen.texts(activity)
        }
        println("Visible texts: $texts")
        AppScreen.screenshot(activity, File("target/start.png"))
    }
}
