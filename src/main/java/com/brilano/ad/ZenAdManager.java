/*
 * Keeps one registry of ad channels by name and decides which loaded ad unit to show for a
 * placement, using an ecpm-ranked list of unit ids that the engine supplies as JSON and a
 * per-channel ignore list keyed by a "timeline" string. showAdByEcpms gathers the loaded units of
 * every non-ignored channel, shows the first one in priority order, and otherwise falls back to a
 * random loaded unit or reports that no ad is ready. Lifecycle, orientation and consent events are
 * forwarded to every registered channel. RequestUmp runs the Google consent flow and starts the
 * Mobile Ads SDK, muted, once ads may be requested.
 */
package com.brilano.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenAdManager
{
	private static String TAG = "admanager";
	
	/**
	 * Channels keyed by their getChannelName(); registerAdChannel refuses a second channel with
	 * the same name, so each name maps to exactly one channel.
	 */
	private Map<String, ZenSDKAdChannel> m_adChannels = new HashMap<String, ZenSDKAdChannel>();
	/**
	 * Unit id most recently passed to a show call by showAdByEcpms, whether chosen by priority or
	 * at random; stays null until the first show.
	 */
	private String m_unitIdOfAdShown = null;
	private boolean m_smallClickableAreaForFacebookNativeAd = true;
	private boolean m_reportTimeMatrics = false;
	private String m_isReadyFrom = "";
	private boolean m_hasAolSiteIdBeenSet = false;
	private boolean m_ironSourceSdkInitialized = false;
	private boolean m_hasInMobiSiteIdBeenSet = false;

	/**
	 * Kept in descending ecpm order by setmEcpmJsonString and insertRTBEcpmData;
	 * getOriginEcpmUnitId turns this order into the show priority.
	 */
	private List<EcpmDataAdpter> mEcpmDataList = new LinkedList<EcpmDataAdpter>();
	/**
	 * Channel name to the timeline strings for which that channel's ads are left out; filled by
	 * configIgnoreAds and read by showAdByEcpms and isIgnoreChannel.
	 */
	private Map<String, List<String>> m_ignoreMap = new HashMap<String, List<String>>();
	private ConsentInformation consentInformation;
	private boolean isCCPA = false;

	/**
	 * Returns the live list, not a copy; after setmEcpmJsonString runs, a previously returned
	 * reference still points at the replaced list.
	 */
	public List<EcpmDataAdpter> getmEcpmDataList() {
		return mEcpmDataList;
	}

	private ZenAdManager()
	{
	}
	
	/**
	 * Expects a JSON array such as [{"channel":"x","timeline":["a","b"]}]. A repeated channel
	 * replaces its earlier list, and if parsing fails part way, the entries stored before the bad
	 * element remain.
	 */
	public void configIgnoreAds(String ignoreAds){
		if(ignoreAds == null || ignoreAds.equals("")){
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(ignoreAds);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String channel = jsonObject.getString("channel");
				JSONArray timelines = jsonObject.getJSONArray("timeline");
				List<String> stringList = new ArrayList<String>();
				for(int u = 0; u < timelines.length(); ++u){
					stringList.add(timelines.getString(u));
				}
				m_ignoreMap.put(channel,stringList);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first entry whose partner equals channelName and returns at once, so the
	 * removal during the loop never reaches another iteration step.
	 */
	public boolean removeRTBEcpmDataByChannelName(String channelName) {
		if (channelName == null || channelName.isEmpty()) {
			return false;
		}
		for (EcpmDataAdpter ecpmData : mEcpmDataList) {
			if (ecpmData.getmPartner().equals(channelName)) {
				return mEcpmDataList.remove(ecpmData);
			}
		}
		return false;
	}

	/**
	 * Inserts just before the first entry with a strictly lower ecpm, which keeps the descending
	 * order and places the new entry after any equal values. With [5, 3], inserting 4 gives [5, 4,
	 * 3] and returns true. The entry is never appended at the end, so an empty list or a value not
	 * above any entry returns false and leaves the list unchanged.
	 */
	public boolean insertRTBEcpmData(EcpmDataAdpter insert) {
		if (insert == null || insert.getmEcpmValue() <= 0 || mEcpmDataList == null) {
			return false;
		}
		for (int i = 0; i < mEcpmDataList.size(); i++) {
			if( mEcpmDataList.get(i).getmEcpmValue() <  insert.getmEcpmValue()){
				mEcpmDataList.add(i, insert);
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the ecpm list with the engine's JSON array of {"ecpm", "unitId", "partner"} objects,
	 * highest ecpm first (equal values keep their order). Malformed JSON keeps the old list.
	 */
	public void setmEcpmJsonString(String mEcpmJsonString) {
		List<EcpmDataAdpter> ecpmDataList = new LinkedList<EcpmDataAdpter>();
		try {
			JSONArray jsonArray = new JSONArray(mEcpmJsonString);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ecpmDataList.add(new EcpmDataAdpter(jsonObject.getDouble("ecpm"),
						jsonObject.getString("unitId"), jsonObject.getString("partner")));
			}
		} catch (JSONException e) {
			ZenLog.print(TAG, "failed to parse the ecpm data: " + e.getMessage());
			return;
		}
		Collections.sort(ecpmDataList, new Comparator<EcpmDataAdpter>() {
			@Override
			public int compare(EcpmDataAdpter a, EcpmDataAdpter b) {
				return Double.compare(b.getmEcpmValue(), a.getmEcpmValue());
			}
		});
		// The field is swapped only after every element has parsed, so a JSON error returns early
		// and keeps the old list.
		mEcpmDataList = ecpmDataList;
	}

	/**
	 * Returns the partner of the first entry with this unit id, or "" when none matches.
	 */
	private String checkChannelNameByUnitId(String unitId) {
		for (EcpmDataAdpter ecpmData : mEcpmDataList) {
			if (ecpmData.getmUnitId().equals(unitId)) {
				return ecpmData.getmPartner();
			}
		}
		return "";
	}

	/**
	 * Returns the ecpm of the first entry with this unit id, or -1 when none matches.
	 */
	private double checkChannelEcpmByUnitId(String unitId) {
		for (EcpmDataAdpter ecpmData : mEcpmDataList) {
			if (ecpmData.getmUnitId().equals(unitId)) {
				return ecpmData.getmEcpmValue();
			}
		}
		return -1;
	}

	/**
	 * Rebuilds the full loaded-id array from every channel on each call, so the cost grows with
	 * channels times loaded units.
	 */
	private boolean getAdIsLoadedByUnitId(String unitId){
		String[] loadedAdUnitIds = ZenAdManager.getInstance().getLoadedAdUnitIds();
		for(String id: loadedAdUnitIds){
			if(unitId.equals(id)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts loaded entries whose ecpm is strictly above ecpmValue and returns -1 as soon as that
	 * count reaches rate - 1. With rate 3 and loaded entries 9 and 7 above a bid of 5, the second
	 * match gives count 2 >= 2, so the result is -1; with only 9 loaded, it returns 1. For rate 2
	 * or less, the first loaded higher entry already returns -1. A concurrent change to the list
	 * during the walk also yields -1.
	 */
	public int getFacebookRTBinEcpmPos(final double ecpmValue, final int rate){
		int count = 0;
		try {
			for (EcpmDataAdpter ecpmData : mEcpmDataList) {
				if (getAdIsLoadedByUnitId(ecpmData.getmUnitId()) && ecpmData.getmEcpmValue() > ecpmValue && ++count >= rate -1) {
					return -1;
				}
			}
		}catch (ConcurrentModificationException e){
			return -1;
		}
		return count;
	}

	/**
	 * Copies the unit ids in list order, highest ecpm first, which is the priority that
	 * showAdByEcpmsWithRTB passes on.
	 */
	public String[] getOriginEcpmUnitId() {
		String[] rtb = new String[mEcpmDataList.size()];
		int count = 0;
		for (EcpmDataAdpter ecpmData : mEcpmDataList) {
			rtb[count] = ecpmData.getmUnitId();
			count++;
		}
		return rtb;
	}

	private static ZenAdManager mInstance = null;
	/**
	 * Created on the first call and reused afterwards, so every caller shares the same channel map
	 * and ecpm list.
	 */
	public static ZenAdManager getInstance()
	{
		if(mInstance == null){
			mInstance = new ZenAdManager();
		}
		
		return mInstance;
	}
	
	public void registerAdChannel(ZenSDKAdChannel channel, int weight, boolean isSlot)
	{
		String strAdChannelName = channel.getChannelName();
		ZenLog.print(TAG, "register ad channel \"" + strAdChannelName + "\".");
		
		if(m_adChannels.containsKey(strAdChannelName))
		{
			ZenLog.print(TAG, "failed to register ad channel \"" + strAdChannelName + "\", \'cause there has already exist one with such name");
			return;
		}
		
		m_adChannels.put(channel.getChannelName(), channel);

		// The channel is also announced to native code with its weight, cross-promotion support
		// and slot flag, but only when the name was new.
		OnRegisterAdChannel(channel.getChannelName(), weight, channel.isCrossPromoteSupported(),isSlot);
	}

	/**
	 * Returns null and logs when no channel has this name.
	 */
	public ZenSDKAdChannel getAdChannel(String strAdChannelName){
		if(!m_adChannels.containsKey(strAdChannelName))
		{
			ZenLog.print(TAG, "ad channel \"" + strAdChannelName + "\" does not exist!");
			return null;
		}
		
		return m_adChannels.get(strAdChannelName);
	}
	
	// check if any ad has been loaded
	public ZenSDKAdChannel trySelectAdReadyChannel()
	{
		// Takes the first ready channel in HashMap iteration order, which is unspecified, so with
		// several ready channels the choice is not by ecpm or weight.
		for(ZenSDKAdChannel chan: m_adChannels.values())
		{
			if(chan != null && chan.isAdReady())
				return chan;
		}
		
		return null;
	}
	
	public void loadAdInAllChannels()
	{
		for(Map.Entry<String, ZenSDKAdChannel> entry: m_adChannels.entrySet())
		{
			ZenLog.print(TAG, "load ad in channel \"" + entry.getKey() + "\"");
			if(entry.getValue() == null){
        		ZenLog.print(TAG, "failed to load ad in channel \"" + entry.getKey() + "\"");
        		continue;
        	}
        	
			entry.getValue().loadAd();
		}
	}

	public void onOrientationChanged() {
		for(Map.Entry<String, ZenSDKAdChannel> entry: m_adChannels.entrySet())
		{
			ZenLog.print(TAG, "change orientation in channel \"" + entry.getKey() + "\"");
			if(entry.getValue() == null){
				ZenLog.print(TAG, "failed to change orientation in channel \"" + entry.getKey() + "\"");
				continue;
			}

			entry.getValue().onOrientationChanged();
		}
	}

	/**
	 * In sandbox mode the request uses a debug EEA geography and one test device, so the consent
	 * form can be tested outside that region.
	 */
	public void RequestUmp(Activity activity){
		ConsentDebugSettings debugSettings = null;
		ConsentRequestParameters params = null;
		if(ZenSDK.isInSandBoxMode()){
			debugSettings = new ConsentDebugSettings.Builder(activity)
					.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
					.addTestDeviceHashedId("E14E07F00AF443D4ED742C83C39B6297")
					.build();
			params = new ConsentRequestParameters
					.Builder()
					.setConsentDebugSettings(debugSettings)
					.build();
		}else{
			params= new ConsentRequestParameters
					.Builder()
					.build();
		}

		// Stored in a field because the callback below and ResetUmp both read it; ResetUmp
		// therefore needs RequestUmp to have run first.
		consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		consentInformation.requestConsentInfoUpdate(activity,
				params,
				() -> {
					// The form callback runs whether or not the form failed, so ads can still
					// start when consent from before is enough.
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							activity,
							loadAndShowConsentFormError -> {
								if (loadAndShowConsentFormError != null) {
									// Consent gathering failed.
									Log.w( "admob ump request error", String.format("%s: %s",
											loadAndShowConsentFormError.getErrorCode(),
											loadAndShowConsentFormError.getMessage()));
								}

								// Consent has been gathered.
								if (consentInformation.canRequestAds()) {
									initializeMobileAdsSdk(activity);
								}
							}
					);
				},
				requestConsentError -> {
					// Consent gathering failed.
					Log.w( "admob ump error", String.format("%s: %s",
							requestConsentError.getErrorCode(),
							requestConsentError.getMessage()));
				}
		);

		// Check if you can initialize the Google Mobile Ads SDK in parallel
		// while checking for new consent information. Consent obtained in
		// the previous session can be used to request ads.
		if (consentInformation.canRequestAds()) {
			initializeMobileAdsSdk(activity);
		}
	}

	public void ResetUmp(){
		consentInformation.reset();
	}

	/**
	 * Ads start muted at zero volume, which applies to every ad that the Mobile Ads SDK plays from
	 * then on.
	 */
	private void initializeMobileAdsSdk(Activity activity) {
		// Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(activity);
		MobileAds.setAppMuted(true);
		MobileAds.setAppVolume(0);
	}

    /**
     * Tells every non-null channel about the placement, whatever channel the show went to.
     */
    public void informChannelIfShowAdFailed(int placementId)
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    	    if(chan != null) {
    	        chan.onShowAdFailed(placementId);
            }
    	}
    }

	/**
	 * An exact channel-name match is told alone; when str names no channel, every channel whose
	 * key contains "channel_" receives the call instead.
	 */
	public void informChannelIfShowAdFailed(String str, int placementId)
	{
		ZenSDKAdChannel chan = m_adChannels.get(str);
		if(chan != null) {
			chan.onShowAdFailed(str, placementId);
			return;
		}

		for(Map.Entry<String, ZenSDKAdChannel> entry: m_adChannels.entrySet())
		{
			if(entry.getKey().contains("channel_") && entry.getValue() != null) {
				entry.getValue().onShowAdFailed(str, placementId);
			}
		}
	}

    public void reloadAllOutOfDateAds(int outOfDateInSeconds)
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
			if(chan != null)
    		{
    			ZenLog.print(TAG, "try reload out-of-date ads, channel: " + chan.getChannelName());
    			chan.reloadOutOfDateAds(outOfDateInSeconds);
    		}
    	}
    }
    
    /**
     * Flattens the loaded-unit keys of all channels; an id loaded in two channels appears twice.
     */
    public String[] getLoadedAdUnitIds()
    {
    	ArrayList<String> unit_ids = new ArrayList<String>();
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
				for(String unitId : chan.getLoadedAdUnits().keySet()){
					unit_ids.add(unitId);
				}
    		}
    	}
    	
    	String[] ret = new String[unit_ids.size()];
    	for(int i = 0; i < unit_ids.size(); ++i)
    		ret[i] = unit_ids.get(i);
    	
    	return ret;
    }

    /**
     * Passes "" as the timeline, so only channels whose ignore list contains "" are left out.
     */
    public void showAdByEcpmsWithRTB(int placementId){
       showAdByEcpms(getOriginEcpmUnitId(), placementId, "");
    }

	/**
	 * Returns true only when this channel has an ignore list and one of its strings equals line
	 * exactly.
	 */
	public boolean isIgnoreChannel(String channel, String line){
		if(m_ignoreMap.size() == 0 ){
			return false;
		}
    	if( m_ignoreMap.containsKey(channel)){
    		List<String> timeline = m_ignoreMap.get(channel);
    		for(String str : timeline){
    			if(str.equals(line)){
    				return true;
				}
			}
		}
		return false;
	}
    
    public void showAdByEcpms(String[] adUnits, int placementId, String str)
    {
        Map<String, ZenShowAdProtocal> loaded_ad_units = new HashMap<String, ZenShowAdProtocal>();
        // When two channels report the same unit id, putAll keeps the one from whichever channel
        // the map visits later.
        for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
                if(m_ignoreMap.size() != 0){
                    boolean ignore = false;
                    if( m_ignoreMap.containsKey(chan.getChannelName())){
                        List<String> timeline = m_ignoreMap.get(chan.getChannelName());
                        for(String line : timeline){
                            if(line.equals(str)){
                                ignore = true;
                                break;
                            }
                        }
                    }
                    if(!ignore){
                        loaded_ad_units.putAll(chan.getLoadedAdUnits());
                    }
                }else{
                    loaded_ad_units.putAll(chan.getLoadedAdUnits());
                }
    		}
    	}
        
        // about 1 call in 100 skips the ecpm order and goes straight to a random loaded ad unit
    	if(((int)(Math.random()*100) > 0)){
			boolean can_show_ad = false;

			// adUnits sets the priority. The first id that is currently loaded and not ignored
			// is shown, and the rest are not tried.
			for (String id : adUnits) {
				ZenShowAdProtocal p = loaded_ad_units.get(id);
				if (p == null)
					continue;

				can_show_ad = true;
				m_unitIdOfAdShown = id;
				ZenLog.print("showAdByEcpms", "found the most valuable ad unit (id: " + m_unitIdOfAdShown + "), show it.");
				// ecpm test
                buglyLog(m_unitIdOfAdShown);

				// show-ad
				if (p.getSinglePlacement())
					p.doShowAd(placementId, id);
				else
					p.doShowAd(placementId);
				break;
			}
			// informChannelIfShowAdFailed runs for every channel once an ad has been shown, and
			// again at the end of the method on the fallback path.
			if (can_show_ad) {
				informChannelIfShowAdFailed(placementId);
				return;
			}
		}

    	// Reached when the random roll was 0 or none of adUnits is loaded. With three loaded
    	// units, randomIndex is 0, 1 or 2 and indexes the key set's array.
    	if(loaded_ad_units.size() != 0){
        	// pick a random loaded ad unit
        	int randomIndex = (int)(Math.random()*loaded_ad_units.size());
        	m_unitIdOfAdShown = (String) loaded_ad_units.keySet().toArray()[randomIndex];
            ZenShowAdProtocal p = loaded_ad_units.get(m_unitIdOfAdShown);
            ZenLog.print("showAdByEcpms", "didn't find the most valuable ad unit, pick up a random ad unit (id: " + m_unitIdOfAdShown + "), show it.");
            
            // show ad
            p.doShowAd(placementId);
    	}else{
    		// With nothing loaded, the show is reported as not ready under the invalid channel
    		// name, both as finished and as failed.
    		ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameInvalid(), placementId, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameInvalid(), placementId);
    	}
       	informChannelIfShowAdFailed(placementId);
    }

    public String getUnitIdOfAdShown()
    {
    	return m_unitIdOfAdShown;
    }
    
    /**
     * Native methods: registerAdChannel calls OnRegisterAdChannel, and showAdByEcpms sends the
     * chosen unit id to buglyLog.
     */
    private static native void OnRegisterAdChannel(String strChannelName, int weight, boolean crossAdPromoteSupported, boolean isSlot);
    public static native boolean CanShowAdImmediately();
    private static native void buglyLog(String str);
    /**
     * This and the following lifecycle methods forward the event to each non-null channel in map
     * order.
     */
    public void onStart()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.onStart();
    		}
    	}
    }
    
    public void onResume()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.onResume();
    		}
    	}
    }
    
    public void onPause()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.onPause();
    		}
    	}
    }
    
    public void onStop()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.onStop();
    		}
    	}
    }
    
    public void onDestroy()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.onDestroy();
    		}
    	}
    }

    public void onBackPressed()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.onBackPressed();
    		}
    	}
    }
    
    public void setSmallClickableAreaForFacebookNativeAd(boolean b)
    {
    	m_smallClickableAreaForFacebookNativeAd = b;
    }
    
    public boolean getSmallClickableAreaForFacebookNativeAd()
    {
    	return m_smallClickableAreaForFacebookNativeAd;
    }
    
    public void setReportTimeMatrics(boolean b)
    {
    	m_reportTimeMatrics = b;
    }
    
    /**
     * Samples reports. If getPercentageReportAdTimeMatrics() returns 10, the truncated value 0..99
     * is below 10 for ten of the hundred values, so about one call in ten returns true; while
     * reporting is off it is always false.
     */
    public boolean shouldReportTimeMatrics()
    {
    	if(!m_reportTimeMatrics)
    		return false;
    	
    	double rand_num = (Math.random()) * 100;
        
        return (int)rand_num < ZenConstants.getPercentageReportAdTimeMatrics();
    }
    
    public void setIsReadyFrom(String str)
    {
    	m_isReadyFrom = str;
    }
    
    public String getIsReadyFrom()
    {
    	return m_isReadyFrom;
    }
    
    public void setIronSourceSdkInitialized()
    {
    	m_ironSourceSdkInitialized = true;
    }
    
    public boolean ironSourceSdkInitialized()
    {
    	return m_ironSourceSdkInitialized;
    }
    
    /**
     * Forwards to every non-null channel; no consent state is kept here.
     */
    public void grantConsent()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.grantConsent();
    		}
    	}
    }

	/**
	 * Only sets a flag that isCCPAEnable returns; the channels are not told here.
	 */
	public void configCCPA()
	{
		isCCPA = true;
	}

	public boolean isCCPAEnable(){
		return isCCPA;
	}
    
    public void revokeConsent()
    {
    	for(ZenSDKAdChannel chan: m_adChannels.values())
    	{
    		if(chan != null)
    		{
    			chan.revokeConsent();
    		}
    	}
    }

	/**
	 * These four methods have empty bodies and do nothing when called.
	 */
	public void createFbNativeLoadingAd(Activity activity, String placeId, String skipString, int duration, boolean isTest) {
	}

	public void destroyFbNativeLoadingAd() {
	}

	public void informFbNativeLoadingAdLoadingDone() {
	}

	public void setInMobiSiteId(Activity activity, String siteId){

	}
}
