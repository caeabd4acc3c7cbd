/*
 * Calls ZNativeUtil's static methods as the engine would, against a started SolitaireJS under
 * Robolectric, and checks what Android records. It covers alarms and notifications from a
 * scheduled batch, a permission request, a help dialog, mail, store and update intents, and the
 * clipboard. setUp clears Engine, starts the activity and empties the queue of activities started
 * during start-up, so nextStarted returns only what a test starts itself. The alarm-manager shadow
 * is kept so tests can read the scheduled alarms.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import engine.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The engine's ZNativeUtil jobs: local notifications, help, mail, rate, update, clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ZNativeUtilTest {
    private ActivityController<SolitaireJS> controller;
    private Application context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        Engine.clear();
        context = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        // The loop body is empty on purpose: each call removes one started intent, and the loop
        // ends when the queue returns null.
        while (shadowOf(context).getNextStartedActivity() != null) { }
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Runs posted work first, so that starts made from posted tasks are seen, then takes the
     * oldest started intent.
     */
    private Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void localNotificationsAreScheduledShownAndOpenTheGame() throws Exception {
        // Granted up front; the permission test shows that without this grant the batch schedules
        // no alarm.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With auto-schedule on, the shadow fires alarms once the looper clock reaches their
        // trigger time, which the 60-second idle below relies on.
        ShadowAlarmManager.setAutoSchedule(true);
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(7, 60, "Daily deal", "Your deal is ready");
        ZNativeUtil.addRepeatNotification(8, 3600, "Come back", "Cards are waiting", 86400);
        ZNativeUtil.endScheduleNotification();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The test does not rely on the order of scheduled alarms: the one-off alarm is told apart
        // by its interval of 0.
        ShadowAlarmManager.ScheduledAlarm once = scheduled.get(0).getIntervalMs() == 0 ? scheduled.get(0) : scheduled.get(1);
        ShadowAlarmManager.ScheduledAlarm repeating = scheduled.get(0) == once ? scheduled.get(1) : scheduled.get(0);
        // The repeat period of 86400 s becomes an interval of 86400000 ms.
        assertEquals(86400000L, repeating.getIntervalMs());
        // Delays are in seconds: 3600 - 60 = 3540 s, so the repeating alarm fires 3540000 ms after
        // the one-off, within a second of slack for time passing between the calls.
        assertEquals(once.getTriggerAtMs() + 3540000L, repeating.getTriggerAtMs(), 1000L);

        // Advancing 60 s reaches the one-off alarm, and the notification it shows is expected to
        // be the last one posted.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("Daily deal", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your deal is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification starts an activity; handing that intent to the activity as a
        // new intent is what makes the launch notification readable as JSON with its id and title.
        notification.contentIntent.send();
        controller.newIntent(nextStarted());
        JSONObject launch = new JSONObject(ZNativeUtil.getLaunchNotification());
        assertEquals(7, launch.getInt("id"));
        assertEquals("Daily deal", launch.getString("title"));

        // A new batch replaces every alarm of the one before.
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(9, 10, "Tip", "Try the undo button");
        ZNativeUtil.endScheduleNotification();
        // Only notification 9 remains and it is one-off, so both alarms of the first batch, the
        // repeating one included, were removed.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(0, alarms.getScheduledAlarms().get(0).getIntervalMs());
    }

    @Test
    public void withoutPermissionItIsAskedForAndTheBatchIsDropped() {
        // Expects the request to reach the activity as POST_NOTIFICATIONS; with no grant, the
        // batch that follows leaves no alarm.
        ZNativeUtil.RequestNotificationPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(7, 60, "Daily deal", "Your deal is ready");
        ZNativeUtil.endScheduleNotification();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void helpOpensSupportForTheUser() {
        // The userId from the JSON is expected in the message of the dialog that appears once
        // posted work has run.
        ZNativeUtil.helpShift("{\"userId\":\"u42\",\"level\":12}");
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("AIHelp E002", dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains("u42"));
    }

    @Test
    public void helpWithoutAUserIdOpensNothing() {
        // Both a JSON object without userId and text that is not JSON must open nothing, and
        // neither call may throw.
        ZNativeUtil.helpShift("{\"level\":12}");
        ZNativeUtil.helpShift("not json");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mailGoesToAMailAppOrSaysThereIsNone() {
        // While no activity handles a mailto ACTION_SENDTO, only a toast is expected.
        ZNativeUtil.sendEmail("help@example.com", "Help", "It crashed");
        assertEquals("Couldn't find an email app and account", ShadowToast.getTextOfLatestToast());

        // Registers a pretend mail app whose filter matches ACTION_SENDTO with the mailto scheme
        // and the DEFAULT category, so the mail intent now resolves.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        ZNativeUtil.sendEmail("help@example.com", "Help", "It crashed");
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; "(Android
        // 80)" is appended to the given subject.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Help(Android 80)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateOpensTheStorePage() {
        ZNativeUtil.rateApp();
        // Expects a market: link with the package id as the store page.
        assertEquals(Uri.parse("market://details?id=com.lorvetor.basic3"), nextStarted().getData());
    }

    @Test
    public void updateOpensTheGivenPage() {
        ZNativeUtil.goUpdate("https://play.google.com/store/apps/details?id=com.lorvetor.basic3");
        Intent update = nextStarted();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorvetor.basic3", update.getDataString());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        ZNativeUtil.copyToClipboard("FRIEND-CODE-42");
        // Runs posted work before the clipboard is read, so a copy made from a posted task is
        // counted too.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FRIEND-CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
