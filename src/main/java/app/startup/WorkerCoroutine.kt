/*
 * Suspending entry points for background work. runAddFrame wraps a task in a BitmapLoadRequest and
 * suspends on the task's own queue. runConfig stores a new value on every cache entry loaded by
 * ConfigReader. Each entry is handled under its own CacheEntryLock, so the compare and update of
 * one entry is atomic, but the loop as a whole is not. runWork runs a CoroutineWorker and
 * completes its future with either the result or the thrown error.
 */
package app.startup

import androidx.work.CoroutineWorker
import config.ConfigReader
import config.LogLevel2
import config.Message
import app.tasks.CacheEntry
import app.tasks.CacheEntryLock
import java.io.IOException
import java.util.Objects

object WorkerCoroutine {
    suspend fun runAddFrame(task: AddFrameContentTask) {
        val taskQueue = task.taskQueue
        val loadRequest = BitmapLoadRequest(0, task)
        taskQueue.awaitTask(loadRequest)
    }

    suspend fun runConfig(value: String) {
        val iterator = ConfigReader.loadEntries().values.iterator()
        while (iterator.hasNext()) {
            // Every value from loadEntries is cast to CacheEntry, and any other type throws a
            // ClassCastException.
            val cacheEntry = iterator.next() as CacheEntry
            val message = Message(value)
            Objects.toString(message)
            val entryLock: CacheEntryLock = cacheEntry.entryLock
            synchronized(entryLock) {
                // Only touch the marker file when the value actually changes.
                if (!Objects.equals(entryLock.currentValue, value)) {
                    val store = entryLock.fileStore
                    val base = entryLock.directoryName
                    // With no directory name, no marker file is written, but the new value is
                    // still recorded.
                    if (base != null) {
                        try {
                            // A failed file creation is ignored, so currentValue is updated even
                            // when no marker exists.
                            store.getFile(base, "aqs.$value").createNewFile()
                        } catch (ignored: IOException) {
                        }
                    }
                    entryLock.currentValue = value
                }
            }
            LogLevel2.CRASHLYTICS.toString()
        }
    }

    // Publishes the worker's result, or its failure, to the worker's future.
    suspend fun runWork(worker: CoroutineWorker) {
        try {
            val result = worker.doWork()
            worker.`getFuture$work_runtime_ktx_release`().j(result)
        } catch (th: Throwable) {
            // Catching Throwable means errors and coroutine cancellation from doWork also reach
            // the future through k instead of propagating.
            worker.`getFuture$work_runtime_ktx_release`().k(th)
        }
    }
}
