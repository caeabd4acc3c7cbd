package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.brilano.pn.ZenParsePushBroadcastReceiver;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;

import engine.Engine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The start: SolitaireJS brings the SDK up, forwards the lifecycle and hands links and opened pushes on. */
@RunWith(RobolectricTestRunner.class)
public class SolitaireJSTest {
    private Application context;

    @Before
    public void setUp() {
        Engine.clear();
        ZNativeUtil.setDeepLinkUrl("");
        ZNativeUtil.setLaunchNotification("");
        context = RuntimeEnvironment.getApplication();
    }

    private static ActivityController<SolitaireJS> start(Intent intent) {
        ActivityController<SolitaireJS> controller = Robolectric.buildActivity(SolitaireJS.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void startBringsTheSdkUpAndForwardsTheLifecycle() {
        ActivityController<SolitaireJS> controller = start(null);
        assertSame(controller.get(), SolitaireJS.app);
        assertSame(controller.get(), ZenSDK.getActivity());
        assertTrue(ZenSDK.isInSandBoxMode());
        assertTrue(ZenSDKJNIBridge.isPurchaseServiceValid());
        assertTrue(Adjust.recorded().toString().contains("onCreate"));

        int before = Adjust.recorded().size();
        controller.pause().resume().pause().stop().destroy();
        List<String> after = Adjust.recorded().subList(before, Adjust.recorded().size());
        assertEquals("[onPause, onResume, onPause]", after.toString());
    }

    @Test
    public void openingLinkReachesTheEngineAndSoDoesALaterOne() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://daily/challenge?day=3"));
        ActivityController<SolitaireJS> controller = start(link);
        assertEquals("solitaire://daily/challenge?day=3", ZNativeUtil.getDeepLinkUrl());
        assertEquals("daily/challenge", ZenSDKJNIBridge.GetDeepLinkURL());

        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://gift/open")));
        controller.resume();
        assertEquals("solitaire://gift/open", ZNativeUtil.getDeepLinkUrl());
        assertEquals("gift/open", ZenSDKJNIBridge.GetDeepLinkURL());
        controller.pause().stop().destroy();
    }

    private void openPush(String pnType, String pnData) throws Exception {
        JSONObject data = new JSONObject().put("alert", "hi").put("pnType", pnType).put("pnData", pnData);
        context.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openedPushReachesTheEngineWhetherTheGameRunsOrNot() throws Exception {
        ActivityController<SolitaireJS> controller = start(null);
        openPush("gift", "42");
        JSONObject launch = new JSONObject(ZNativeUtil.getLaunchNotification());
        assertEquals("gift", launch.getString("pnType"));
        assertEquals("42", launch.getString("pnData"));

        controller.pause().stop().destroy();
        ZNativeUtil.setLaunchNotification("");
        openPush("friend", "7");
        assertEquals("", ZNativeUtil.getLaunchNotification());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(SolitaireJS.class.getName(), started.getComponent().getClassName());

        start(started);
        assertEquals("friend", new JSONObject(ZNativeUtil.getLaunchNotification()).getString("pnType"));
        assertTrue(context.getSharedPreferences(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME, 0).getAll().isEmpty());
    }
}
