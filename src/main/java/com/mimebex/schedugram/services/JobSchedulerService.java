/*
 * Bridges JobScheduler to the posting service: each run of the periodic job starts
 * ScheduleService.
 */
package com.mimebex.schedugram.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            startService(new Intent(this, ScheduleService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false ends the job at once; the started service does the actual work on its
        // own.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
