/*
 * Stand-in for the Parse SDK's ParsePushBroadcastReceiver: dispatches the push actions
 * (RECEIVE, OPEN, DELETE) to onPushReceive / onPushOpen / onPushDismiss. A received push shows a
 * notification with the push's alert (the "alert" of the JSON in the extra "com.parse.Data");
 * tapping it sends the OPEN action to the same receiver, clearing it the DELETE action.
 * getActivity gives the launcher activity, which the default onPushOpen starts.
 */
package com.parse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    public static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";
    public static final String ACTION_PUSH_DELETE = "com.parse.push.intent.DELETE";
    public static final String KEY_PUSH_DATA = "com.parse.Data";
    private static final String CHANNEL_ID = "parse_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        System.out.println("parse: push " + action + " " + intent.getStringExtra(KEY_PUSH_DATA));
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(action)) {
            onPushOpen(context, intent);
        } else if (ACTION_PUSH_DELETE.equals(action)) {
            onPushDismiss(context, intent);
        }
    }

    /**
     * Only posts a notification, unlike the Parse SDK, which also broadcasts an intent for the
     * push's "action" field when the data has one.
     */
    protected void onPushReceive(Context context, Intent intent) {
        JSONObject data;
        try {
            data = new JSONObject(String.valueOf(intent.getStringExtra(KEY_PUSH_DATA)));
        } catch (JSONException e) {
            System.out.println("parse: push without data: " + e.getMessage());
            return;
        }
        String title = data.optString("title", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        int id = (int) System.currentTimeMillis();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(data.optString("alert"))
                .setAutoCancel(true)
                .setContentIntent(pushIntent(context, intent, ACTION_PUSH_OPEN, id))
                .setDeleteIntent(pushIntent(context, intent, ACTION_PUSH_DELETE, id))
                .build();
        manager.notify(id, notification);
    }

    private PendingIntent pushIntent(Context context, Intent push, String action, int id) {
        Intent intent = new Intent(action);
        intent.putExtras(push);
        intent.setComponent(new ComponentName(context, getClass()));
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Always starts the launcher activity, unlike the Parse SDK, which also records an app-opened
     * analytics event and, when the push data has a "uri", opens that URI with ACTION_VIEW
     * instead.
     */
    protected void onPushOpen(Context context, Intent intent) {
        Class<? extends Activity> cls = getActivity(context, intent);
        if (cls == null) {
            return;
        }
        Intent activityIntent = new Intent(context, cls);
        activityIntent.putExtras(intent);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    protected void onPushDismiss(Context context, Intent intent) {
    }

    @SuppressWarnings("unchecked")
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
