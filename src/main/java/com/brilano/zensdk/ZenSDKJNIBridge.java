/*
 * Forwards calls from outside the Java layer into the SDK's payment, ad, tracking,
 * push-notification, cross-promotion and device-info components through static methods, and keeps
 * no state of its own apart from the log tag. Many methods that act on views or ad networks wrap
 * the work in a Runnable passed to ZenSDK.AsyncRunOnUiThread. Those methods return before the work
 * runs and report no result or failure to the caller. Query methods that return a value call
 * straight through on the caller's thread. Ad methods look up a ZenSDKAdChannel by name on the
 * ZenAdManager singleton and skip the work, or return false or an empty array, when no channel
 * matches. Push-user bookkeeping edits the current Parse installation and ZenPnUser objects, and
 * it runs blocking count, find and save calls on the calling thread.
 */
package com.brilano.zensdk;

import android.os.Build;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.newBannerAd.NewBannerAdManager;
import com.brilano.payment.v1.ZenPaymentChannelManagerV1;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.pn.ZenPnUser;
import com.brilano.tracking.ZenTrackingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ZenSDKJNIBridge {
	/**
	 * Log tag passed to every ZenLog.print call in this class.
	 */
	private static String TAG = "ZenSDK";

	public static String getAndroidId() {
		return ZenSDK.getAndroidId();
	}

	/**
	 * The purchase goes through the V1 payment manager, not the one Purchase uses. It starts on
	 * the UI thread after this method returns, so nothing about its outcome comes back here.
	 */
	public static void PurchaseV1(final String productId) {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
	 		@Override
			public void run()
			{
				ZenPaymentChannelManagerV1.getInstance().purchase(productId);
			}
		});
	}

	/**
	 * Posts the purchase to the current payment manager. The call returns at once and gives the
	 * caller no success or failure signal.
	 */
	public static void Purchase(final String productId) {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
	 		@Override
			public void run()
			{
				ZenPaymentChannelManager.getInstance().purchase(productId);
			}
		});
	}

	/**
	 * The runnable captures the ids array itself, not a copy, and reads it later on the UI thread.
	 * Callers should leave the array unchanged after the call.
	 */
	public static void GetProductsInfoV1(final String[] ids) {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ZenPaymentChannelManagerV1.getInstance().requestProducts(ids);
			}
		});
	}

	/**
	 * Takes the product ids as a JSON array string. For example, ["gem_10","gem_50"] becomes the
	 * String[] {"gem_10","gem_50"} before the request is posted together with extraInfo.
	 */
	public static void GetProductsInfo(final String ids, final String extraInfo) {
        // Parsing runs on the calling thread before anything is posted. Malformed JSON is caught
        // below, only its stack trace is printed, and no request is made.
        try {
            JSONArray arr = new JSONArray(ids);
            // An empty array "[]" still gives a zero-length array, and that empty request is still
            // posted.
            final String[] array = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                array[i] = arr.getString(i);
            }
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZenPaymentChannelManager.getInstance().requestProducts(array, extraInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/**
	 * The purchaseInfo string goes unchanged to the payment manager on the UI thread.
	 */
	public static void Consume(final String purchaseInfo) {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ZenPaymentChannelManager.getInstance().consume(purchaseInfo);
			}
		});
	}

	/**
	 * Only starts the lookup. Any receipts come back through the payment manager, not through a
	 * return value here.
	 */
	public static void GetUnverifiedReceiptList() {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ZenPaymentChannelManager.getInstance().getUnverifiedReceiptList();
			}
	 	});
	}

    /**
     * Answers synchronously on the calling thread. It is not posted like the surrounding payment
     * calls.
     */
    public static boolean isSubscriptionsSupported() {
        return ZenPaymentChannelManager.getInstance().isSubscriptionsSupported();
    }

    /**
     * Like GetUnverifiedReceiptList, this posts the request and returns nothing.
     */
    public static void GetRecentHistoryReceiptList() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenPaymentChannelManager.getInstance().getRecentHistoryReceiptList();
            }
        });
    }

    /**
     * Synchronous check on the calling thread. A reconnectService call that is still queued on the
     * UI thread is not yet reflected in the answer.
     */
    public static boolean isPurchaseServiceValid() {
        return ZenPaymentChannelManager.getInstance().isPurchaseServiceValid();
    }

	/**
	 * Posted to the UI thread, so it only takes effect after this method has returned.
	 */
	public static void reconnectService() {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ZenPaymentChannelManager.getInstance().reconnectService();
			}
		});
	}

	/**
	 * Each tracking method runs on the calling thread and appends the device id from getAndroidId
	 * to what the caller supplies.
	 */
	public static void TrackEventLogin(String userID) {
		ZenTrackingManager.getInstance().onEventSocialLogin(userID, getAndroidId());
	}

	public static void TrackEventPurchase(String userID, String item_name,
			String item_id, float amount_usd, String currency_code) {
		// The argument order changes here: userID comes first in this method but goes after
		// currency_code to the manager. Keep the two orders matched if either signature changes.
		ZenTrackingManager.getInstance().onEventPurchase(item_name, item_id, amount_usd, currency_code, userID, getAndroidId());
	}

	public static void TrackEventLevel(String userID, String level) {
		// The level comes first in the manager call, followed by the user id and the device id.
		ZenTrackingManager.getInstance().onEventLevelRecord(level,userID,getAndroidId());
	}

	/**
	 * info is passed through unchanged to the tracking manager.
	 */
	public static void TrackEvent(String eventName, HashMap<String, String> info) {
		ZenTrackingManager.getInstance().onEventCommon(eventName, info);
	}

	public static String getDeviceModel() {
		// Build.MODEL is read directly from the platform, with no caching.
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getLanguage() {
		// Returns only the language part of the default locale, for example "en" for en_US. The
		// country is not included.
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Every call creates a new random UUID in its 36-character dashed text form.
	 */
	public static String generateGuid() {
		return UUID.randomUUID().toString();
	}
	
	public static String getPackageName() {
		// Package name as ZenSDK reports it.
		return ZenSDK.getAppPackageName();
	}
	
	public static String getIp() {
		return ZenSDK.getIp();
	}
	
	public static String getGaid() {
		return ZenSDK.getGaid();
	}

	public static String getRegion() {
	    // Country part of the default locale. It can be an empty string when the locale names no
	    // country.
	    return Locale.getDefault().getCountry();
	}

	/**
	 * Returns the same Build.MODEL value as getDeviceModel.
	 */
	public static String getDeviceCode()
	{
		return Build.MODEL;
	}

	/**
	 * Maps the default locale to the SDK's language codes. zh_CN gives "chs", zh_TW and zh_HK give
	 * "cht", and any other Chinese region gives "chs". Korean gives "kr", Japanese gives "jp" and
	 * Indonesian gives "in". Every other language is returned as Locale reports it, for example
	 * "en" or "fr".
	 */
	public static String getLanguageId()
	{
	    Locale userLocale = Locale.getDefault();
	    String userLang = userLocale.getLanguage();

	    // Each comparison uses a Locale-built code rather than a literal, so it matches the form
	    // the runtime returns. For example, older Java runtimes report Indonesian as "in" even
	    // when the locale was created with "id".
	    if (userLang.equals(new Locale("zh").getLanguage())) {
	        String country = userLocale.getCountry();
	        if (country.equals("CN")) {
	            userLang = "chs";
	        } else if (country.equals("TW") || country.equals("HK")) {
	            userLang = "cht";
	        } else {
	            userLang = "chs";
	        }
	    } else if (userLang.equals(new Locale("ko").getLanguage()) || userLang.equals(new Locale("kr").getLanguage())) {
	        userLang = "kr";
	    } else if (userLang.equals(new Locale("ja").getLanguage()) || userLang.equals(new Locale("jp").getLanguage())) {
	        userLang = "jp";
	    } else if (userLang.equals(new Locale("id").getLanguage()) || userLang.equals(new Locale("in").getLanguage())) {
	        userLang = "in";
	    }
	    
	    // Any other language, including an empty one, passes through unchanged.
	    return userLang;
	}
	
	/**
	 * The call is logged on the calling thread, while the channel lookup and the show happen later
	 * on the UI thread. An unknown channel name is skipped without any log line.
	 */
	public static void ShowAdByChannel(final String channel, final int iFlag) {
		ZenLog.print(TAG, "ShowAdByChannel(channel["+channel+"], iFlag["+iFlag+"]) is called.");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The lookup happens at run time, so it sees the channels registered when the
				// runnable runs, not when the method was called.
				ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
				if (adChannel != null) {
					ZenLog.print(TAG, "Channel \"" + adChannel.getChannelName() + "\" has ad ready! Show it!");
					adChannel.showAd(iFlag);
				}
			}
		});
	}

    /**
     * Forwards every argument unchanged and in the same order on the UI thread. The arrays are
     * captured by reference and read later.
     */
    private static void initMaxRebornAdWithFloors(final String[] maxRebornZoneIds, final int cacheStrategy,
                                                 final String	maxRebornConfigs,
                                                 final String	defaultMaxRebornZoneId,
                                                 final String	defaultMaxRebornConfig,
                                                 final String[] maxRebornBannerZoneIds,
                                                 final String	defaultMaxRebornBannerZoneId,
                                                 final String cacheConfigs
    						 ,final int weight) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initMaxRebornAdChannelWithFloors(maxRebornZoneIds, cacheStrategy,
                        maxRebornConfigs,
                        defaultMaxRebornZoneId,
                        defaultMaxRebornConfig,
                        maxRebornBannerZoneIds,
                        defaultMaxRebornBannerZoneId,
                        cacheConfigs
                        ,weight
                );
            }
        });
    }

	/**
	 * Synchronous query on the calling thread.
	 */
	public static int getBannerAdHeightInPixels() {
		return ZenSDK.getBannerAdHeightInPixels();
	}

    /**
     * Posted to the UI thread. The method itself does nothing else.
     */
    public static void showMaxDebugger() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.showMaxDebugger();
            }
        });
    }

	/**
	 * Posted so that the ad manager resets its consent state on the UI thread.
	 */
	public static void ResetUMP() {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ZenAdManager.getInstance().ResetUmp();
			}
		});
	}

	/**
	 * Runs synchronously on the calling thread, unlike Show and Hide, which are queued. A show
	 * queued just before this call may not yet be reflected in the answer.
	 */
	public static boolean IsBannerAdReadyByChannel(String channel) {
		ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
		if(adChannel == null) {
			ZenLog.print(TAG, "Channel " + channel + " does not exist.");
			return false;
		}
		
		boolean result = adChannel.isBannerAdReady();
		
		// Builds, for example, "the banner ad by channel X is NOT ready" when the result is false,
		// and drops the " NOT" when it is true.
		ZenLog.print(TAG, "the banner ad by channel " + channel + " is"
				+ (result ? "" : " NOT") + " ready");
		
		return result;
	}

	public static boolean isNewBannerReady() {
		// Reads the static flag on NewBannerAdManager without going through any channel lookup.
		boolean result = NewBannerAdManager.isNewBannerReady();

		ZenLog.print(TAG, "the new banner ad " + "  is"
				+ (result ? "" : " NOT") + " ready");

		return result;
	}

	/**
	 * The landscape and portrait flags are passed through unchanged to the channel's showBannerAd.
	 */
	public static void ShowBannerAdByChannel(final String channel,
			final boolean landscape, final boolean portrait) {
		ZenLog.print(TAG, "show banner ad by channel " + channel);
		
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
				// A missing channel is logged and skipped. The caller still gets no signal,
				// because the method has already returned.
				if(adChannel == null) {
					ZenLog.print(TAG, "Channel " + channel + " does not exist.");
					return;
				}
				
				ZenLog.print(TAG, "the banner ad by channel " + channel + " will be shown.");
				adChannel.showBannerAd(landscape, portrait);
			}
		});
	}

	/**
	 * Follows the same queued lookup-then-act pattern as ShowBannerAdByChannel.
	 */
	public static void HideBannerAdByChannel(final String channel) {
		ZenLog.print(TAG, "hide banner ad by channel " + channel);
		
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
				if(adChannel == null) {
					ZenLog.print(TAG, "Channel " + channel + " does not exist.");
					return;
				}
				
				ZenLog.print(TAG, "the banner ad by channel " + channel + " will be hidden.");
				adChannel.hideBannerAd();
			}
		});
	}

	/**
	 * The interval is forwarded unchanged, with no range check here.
	 */
	public static void SetBannerAnimationInterval(final String channel, final int iInterval) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
				if(adChannel == null) {
					ZenLog.print(TAG, "Channel " + channel + " does not exist.");
					return;
				}
				
				adChannel.setBannerAnimationInterval(iInterval);
			}
		});
	}
	
	/**
	 * The position code is forwarded as it is, and only the channel's setBannerPosition interprets
	 * it.
	 */
	public static void SetBannerPositionByChannel(final String channel, final int iPos) {
		ZenLog.print(TAG, "set banner pos by channel " + channel);
		
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
				if(adChannel == null) {
					ZenLog.print(TAG, "Channel " + channel + " does not exist.");
					return;
				}
				
				adChannel.setBannerPosition(iPos);
			}
		});
	}

	/**
	 * Unlike ShowAdByChannel, a missing channel is logged before the runnable returns.
	 */
	public static void ShowAdWhenReady(final String channel, final int iFlag) {
		ZenLog.print(TAG, "showAdWhenReady(adChannel["+channel+"], iFlag["+iFlag+"]) is called.");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
				if (adChannel == null) {
					ZenLog.print(TAG, "Channel \"" + channel + "\" does not exist!");
					return;
				}
				adChannel.showAdWhenReady(iFlag);
			}
		});
	}

	/**
	 * iLocation is logged by no line here and is not passed on. Only iFlag reaches
	 * showCrossPromoteAd.
	 */
	public static void ShowCrossPromoteADByChannel(final String strChannel, final int iLocation, final int iFlag) {
		ZenLog.print(TAG, "ShowCrossPromoteAD By Channel " + strChannel + " with flag "+ iFlag);
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDKAdChannel adChannel =ZenAdManager.getInstance().getAdChannel(strChannel);
				if (adChannel  == null)	{	
					ZenLog.print(TAG, "Channel " + strChannel +" does not exist!");
					return;
				}
				adChannel.showCrossPromoteAd(iFlag);
			}
		});
	}

	/**
	 * Runs on the calling thread. An unknown channel gives a zero-length array, so callers must
	 * handle length 0 before indexing.
	 */
	public static int[] queryBannerAdStateByChannel(String channel) {
		ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
		
		if (adChannel != null) {
			return adChannel.queryBannerAdStateByChannel();
		}
		
		return new int[]{};
	}
	
	/**
	 * Asks every registered channel to load, queued on the UI thread.
	 */
	public static void LoadAD() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenAdManager.getInstance().loadAdInAllChannels();
			}
		});
	}
	
	/**
	 * Synchronous pass-through to ZenSDK.
	 */
	public static ZenPackageInfo FetchPackageInfo(){
		return ZenSDK.FetchPackageInfo();
	}

	/**
	 * Writes only when the key is absent or the stored value is not equal to the new one. For
	 * example, with "level" stored as 5, a value of 5 changes nothing and a value of 6 is put.
	 * With immediatelySave false, the change stays on the local installation until some later
	 * save.
	 */
	public static void SetPnValue(final String key, final Object value, final boolean immediatelySave) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();

		if(!installation.containsKey(key) || !installation.get(key).equals(value)) {
			installation.put(key, value);
			if(immediatelySave)
				installation.saveEventually();
		}
	}
	
	/**
	 * Packs the four strings into a map under the keys friendId, pnType, pnData and alert, then
	 * calls the cloud function "sendPushToUser" in the background. The callback only logs the
	 * outcome, and the returned string is ignored.
	 */
	public static void SendPnToUser(final String friendId, final String pnType, final String pnData, final String alert) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("friendId", friendId);
		params.put("pnType", pnType);
		params.put("pnData", pnData);
		params.put("alert", alert);
		
		ParseCloud.callFunctionInBackground("sendPushToUser", params, new FunctionCallback<String>() {
			@Override
			public void done(String success, ParseException e) {
				if (e == null) {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SendPnToUser, pn(friendId: \"" + friendId + "\", pnType: \"" + pnType + 
						"\", pnData: \"" + pnData + "\", alert: \"" + alert + "\") is sent to the cloud function \"sendPushToUser\" successfully");
				} else {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SendPnToUser, sending pn(friendId: \"" + friendId + "\", pnType: \"" + pnType + 
						"\", pnData: \"" + pnData + "\", alert: \"" + alert + "\") to the cloud function \"sendPushToUser\" failed");
				}
			}
		});
	}
	
	/**
	 * Chooses which ZenPnUser field SetPnUserValue writes. Each constant expects a matching boxed
	 * value type.
	 */
	enum PN_USER_FIELD {
		PN_USER_FIELD_IS_PAID,
		PN_USER_FIELD_CURRENT_LEVEL,
	}
	
	/**
	 * The boolean is boxed so that SetPnUserValue's Boolean instanceof check accepts it.
	 */
	public static void SetPnUserValueIsPaid(final String userId, final boolean isPaid, final boolean immediatelySave) {
		SetPnUserValue(userId, PN_USER_FIELD.PN_USER_FIELD_IS_PAID, new Boolean(isPaid), immediatelySave);
	}
	
	/**
	 * The int is boxed as an Integer to match PN_USER_FIELD_CURRENT_LEVEL's instanceof check.
	 */
	public static void SetPnUserValueCurrentLevel(final String userId, final int iCurrentlevel, final boolean immediatelySave) {
		SetPnUserValue(userId, PN_USER_FIELD.PN_USER_FIELD_CURRENT_LEVEL, new Integer(iCurrentlevel), immediatelySave);		
	}
	
	/**
	 * Finds the ZenPnUser for the resolved user id and acts on the match count. With 0 matches it
	 * creates and saves a user. With 1 it updates the found one. With more it only logs. count,
	 * find and save are blocking network calls on the calling thread. If the value's type does not
	 * match pnUserField, the method returns before anything is written.
	 */
	private static void SetPnUserValue(final String userId, final PN_USER_FIELD pnUserField, final Object value, final boolean immediatelySave) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		
		// find the ZenPnUser by userId
		ParseQuery<ZenPnUser> query = ParseQuery.getQuery(ZenPnUser.class);
		String userIdFieldName = ZenPnUser.getUserIdFieldName();
		// An empty userId becomes a guest id tied to this installation. Any other id is used as it
		// is.
		String userIdForQuery = GetPnUserId(userId);
		query.whereEqualTo(userIdFieldName, userIdForQuery);
		try {
			// A ParseException from count skips every branch and is only logged by the outer
			// catch.
			int count = query.count();
			// With no matching user, a new one is built with this installation as its first
			// install.
			if (count == 0) {
				// If nothing found, add the ZenPnUser to the current installation.
				ZenPnUser user = new ZenPnUser();
				user.setUserId(userIdForQuery);
				Boolean isPaid = null;
				Integer currentLevel = null;
				switch (pnUserField) {
					case PN_USER_FIELD_IS_PAID:
						if (value instanceof Boolean) {
							isPaid = (Boolean) value;
						}
						// A value of the wrong type leaves isPaid null, so the method returns
						// before the user is saved.
						if (isPaid == null) {
							ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (isPaid) is not Boolean type. count(0)");
							return;
						}
						user.setIsPaid(isPaid);
						break;
					case PN_USER_FIELD_CURRENT_LEVEL:
						if (value instanceof Integer) {
							currentLevel = (Integer) value;
						}
						if (currentLevel == null) {
							ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (currentLevel) is not Integer type. count(0)");
							return;
						}
						user.setCurrentLevel(currentLevel);
						break;
				}
				
				// The current installation's objectId is recorded on the user so that the user and
				// the device link both ways.
				user.addInstall(installation.getObjectId());
				
				try {
					// save runs synchronously so that the new user has an objectId before
					// addUnique below needs it. On this path the user is saved even when
					// immediatelySave is false; only the installation save is conditional.
					user.save();
					
					// update the PnUser information to the installation
					installation.addUnique("users", user.getObjectId());
					
					if(immediatelySave)
						installation.saveEventually();
				} catch (ParseException e) {
					// If the save fails, the installation is left untouched, so no dangling user
					// id is added.
					ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when saving the new user");
				}
			} else if (count == 1) {
				// If something found, update PnUser fields and add the current installation object id to installs.
				List<ZenPnUser> pnUsers;
				try {
					// find runs a second query. The result can differ from the earlier count if
					// the data changed in between, which is why the size is checked again below.
					pnUsers = query.find();
				} catch (ParseException findException) {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when finding objects");
					return;
				}

				// Anything other than exactly one result is logged and nothing is changed.
				if (pnUsers.size() != 1) {
					ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, wrong number (" + pnUsers.size() + ") of the objects");
				} else {
					ZenPnUser pnUser = pnUsers.get(0);

					Boolean isPaid = null;
					Integer currentLevel = null;
					switch (pnUserField) {
						case PN_USER_FIELD_IS_PAID:
							if (value instanceof Boolean) {
								isPaid = (Boolean) value;
							}
							if (isPaid == null) {
								ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (isPaid) is not Boolean type. count(1)");
								return;
							}
							pnUser.setIsPaid(isPaid);
							break;
						case PN_USER_FIELD_CURRENT_LEVEL:
							if (value instanceof Integer) {
								currentLevel = (Integer) value;
							}
							if (currentLevel == null) {
								ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (currentLevel) is not Integer type. count(1)");
								return;
							}
							pnUser.setCurrentLevel(currentLevel);
							break;
					}

					// add current installation to pnUser installs
					pnUser.addInstall(installation.getObjectId());
					
					try {
						// update the PnUser information to the installation
						installation.addUnique("users", pnUser.getObjectId());
						
						// With immediatelySave false, the pnUser and installation changes stay
						// local and unsaved on this path.
						if(immediatelySave) {
							// isDirty skips the queued save when the field and the install list
							// did not actually change anything.
							if (pnUser.isDirty())
								pnUser.saveEventually();
							if (installation.isDirty())
								installation.saveEventually();
						}
					} catch (Exception exception) {
						ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when saving the current installation");
					}
				}
			} else {
				ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when counting objects, more than one users found. (" + count + " users found)");
			}
		} catch (ParseException countException) {
			ZenLog.print(TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when counting objects");
		}
	}
	
	/**
	 * A guest id is the prefix from ZenPnUser.getUserIdOfGuest() followed by this installation's
	 * objectId. A non-empty userId is returned unchanged. A null userId is not accepted, because
	 * isEmpty throws a NullPointerException.
	 */
	private static String GetPnUserId(String userId) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		
		String pnUserId = ZenPnUser.getUserIdOfGuest();
		if (userId.isEmpty()) {
			// guest user				
			pnUserId = pnUserId + installation.getObjectId();
		} else {
			pnUserId = userId;
		}
		
		return pnUserId;
	}
	
	/**
	 * Synchronous readiness query on the calling thread.
	 */
	private static boolean IsApplovinRewardedVideoReady() {
		return ZenSDK.IsApplovinRewardedVideoReady();
	}
	
	/**
	 * Only the show is posted to the UI thread. The readiness check above is not repeated here.
	 */
	private static void ShowApplovinRewardedVideo() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.ShowApplovinRewardedVideo();
			}
		});
	}

	/**
	 * Starts a request for a rewarded video on the UI thread. Readiness is checked separately with
	 * IsFyberRewardedVideoReady.
	 */
	private static void RequestFyberRewardedVideo() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.RequestFyberRewardedVideo();
			}
		});
	}

	private static boolean IsFyberRewardedVideoReady() {
		return ZenSDK.IsFyberRewardedVideoReady();
	}
	
	/**
	 * Unlike the other show wrappers, this calls ZenSDK directly on the calling thread without
	 * posting.
	 */
	private static void ShowFyberRewardedVideo() {
		ZenSDK.ShowFyberRewardedVideo();
	}

	/**
	 * Forwards the unit id arrays, the default unit and its config, the banner unit ids and the
	 * cache settings unchanged on the UI thread.
	 */
	private static void initAdmob(final String[] admobInterstitialUnitIds, final int admobCacheStrategy, final String admobInterstitialUnitsConfigs,
			final String defaultAdmobInterstitialUnitId, final String defaultAdmobInterstitialUnitConfig, final String[] admobBannerUnitIds,
			final String defaultAdmobBannerUnitId, final String admobCacheConfigs) {

		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAdmob(admobInterstitialUnitIds, admobCacheStrategy, admobInterstitialUnitsConfigs, defaultAdmobInterstitialUnitId,
						defaultAdmobInterstitialUnitConfig, admobBannerUnitIds, defaultAdmobBannerUnitId, admobCacheConfigs);
			}
		});
	}

	/**
	 * Takes a single unit id string and a weight, not the arrays and configs of initAdmob.
	 */
	private static void initAdmobNoFloor(final String admobInterstitialUnitIds, final int weight) {

		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAdmobNoFloor(admobInterstitialUnitIds, weight);
			}
		});
	}

	/**
	 * Overload with a single id. The array overload below forwards a full set of placements and
	 * configs instead.
	 */
	private static void initFacebookAd(final String id, final int weight) {

		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initFacebookAd(id, weight);
			}
		});
	}

	private static void initFacebookAd(final String[] facebookInterstitialPlacementIds, final int cacheStrategy, final String facebookInterstitialPlacementsConfigs,
			final String defaultFacebookInterstitialUnitId, final String defaultFacebookInterstitialUnitConfig, final String cacheConfigs
			, final int weight) {
		
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initFacebookAd(facebookInterstitialPlacementIds, cacheStrategy, facebookInterstitialPlacementsConfigs, defaultFacebookInterstitialUnitId,
						defaultFacebookInterstitialUnitConfig, cacheConfigs
						, weight);
			}
		});
	}
	/**
	 * delayToNextCache and tryCacheTimes are passed through unchanged, with no validation here.
	 */
	private static void initFacebookNativeAd(final String[] ids, final int delayToNextCache, final int tryCacheTimes
						  ,final int weight
			){
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initFacebookNativeAd(ids, delayToNextCache,tryCacheTimes
						,weight);
			}
		});
	}

	/**
	 * A site id plus a single placement. initAolWithFloors takes an array of placements instead.
	 */
	private static void initAolAd(final String siteId, final String placementId, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAolAd(siteId, placementId, weight);
			}
		});
	}

	/**
	 * Queued on the UI thread. All eight arguments are forwarded in the same order.
	 */
	private static void initAolWithFloors(final String siteId, final String[] placementIds, final int cacheStrategy,
										   final String	placementsConfigs,
										   final String	defaultPlacementId,
										   final String	defaultPlacementConfig,
										   final String cacheConfigs, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAolWithFloors(siteId, placementIds, cacheStrategy, placementsConfigs, defaultPlacementId, defaultPlacementConfig, cacheConfigs, weight);
			}
		});
	}

	/**
	 * Single-id form of the native ad setup, with a weight.
	 */
	private static void initOneFacebookNativeAd(final String id, final int weight){
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initOneFacebookNativeAd(id, weight);
			}
		});
	}
	
	/**
	 * Only the weight is supplied. Any ids come from elsewhere in ZenSDK.
	 */
	private static void initAppLovinAdChannel(final int weight) {

		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAppLovinAdChannel(weight);
			}
		});
	}

	private static void initAppLovinAdChannelWithUnitId(final String unitId, final int weight) {

		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAppLovinAdChannelWithUnitId(unitId, weight);
			}
		});
	}

	/**
	 * Forwards to ZenSDK.initApplovinAdChannelWithFloors, whose spelling differs from this
	 * method's name, with every argument in the same order.
	 */
	private static void initAppLovinAdWithFloors(final String[] zoneIds, final int cacheStrategy,
								 final String	zoneConfigs,
								 final String	defaultZoneId,
								 final String	defaultZoneConfig,
								 final String[] applovinBannerZoneIds,
								 final String	defaultApplovinBannerZoneId,
								 final String cacheConfigs
			, final int weight
	) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initApplovinAdChannelWithFloors(zoneIds, cacheStrategy, zoneConfigs, defaultZoneId,
						defaultZoneConfig,applovinBannerZoneIds,defaultApplovinBannerZoneId,cacheConfigs,weight);
			}
		});
	}

	/**
	 * hasRewardedVideo is forwarded unchanged together with the app key and the weight.
	 */
	private static void initIronSource(final String appKey, final boolean hasRewardedVideo, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initIronSource(appKey, hasRewardedVideo, weight);
			}
		});
	}

	/**
	 * Forwards to the WithFloors variant on ZenSDK, with the app id placed first.
	 */
	private static void initInMobiAd(final String appId, final String[] interstitialPlacementIds, final int cacheStrategy,final String interstitialPlacementsConfigs,
									 final String defaultInterstitialUnitId, final String defaultInterstitialUnitConfig,
									 final String cacheConfigs, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initInMobiAdChannelWithFloors(appId, interstitialPlacementIds, cacheStrategy, interstitialPlacementsConfigs,
						defaultInterstitialUnitId, defaultInterstitialUnitConfig, cacheConfigs, weight);
			}
		});
	}

	/**
	 * Includes banner spot ids in addition to interstitial placements. The arrays are captured by
	 * reference.
	 */
	private static void initFyberAdWithFloors(final String appId, final String[] interstitialPlacementIds,
											  final int cacheStrategy,
											  final String	placementsConfigs,
											  final String	defaultPlacementId,
											  final String	defaultPlacementConfig,
											  final String[] fyberBannerSpotIds,
											  final String	defaultFyberBannerSpotId,
											  final String cacheConfigs, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initFyberAdWithFloors(appId,interstitialPlacementIds,cacheStrategy,placementsConfigs,defaultPlacementId,defaultPlacementConfig,
						fyberBannerSpotIds,defaultFyberBannerSpotId,cacheConfigs
						, weight);

			}
		});
	}

	/**
	 * Same argument layout as initInMobiAd, forwarded to the WithFloors method on ZenSDK.
	 */
	private static void initMopubAd(final String appId, final String[] interstitialPlacementIds, final int cacheStrategy,final String interstitialPlacementsConfigs,
									final String defaultInterstitialUnitId, final String defaultInterstitialUnitConfig,
									final String cacheConfigs, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initMopubAdChannelWithFloors(appId, interstitialPlacementIds, cacheStrategy, interstitialPlacementsConfigs,
						defaultInterstitialUnitId, defaultInterstitialUnitConfig, cacheConfigs, weight);
			}
		});
	}

	/**
	 * Same layout as initMopubAd, forwarded to initMaxAdChannelWithFloors.
	 */
	private static void initMaxAd(final String appId, final String[] interstitialPlacementIds, final int cacheStrategy,final String interstitialPlacementsConfigs,
									final String defaultInterstitialUnitId, final String defaultInterstitialUnitConfig,
									final String cacheConfigs, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initMaxAdChannelWithFloors(appId, interstitialPlacementIds, cacheStrategy, interstitialPlacementsConfigs,
						defaultInterstitialUnitId, defaultInterstitialUnitConfig, cacheConfigs, weight);
			}
		});
	}

	/**
	 * Forwards to initUnityAdChannelWithFloors on the UI thread.
	 */
	private static void initUnityAd(final String appId, final String[] interstitialPlacementIds, final int cacheStrategy, final String interstitialPlacementsConfigs,
									final String defaultInterstitialUnitId, final String defaultInterstitialUnitConfig,
									final String cacheConfigs, final int weight){

		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initUnityAdChannelWithFloors(appId,interstitialPlacementIds,cacheStrategy,
						interstitialPlacementsConfigs,defaultInterstitialUnitId,defaultInterstitialUnitConfig,cacheConfigs
						, weight
				);
			}
		});
	}

	/**
	 * Takes an extra signature string after the app id. Both are passed first to the WithFloors
	 * method.
	 */
	private static void initChartboostAd(final String appId,
										 final String appSig,
										 final String[] interstitialPlacementIds,
										 final int cacheStrategy,
										 final String interstitialPlacementsConfigs,
										 final String defaultInterstitialUnitId,
										 final String defaultInterstitialUnitConfig,
										 final String cacheConfigs, final int weight){

		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initChartboostAdChannelWithFloors(appId,appSig,interstitialPlacementIds,cacheStrategy,
						interstitialPlacementsConfigs,defaultInterstitialUnitId,defaultInterstitialUnitConfig,cacheConfigs
						, weight);
			}
		});
	}

	/**
	 * A publisher id takes the place of the app id in the usual floors argument layout.
	 */
	private static void initCriteoAd(final String publisherId, final String[] interstitialPlacementIds, final int cacheStrategy, final String interstitialPlacementsConfigs,
			final String defaultInterstitialUnitId, final String defaultInterstitialUnitConfig,
			final String cacheConfigs, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initCriteoAdChannelWithFloors(publisherId, interstitialPlacementIds, cacheStrategy, interstitialPlacementsConfigs,
						defaultInterstitialUnitId, defaultInterstitialUnitConfig, cacheConfigs, weight);
			}
		});
	}

	/**
	 * Forwards to initPangolinAdChannel, which has no WithFloors suffix, with the same argument
	 * order.
	 */
	private static void initPangolinAd(final String appId, final String[] interstitialPlacementIds, final int cacheStrategy,final String interstitialPlacementsConfigs,
									final String defaultInterstitialUnitId, final String defaultInterstitialUnitConfig,
									final String cacheConfigs, final int weight) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initPangolinAdChannel(
						appId, interstitialPlacementIds, cacheStrategy, interstitialPlacementsConfigs,
						defaultInterstitialUnitId, defaultInterstitialUnitConfig, cacheConfigs, weight);
			}
		});
	}

	/**
	 * The slot JSON is passed as a raw string. Any parsing happens inside ZenSDK.
	 */
	private static void initAdChannelSlot(final String slotName, final String slotJson) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAdChannelSlot(slotName, slotJson);
			}
		});
	}

	/**
	 * Runs directly on the calling thread, unlike the posted init methods around it.
	 */
	private static void initAppLovin() {
		ZenSDK.initAppLovin();
	}

	/**
	 * Returns false for an unknown channel. Otherwise it reports the channel's own isAdReady.
	 */
	private static boolean isAdChannelReady(final String channel) {
		ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
		
		if (adChannel == null) {
			return false;
		}

		return adChannel.isAdReady();
	}

	/**
	 * The ignore rule for this channel and timeline is checked first. An ignored channel gives
	 * false even when an ad is loaded, and only then are the missing-channel and readiness checks
	 * made.
	 */
	private static boolean isAdChannelReadyExcep(final String channel, final String timeline) {
		ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);

		if(ZenAdManager.getInstance().isIgnoreChannel(channel, timeline)) return false;

		if (adChannel == null) {
			return false;
		}

		return adChannel.isAdReady();
	}

	/**
	 * Overload without a slot. The one below passes a slot name as well.
	 */
	private static void informChannelIfShowAdFailed(final int flag) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenAdManager.getInstance().informChannelIfShowAdFailed(flag);
			}
		});
	}

	private static void informChannelIfShowAdFailed(final String slotName, final int flag) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenAdManager.getInstance().informChannelIfShowAdFailed(slotName, flag);
			}
		});
	}

	/**
	 * The limit is forwarded unchanged to the ad manager on the UI thread.
	 */
	private static void reloadAllOutOfDateAds(final int limit) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenAdManager.getInstance().reloadAllOutOfDateAds(limit);
			}
		});
	}

	/**
	 * Synchronous query. The result reflects state before any still-queued UI-thread ad work.
	 */
	private static String[] getLoadedAdUnitIds() {
		return ZenAdManager.getInstance().getLoadedAdUnitIds();
	}

	/**
	 * unitIds is captured by reference and read when the runnable runs.
	 */
	private static void showAdByEcpms(final String[] unitIds, final int flag, final String timeline) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenAdManager.getInstance().showAdByEcpms(unitIds, flag, timeline);
			}
		});
	}
	
	/**
	 * Synchronous read of the unit id the ad manager recorded for the last shown ad.
	 */
	private static String getUnitIdOfAdShown() {
		return ZenAdManager.getInstance().getUnitIdOfAdShown();
	}
	
	/**
	 * Both setters run on the calling thread without posting.
	 */
	private static void setSmallClickableAreaForFacebookNativeAd(boolean smallClickableAreaForFacebookNativeAd) {
		ZenAdManager.getInstance().setSmallClickableAreaForFacebookNativeAd(smallClickableAreaForFacebookNativeAd);
	}

	private static void setReportTimeMatrics(boolean enable) {
		ZenAdManager.getInstance().setReportTimeMatrics(enable);
	}

	/**
	 * Synchronous check on the calling thread.
	 */
	public static boolean isNetworkConnected() {
		return ZenSDK.isNetworkConnected();
	}

	/**
	 * The info string is passed unchanged to ZenSDK.share on the UI thread.
	 */
	private static void share(final String info) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.share(info);
			}
		});
	}
	
	/**
	 * Returned synchronously as a single string from ZenSDK.
	 */
	private static String getAccounts() {
		return ZenSDK.getAccounts();
	}

	/**
	 * Only queues the picker. Any chosen account comes back through ZenSDK, not through a return
	 * value here.
	 */
	private static void tryAccountPicker() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.tryAccountPicker();
			}
		});
	}
	
	/**
	 * The URL array is captured by reference, and the download starts once the runnable runs.
	 */
	private static void downloadAllCrossPromotionImages(final String[] imageUrls) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.downloadAllCrossPromotionImages(imageUrls);
			}
		});
	}

	/**
	 * mainGame and the strings are captured and used later on the UI thread to build the dialog.
	 */
	private static void showCrossPromotionMainGameDialog(final boolean isThereAnyMoreGames,
		final ZenCrossPromotionGameInfo mainGame,
		final String rewardButtonImageUrl,
		final String buttonImageUrl,
		final String downloadButtonText,
		final String moreGamesButtonText) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.showCrossPromotionMainGameDialog(isThereAnyMoreGames, mainGame,
					rewardButtonImageUrl,
					buttonImageUrl,
					downloadButtonText,
					moreGamesButtonText);
			}
		});
	}

	/**
	 * Synchronous getter and setter pair that hold no state here. Both delegate to ZenSDK.
	 */
	public static String  GetDeepLinkURL(){
		return ZenSDK.GetDeepLinkURL();
	}
	public static void SetDeepLinkURL(String url){
		ZenSDK.SetDeepLinkURL(url);
	}

	/**
	 * The moreGames array is captured by reference, like the other array arguments.
	 */
	private static void showCrossPromotionMoreGamesDialog(final ZenCrossPromotionGameInfo[] moreGames,
		final String rewardButtonImageUrl,
		final String buttonImageUrl,
		final String downloadButtonText,
		final String moreGamesTitleText,
		final boolean needShowBackground) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.showCrossPromotionMoreGamesDialog(moreGames,
					rewardButtonImageUrl,
					buttonImageUrl,
					downloadButtonText,
					moreGamesTitleText,
					needShowBackground);
			}
		});
	}

	/**
	 * Queued on the UI thread with the path unchanged.
	 */
	public static void tryShowImagePicker(final String imagePath) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.tryShowImagePicker(imagePath);
			}
		});
	}

	/**
	 * The read is synchronous but the write below is queued, so a read right after
	 * writeCrossPromotionConfigs can still return the old configs until the runnable has run.
	 */
	private static String readCrossPromotionConfigs() {
		return ZenSDK.readCrossPromotionConfigs();
	}

	private static void writeCrossPromotionConfigs(final String configs) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.writeCrossPromotionConfigs(configs);
			}
		});
	}

	/**
	 * Placement, skip text, duration and the load flag are forwarded unchanged on the UI thread.
	 */
	private static void tryShowFbNativeLoadingAd (final String placementId, final String skipText,
                                                  final int duration, final boolean needLoadAd) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.tryShowFbNativeLoadingAd(placementId, skipText, duration, needLoadAd);
			}
		});
	}

	/**
	 * Queued call that tells the ad manager the loading ad's wait has finished.
	 */
	private static void informFbNativeLoadingAdLoadingDone () {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
			}
		});
	}

	private static void initFbNativeAdManager(final String[] unitIds) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initFbNativeAdManager(unitIds);
			}
		});
	}
	
	/**
	 * Posts a download for the given URLs.
	 */
	private static void downloadRecommendImages(final String[] imageUrls) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.downloadRecommendImages(imageUrls);
			}
		});
	}
	
	/**
	 * Passes two empty lists to ZenSDK, which fills them as outputs. The second list's URLs are
	 * posted for download, and the first list's ids are returned as an int[]. For example, ids {3,
	 * 7} and one URL give the result {3, 7} and a one-element download queued after this method
	 * returns.
	 */
	private static int[] getDownloadedRecommendImageIds(final int[] recommendIds, final String[] imageUrls) {
		final ArrayList<Integer> downloadedRecommendIds = new ArrayList<Integer>();
		final ArrayList<String> imageUrlsToBeDownloaded = new ArrayList<String>();

		ZenSDK.getDownloadedRecommendImageIds(recommendIds, imageUrls, downloadedRecommendIds, imageUrlsToBeDownloaded);

		// Copies the URLs into a fixed array so that the runnable captures a final value that does
		// not depend on the list.
		final String[] imageUrlsToBeDownloadedArray = new String[imageUrlsToBeDownloaded.size()];
		for (int i=0; i<imageUrlsToBeDownloaded.size(); ++i) {
			imageUrlsToBeDownloadedArray[i] = imageUrlsToBeDownloaded.get(i);
		}

		// The download is posted even when the array is empty.
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.downloadRecommendImages(imageUrlsToBeDownloadedArray);
			}
		});
		
		// Unboxes each Integer. The returned ids do not wait for the queued download.
		int[] result = new int[downloadedRecommendIds.size()];
		for (int i=0; i<downloadedRecommendIds.size(); ++i) {
			result[i] = downloadedRecommendIds.get(i);
		}
		
		return result;
	}
	
	/**
	 * Posted to the UI thread with the URL unchanged.
	 */
	private static void openUrl(final String url) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.openUrl(url);
			}
		});
	}
	
	/**
	 * The value is forwarded unchanged to ZenSDK on the UI thread.
	 */
	private static void setIsReadyFrom(final String from) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.setIsReadyFrom(from);
			}
		});
	}
	
	/**
	 * Runs on the calling thread and returns nothing, so the caller gets no answer here.
	 */
	public static void checkIsDomainAvailable(final String strHost) {
		ZenSDK.checkIsDomainAvailable(strHost);
	}
	
	public static boolean checkPackageInstalled(final String packageName) {
		// ZenSDK.checkPackageInstalled is called twice, once for this log line and once for the
		// returned value, so the two results come from separate calls.
		ZenLog.print(TAG, "checkPackageInstalled with pkgName: " + packageName + " isExist: " + ZenSDK.checkPackageInstalled(packageName));
		return ZenSDK.checkPackageInstalled( packageName );
	}
	
	/**
	 * Consent grant and revoke are both queued on the UI thread and take effect after return.
	 */
	public static void grantConsent() {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ZenAdManager.getInstance().grantConsent();
			}
		});
	}
	
	public static void revokeConsent() {
		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ZenAdManager.getInstance().revokeConsent();
			}
		});
	}

	/**
	 * Adds a range argument after the weight. Everything is forwarded unchanged in order.
	 */
	private static void initFacebookRTB(final String facebook_appid, final String[] facebookRTBInterstitialPlacementIds, final int cacheStrategy, final String facebookRTBInterstitialPlacementsConfigs,
				 final String defaultFacebookRTBInterstitialUnitId, final String defaultFacebookRTBInterstitialUnitConfig, final String cacheConfigs
			, final int weight, final int range) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initFacebookRTB(facebook_appid,facebookRTBInterstitialPlacementIds,cacheStrategy,facebookRTBInterstitialPlacementsConfigs,
						defaultFacebookRTBInterstitialUnitId,defaultFacebookRTBInterstitialUnitConfig,cacheConfigs, weight, range);
			}
		});
	}

	/**
	 * Stores the raw JSON string on the ad manager on the calling thread, and logs it in full
	 * first.
	 */
	private static void setEcpmData(String ecpmJsonString){
		ZenLog.print(TAG, "setEcpmData json: "+ecpmJsonString);
		ZenAdManager.getInstance().setmEcpmJsonString(ecpmJsonString);
	}

	/**
	 * Queued on the UI thread. It takes only the flag, with no unit ids.
	 */
	private static void showAdByEcpmsWithRTB(final int flag) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenAdManager.getInstance().showAdByEcpmsWithRTB(flag);
			}
		});
	}

	/**
	 * Synchronous pass-through to ZenSDK's phone info string.
	 */
	public static String getPhoneInfo() {
		return ZenSDK.getAndroidPhoneInfo();
	}

	public static String getSystemVersion() {
		return ZenSDK.getAndroidSystemVersion();
	}

	/**
	 * The JSON string goes unparsed to ZenSDK on the UI thread.
	 */
	public static void initNewRvAdManager(final String jsonStr) {
		ZenLog.print(TAG, "Init new rv ad manager in JNI!");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initNewRvAdManager(jsonStr);
			}
		});
	}

	/**
	 * Synchronous readiness query.
	 */
	public static boolean isRewardVideoReady() {
		return ZenSDK.isRewardVideoReady();
	}

	/**
	 * Only the show is posted. The log line uses the same text as the init methods.
	 */
	public static void showRewardVideo() {
		ZenLog.print(TAG, "Init new rv ad manager in JNI!");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.showRewardVideo();
			}
		});
	}

	/**
	 * Forwards to ZenSDK.initAdOpenManager on the UI thread.
	 */
	public static void initRvAdOpenManager(final String strAdOpenJson) {
		ZenLog.print(TAG, "Init new rv ad manager in JNI!");
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initAdOpenManager(strAdOpenJson);
			}
		});
	}

	public static boolean isAdOpenReady() {
		return ZenSDK.isAdOpenReady();
	}

	/**
	 * Load and show both run directly on the calling thread, without posting.
	 */
	public static void loadAdOpen() {
		ZenSDK.loadOpenAd();
	}

	public static void showAdOpen() {
		ZenSDK.showOpenAd();
	}

	/**
	 * All three arguments are captured by reference and read when the runnable runs on the UI
	 * thread.
	 */
	public static void initNewBannerAd(final String[] newBannerAdIds
            , final String channelName
            , final int[] refreshTime) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.initNewBannerAd(newBannerAdIds, channelName, refreshTime);
			}
		});


	}
	/**
	 * The order array is captured and applied later on the UI thread.
	 */
	public static void setBannerOrders(final String[] bannerOrders)
	{
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.setBannerOrders(bannerOrders);
			}
		});
	}

	/**
	 * Show and hide are both queued, so they take effect in the order the UI thread runs them.
	 */
	public static void showNewBanner() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.showNewBanner();
			}
		});
	}

	public static void hideNewBanner() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenSDK.hideNewBanner();
			}
		});
	}

	/**
	 * Runs on the calling thread, with the JSON passed unchanged to the ad manager.
	 */
	public static void configIgnoreAds(String strJson) {
		ZenAdManager.getInstance().configIgnoreAds(strJson);
	}

	/**
	 * Static call on NewBannerAdManager, made without posting.
	 */
	public static void setBannerControlSwitch(boolean isOn, int time) {
		NewBannerAdManager.setBannerControlSwitch(isOn, time);
	}

	/**
	 * The map arrives as a JSON string and is forwarded without parsing, along with the provider
	 * and event names.
	 */
	public static void TrackEventNew(String providerName, String eventName, String jsonMap) {
		ZenTrackingManager.getInstance().onEventCommonNew(providerName, eventName, jsonMap);
	}

    /**
     * Runs on the calling thread with no arguments.
     */
    public static void configCCPA() {
        ZenAdManager.getInstance().configCCPA();
    }

	/**
	 * Constant string, the same on every call.
	 */
	public static String getOsType() {
		return "Android";
	}
}
