/*
 * Exercises the Parse push code in two ways: bridge calls from the engine that save installation
 * values, call a cloud function or create push users, and push broadcasts the device receives
 * while the game is open, in the background, or closed. setUp starts the game, takes the current
 * installation, and drains the queue of started activities. Broadcasts carry their JSON payload
 * under com.parse.Data, and the looper is idled after each one so the receiver's work has
 * finished. For opened pushes the tests read ZNativeUtil.getLaunchNotification; for a closed game
 * they read the receiver's shared preferences.
 */
package com.brilano.pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brilano.zensdk.ZenSDKJNIBridge;
import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;

import net.brilano.SolitaireJS;
import net.brilano.ZNativeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The engine's push jobs through ZenSDKJNIBridge and pushes the device receives, on the Parse stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZenParsePushTest {
    /**
     * The alert becomes the notification text, while pnType and pnData are what the game receives.
     */
    private static final String GIFT = "{\"alert\":\"Your friend sent you a gift\",\"pnType\":\"gift\",\"pnData\":\"42\"}";
    private ActivityController<SolitaireJS> app;
    private Application context;
    /**
     * The device's current Parse installation, which user records and saved values are checked
     * against.
     */
    private ParseInstallation installation;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        context = RuntimeEnvironment.getApplication();
        installation = ParseInstallation.getCurrentInstallation();
        // Empties the list of activities started so far, so later checks see only the activities
        // started by pushes in the test.
        while (shadowOf(context).getNextStartedActivity() != null) { }
    }

    @After
    public void tearDown() {
        app.pause().stop().destroy();
    }

    /**
     * Looks the push user up by its user id and fails unless exactly one matches, so a duplicate
     * record is caught.
     */
    private static ZenPnUser user(String userId) throws Exception {
        List<ZenPnUser> users = ParseQuery.getQuery(ZenPnUser.class).whereEqualTo(ZenPnUser.getUserIdFieldName(), userId).find();
        assertEquals(1, users.size());
        return users.get(0);
    }

    private void push(String action, String data) {
        // The broadcast is limited to the app's own package, so only its receivers get it.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra("com.parse.Data", data));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setPnValueSavesTheInstallationOnlyWhenAsked() throws Exception {
        assertTrue(installation.getObjectId() != null);
        String saved = UUID.randomUUID().toString();
        // With true the installation is saved, so a query for that unique value finds it once.
        ZenSDKJNIBridge.SetPnValue("channel", saved, true);
        assertEquals(1, ParseQuery.getQuery(ParseInstallation.class).whereEqualTo("channel", saved).count());

        String kept = UUID.randomUUID().toString();
        // With false the value is set only on the local installation, and the query finds nothing.
        ZenSDKJNIBridge.SetPnValue("channel", kept, false);
        assertEquals(kept, installation.get("channel"));
        assertEquals(0, ParseQuery.getQuery(ParseInstallation.class).whereEqualTo("channel", kept).count());
    }

    @Test
    public void sendPnToUserCallsTheCloudFunction() {
        ZenSDKJNIBridge.SendPnToUser("f1", "gift", "42", "You got a gift");
        ShadowLooper.idleMainLooper();
        List<String> calls = ParseCloud.calls();
        // The bridge's friend id, type, data and alert arrive as the friendId, pnType, pnData and
        // alert parameters of sendPushToUser.
        assertEquals("sendPushToUser {alert=You got a gift, friendId=f1, pnData=42, pnType=gift}", calls.get(calls.size() - 1));
    }

    @Test
    public void pnUserIsCreatedThenUpdatedAndLinkedToTheInstallation() throws Exception {
        String id = "u-" + UUID.randomUUID();
        // The first call creates the user with isPaid set and links it both ways: the user lists
        // the installation and the installation lists the user.
        ZenSDKJNIBridge.SetPnUserValueIsPaid(id, true, true);
        ZenPnUser created = user(id);
        assertTrue(created.getIsPaid());
        assertEquals(Arrays.asList(installation.getObjectId()), created.getInstalls());
        assertTrue(installation.getList("users").contains(created.getObjectId()));

        // A second call updates the same record, so the object id is unchanged and isPaid is kept.
        ZenSDKJNIBridge.SetPnUserValueCurrentLevel(id, 7, true);
        ZenPnUser updated = user(id);
        assertEquals(created.getObjectId(), updated.getObjectId());
        assertEquals(7, updated.getCurrentLevel());
        assertTrue(updated.getIsPaid());

        // With false the new level 9 is not saved, so the stored level stays at 7.
        ZenSDKJNIBridge.SetPnUserValueCurrentLevel(id, 9, false);
        assertEquals(7, user(id).getCurrentLevel());
    }

    @Test
    public void guestPnUserIsNamedByTheInstallation() throws Exception {
        // An empty user id is replaced by the guest prefix followed by the installation's object
        // id.
        ZenSDKJNIBridge.SetPnUserValueCurrentLevel("", 3, true);
        assertEquals(3, user(ZenPnUser.getUserIdOfGuest() + installation.getObjectId()).getCurrentLevel());
    }

    @Test
    public void openedPushReachesTheRunningGame() {
        push(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN, GIFT);
        // Only pnType and pnData are passed on; the alert is left out.
        assertEquals("{\"pnType\":\"gift\",\"pnData\":\"42\"}", ZNativeUtil.getLaunchNotification());
        push(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN, "{\"alert\":\"hi\",\"pnType\":\"other\"}");
        // A second open with a different pnType leaves the stored launch notification unchanged.
        assertEquals("{\"pnType\":\"gift\",\"pnData\":\"42\"}", ZNativeUtil.getLaunchNotification());
        // While the game is in front, opening a push starts no activity.
        assertNull(shadowOf(context).getNextStartedActivity());

        // In the background the push is kept and brings the game to the front.
        app.pause().stop();
        push(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN, GIFT.replace("42", "44"));
        // The activity the push started is delivered as a new intent to the stopped game, which
        // then reads pnData 44.
        app.newIntent(shadowOf(context).getNextStartedActivity()).restart().resume();
        assertEquals("{\"pnType\":\"gift\",\"pnData\":\"44\"}", ZNativeUtil.getLaunchNotification());
    }

    @Test
    public void pushOpenedWhileTheGameIsClosedIsKeptAndStartsIt() throws Exception {
        app.pause().stop().destroy();
        // With the game destroyed, the received push is shown as a notification carrying the alert
        // text.
        push(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE, GIFT.replace("42", "43"));
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("Your friend sent you a gift", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification stores pnData in shared preferences and starts SolitaireJS.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = context.getSharedPreferences(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        assertEquals("43", prefs.getString(ZenParsePushBroadcastReceiver.PN_DATA_KEY_NAME, null));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(SolitaireJS.class.getName(), started.getComponent().getClassName());

        // The game started from that intent builds the launch notification from the stored data
        // and then removes the key.
        app = Robolectric.buildActivity(SolitaireJS.class, started).setup();
        assertEquals("{\"pnType\":\"gift\",\"pnData\":\"43\"}", ZNativeUtil.getLaunchNotification());
        assertFalse(prefs.contains(ZenParsePushBroadcastReceiver.PN_DATA_KEY_NAME));
    }
}
