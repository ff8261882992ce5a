// Stand-in for Play services Tasks: a task completed once by its TaskCompletionSource.
package com.google.android.gms.tasks

import java.util.concurrent.CountDownLatch

class Task<T> {
    private val done = CountDownLatch(1)
    /**
     * Null before completion or after failure, where Play services' getResult throws.
     */
    var result: T? = null; private set
    var exception: Exception? = null; private set
    val isComplete get() = done.count == 0L
    @Synchronized internal fun complete(v: T?, e: Exception?) { check(!isComplete) { "Task is already complete" }; result = v; exception = e; done.countDown() }
}

class TaskCompletionSource<T> {
    val task = Task<T>()
    fun setResult(result: T) = task.complete(result, null)
    fun setException(e: Exception) = task.complete(null, e)
}
