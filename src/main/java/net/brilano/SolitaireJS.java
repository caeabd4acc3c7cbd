/*
 * The launcher activity configures ZenSDK in onCreate: push notifications, the Adjust and Firebase
 * trackers and the Google Play payment channel, then ZenSDK.onCreate, and then the intent it was
 * opened with. Each later lifecycle callback is passed on to ZenSDK. Opened pushes reach the
 * engine through ZNativeUtil.setLaunchNotification by two routes: the listener, while the activity
 * is between onResume and onPause, or preferences saved by the receiver and read in onResume. Deep
 * links and tapped local notifications come in through handleLaunchIntent, from both onCreate and
 * onNewIntent.
 */
package net.brilano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.brilano.ad.ZenAdManager;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.payment.ZenPaymentChannelGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.pn.ZenParsePushBroadcastReceiver;
import com.brilano.pn.ZenParsePushBroadcastReceiverListener;
import com.brilano.thirdparty.R;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FirebaseTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;
import com.prirovik.libzensdkjs.JSZenSystemService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher activity: starts the SDK and forwards the activity's lifecycle to it. The game
 * engine has no thread of its own here, so its "GL thread" is the main looper.
 */
public class SolitaireJS extends Activity implements ZenGameListener {
    static final String TAG = "SolitaireJS";

    /**
     * Set to the activity in onCreate and never cleared here, so it holds the last instance
     * created.
     */
    public static SolitaireJS app = null;

    private final ZenParsePushBroadcastReceiverListener mPushListener = new ZenParsePushBroadcastReceiverListener() {
        @Override
        public void onPushOpen(String pnType, String pnData) {
            setPushLaunchNotification(pnType, pnData);
        }
    };

    public Context getContext() {
        return this;
    }

    public void rateApp() {
        JSZenSystemService.rateApp();
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        // Posting always queues the task on the main looper, even when called from the main
        // thread, so the task runs after the current work finishes.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void runOnJavaThread(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread, unlike runOnGLThread,
        // which always defers it.
        runOnUiThread(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;

        ZenSDK.Initialize(this, this, this);
        JSZenSystemService.init(this);
        // The manifest's FileProvider has this authority.
        ZenSDK.setFileProviderAuthority(getPackageName() + ".fileprovider");
        ZenSDK.InitializePn(getApplication(), getString(R.string.parse_app_id), getString(R.string.parse_client_key));

        List<ITrackingProvider> trackingProviders = new ArrayList<>();
        // Adjust gets the event-token map and the app secret from resources; Firebase gets the
        // device's language code, such as "en".
        trackingProviders.add(new AdjustTrackingProvider(this, getAdjustEventTokens(), getString(R.string.adjust_app_secret)));
        trackingProviders.add(new FirebaseTrackingProvider(this, Locale.getDefault().getLanguage()));
        ZenSDK.AddTrackingProviders(trackingProviders);

        ZenPaymentChannelConfigGooglePlay googlePlayConfig = new ZenPaymentChannelConfigGooglePlay();
        googlePlayConfig.channel_class_name = ZenPaymentChannelGooglePlay.class.getName();
        // Marked both selected and default, so this channel is the one picked under either rule.
        googlePlayConfig.selected = true;
        googlePlayConfig.is_default = true;
        googlePlayConfig.google_public_key = getString(R.string.google_play_public_key);
        googlePlayConfig.device_id = ZenSDK.getAndroidId();
        ZenPaymentChannelManagerConfig paymentConfig = new ZenPaymentChannelManagerConfig();
        paymentConfig.context = this;
        paymentConfig.enable = true;
        paymentConfig.AddChannelConfig(googlePlayConfig);
        ZenSDK.AddPaymentChannelsFromConfig(paymentConfig);

        ZenAdManager.getInstance().RequestUmp(this);

        // ZenSDK.onCreate runs only after every provider and channel above has been added.
        ZenSDK.onCreate(savedInstanceState);

        handleLaunchIntent(getIntent());
    }

    /**
     * The string-array adjust_event_tokens holds "event name:token" items.
     */
    private Map<String, String> getAdjustEventTokens() {
        Map<String, String> eventTokens = new HashMap<>();
        for (String item : getResources().getStringArray(R.array.adjust_event_tokens)) {
            // The token is whatever follows the last colon: "level_up:abc123" maps level_up to
            // abc123, and an event name may itself contain colons.
            int colon = item.lastIndexOf(':');
            eventTokens.put(item.substring(0, colon), item.substring(colon + 1));
        }
        return eventTokens;
    }

    /**
     * A push opened while the game was not in front was saved by the receiver; it is handed on
     * once and removed.
     */
    private void readSavedPushNotification() {
        SharedPreferences pref = getSharedPreferences(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String pnType = pref.getString(ZenParsePushBroadcastReceiver.PN_TYPE_KEY_NAME, null);
        String pnData = pref.getString(ZenParsePushBroadcastReceiver.PN_DATA_KEY_NAME, null);
        if (pnType != null && pnData != null) {
            setPushLaunchNotification(pnType, pnData);
        }
        // Clearing the whole file also drops a push that has only one of its two values saved, so
        // it is never read again.
        pref.edit().clear().commit();
    }

    private void setPushLaunchNotification(String pnType, String pnData) {
        JSONObject json = new JSONObject();
        try {
            json.put(ZenParsePushBroadcastReceiver.PN_TYPE_KEY_NAME, pnType);
            json.put(ZenParsePushBroadcastReceiver.PN_DATA_KEY_NAME, pnData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZenLog.print(TAG, "push opened: " + json);
        ZNativeUtil.setLaunchNotification(json.toString());
    }

    /**
     * The link the app was opened with, and a tapped local notification, are handed to ZNativeUtil
     * for the engine to read.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            ZNativeUtil.setDeepLinkUrl(uri.toString());
        }
        // Intents built by AlarmHelper.NotificationReceiver carry EXTRA_ID, copied from the alarm.
        if (intent.hasExtra(AlarmHelper.EXTRA_ID)) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", intent.getIntExtra(AlarmHelper.EXTRA_ID, 0));
                json.put("title", intent.getStringExtra(AlarmHelper.EXTRA_TITLE));
                json.put("text", intent.getStringExtra(AlarmHelper.EXTRA_TEXT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZenLog.print(TAG, "local notification opened: " + json);
            ZNativeUtil.setLaunchNotification(json.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZenSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In front, the game takes opened pushes itself; otherwise the receiver saves them and
        // brings the game up.
        ZenParsePushBroadcastReceiver.registerListener(mPushListener);
        readSavedPushNotification();
        ZenSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the listener is unregistered, opened pushes take the saved-preferences route and
        // are read at the next onResume.
        ZenParsePushBroadcastReceiver.unregisterListener();
        ZenSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZenSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        // ZenSDK shuts down before the activity's own onDestroy, the reverse of the order used in
        // onCreate.
        ZenSDK.onDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
        // A link that opens the running app goes to Adjust too; onCreate's provider sees only the first.
        if (intent.getData() != null) {
            Adjust.appWillOpenUrl(intent.getData(), getApplicationContext());
        }
        ZenSDK.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super, which can finish the activity.
        ZenSDK.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ZenSDK is told on every configuration change, not only on a rotation.
        ZenSDK.onOrientationChanged();
    }
}
