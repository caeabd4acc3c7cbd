/*
 * Checks JSZenSystemService's static device queries and actions against Robolectric shadows. The
 * active network and telephony state decide the network type code, a sticky battery broadcast
 * decides the battery level, and resource qualifiers decide the orientation. Mail and links are
 * read back as activities started on the application. setUp builds the activity, idles the main
 * looper and drains the activities its launch started. nextStarted idles again before taking the
 * next intent, so a start posted to the main looper has run first.
 */
package com.prirovik.libzensdkjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.brilano.zensdk.ZenSDKJNIBridge;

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
import org.robolectric.shadows.ShadowNetworkInfo;

/** The engine's JSZenSystemService jobs: network type, battery, orientation, mail and links. */
@RunWith(RobolectricTestRunner.class)
public class JSZenSystemServiceTest {
    private ActivityController<SolitaireJS> controller;
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        while (shadowOf(context).getNextStartedActivity() != null) { }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        return shadowOf(context).getNextStartedActivity();
    }

    /**
     * Sets the network ConnectivityManager reports as active, where a negative type means no
     * active network at all. For mobile, the subtype is what separates LTE, UMTS and EDGE.
     */
    private static void network(int type, int subType) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // Wi-Fi gives code 1; on mobile, LTE gives 4, UMTS 3 and EDGE 2.
        assertEquals(1, JSZenSystemService.getAPNType());
        assertTrue(ZenSDKJNIBridge.isNetworkConnected());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(4, JSZenSystemService.getAPNType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals(3, JSZenSystemService.getAPNType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(2, JSZenSystemService.getAPNType());
        // Roaming lowers mobile to 2 even on LTE, and the flag stays set for the rest of this
        // test.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(2, JSZenSystemService.getAPNType());
        // No active network gives 0, and isNetworkConnected reports false.
        network(-1, 0);
        assertEquals(0, JSZenSystemService.getAPNType());
        assertTrue(!ZenSDKJNIBridge.isNetworkConnected());
    }

    @Test
    public void batteryLevelIsAPercentageOr50WhenUnknown() {
        // No battery broadcast has been sent yet, so the level is unknown and 50 comes back.
        assertEquals(50, JSZenSystemService.getBatteryLevel());
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 40));
        // The level is level over scale as a percentage: 37 / 40 is 92.5, and 92 is expected, so
        // the half is dropped rather than rounded up.
        assertEquals(92, JSZenSystemService.getBatteryLevel());
    }

    @Test
    public void orientationIsReadAndSet() {
        // The land qualifier reads as 1 and port as 0.
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(1, JSZenSystemService.getDeviceOrientation());
        assertTrue(ZNativeUtil.isInterfaceLandscape());
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(0, JSZenSystemService.getDeviceOrientation());

        // Both 2 and 7 request landscape and 1 requests portrait, as read back from the activity's
        // requested orientation.
        JSZenSystemService.setDeviceOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        JSZenSystemService.setDeviceOrientation(7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        JSZenSystemService.setDeviceOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }

    @Test
    public void mailOpensAMailtoLinkWithTheVersionInTheSubject() {
        JSZenSystemService.sendMail("{\"address\":\"help@example.com\",\"title\":\"Help\",\"body\":\"It crashed\"}");
        Intent mail = nextStarted();
        assertEquals("mailto:help@example.com", mail.getDataString());
        // The subject is the title with the platform and version code 80 in parentheses appended;
        // the body goes to EXTRA_TEXT unchanged.
        assertEquals("Help(Android 80)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openUrlOpensTheLink() {
        JSZenSystemService.openUrl("https://example.com/news");
        // The link is read back as the data string of the intent the service started.
        assertEquals("https://example.com/news", nextStarted().getDataString());
    }
}
