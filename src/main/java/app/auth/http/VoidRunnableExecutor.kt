package app.auth.http

import java.util.concurrent.Executor

/**
 * Runs each task at once on the calling thread.
 */
class VoidRunnableExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
