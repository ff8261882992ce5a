package execution

import java.util.concurrent.Executor
import java.util.concurrent.Executors

// Runs tasks in order on its own daemon thread.
open class TaskExecutor(name: String = "session-executor") : Executor {
    private val pool = Executors.newSingleThreadExecutor { r -> Thread(r, name).apply { isDaemon = true } }
    override fun execute(task: Runnable) = pool.execute(task)
}
