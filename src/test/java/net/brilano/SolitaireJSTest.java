/*
 * Checks that starting SolitaireJS makes it the app and the SDK activity, turns on sandbox mode
 * and the purchase service, records its lifecycle calls with Adjust, and hands both an opening
 * link and a later link to ZNativeUtil and the JNI bridge. setUp clears Engine and resets the
 * stored link and launch notification. These are reached through static calls, so without the
 * reset they would carry over from one test to the next.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The start: SolitaireJS brings the SDK up, forwards the lifecycle and hands links on. */
@RunWith(RobolectricTestRunner.class)
public class SolitaireJSTest {
    @Before
    public void setUp() {
        Engine.clear();
        ZNativeUtil.setDeepLinkUrl("");
        ZNativeUtil.setLaunchNotification("");
    }

    /**
     * setup() runs the activity through create, start and resume; idling the looper then lets
     * posted start-up work finish before anything is asserted.
     */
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

        // Records the count first, so that only the calls made by this lifecycle walk are
        // compared: two pauses and one resume, with stop and destroy expected to record nothing.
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

        // Pause, new intent, then resume is how a running activity is handed a later link; the
        // later link is expected to replace the stored one in both places.
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://gift/open")));
        controller.resume();
        assertEquals("solitaire://gift/open", ZNativeUtil.getDeepLinkUrl());
        assertEquals("gift/open", ZenSDKJNIBridge.GetDeepLinkURL());
        controller.pause().stop().destroy();
    }
}
