/*
 * Schedules local notifications with AlarmManager and posts them from NotificationReceiver when an
 * alarm fires. Each scheduled id goes into a string set in private shared preferences.
 * unScheduleNotification rebuilds a matching PendingIntent from each stored id, cancels it, and
 * then drops the set. The extras keys carry the id, title and text from the alarm into the
 * notification, and from there into the intent that opens SolitaireJS.
 */
package net.brilano;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brilano.thirdparty.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications through AlarmManager: each scheduled id is remembered in shared preferences
 * so that unScheduleNotification can cancel every alarm scheduled before, across launches.
 */
public class AlarmHelper {
    static final String TAG = "AlarmHelper";
    /**
     * Read back by NotificationReceiver and by SolitaireJS.handleLaunchIntent, which treats any
     * intent carrying EXTRA_ID as an opened local notification.
     */
    public static final String EXTRA_ID = "net.brilano.notification.id";
    public static final String EXTRA_TITLE = "net.brilano.notification.title";
    public static final String EXTRA_TEXT = "net.brilano.notification.text";
    static final String CHANNEL_ID = "local_notifications";
    private static final String SHARED_PREFERENCES_NAME = "AlarmHelper.sharedPreferences";
    private static final String KEY_SCHEDULED_IDS = "scheduledIds";

    private final Context mContext;

    public AlarmHelper(Context context) {
        // Only the application context is kept, so the helper does not hold on to the activity or
        // receiver context it was built from.
        mContext = context.getApplicationContext();
    }

    private PendingIntent getAlarmIntent(int id, String title, String text) {
        Intent intent = new Intent(mContext, NotificationReceiver.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEXT, text);
        // The id is the request code, so each id has its own alarm and a later one replaces it.
        return PendingIntent.getBroadcast(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Fires after delaySeconds, then every repeatMillis when repeatMillis > 0.
     */
    public void scheduleNotification(int id, String title, String text, int delaySeconds, int repeatMillis) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getAlarmIntent(id, title, text);
        // Multiplying by 1000L keeps the sum a long: a 60-second delay fires at elapsedRealtime
        // plus 60000 ms, on the clock that keeps running while the device sleeps.
        long triggerAtMillis = SystemClock.elapsedRealtime() + delaySeconds * 1000L;
        if (repeatMillis > 0) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, repeatMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
        }
        // The set from getStringSet is copied before adding, because that set must not be changed
        // in place; an id scheduled twice is stored only once.
        Set<String> ids = new HashSet<>(getPreferences().getStringSet(KEY_SCHEDULED_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        getPreferences().edit().putStringSet(KEY_SCHEDULED_IDS, ids).commit();
    }

    public void unScheduleNotification() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        for (String id : getPreferences().getStringSet(KEY_SCHEDULED_IDS, new HashSet<String>())) {
            // Extras do not take part in matching a PendingIntent, so the id alone finds the alarm.
            PendingIntent pendingIntent = getAlarmIntent(Integer.parseInt(id), null, null);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well removes the intent itself, not just the alarm.
            pendingIntent.cancel();
        }
        // With the set gone, a second call finds no ids and cancels nothing.
        getPreferences().edit().remove(KEY_SCHEDULED_IDS).commit();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Posts the notification of an alarm; a tap opens SolitaireJS with the notification's extras.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is 0 when the extra is missing.
            int id = intent.getIntExtra(EXTRA_ID, 0);
            String title = intent.getStringExtra(EXTRA_TITLE);
            String text = intent.getStringExtra(EXTRA_TEXT);
            Log.i(TAG, "notification " + id + ": " + title);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 a notification needs a channel; creating a channel that already
            // exists changes nothing, so this is safe to run on each alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }

            Intent openIntent = new Intent(context, SolitaireJS.class);
            // Copying the alarm's extras lets SolitaireJS see EXTRA_ID and pass the tap on to the
            // engine.
            openIntent.putExtras(intent);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            // The id serves as both the request code and the notification id, so a later alarm
            // with the same id replaces the earlier notification and its tap intent.
            notificationManager.notify(id, builder.build());
        }
    }
}
