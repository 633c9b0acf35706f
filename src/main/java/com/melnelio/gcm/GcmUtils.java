/*
 * Decides whether the app is out of sight by scanning the running processes for a foreground one
 * whose package list includes this app.
 */
package com.melnelio.gcm;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class GcmUtils {

    /**
     * True unless one of the running foreground processes holds this app's package.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Starts as true, so a null process list reads as background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is visible but not
                // foreground still reads as background.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }
}
