/*
 * Hosts a single ClipboardProcessor for the service's lifetime. Callers use start, stop or
 * restart, each of which sends an explicit intent to this class. Each onStartCommand may promote
 * the service to the foreground with a notification, depending on a preference, and creates the
 * processor only if none exists. onDestroy disposes the processor and removes the notification.
 */
package com.Dorvadex.ZoomFI.Service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.Dorvadex.ZoomFI.MainActivity;
import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.logging.TagLogger;

public class ClipboardForegroundService extends Service {
    private AppPreferences settings = new AppPreferences();
    private ClipboardProcessor processor = null;
    private TagLogger logger = new TagLogger(ClipboardForegroundService.class, "Application");

    private Notification buildNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time cast to int, so successive builds use differing
        // codes. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a
        // new one.
        PendingIntent launchIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = getString(R.string.app_name);
        int iconResource = settings.isShowTransparentNotificationIcon() ?
                R.drawable.transparent_background : R.drawable.notification_icon;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(iconResource)
                .setContentTitle(title)
                .setContentText("");

        // A zero time with showWhen off keeps the notification from showing a timestamp.
        builder.setWhen(0).setShowWhen(false);

        return builder.setContentIntent(launchIntent).build();
    }

    public static void start(Context context) { context.startService(createServiceIntent(context)); }

    public static void stop(Context context) { context.stopService(createServiceIntent(context)); }

    /**
     * Stopping first runs onDestroy, which disposes the processor, so the following start builds a
     * new one and rereads the foreground preference.
     */
    public static void restart(Context context) {
        ClipboardForegroundService.stop(context);
        ClipboardForegroundService.start(context);
    }

    public static Intent createServiceIntent(Context context) {
        return new Intent(context, ClipboardForegroundService.class);
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        logger.debug("Service onDestroy called");

        if (processor != null) {
            processor.dispose();
            processor = null;
        }

        try {
            // Caught so that a failure here cannot skip super.onDestroy.
            stopForeground(true);
        } catch (Throwable e) {
            logger.warningWithException("Service onDestroy - Error in stopForeground", e);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppPreferences settings = new AppPreferences();

        if (settings.isForegroundServiceEnabled()) {
            logger.debug("Service starting in foreground mode");
            startForeground(1207, buildNotification());
        } else {
            logger.debug("Service starting in background mode");
        }

        // Guards against repeated start commands registering a second clipboard listener.
        if (processor == null) {
            processor = new ClipboardProcessor(this);
            processor.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
