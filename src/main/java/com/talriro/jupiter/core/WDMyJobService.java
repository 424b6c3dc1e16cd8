/*
 * Job service that checks whether WDService is running and starts it if not, scheduling itself
 * again under a fixed job id.
 */
package com.talriro.jupiter.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.talriro.jupiter.utils.Utils;

@TargetApi(21)
public class WDMyJobService extends JobService{
    private static final String TAG = "MyJobService";


    public static void StartJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 10 is fixed, so each schedule call replaces any pending job with that id;
        // setPersisted keeps the job across reboots.
        JobInfo.Builder builder = new JobInfo.Builder(10, new ComponentName(context.getPackageName(), WDMyJobService.class.getName()))
                .setPersisted(true);
        // Below API 24 the job repeats every 60000 ms. From 24 on it runs once after at least
        // 60000 ms, which is why onStartJob schedules it again on those versions.
        if (Build.VERSION.SDK_INT < 24) {
            builder.setPeriodic(1 * 60 * 1000); //间隔一段时间执行
        } else {
            builder.setMinimumLatency(1 * 60 * 1000); //执行的最小延迟时间
        }
        jobScheduler.schedule(builder.build());
    }
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e(TAG,"开启job");
        if (Build.VERSION.SDK_INT >= 24)
            StartJob(this);

        boolean isLocalRun = Utils.isRunningService(this, WDService.class.getName());
        Log.e(TAG,"isLocalRun:"+isLocalRun);
        Log.e(TAG,"WDService:"+WDService.class.getName());

        if (!isLocalRun) {
            try {
                Intent i = new Intent(this, WDService.class);
                startService(i);
                Log.e(TAG,"开启WDService:");

            } catch (Exception ee) {

            }
        }
        // False reports the work as finished within this call, so the system releases the job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to retry a stopped job.
        return false;
    }
}
