/*
 * Stateless static helpers that take the caller's Context. One tests whether this app's own
 * process is in the foreground, and the other asks the system to stop the alarm ringing service.
 */
package com.norvivia.devicestate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.norvivia.alarmmanager.AlarmRingerService;

import java.util.List;

public class DeviceStateUtil {

    /**
     * Returns whether the app is running in the foreground.
     */
    public static boolean isApplicationRunning(Context context) {
        // Matches only the process whose name equals the package name, which is the main process,
        // and only at IMPORTANCE_FOREGROUND; a null process list yields false.
        boolean applicationIsRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        String packageName = context.getPackageName();
        if (procInfos != null)
        {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(packageName) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // A matching process also needs a non-empty package list to count as running.
                    if(processInfo.pkgList.length > 0) {
                        applicationIsRunning = true;
                        break;
                    }
                }
            }
        }
        return applicationIsRunning;
    }

    /**
     * Stops alarm ringer service.
     */
    public static void stopAlarmRingerService(Context context) {
        // Stops the service by explicit intent; when the service is not running, the call has no
        // effect.
        context.stopService(new Intent(context, AlarmRingerService.class));
    }
}
