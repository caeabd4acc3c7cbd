/*
 * Checks that an adapter registered through ZenSDK.AddSocialManagers gets the game activity's
 * lifecycle callbacks, the new intent and the forwarded activity result, in order, until that
 * activity is destroyed. A second game started afterwards must not reach the adapter.
 */
package com.brilano.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.zensdk.ZenSDK;

import net.brilano.SolitaireJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The social manager follows the game's lifecycle and forgets its adapters when the game ends. */
@RunWith(RobolectricTestRunner.class)
public class ZenSocialManagerTest {
    /**
     * Callback names in arrival order; the adapter appends to it and the test compares it with the
     * expected sequence.
     */
    private final List<String> seen = new ArrayList<String>();

    private final ZenSocialSDKAdapter adapter = new ZenSocialSDKAdapter() {
        public void init(ZenSocialSDKAdapterConfig config, Activity activity) { seen.add("init"); }
        public void onCreate(Bundle savedInstanceState) { seen.add("create"); }
        public void onDestroy() { seen.add("destroy"); }
        public void onStart() { seen.add("start"); }
        public void onStop() { seen.add("stop"); }
        public void onPause() { seen.add("pause"); }
        public void onResume() { seen.add("resume"); }
        // Records the request code so the test can tell that the value passed to ZenSDK arrived
        // unchanged.
        public void onActivityResult(int requestCode, int responseCode, Intent intent) { seen.add("result " + requestCode); }
        public void onNewIntent(Intent intent) { seen.add("intent"); }
    };

    @Test
    public void registeredAdapterFollowsTheLifecycleUntilTheGameEnds() {
        ActivityController<SolitaireJS> app = Robolectric.buildActivity(SolitaireJS.class).setup();
        // Registered after setup, so the first activity's init, create, start and resume are not
        // recorded; the list begins with pause.
        ZenSDK.AddSocialManagers(Arrays.asList(adapter));
        app.pause().stop().restart().resume().newIntent(new Intent());
        ZenSDK.onActivityResult(77, Activity.RESULT_OK, new Intent());
        app.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "intent", "result 77", "pause", "stop", "destroy"), seen);

        ActivityController<SolitaireJS> again = Robolectric.buildActivity(SolitaireJS.class).setup();
        again.pause().stop().destroy();
        // Still nine entries: the second activity's lifecycle reaches no adapter.
        assertEquals(9, seen.size());
    }
}
