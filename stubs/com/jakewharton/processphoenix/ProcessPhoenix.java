// Stand-in for ProcessPhoenix (com.jakewharton:process-phoenix): the served one restarts the app by
// ending its process, which here is the JVM that hosts the app. This one starts the given intents
// (or the launcher activity) in a new task on the main thread, and ends nothing.
package com.jakewharton.processphoenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class ProcessPhoenix {
    private ProcessPhoenix() {
    }

    /** Restarts into the launcher activity. */
    public static void triggerRebirth(Context context) {
        triggerRebirth(context, launcherIntent(context));
    }

    /** Restarts into the given activities (the first is the root of the new task). */
    public static void triggerRebirth(Context context, Intent... nextIntents) {
        if (nextIntents == null || nextIntents.length == 0) {
            triggerRebirth(context);
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent[] intents = new Intent[nextIntents.length];
        for (int i = 0; i < nextIntents.length; i++) {
            intents[i] = new Intent(nextIntents[i]);
        }
        intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (intents.length == 1) {
                app.startActivity(intents[0]);
            } else {
                app.startActivities(intents);
            }
        });
    }

    private static Intent launcherIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new IllegalStateException("Unable to determine default activity for " + packageName);
        }
        return intent;
    }
}
