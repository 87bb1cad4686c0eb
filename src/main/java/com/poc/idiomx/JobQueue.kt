package com.poc.idiomx

import android.app.Activity
import java.lang.ref.WeakReference

object JobQueue {
    private var currentActivity: WeakReference<Activity>? = null

    private val pendingJobMap = HashMap<String, ArrayList<Job>>()

    /**
     * A job runs immediately when the window's focus matches requiresFocus. Otherwise it is stored
     * under its tag until runPendingJobs gets the matching focus state. With no known activity,
     * the job is discarded.
     */
    fun enqueue(job: Job) {
        val activity = currentActivity?.get() ?: return// Do nothing if no current activity is known

        if (activity.hasWindowFocus()) {
            if (job.requiresFocus) {// Need active focus
                job.runnable.run()
                return
            }
        } else {
            if (!job.requiresFocus) {// Don't need focus
                job.runnable.run()
                return
            }
        }

        pendingJobMap.getOrPut(job.tag) { arrayListOf() }.let { jobs ->
            jobs.add(job)
        }
    }

    fun clearFor(activity: Activity) {
        // Only clear when no activity is tracked or the given one is the current activity
        val currentActivityReference = currentActivity
        // Jobs are cleared only when no activity is tracked, its reference has been collected, or
        // the given activity is the current one. This keeps a finishing older activity from wiping
        // the new one's jobs.
        if (currentActivityReference == null ||
            currentActivityReference.get() == null ||
            currentActivity?.get() == activity
        ) {
            pendingJobMap.forEach { entry ->
                entry.value.clear()
            }
            pendingJobMap.clear()
        }
    }

    fun runPendingJobs(focused: Boolean) {
        if (pendingJobMap.isNotEmpty()) {
            pendingJobMap.forEach { entry ->
                val jobs = pendingJobMap[entry.key]!!
                val completed = ArrayList<Job>()
                jobs.forEach { task ->
                    if (task.requiresFocus == focused) {// Matches the current focus state
                        task.runnable.run()
                        completed.add(task)
                    }
                }
                if (completed.isNotEmpty()) {
                    jobs.removeAll(completed)// Remove all completed from the pending jobs queue
                    completed.clear()
                }
                if (jobs.isEmpty()) {// No more pending jobs for that tag, then remove it from the queue
                    // The removal is posted rather than done here because removing from
                    // pendingJobMap inside its own forEach would break the iteration.
                    runOnMain { pendingJobMap.remove(entry.key) }
                }
            }
        }
    }

    fun setCurrentActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    class Job(val tag: String, val requiresFocus: Boolean, val runnable: Runnable)
}
