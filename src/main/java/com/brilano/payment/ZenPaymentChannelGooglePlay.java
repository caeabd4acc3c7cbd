/*
 * Connects the app's payment layer to the Google Play Billing client. init stores the config,
 * activity and listener, and onCreate builds the client with this object as its purchase listener
 * and starts connecting. Each request then goes through executeServiceRequest, which runs it at
 * once or after a reconnect. Every result arrives asynchronously in a billing callback and reaches
 * the listener either as PurchaseDataGooglePlay objects or as a JSON error string of the form
 * {"errorCode":code}. Requests and callbacks share the connected flag, the set of tokens being
 * consumed and the last purchased SKU. SKUs ending in ".sub" are handled as subscriptions.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Being the client's PurchasesUpdatedListener means every billing-flow outcome comes back through
 * onPurchasesUpdated, not through the purchase call that launched it.
 */
public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase implements PurchasesUpdatedListener{

	public static String TAG = "ZenPaymentGooglePlay";
	static final int RC_REQUEST = 999;
			
	private BillingClient mBillingClient;
	/**
	 * Holds the purchase tokens that have a consume in flight. It is created lazily on the first
	 * consume and is used to skip duplicate requests for the same token.
	 */
	private Set<String> mTokensToBeConsumed;

	protected Activity m_activity;
	protected ZenPaymentListener m_listener;
	protected ZenPaymentChannelConfigGooglePlay m_config;
	protected String m_strPublicKey;
	protected String m_strAndroidId;
	protected ReceiptRecords m_receipts = null;
	/**
	 * Only a successful setup sets this to true, and only a disconnect sets it to false. It is
	 * volatile so that a write made in a billing callback is seen by callers on other threads.
	 */
	private volatile boolean mIsServiceConnected = false;
	/**
	 * Set to true once a product query has returned at least one detail entry.
	 */
	protected boolean mReceivedProducts = false;
	/**
	 * Holds the SKU of the latest purchase call; onPurchasesUpdated uses it to look up history
	 * when an item is already owned. It stays empty until the first purchase, and while empty that
	 * lookup is skipped.
	 */
	protected String m_strLastSku = "";
	
	public ZenPaymentChannelGooglePlay(){
		// Registers this channel's identifier with the base class.
		SetPaymentChannel(ZenPaymentChannelBase.ZenPaymentChannelGooglePlay);
	}
	
	/**
	 * Must run before onCreate, because onCreate builds the client from m_activity and connection
	 * errors are sent to m_listener. The cast requires the Google Play config subclass; any other
	 * config type throws ClassCastException.
	 */
	@Override
	public void init(ZenPaymentChannelConfig config, Activity activity, ZenPaymentListener listener) {
		m_config = (ZenPaymentChannelConfigGooglePlay)config;
		m_strPublicKey = m_config.google_public_key;
		m_strAndroidId = m_config.device_id;
		m_activity = activity;
		m_listener = listener;

		m_receipts = new ReceiptRecords(activity, "googleplay_receipts");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Google Play IAP plugin onCreate");

		try
		{
	        // The billing library requires enablePendingPurchases before build. Pending purchases
	        // then reach onPurchasesUpdated in a non-PURCHASED state, and that method skips them.
	        mBillingClient = BillingClient.newBuilder(m_activity).setListener(this).enablePendingPurchases().build();
			startServiceConnection();
		}
		catch(Exception e)
		{
			// A setup failure on this path is only logged; the listener is not told. If build
			// itself threw, mBillingClient stays null.
			if( e != null ) {
				Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Connects with no follow-up actions; onCreate uses this form at startup.
	 */
	public void startServiceConnection() {
        startServiceConnection(null, null);
    }
	
	/**
	 * Connects with only a success action; reconnectService uses this form.
	 */
	public void startServiceConnection(final Runnable executeOnSuccess) {
        startServiceConnection(executeOnSuccess, null);
    }
	
	/**
	 * Starts an asynchronous connection. On OK it marks the service connected and runs
	 * executeOnSuccess. On any other code it sends {"type":"connect","errorCode":code} to onError
	 * and then runs executeOnFail. Both actions run inside the billing callback, not during this
	 * call.
	 */
	public void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFail)
	{
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				int responseCode = billingResult.getResponseCode();
				Log.d(TAG, "Setup finished. Response code: " + responseCode);

				if (responseCode == BillingClient.BillingResponseCode.OK) {
					// The flag is set before the success action runs, so a queued request that
					// calls executeServiceRequest again runs directly instead of starting another
					// reconnect.
					mIsServiceConnected = true;
					if (executeOnSuccess != null) {
						executeOnSuccess.run();
					}
				}
				else {
					try
					{
						JSONObject result = new JSONObject();
						result.put("type", "connect");
						result.put("errorCode", responseCode);
						m_listener.onError(result.toString());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					if (executeOnFail != null) {
						executeOnFail.run();
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				mIsServiceConnected = false;
			}
		});
	}

	/**
	 * Called after ITEM_ALREADY_OWNED. It queries the purchase history of the SKU's type and
	 * reports each record whose first SKU equals forSkuId as a successful purchase (code 0) with
	 * an empty order id. An error or a missing match produces no callback at all. This method does
	 * not go through executeServiceRequest.
	 */
	public void checkHistoryOrder(final String forSkuId)
	{
		// The type comes from the suffix: "gold.sub" is queried as SUBS, while "gold" is queried
		// as INAPP.
		String skuType = BillingClient.SkuType.INAPP;
		if(isSubscriptionSku(forSkuId))
		{
			skuType = BillingClient.SkuType.SUBS;
		}

		PurchaseHistoryResponseListener history_listener = new PurchaseHistoryResponseListener(){
			@Override
			public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
					for (int i=0; i<purchasesList.size(); i++){
						PurchaseHistoryRecord history = purchasesList.get(i);
						// Only the first SKU of each record is compared, so a record listing
						// several SKUs matches only on its first one.
						if(forSkuId.equals(history.getSkus().get(0)))
						{
							m_listener.onPurchaseFinished(0, CreatePurchaseFromRecord(history), "");
						}
					}
				}
			}
		};

		mBillingClient.queryPurchaseHistoryAsync(skuType, history_listener);
	}

	/**
	 * Re-feeds the owned in-app purchases through onPurchasesUpdated, so each owned item in
	 * PURCHASED state is reported again through onPurchaseFinished. It returns quietly when there
	 * is no client, which is the case before onCreate and after onDestroy.
	 */
	public void checkOldOrders()
	{
		if(mBillingClient == null)
		{
			return;
		}

		QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
		PurchasesResponseListener listener = new PurchasesResponseListener(){
			@Override
			public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchaseList) {
				// The library's own result is not passed on; the returned list is handled as it
				// would be after a successful update.
				onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchaseList);
			}
		};

		mBillingClient.queryPurchasesAsync(params, listener);
	}

    /**
     * Used by requests that need no cleanup if the reconnect fails.
     */
    private void executeServiceRequest(Runnable runnable) {
        executeServiceRequest(runnable, null);
    }

    /**
     * Runs the request at once when connected, otherwise after a successful reconnect. If the
     * reconnect fails the request is dropped, the connect error reaches the listener and
     * onDropped, if given, runs.
     */
    private void executeServiceRequest(Runnable runnable, Runnable onDropped) {
        // While disconnected, each call starts its own connection attempt, so two requests made
        // before setup finishes both call startConnection.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable, onDropped);
        }
    }
			
	@Override
	public void onDestroy()
	{
		// The client is released whether it is connected, still connecting or disconnected.
		if (mBillingClient != null) {
			mBillingClient.endConnection();
			// After this point checkOldOrders returns early and isSubscriptionsSupported returns
			// false. The request methods dereference the client directly, so onCreate must run
			// again before any of them is called.
			mBillingClient = null;
		}
	}

    /**
     * Subscriptions are recognised only by the ".sub" suffix: "vip.sub" is one, while "vip.subs"
     * and null are not.
     */
    private boolean isSubscriptionSku(String sku) {
        return sku!=null && sku.endsWith(".sub");
    }

    /**
     * After connecting, it first re-reports owned in-app purchases. It then queries details for
     * all SKUs in one request and returns them either as ZenPaymentSkuData with code 0 or as an
     * error JSON with code 1. In both cases extraInfo is passed back unchanged.
     */
    @Override
	public void requestProducts(final String[] skuArray, final String extraInfo)
	{
		executeServiceRequest(new Runnable() {
            public void run() {
				checkOldOrders();

				List<String> skuList = new ArrayList<String>();
				boolean hasSubs = false;
				// A single query carries a single type, so if any SKU ends in ".sub" the whole
				// list is queried as SUBS. For example, with ["coins", "vip.sub"] both SKUs are
				// looked up as subscriptions.
				for (int i=0; i<skuArray.length; i++){
					skuList.add(skuArray[i]);
					if(isSubscriptionSku(skuArray[i])){
                        hasSubs = true;
					}
				}
				
				SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
				if(hasSubs){
					// Without subscription support the request ends with the fixed code -10009,
					// and no query is made.
					if (!isSubscriptionsSupported()){
						JSONObject errobj = new JSONObject();

						try
						{
							errobj.put("errorCode", -10009);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						m_listener.onReceiveProducts(1, null, errobj.toString(), extraInfo);
						return;
					}
					skuParams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
				}else{
					skuParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
				}

				mBillingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
						int responseCode = billingResult.getResponseCode();
						// An OK response with no details also counts as a failure; its errorCode
						// is then OK's value, 0.
						if (responseCode != BillingClient.BillingResponseCode.OK || skuDetailsList==null || skuDetailsList.size()==0) {
							JSONObject errobj = new JSONObject();

							try
							{
								errobj.put("errorCode", responseCode);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							m_listener.onReceiveProducts(1, null, errobj.toString(), extraInfo);
						}
						else {
							mReceivedProducts = true;
							List<ZenPaymentSkuData> list = new ArrayList<ZenPaymentSkuData>();
							for (SkuDetails details : skuDetailsList) {
								list.add(new ZenPaymentSkuData(details.getSku(), details.getTitle(), details.getPrice(), details.getDescription()));
							}

							m_listener.onReceiveProducts(0, list, "", extraInfo);
						}
					}
				});
            }
        });
	}
	
	/**
	 * Records the SKU, looks up its details by the SKU's type and launches the billing flow on
	 * m_activity. The outcome arrives later in onPurchasesUpdated, not here. A failed lookup
	 * reports code 1 with empty purchase data.
	 */
	@Override
	public void purchase(final String strSku) {
		executeServiceRequest(new Runnable() {
			@Override
			public void run() {
				try {
					SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
					// The SKU is stored before any check, so an ITEM_ALREADY_OWNED result can
					// later be traced back to it in onPurchasesUpdated.
					m_strLastSku = strSku;

					List<String> skuList = new ArrayList<String>();
					skuList.add(strSku);
					if (isSubscriptionSku(strSku)) {
						if (!isSubscriptionsSupported()) {
							// This exception, like any other thrown while the lookup is being set
							// up, ends in the report with subErrType 1 and code -10001 in the
							// catch below.
							throw new Exception("can't support subscription");
						}
						skuParams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
					} else {
						skuParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					}

					mBillingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener(){
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
							// Without details nothing is launched and the purchase fails with the
							// response code. The response code is not checked otherwise.
							if (skuDetailsList != null && skuDetailsList.size() > 0) {
								BillingFlowParams flowParams = BillingFlowParams.newBuilder()
										.setSkuDetails(skuDetailsList.get(0))
										.build();
								// Only the first detail entry is used. The purchase result is
								// delivered to onPurchasesUpdated, the listener registered when
								// the client was built.
								mBillingClient.launchBillingFlow(m_activity, flowParams);
							} else {
								JSONObject errobj = new JSONObject();
								try {
									errobj.put("errorCode", billingResult.getResponseCode());
								} catch (Exception e) {
									e.printStackTrace();
								}
								m_listener.onPurchaseFinished(1, CreatePurchase(null), errobj.toString());
							}
						}
					});
				} catch (Exception e) {
					JSONObject errobj = new JSONObject();
					try {
						errobj.put("subErrType", 1);
						errobj.put("errorCode", -10001);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					m_listener.onPurchaseFinished(1, CreatePurchase(null), errobj.toString());
				}
			}
		});
	}

	@Override
	public void consume(final String purchaseId)
	{
		// Deduplicates consume requests by token until the consume response arrives. The response
		// removes the token whether it succeeded or not, as a failed reconnect does, so a failed
		// consume can be retried.
		if (mTokensToBeConsumed == null) {
			// On the first call the set is new and empty, so there is nothing to check for
			// duplicates.
			mTokensToBeConsumed = new HashSet<>();
		} else if (mTokensToBeConsumed.contains(purchaseId)) {
			Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
			return;
		}
		mTokensToBeConsumed.add(purchaseId);

		final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				int responseCode = billingResult.getResponseCode();
				// The token removed is the one the response carries.
				mTokensToBeConsumed.remove(purchaseToken);
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					// A success passes no purchase data, so the listener is not told which token
					// was consumed.
					m_listener.onConsume(0, "");
				}
				else {
					JSONObject errobj = new JSONObject();
					try {
						errobj.put("errorCode", responseCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_listener.onConsume(1, errobj.toString());
				}
			}
		};

		// The second runnable runs only if the reconnect fails.
		executeServiceRequest(new Runnable() {
            @Override
            public void run() {
				ConsumeParams consumeParams =
						ConsumeParams.newBuilder()
								.setPurchaseToken(purchaseId)
								.build();
				mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        }, new Runnable() {
			@Override
			public void run() {
				// A failed reconnect dropped the request, so the token is no longer waiting for it.
				mTokensToBeConsumed.remove(purchaseId);
			}
		});
	}
	
	/**
	 * Queries owned in-app purchases and, if supported, owned subscriptions as two independent
	 * async calls. In-app results go to onGetUnverifiedReceiptList and subscription results go to
	 * onGetSubscriptionList, in whichever order the library answers. Only items in PURCHASED state
	 * are returned, so pending ones are left out.
	 */
	@Override
	public void getUnverifiedReceiptList() {
		executeServiceRequest(new Runnable() {
            public void run() {
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        List<ZenPaymentPurchaseData> datas = new ArrayList<ZenPaymentPurchaseData>();
                        if (!(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                            JSONObject errobj = new JSONObject();
                            try {
                                errobj.put("errorCode", billingResult.getResponseCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // An in-app error passes a null list, whereas the subscription branch
                            // below passes an empty one.
                            m_listener.onGetUnverifiedReceiptList(null, errobj.toString());
                        } else {
                            if (!purchaseList.isEmpty()) {
                                for (int i = 0; i < purchaseList.size(); i++) {
                                    if(purchaseList.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        datas.add(CreatePurchase(purchaseList.get(i)));
                                    }
                                }
                            }
                            m_listener.onGetUnverifiedReceiptList(datas, "");
                        }
                    }
                });
                // Support is checked synchronously right after the in-app query starts, so without
                // subscription support onGetSubscriptionList is never called.
                if (isSubscriptionsSupported()) {
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                            List<ZenPaymentPurchaseData> datas = new ArrayList<ZenPaymentPurchaseData>();
                            if (!(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                                JSONObject errobj = new JSONObject();
                                try {
                                    errobj.put("errorCode", billingResult.getResponseCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                m_listener.onGetSubscriptionList(datas, errobj.toString());
                            } else {
                                if (purchaseList != null && !purchaseList.isEmpty()) {
                                    for (int i = 0; i < purchaseList.size(); i++) {
                                        if (purchaseList.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            // Unacknowledged subscriptions are acknowledged along
                                            // the way. The item is added at once without waiting
                                            // for the acknowledge result, and that result is only
                                            // logged, and only on success.
                                            if (!purchaseList.get(i).isAcknowledged()) {
                                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                        AcknowledgePurchaseParams.newBuilder()
                                                                .setPurchaseToken(purchaseList.get(i).getPurchaseToken())
                                                                .build();
                                                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                                    @Override
                                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                            ZenLog.print(TAG, "购买订阅确认成功");
                                                        }
                                                    }
                                                });
                                            }
                                            datas.add(CreatePurchase(purchaseList.get(i)));
                                        }
                                    }
                                }
                                m_listener.onGetSubscriptionList(datas, "");
                            }
                        }
                    });
                }
            }
        });
	}
	
	/**
	 * Returns the in-app purchase history with one entry per record, each with an empty order id;
	 * subscriptions are not queried. On an error the listener gets a null list and the error code.
	 */
	@Override
	public void getRecentHistoryReceiptList() {
		executeServiceRequest(new Runnable() {
            @Override
            public void run() {

                PurchaseHistoryResponseListener history_listener = new PurchaseHistoryResponseListener(){
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                            List<ZenPaymentPurchaseData> datas = new ArrayList<ZenPaymentPurchaseData>();
                            for (int i=0; i<purchasesList.size(); i++){
                                PurchaseHistoryRecord record = purchasesList.get(i);
                                datas.add(CreatePurchaseFromRecord(record));
                            }
                            m_listener.onGetRecentHistoryReceiptList(datas, "");
                        }
                        else {
                            JSONObject errobj = new JSONObject();
                            try {
                                errobj.put("errorCode", responseCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            m_listener.onGetRecentHistoryReceiptList(null, errobj.toString());
                        }
                    }
                };

                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, history_listener);
            }
        });
	}
	
	@Override
	public ZenPaymentChannelConfig getConfig() {
		return m_config;
	}

	/**
	 * Wraps the library objects. CreatePurchase(null) yields purchase data with no fields set,
	 * which is what the failure reports pass.
	 */
	private ZenPaymentPurchaseData CreatePurchase(Purchase info)
	{
		return new PurchaseDataGooglePlay(info);
	}
	private ZenPaymentPurchaseData CreatePurchaseFromRecord(PurchaseHistoryRecord info)
	{
		return new PurchaseDataGooglePlay(info);
	}

	/**
	 * Receives both the billing-flow results and the purchases re-fed by checkOldOrders. On OK,
	 * each purchase in PURCHASED state is reported as a success and pending ones are skipped
	 * without a report. Nothing here consumes a purchase.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			// The OK path expects a non-null list.
			for (int i=0; i<purchases.size(); i++){
				Purchase purchase = purchases.get(i);
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// An acknowledge is sent only for subscription SKUs, and the success report
					// below does not wait for it.
					if (isSubscriptionSku(purchase.getSkus().get(0))) {
						if (!purchase.isAcknowledged()) {
							AcknowledgePurchaseParams acknowledgePurchaseParams =
									AcknowledgePurchaseParams.newBuilder()
											.setPurchaseToken(purchase.getPurchaseToken())
											.build();
							mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
								@Override
								public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
									if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
										ZenLog.print(TAG, "购买订阅确认成功");
									}
								}
							});
						}
					}
					m_listener.onPurchaseFinished(0, CreatePurchase(purchase), "");
				}
			}
		}
		else{
			// When the item is already owned, the history for the last purchased SKU is queried so
			// the earlier purchase can also be reported as a success. For example, buying
			// "vip.sub" again gives ITEM_ALREADY_OWNED, which leads to
			// checkHistoryOrder("vip.sub") alongside the error reports below.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && !m_strLastSku.isEmpty()){
				checkHistoryOrder(m_strLastSku);
			}

			// With a list, there is one error report per purchase with subErrType 1. Without one,
			// there is a single report with empty data and subErrType 0. The first argument is the
			// raw response code, not 1.
			if (purchases != null) {
				for (int i=0; i<purchases.size(); i++){
					Purchase purchase = purchases.get(i);
					JSONObject errobj = new JSONObject();
					try {
						errobj.put("subErrType", 1);
						errobj.put("errorCode", billingResult.getResponseCode());
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_listener.onPurchaseFinished(billingResult.getResponseCode(), CreatePurchase(purchase), errobj.toString());
				}
			} else {
				JSONObject errobj = new JSONObject();
				try {
					errobj.put("subErrType", 0);
					errobj.put("errorCode", billingResult.getResponseCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				m_listener.onPurchaseFinished(billingResult.getResponseCode(), CreatePurchase(null), errobj.toString());
			}
		}
	}

	/**
	 * Reflects only the last setup or disconnect callback; it does not show whether a connection
	 * attempt is still running.
	 */
	@Override
	public boolean isPurchaseServiceValid() {
		return mIsServiceConnected;
	}
	
	@Override
	public void reconnectService() {
		// Setup errors arrive later through onError from the state listener. Only a synchronous
		// exception, for example from a null client, reaches this catch and reports the fixed code
		// -11001.
		try
		{
			startServiceConnection(null);
		}
		catch( Exception e ) {
			Log.e(TAG, "Error in reconnect Google InApp Billing: " + e.getMessage());
			e.printStackTrace();
			try
			{
				JSONObject errobj = new JSONObject();
				errobj.put("type", "connect");
				errobj.put("errorCode", -11001);

				m_listener.onError(errobj.toString());
			}
			catch(Exception innerE)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Performs a synchronous feature check. Any exception, including one from a null client,
	 * counts as unsupported, and a non-OK code is logged and also yields false.
	 */
	@Override
	public boolean isSubscriptionsSupported() {
		int responseCode = BillingClient.BillingResponseCode.ERROR;
        try {
            BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            responseCode = result.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
		return responseCode == BillingClient.BillingResponseCode.OK;
	}

	@Override
	public String getPaymentChannelName() {
		return "GooglePlay";
	}

	/**
	 * These lifecycle and activity-result hooks do nothing, since the billing library delivers its
	 * results through its own listeners; onActivityResult therefore reports that it handled
	 * nothing.
	 */
	@Override public boolean onActivityResult(int requestCode, int resultCode, Intent intent) { return false; }
	@Override public void onStart() {}
	@Override public void onPause() {}
	@Override public void onResume() {}
	@Override public void onNewIntent(Intent intent) {}
	@Override public void onStop() { }
}
