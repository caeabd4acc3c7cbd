/*
 * Wraps the Chartboost SDK as one ad channel. The constructor starts the SDK for the given
 * activity and installs a single listener as its delegate. Each inserted placement then gets its
 * own interstitial controller, which is registered both with that listener and with the base
 * class's manager at a priority. Lifecycle calls run the base handling first and then forward to
 * Chartboost with the stored activity, while back presses go to Chartboost first.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.torreno.ad.ChartboostInterstitialViewController;
import com.torreno.ad.ChartboostListener;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelChartboost extends ZenAdChannelBase {
    private Activity m_activity = null;
    private ChartboostListener m_chartboostListener;

    public ZenAdChannelChartboost(Activity activity, String appId, String appSignature) {
        // The base gets an empty string, the Chartboost channel name and false.
        super("", ZenConstants.getAdChannelNameChartboost(), false);

        m_activity = activity;
        //初始化
        Chartboost.startWithAppId(m_activity, appId, appSignature);
        Chartboost.onCreate(m_activity);
        Chartboost.onStart(m_activity);

        //监听器
        m_chartboostListener = new ChartboostListener();
        // One listener is the delegate for every placement of this channel; it is created here, so
        // it exists before any controller is added to it.
        Chartboost.setDelegate(m_chartboostListener);
    }

    @Override
    public void insertInterstitialController(Context context, String placementID, int delay, int cacheTimes, int priority) {
        ZenLog.print(getChannelName(), "Chartboost placement [" + placementID + "] (delayToNextCache [" + delay + "], tryCacheTimes [" + cacheTimes + "]) with the priority " + priority + " is inserted.");

        ChartboostInterstitialViewController chartboostInterstitialViewController = new ChartboostInterstitialViewController(context, placementID, delay, cacheTimes, super.getInterstitialViewManager(), m_loadOnce);

        // The controller is registered with the shared delegate under its placement id.
        m_chartboostListener.putController(placementID, chartboostInterstitialViewController);

        // The same controller also goes to the base manager, ordered by the given priority.
        super.insertInterstitialViewManager(chartboostInterstitialViewController, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public String getChannelName() {
        return super.getChannelNameImpl(ZenConstants.getAdChannelNameChartboost());
    }

    @Override
    public void loadAd() {
        ZenLog.print(getChannelName(), "start to loadAd in Chartboost Channel");
        super.loadAd();
    }

    @Override
    public void reloadAd() {
        ZenLog.print(getChannelName(), "start to reloadAd in Chartboost Channel");
        super.reloadAd();
    }

    @Override
    public void onStart() {
        super.onStart();

        Chartboost.onStart(m_activity);
    }

    @Override
    public void onPause() {
        super.onPause();

        Chartboost.onPause(m_activity);
    }

    @Override
    public void onStop() {
        super.onStop();

        Chartboost.onStop(m_activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        Chartboost.onResume(m_activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Chartboost.onDestroy(m_activity);
    }

    @Override
    public void onBackPressed() {
        // Chartboost.onBackPressed returns true when it consumed the press, for example by closing
        // a showing ad; only otherwise does the base handle it.
        if (Chartboost.onBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }
}
