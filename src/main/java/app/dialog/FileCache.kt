package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.facebook.FacebookException
import java.io.File
import java.io.FileFilter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

// Disk cache directory; postTrim schedules TaskRunner kind 2 once until that trim starts.
class FileCache(val directory: File) {
    val lock: Lock = ReentrantLock()
    val condition: Condition = lock.newCondition()
    var trimPending = false

    fun postTrim(executor: Executor) {
        lock.withLock { if (trimPending) return; trimPending = true }
        executor.execute(TaskRunner(this, 2))
    }
}

object FileFilters {
    // Half-written "buffer" files do not count toward the cache limits.
    @JvmStatic val cacheFiles = FileFilter { it.isFile && !it.name.startsWith("buffer") }
}

class CacheEntry(val file: File) : Comparable<CacheEntry> {
    val timestamp: Long = file.lastModified()
    override fun compareTo(other: CacheEntry): Int =
        if (timestamp != other.timestamp) timestamp.compareTo(other.timestamp) else file.name.compareTo(other.file.name)
}

class DialogTask(val dialog: Dialog, val show: Boolean) {
    companion object {
        @JvmStatic fun execute(task: DialogTask) { if (task.show) task.dialog.show() else task.dialog.dismiss() }
    }
}

fun interface CheckCallback { fun onResult(available: Boolean) }

class CheckRequest(val subject: String, val callback: CheckCallback)

object Checker {
    // A subject (class name) is available when this app's class loader can load it.
    @JvmStatic fun check(subject: String): Boolean =
        try { Class.forName(subject, false, Checker::class.java.classLoader); true } catch (e: ClassNotFoundException) { false }
}

interface DialogResultListener { fun onDialogResult(bundle: Bundle?, error: FacebookException?) }

open class CancelableDialog(context: Context) : Dialog(context)

class QueuedTask(val task: Runnable)

// Each added task runs on the executor (DispatchTask kind 0) and leaves entries when done.
class TaskQueue(private val executor: Executor) {
    val entries = mutableListOf<QueuedTask>()
    fun add(task: Runnable): QueuedTask {
        val entry = QueuedTask(task)
        synchronized(entries) { entries.add(entry) }
        executor.execute(DispatchTask(0, entry, this))
        return entry
    }
    fun remove(task: QueuedTask) { synchronized(entries) { entries.remove(task) } }
}

class AppSettings(val tooltipEnabled: Boolean, val tooltipText: String?)

object AppSettingsLoader {
    private val cache = ConcurrentHashMap<String, AppSettings>()
    // Where settings come from (no server here); null or a null answer = unavailable.
    @JvmStatic var fetcher: ((String) -> AppSettings?)? = null
    @JvmStatic fun load(appId: String, force: Boolean): AppSettings? {
        if (!force) cache[appId]?.let { return it }
        return fetcher?.invoke(appId)?.also { cache[appId] = it } ?: cache[appId]
    }
}
