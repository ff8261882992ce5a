// Stand-in for datatransport's JobService: the job's work runs off the main thread, then the job is finished.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean { Thread { jobFinished(params, false) }.start(); return true }
    override fun onStopJob(params: JobParameters?) = true
}
