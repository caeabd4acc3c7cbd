/*
 * Tracks one interstitial ad unit through the states INITIAL, LOADING, READY and SHOWING, and
 * leaves the ad network calls to subclasses through cacheInterstitialImpl, showImpl and
 * getAdUnitId. A load starts in cacheInterstitial, and ad network callbacks then drive
 * interstitialDidLoad or interstitialFailedToLoad. showInterstitial, or a pending show-when-ready
 * request from the manager, moves a READY unit to SHOWING. Dismiss, error and show-failure
 * callbacks return the unit to INITIAL and clear m_flag, the caller's show flag, which is passed
 * to the InterstitialViewManager, the SDK channel and the listener. Timestamps taken at each step
 * feed the load-time, show-delay and on-screen-duration reports.
 */
package com.torreno.ad;

import com.google.android.gms.ads.AdListener;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.types.AD_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class InterstitialViewControllerBase extends AdListener implements InterstitialViewController
{
	protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL; // 广告状态
	/**
	 * Flag of the show request in progress. It holds the invalid flag whenever no show is pending,
	 * and the dismiss and error callbacks check that value to ignore late or repeated calls.
	 */
	private int m_flag = ZenConstants.getInvalidAdFlag();
	private long m_startCacheTimestamp = 0; // 广告开始加载时间
	/**
	 * Also marks a cached, unshown ad: reloadOutOfDateAds acts only while this is above 0, and
	 * doOnShowAdImpl sets it back to 0 once the ad is shown.
	 */
	private long m_endCacheTimestamp = 0; // 广告加载结束时间
	/**
	 * Per-unit load start times read by interstitialDidLoad(String); no method in this class
	 * assigns or fills it.
	 */
	protected HashMap<String, Long> m_startCacheTimesMap;

	// 当前已尝试加载广告的次数
	private int m_currentTryCacheTimes = 0;

	// 加载广告失败(无论是哪一种原因)后, 延迟一段时间后(单位:秒)再去加载下一个广告。
	private final int m_delayToNextCache;

	// 加载广告失败后, 重新加载广告的次数
	private final int m_tryCacheTimes;

	private InterstitialViewManager m_interstitialViewManager = null;

	// 加载广告的次数
	private int m_loadTimes = 0;
	// true: 只允许加载一次广告
	private final boolean m_loadOnce;

	/**
	 * Time the current ad went on screen, used to work out how long it was shown when it is
	 * clicked or closed.
	 */
	private long m_adShowTimestamp = 0;

	/**
	 * Reported by getSinglePlacement; no method in this class changes it from false.
	 */
	protected boolean m_singlePlacement = false;
	@Override
	public boolean getSinglePlacement()
	{
		return m_singlePlacement;
	}

	/**
	 * Package-private, so only classes in this package can build a controller; the manager
	 * supplies the channel name and receives the cache and display events.
	 */
	InterstitialViewControllerBase(final int delayToNextCache, final int tryCacheTimes, final boolean loadOnce, final InterstitialViewManager interstitialViewManager)
	{
		m_delayToNextCache = delayToNextCache;
		m_tryCacheTimes = tryCacheTimes;
		m_loadOnce = loadOnce;
		m_interstitialViewManager = interstitialViewManager;
	}

	protected String[] m_units = {};
	public void setUnits(final String[] units)
	{
		// Stores the array reference as given.
		m_units = units;
	}

	@Override
	public String[] getUnits()
	{
		return m_units;
	}

	@Override
	public boolean isInStateInitial()
	{
		return m_adState == AD_STATE.AD_STATE_INITIAL;
	}

	@Override
	public boolean isInStateLoading()
	{
		return m_adState == AD_STATE.AD_STATE_LOADING;
	}

	@Override
	public boolean isReady()
	{
		boolean ready = m_adState == AD_STATE.AD_STATE_READY; // true:广告已加载完成
		ZenLog.print(getAdChannelName(), "ad unit [" + getAdUnitId() + "] is " + (ready ? "" : "not ") + "ready.");
		return ready;
	}

	@Override
	public void reset()
	{
		// Clears load, show and retry bookkeeping but keeps m_loadTimes, so a controller built
		// with loadOnce stays limited to one load even after a reset.
		m_adState = AD_STATE.AD_STATE_INITIAL;
		m_flag = ZenConstants.getInvalidAdFlag();
		m_startCacheTimestamp = 0;
		m_endCacheTimestamp = 0;
		m_currentTryCacheTimes = 0;
		m_adShowTimestamp = 0;
	}

	@Override
	public void cacheInterstitialImpl()
	{
		ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.cacheInterstitialImpl should be implemented in the derived class.");
	}

	@Override
	public void cacheInterstitial()
	{
		// Counted on every call, including calls that find a load already running; with loadOnce
		// set, the second and later calls return here.
		++m_loadTimes;
		if (m_loadOnce && m_loadTimes > 1)
		{
		    return;
		}

	    ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] cacheInterstitial in the state " + getStateDescription());

		// Only INITIAL starts a load; calls made while LOADING, READY or SHOWING do nothing beyond
		// the log line.
		if (m_adState == AD_STATE.AD_STATE_INITIAL) // true:当前没有广告, 需要加载新广告
		{
			// Set before cacheInterstitialImpl so that a load callback arriving during that call
			// finds the LOADING state it requires.
			m_adState = AD_STATE.AD_STATE_LOADING;
			m_startCacheTimestamp = System.currentTimeMillis();
			cacheInterstitialImpl();

			m_interstitialViewManager.onCacheStarted(getAdUnitId());
		}
	}

	@Override
	public void showImpl()
	{
		ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.showImpl should be implemented in the derived class.");
	}

	@Override
	public void showImpl(String unit)
	{
		ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.showImpl should be implemented in the derived class.");
	}

	@Override
	public void showInterstitial(final int iFlag)
	{
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] showInterstitial with Flag (" + iFlag + ") in the state " + getStateDescription());
		// A unit that is not ready is skipped silently, and no failure is reported to the caller.
		if (isReady()) // true:已加载广告成功, 则显示广告
		{
			// State and flag are set before showImpl so that display callbacks fired from it see
			// SHOWING and the caller's flag.
			m_adState = AD_STATE.AD_STATE_SHOWING;
			m_flag = iFlag;

			m_adShowTimestamp = System.currentTimeMillis();

			showImpl();
			doOnShowAdImpl();

			// 追踪一次, 每次插屏广告展示的次数
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("channel_name", getAdChannelName());
			data.put("placement_id", getAdUnitId());
			ZenTrackingManager.getInstance().onEventCommon("after_show_ad", data);
		}
	}

	public void interstitialDidLoad()
	{
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been cached is called in the state " + getStateDescription());

		// A load callback in any other state, such as a late one after a reset, is logged and
		// ignored.
		if (m_adState == AD_STATE.AD_STATE_LOADING) // true:当前广告正在被加载
		{
			m_adState = AD_STATE.AD_STATE_READY;
			// 追踪当前广告加载成功的时间
			m_endCacheTimestamp = System.currentTimeMillis();
			// Example: a load started at 10,000 ms and finished at 12,500 ms gives periodMS 2500.
			final int periodMS = (int)(m_endCacheTimestamp - m_startCacheTimestamp);
			m_startCacheTimestamp = 0;

			m_interstitialViewManager.onCacheSucceeded(getAdUnitId(), periodMS);

			// The manager's pending request is consumed before the show check, so a refused show
			// does not stay pending; the ad then stays READY for a later showInterstitial.
			if (m_interstitialViewManager.getHasAdShownWhenReady()) // true: 当广告准备好时, 立即显示广告
			{
				m_interstitialViewManager.unsetHasAdShownWhenReady();
				// The flag comes from the manager's pending request, not from a showInterstitial
				// argument.
				m_flag = m_interstitialViewManager.getFlag();
				m_interstitialViewManager.unsetFlag();

				if (!ZenAdManager.CanShowAdImmediately())
				{
					// 通知上层应用: 广告展示失败
					m_interstitialViewManager.onAdFailedToDisplay(getAdUnitId(), m_flag);
					ZenSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
					ZenInterstitialAdListener.onShowAdFailed(getAdChannelName(), m_flag);

					m_flag = ZenConstants.getInvalidAdFlag();
					return;
				}

				ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] Ad is shown when it's ready.");

				m_adState = AD_STATE.AD_STATE_SHOWING;

				m_adShowTimestamp = System.currentTimeMillis();

				showImpl();
				doOnShowAdImpl();
			}
		}
	}

	/**
	 * Reports the failure with the current flag before clearing it; reset then returns the unit to
	 * INITIAL so the next cacheInterstitial loads a fresh ad.
	 */
	public void interstitialShowFailed()
	{
		// 通知上层应用: 广告展示失败
		m_interstitialViewManager.onAdFailedToDisplay(getAdUnitId(), m_flag);
		ZenSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
		ZenInterstitialAdListener.onShowAdFailed(getAdChannelName(), m_flag);

		m_flag = ZenConstants.getInvalidAdFlag();

		reset();
	}

	/**
	 * Multi-unit variant that leaves m_adState untouched and times the load from the unit's entry
	 * in m_startCacheTimesMap; a unit without an entry is timed from 0.
	 */
	public void interstitialDidLoad(String unit)
	{
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been cached is called in the state " + getStateDescription());
		m_endCacheTimestamp = System.currentTimeMillis();
		long startTimestamp = m_startCacheTimesMap.containsKey(unit) ? m_startCacheTimesMap.get(unit) : 0;
		final int periodMS = (int)(m_endCacheTimestamp - startTimestamp);
		m_interstitialViewManager.onCacheSucceeded(unit, periodMS);
	}

	public void interstitialFailedToLoad(final String errorMessage)
	{
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has failed to cache is called with the error " + errorMessage + " in the state " + getStateDescription());

		// Only a load in progress is failed back to INITIAL, which lets the manager retry through
		// cacheInterstitial; failures in other states are only logged.
		if (m_adState == AD_STATE.AD_STATE_LOADING) // 还未加载广告
		{
			m_adState = AD_STATE.AD_STATE_INITIAL;
			m_startCacheTimestamp = 0; // 重新初始化广告加载时间

			m_interstitialViewManager.onCacheFailed(getAdUnitId(), errorMessage);
		}
	}

	public void interstitialShowSucceed()
	{
		// 广告展示成功的callback
		ZenInterstitialAdListener.onAdShowSucceed(getAdChannelName(), getAdUnitId());
	}

	public void interstitialError(final String message)
	{
		ZenLog.print(getAdChannelName(), "Ad error message  " + message);

		// 已经被关闭, 不能处理广告错误
		if (m_flag == ZenConstants.getInvalidAdFlag())
		{
			return;
		}

		// An error while the unit is not SHOWING leaves both state and flag unchanged.
		if (m_adState == AD_STATE.AD_STATE_SHOWING) // 正在显示
		{
			m_adState = AD_STATE.AD_STATE_INITIAL;

			m_interstitialViewManager.onADError(m_flag);
			m_flag = ZenConstants.getInvalidAdFlag();
		}
	}

	public void interstitialDidDismiss()
	{
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been dismissed is called in the state " + getStateDescription());

		// 已经被关闭, 不能处理广告关闭的callback函数
		if (m_flag == ZenConstants.getInvalidAdFlag())
		{
			return;
		}

		// The manager's onAdDisplayed is reported on dismissal. m_flag then becomes invalid, so a
		// repeated dismiss callback returns early above.
		if (m_adState == AD_STATE.AD_STATE_SHOWING) // 已展示
		{
			m_adState = AD_STATE.AD_STATE_INITIAL;

			m_interstitialViewManager.onAdDisplayed(getAdUnitId(), m_flag);
			m_flag = ZenConstants.getInvalidAdFlag();
		}
	}

	public void interstitialClosed()
	{
		// Example: an ad shown at 40,000 ms and closed at 55,000 ms gives showPeriodMS 15,000.
		int showPeriodMS = (int)(System.currentTimeMillis() - m_adShowTimestamp);
		ZenInterstitialAdListener.onAdClosed(getAdChannelName(), getAdUnitId(), showPeriodMS);
	}

	public void interstitialDidClick()
	{
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been clicked is called");

		int showPeriodMS = (int)(System.currentTimeMillis() - m_adShowTimestamp);
		ZenInterstitialAdListener.onClickAd(getAdChannelName(), getAdUnitId(), showPeriodMS);
	}

	@Override
	public int getDelayToNextCache()
	{
		return m_delayToNextCache;
	}

	@Override
	public int getTryCacheTimes()
	{
		return m_tryCacheTimes;
	}

	@Override
	public int getCurrentTryCacheTimes()
	{
		return m_currentTryCacheTimes;
	}

	@Override
	public void increaseCurrentTryCacheTimes()
	{
		// The retry count changes only through this method, resetCurrentTryCacheTimes and reset.
		++m_currentTryCacheTimes;
	}

	@Override
	public void resetCurrentTryCacheTimes()
	{
		m_currentTryCacheTimes = 0;
	}

	@Override
	public String getAdUnitId()
	{
		ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.getAdUnitId should be implemented in the derived class.");
		return ZenConstants.getInvalidAdUnitId();
	}

	@Override
	public final String getAdChannelName()
	{
		return m_interstitialViewManager.getAdChannelName();
	}

	@Override
	public void doShowAd(final int iFlag)
	{
		showInterstitial(iFlag);
	}

	@Override
	public void reloadOutOfDateAds(final int timeoutInSeconds)
	{
		final long currentTimestamp = System.currentTimeMillis();

		// Age since the load finished, truncated to whole seconds. With timeoutInSeconds 3600, an
		// age of 3,600,999 ms gives 3600 and does not reload, while 3,601,000 ms gives 3601 and
		// does.
		final int periodMS = (int)(currentTimestamp - m_endCacheTimestamp);
		final int periodSecond = periodMS / 1000;
		// The m_endCacheTimestamp > 0 test limits this to an ad that has finished loading and has
		// not yet been shown.
		if (periodSecond > timeoutInSeconds && m_endCacheTimestamp > 0) // 已过期
		{
			// reset puts the state back to INITIAL, which cacheInterstitial needs before it starts
			// a new load; with loadOnce set, that call returns without loading.
			reset();
			cacheInterstitial();
			ZenAdUtils.onReloadOutOfDateAds(getAdChannelName(), getAdUnitId(), periodMS);
		}
	}

	private final String getStateDescription()
	{
		// Indexed by ordinal, so the names must stay in AD_STATE's declaration order.
		final String[] stateDes = {"AD_STATE_INITIAL", "AD_STATE_LOADING", "AD_STATE_READY", "AD_STATE_SHOWING"};
		return stateDes[m_adState.ordinal()];
	}

	private void doOnShowAdImpl()
	{
		// Delay between load completion and display; clearing m_endCacheTimestamp afterwards makes
		// reloadOutOfDateAds ignore the shown ad.
		final int periodMS = (int)(System.currentTimeMillis() - m_endCacheTimestamp);
		m_endCacheTimestamp = 0; // 新的广告展示前, 需重置此变量

		ZenAdUtils.doOnShowAd(getAdUnitId(), periodMS);
		ZenInterstitialAdListener.onAdShow(getAdChannelName(), getAdUnitId(), periodMS);
	}

	@Override
	public void doShowAd(final int iFlag, String unit)
	{
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] showInterstitial with Flag (" + iFlag + ") in the state " + getStateDescription());
		// isReady(String) returns false in this class, so this path shows an ad only when a
		// subclass overrides it.
		if (isReady(unit)) // true:已加载广告成功, 则显示广告
		{
			m_adState = AD_STATE.AD_STATE_SHOWING;
			m_flag = iFlag;

			m_adShowTimestamp = System.currentTimeMillis();

			showImpl(unit);
			doOnShowAdImpl();

			// 追踪一次, 每次插屏广告展示的次数
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("channel_name", getAdChannelName());
			data.put("placement_id", getAdUnitId());
			ZenTrackingManager.getInstance().onEventCommon("after_show_ad", data);
		}
	}

	public boolean isSDKInitialized()
	{
		return m_interstitialViewManager.isSDKInitialized();
	}
	@Override
	public boolean isReady(String unit)
	{
		return false;
	}
}
