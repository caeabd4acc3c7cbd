/*
 * Builds one composite ad slot from a JSON config and forwards ad calls to the provider channels
 * it holds. The constructor reads the admob and facebook sections. Each becomes a channel with one
 * interstitial controller per ad id, and the channels are kept in m_adChannels in descending
 * priority order. showAd goes to the first ready channel, load, reload and failure calls go to
 * every channel, and showAdWhenReady picks one channel at random. Banner, consent and orientation
 * calls do nothing, and a cross-promote request always reports failure.
 */
package com.brilano.ad;

import android.app.Activity;
import android.util.Pair;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenAdChannelSlot extends ZenSDKAdChannel implements ZenShowAdProtocal{

	private final String m_channelName;
	/**
	 * Filled once by the constructor through initAdChannels, highest priority first; every
	 * dispatch method below walks it in that order.
	 */
	private ArrayList<ZenSDKAdChannel> m_adChannels;
	private Activity m_activity = null;
	
	public ZenAdChannelSlot(Activity activity, String slot, String jsonAdSlotConfig) {
		super();
		m_adChannels = new ArrayList<ZenSDKAdChannel>();
		// Both fields are set before any parsing because addAdChannelBase passes m_activity to
		// each controller and the channel constructors take m_channelName.
		m_activity = activity;
		m_channelName = slot;
		try {
			JSONObject joAd = new JSONObject(jsonAdSlotConfig);
			ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri = new ArrayList<Pair<ZenSDKAdChannel, Integer>>();
			boolean loadOnce = false;
			try {
				// A missing or non-boolean "loadOnce" leaves false, which is then handed to every
				// child channel constructor.
				loadOnce = joAd.getBoolean("loadOnce");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// All three channel keys sit in this one try, so a missing "admob" object also skips
			// facebook and aol_with_floors. A missing "facebook" object skips aol_with_floors; the
			// channels added before it are kept.
			try {
				JSONObject joAdMob = joAd.getJSONObject("admob");
				// These defaults of 100, 99 and 98 apply when the "priority" object or its key is
				// missing, so with no priorities admob sorts ahead of facebook.
				int admobPriority = 100;
				try {
					admobPriority = joAd.getJSONObject("priority").getInt("admob");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				addAdChannelAdmob(
						pairAdChannelAndPri,
						joAdMob,
						admobPriority,
						loadOnce
						);
				JSONObject joFacebook = joAd.getJSONObject("facebook");
				int facebookPriority = 99;
				try {
					facebookPriority = joAd.getJSONObject("priority").getInt("facebook");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				addAdChannelFacebook(
						pairAdChannelAndPri,
						joFacebook,
						facebookPriority,
						loadOnce
						);
				JSONObject joAolWithFloors = joAd.getJSONObject("aol_with_floors");
				int awfPriority = 98;
				try {
					awfPriority = joAd.getJSONObject("priority").getInt("aol_with_floors");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				addAdChannelAolWithFloors(
						pairAdChannelAndPri,
						joAolWithFloors,
						awfPriority,
						loadOnce
						);
			} catch (JSONException e) { e.printStackTrace(); }
			// Runs even after a partial parse, so the slot keeps whatever channels were added; if
			// jsonAdSlotConfig itself is not a JSON object, the outer catch skips this and
			// m_adChannels stays empty.
			initAdChannels(pairAdChannelAndPri);
		} catch (JSONException e) { e.printStackTrace(); }
	}

	private void initAdChannels(
			ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri
			) {
		for (Pair<ZenSDKAdChannel, Integer> item : pairAdChannelAndPri) {
			m_adChannels.add(item.first);
		}
	}

	/**
	 * Reads an object of id-to-ratio pairs and returns the ids by descending ratio; ids whose
	 * value is not an int are skipped.
	 */
	private ArrayList<String> getAdIds(JSONObject joAdIds) {
		ArrayList<Pair<String, Integer>> items = new ArrayList<Pair<String, Integer>>();
		Iterator<String> keys = joAdIds.keys();
		while (keys.hasNext()) {
			String adId = keys.next();
			Integer ratio = -1;
			try {
				ratio = joAdIds.getInt(adId);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			int i = 0;
			// Walks past every entry with a ratio at least as large, so ties keep arrival order;
			// keys a=3, b=5, c=3 seen in that order give [a], then [b,a], then [b,a,c].
			for (; i < items.size() && items.get(i).second >= ratio; ++i) {}
			items.add(i, new Pair<String, Integer>(adId, ratio));
		}
		ArrayList<String> adIds = new ArrayList<String>();
		for (Pair<String,Integer> item : items) {
			adIds.add(item.first);
		}
		return adIds;
	}
	
	private ArrayList<String> getAdIds(JSONArray jaAdIds) {
		ArrayList<String> adIds = new ArrayList<String>();
		for (int i = 0; i < jaAdIds.length(); ++i) {
			try {
				adIds.add(jaAdIds.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		}
		return adIds;
	}
	
	/**
	 * Reads each "interval" in order and pads up to expectSize with the default; 3 ids with one
	 * valid entry give [interval, default, default].
	 */
	private ArrayList<Integer> getAdDelaysToNextCache(JSONArray joa, int expectSize) {
		ArrayList<Integer> delays = new ArrayList<Integer>();
		for (int i = 0; i < joa.length(); ++i) {
			try {
				delays.add(joa.getJSONObject(i).getInt("interval"));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		}
		if (expectSize > delays.size()) {
			for (int i = delays.size(); i < expectSize; ++i) {
				delays.add(ZenConstants.getDefaultValueDelayToNextCache());
			}
		}
		return delays;
	}
	
	/**
	 * Same as the delay reader but for "count", padded with the default try count.
	 */
	private ArrayList<Integer> getAdTryCacheTimes(JSONArray joa, int expectSize) {
		ArrayList<Integer> tryCacheTimes = new ArrayList<Integer>();
		for (int i = 0; i < joa.length(); ++i) {
			try {
				tryCacheTimes.add(joa.getJSONObject(i).getInt("count"));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		}
		if (expectSize > tryCacheTimes.size()) {
			for (int i = tryCacheTimes.size(); i < expectSize; ++i) {
				tryCacheTimes.add(ZenConstants.getDefaultValueTryCacheTimes());
			}
		}
		return tryCacheTimes;
	}
	
	private void addAdChannelAdmob(
			ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri,
			JSONObject joAdMob,
			int priority,
			boolean loadOnce
	) {
		addAdChannelBase(
				pairAdChannelAndPri,
				new ZenAdChannelAdMob(m_channelName, loadOnce),
				joAdMob,
				priority
		);
	}

	private void addAdChannelAolWithFloors(
			ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri,
			JSONObject joAolWithFloors,
			int priority,
			boolean loadOnce
	) {
		// This channel is not added.
	}

	private void addAdChannelFacebook(
			ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri,
			JSONObject joFacebook,
			int priority,
			boolean loadOnce
	) {
		addAdChannelBase(
				pairAdChannelAndPri,
				new ZenAdChannelFacebook(m_channelName, loadOnce),
				joFacebook,
				priority
		);
	}
	
	/**
	 * "android" may be an object holding a "placementIds" array, an object of id-to-ratio pairs,
	 * or a plain array of ids; if none parses, the channel is dropped.
	 */
	private void addAdChannelBase(
			ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri,
			ZenAdChannelBase adChannel,
			JSONObject joAdChannel,
			int priority
	) {
		ArrayList<String> adIds;
		try {
			JSONObject joAndroidAdIds = joAdChannel.getJSONObject("android");
			try {
				adIds = getAdIds(joAndroidAdIds.getJSONArray("placementIds"));
			} catch (JSONException e) {
				adIds = getAdIds(joAndroidAdIds);
			}
		} catch (JSONException e) {
			try {
				adIds = getAdIds(joAdChannel.getJSONArray("android"));
			} catch (JSONException e1) {
				e1.printStackTrace(); return;
			}
		}
		try {
			// Stays 4 when the channel has no int "cacheStrategy".
			int cacheStrategy = 4;
			try {
				cacheStrategy = joAdChannel.getInt("cacheStrategy");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// "androidParams" is required; without it the catch below skips addAdChannel and the
			// channel never joins the slot.
			JSONArray joaAndroidParams = joAdChannel.getJSONArray("androidParams");
			ArrayList<Integer> delays = getAdDelaysToNextCache(joaAndroidParams, adIds.size());
			ArrayList<Integer> tryCacheTimes = getAdTryCacheTimes(joaAndroidParams, adIds.size());
			adChannel.setInterstitialAdCacheStrategy(cacheStrategy);
			int priorityCount = 0;
			// Ids are inserted from last to first, so with ids [x, y, z] z gets 0, y gets 1 and x
			// gets 2.
			for (int i = adIds.size() - 1; i >= 0; --i) {
				adChannel.insertInterstitialController(
						m_activity,
						adIds.get(i),
						delays.get(i),
						tryCacheTimes.get(i),
						priorityCount++
				);
			}
			// Only reached once every controller is inserted, so a channel is listed only after a
			// full parse.
			addAdChannel(pairAdChannelAndPri, adChannel, priority);

		} catch (JSONException e) { e.printStackTrace(); }
	}
	
	/**
	 * Inserts into a list kept in descending priority; equal priorities go after those already
	 * present, like the ratio sort in getAdIds.
	 */
	private void addAdChannel(
			ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri,
			ZenSDKAdChannel adChannel,
			int priority) {
		String adChannelName = adChannel.getChannelName();
		ZenLog.print(getChannelName(), "add ad channel \"" + adChannelName + "\" to " + getChannelName() + ".");
		int i = 0;
		for (; i < pairAdChannelAndPri.size() && pairAdChannelAndPri.get(i).second >= priority; ++i) { }
		pairAdChannelAndPri.add(i, new Pair<ZenSDKAdChannel, Integer>(adChannel, priority));
	}

	@Override
	public void doShowAd(int iFlag, String strPlace) {
		showAd(iFlag);
	}
	
	@Override
	public void doShowAd(int iFlag) {
		showAd(iFlag);
	}

	@Override
	public String getInvalidAdUnitId() {
		return "";
	}

	@Override
	public String getChannelName() {
		return m_channelName;
	}

	@Override
	public boolean isAdReady() {
		for (ZenSDKAdChannel adChannel : m_adChannels) {
			// True as soon as any child is ready; false when the list is empty.
			if (adChannel.isAdReady()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void showAd(int iFlag) {
		// Only the first ready channel in priority order shows; if none is ready, no channel is
		// asked and nothing is reported.
		for (ZenSDKAdChannel adChannel : m_adChannels) {
			if (adChannel.isAdReady()) {
				adChannel.showAd(iFlag);
				break;
			}
		}
	}

	@Override
	public void showAdWhenReady(int iFlag) {
		// Picks a child at random, ignoring priority. Math.random() is below 1, so the index stays
		// inside the list. With no channels the show is reported as failed.
		if (m_adChannels.isEmpty()) {
			// Both the finish notification and the listener failure are sent so callers waiting on
			// either one are released.
			ZenSDKAdChannel.Notify_OnAdFinished(m_channelName, iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
			ZenInterstitialAdListener.onShowAdFailed(m_channelName, iFlag);
			return;
		}
		m_adChannels.get((int) (m_adChannels.size() * Math.random()))
		.showAdWhenReady(iFlag);
	}

	@Override
	public void grantConsent() {
	}
	
	@Override
	public void revokeConsent() {
	}

	@Override
	public void setBannerPosition(int position) {
	}
	
	@Override
	public void setBannerAnimationInterval(int interval) {
	}

	@Override
	public void loadAd() {
		// Every child loads, not only the highest-priority one.
		for (ZenSDKAdChannel adChannel : m_adChannels) {
			adChannel.loadAd();
		}
	}

	@Override
	public void reloadAd() {
		for (ZenSDKAdChannel adChannel : m_adChannels) {
			adChannel.reloadAd();
		}
	}

	@Override
	public void onShowAdFailed(String slot, int iAdShowResult) {
		// The failure goes to every child, not only the one that tried to show.
		for (ZenSDKAdChannel adChannel : m_adChannels) {
			adChannel.onShowAdFailed(slot, iAdShowResult);
		}
	}

	@Override
	public void onShowAdFailed(int iAdShowResult) {
		for (ZenSDKAdChannel adChannel : m_adChannels) {
			adChannel.onShowAdFailed(iAdShowResult);
		}
	}

	@Override
	public void showCrossPromoteAd(int iFlag) {
		// Cross-promotion is not supported here, so every request is reported as failed at once.
		ZenSDKAdChannel.Notify_OnAdFinished(m_channelName, iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
		ZenInterstitialAdListener.onShowAdFailed(m_channelName, iFlag);
	}
	
	@Override
	public void onOrientationChanged() {
	}

	@Override
	public void hideBannerAd() {
		
	}
	
	@Override
	public int[] queryBannerAdStateByChannel() {
		// Returns null rather than an array.
		return null;
	}
	
	@Override
	public boolean getSinglePlacement() {
		return false;
	}

	@Override
	public boolean isCrossPromoteSupported() {
		return false;
	}

	@Override
	public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
		
	}

	@Override
	public boolean isBannerAdReady() {
		return false;
	}
	@Override
	public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
		// Merges every child's loaded units; when two children use the same key, the later,
		// lower-priority child's entry wins.
		HashMap<String, ZenShowAdProtocal> hash = new HashMap<String, ZenShowAdProtocal>();
		for (ZenSDKAdChannel adChannel : m_adChannels) {
			hash.putAll(adChannel.getLoadedAdUnits());
		}
		return hash;
	}

	@Override
	public void reloadOutOfDateAds(int outOfDateInSeconds) {
		for (ZenSDKAdChannel adChannel: m_adChannels) {
			// Each child applies the same age limit in seconds to its own ads.
			adChannel.reloadOutOfDateAds(outOfDateInSeconds);
		}
	}
}
