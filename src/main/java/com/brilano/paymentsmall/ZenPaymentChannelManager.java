/*
 * Singleton hub that builds payment channels by reflection from configuration, forwards activity
 * lifecycle events to all of them, and routes store operations to one selected channel. Product
 * requests go to every registered channel, while purchase, receipt queries, consume, subscription
 * support and service checks use only m_selected_channel. The manager passes itself as each
 * channel's listener, so channel results arrive at its callbacks. Those callbacks turn the results
 * into JSON strings and hand them to static native methods inside runnables given to
 * ZenSDK.AsyncRunOnGLThread. createChannelsFromConfig should run first, since it stores the
 * activity that later channel setup and the error dialog use.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenPaymentChannelManager implements ZenPaymentListener {

    private static String               TAG                                = "zenpaymentchannelmanager";
    /**
     * Created lazily by getInstance and cleared by onDestroy, so the next getInstance after a
     * destroy returns a fresh manager with no channels and no selection.
     */
    private static ZenPaymentChannelManager s_instance                            = null;
    /**
     * Set only by createChannelsFromConfig; passed to each channel's init and used to build the
     * no-channel alert.
     */
    private Activity                    m_context                          = null;

     // List of in-app payment channels
    private List<ZenPaymentChannel>      m_channels                         = new ArrayList<ZenPaymentChannel>();
    /**
     * Target of every single-channel operation; null when no config was marked selected or
     * default, in which case those operations log and return.
     */
    private ZenPaymentChannel            m_selected_channel                 = null;
    /**
     * Gates purchase only; the other operations ignore it.
     */
    private Boolean                     m_enable                           = false;

    private ZenPaymentChannelManager() {
        super();
    }
    
    public static ZenPaymentChannelManager getInstance() {
        if(ZenPaymentChannelManager.s_instance == null) {
            ZenPaymentChannelManager.s_instance = new ZenPaymentChannelManager();
        }
        return ZenPaymentChannelManager.s_instance;
    }
    
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config)
    {
        // Stored before the loop because each channel's init receives it.
        m_context = config.context;
        
        // Holds the last config marked is_default, used only when no config in this call is marked
        // selected.
        ZenPaymentChannel default_channel = null;
        for (ZenPaymentChannelConfig channel_cfg:config.channel_configs)
        {
            try {
                // Needs the named class to be public, to have a no-argument constructor and to
                // implement ZenPaymentChannel; otherwise the exception is caught below, that
                // config is skipped and the rest still load.
                ZenPaymentChannel cur_channel = (ZenPaymentChannel) Class.forName(channel_cfg.channel_class_name).newInstance();
                cur_channel.init(channel_cfg, m_context, this);
                // Registered only after init returns without throwing, so a channel whose init
                // fails never receives lifecycle or product calls.
                registerNewPaymentChannel(cur_channel);
                // selected wins over is_default, and among several selected configs the last one
                // loaded wins. Example: A(default) then B(selected) ends with B; A(default) alone
                // ends with A.
                if (channel_cfg.selected)
                    m_selected_channel = cur_channel;
                else if (channel_cfg.is_default)
                    default_channel = cur_channel;
            } catch (Exception e) {
                if(e != null)
                    e.printStackTrace();
            }
        }
        
        // The field is not reset at the start, so a selection left by an earlier call is kept
        // unless this call loads a config marked selected.
        if (m_selected_channel == null)
            m_selected_channel = default_channel;
        
        // Taken from the whole config, whether or not any channel loaded.
        setEnable(config.enable);
    }
    
    /**
     * Adds one channel after setup using the activity stored by createChannelsFromConfig; calling
     * it before that passes a null context to init.
     */
    public void addChannelFromConfig(ZenPaymentChannelConfig channel_cfg)
    {
        try {
            ZenPaymentChannel cur_channel = (ZenPaymentChannel) Class.forName(channel_cfg.channel_class_name).newInstance();
            cur_channel.init(channel_cfg, m_context, this);
            registerNewPaymentChannel(cur_channel);
            // A selected config replaces the current choice, but a default only fills an empty
            // slot, so a later default never displaces an existing selection.
            if (channel_cfg.selected)
                m_selected_channel = cur_channel;
            else if (channel_cfg.is_default && (m_selected_channel == null))
                m_selected_channel = cur_channel;
        } catch (Exception e) {
            if(e != null)
                e.printStackTrace();
        }
    }

    /**
     * No duplicate check; registering the same channel twice makes it receive every lifecycle and
     * product call twice.
     */
    public void registerNewPaymentChannel(ZenPaymentChannel newchannel) {
        m_channels.add(newchannel);
    }
    
    public boolean CanPurchase() {
        return m_enable;
    }
    
    public void setEnable(Boolean bEnable) {
        m_enable = bEnable;
    }
    
    /**
     * Channels receive lifecycle calls in registration order; the forwarders below all follow this
     * pattern.
     */
    public void onCreate(Bundle savedInstanceState) {
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.onCreate(savedInstanceState);
        }
    }
    
    public void onStart() {
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.onStart();
        }
    }
    
    public void onStop() {
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.onStop();
        }
    }
    
    public void onPause() {
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.onPause();
        }
    }
    
    public void onResume() {
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.onResume();
        }
    }
    
    /**
     * Offers the result to channels in registration order and stops at the first that claims it,
     * so later channels never see it. Returns false when none claims it, leaving the result to the
     * activity.
     */
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        for (ZenPaymentChannel zpc:m_channels) {
            if (zpc.onActivityResult(requestCode, responseCode, intent))
                return true;
        }
        return false;
    }
    
    public void onNewIntent(Intent intent) {
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.onNewIntent(intent);
        }
    }
    
    public void onDestroy() {
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.onDestroy();
        }
        // Cleared after the channels are notified, so the manager must be configured again before
        // further use.
        s_instance = null;
    }
    
    /////////////////////////////////////////////////////////////
    // Payment interface
    /////////////////////////////////////////////////////////////

    // request skus detail from every channel
    public void requestProducts(final String[] skus, final String extraInfo) {
        // Sent to every registered channel, not only the selected one, so one call can produce
        // several onReceiveProducts callbacks carrying the same extraInfo.
        for (ZenPaymentChannel zpc:m_channels) {
            zpc.requestProducts(skus, extraInfo);
        }
    }

    // purchase item
    public void purchase(final String strSku) {
        // A disabled purchase is reported as result 1 through the normal completion path, so
        // native code still gets a callback.
        if (!CanPurchase())
        {
            onPurchaseFinished(1, null, "payment is not enabled");
            return ;
        }
        if (m_selected_channel == null)
        {
            Log.e(TAG, "Cannot find suitable payment channel");
            // The dialog is best effort: any exception while building or showing it, for instance
            // with no stored activity, is logged, and the finally block still reports result 2.
            try{
                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                
                m_context.getString(R.string.error_iap);
                builder.setMessage("zenpayment: no payment channel\n");
                builder.setTitle(m_context.getString(R.string.error_title));
                builder.setPositiveButton(m_context.getString(R.string.error_button), null);
                builder.setCancelable(true);
                builder.create().show();
            }catch(Exception e){
                Log.e(TAG, e.getMessage());
            }finally{
                onPurchaseFinished(2, null, "no payment channel");
            }
            return ;
        }
        // Logged after the hand-off, so a channel that throws from purchase leaves no log entry.
        m_selected_channel.purchase(strSku);
        Log.i(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
    }

    // get unverified purchase list
    public void getUnverifiedReceiptList() {
        // Unlike purchase, these selected-channel operations ignore m_enable and only log when no
        // channel exists, so no callback reaches native code.
        if (m_selected_channel == null)
        {
            Log.e(TAG, "Cannot find suitable payment channel");
            return ;
        }
        m_selected_channel.getUnverifiedReceiptList();
        Log.i(TAG, "getUnverifiedReceiptList using " + m_selected_channel.getPaymentChannelName());
    }

    // get recent history receipt list
    // the result arrives via onGetRecentHistoryReceiptList
    public void getRecentHistoryReceiptList() {
        if (m_selected_channel == null)
        {
            Log.e(TAG, "Cannot find suitable payment channel");
            return ;
        }
        m_selected_channel.getRecentHistoryReceiptList();
        Log.i(TAG, "getRecentHistoryReceiptList using " + m_selected_channel.getPaymentChannelName());
    }
    
    // consume purchase item
    public void consume(final String purchaseId) {
        if (m_selected_channel == null)
        {
            Log.e(TAG, "Cannot find suitable payment channel");
            return ;
        }
        m_selected_channel.consume(purchaseId);
        Log.i(TAG, "consume using " + m_selected_channel.getPaymentChannelName());
    }
    
    // subscription support
    public boolean isSubscriptionsSupported() {
        // No selected channel gives false, the same answer as an unsupported channel.
        if (m_selected_channel == null)
        {
            Log.e(TAG, "Cannot find suitable payment channel");
            return false;
        }
        return m_selected_channel.isSubscriptionsSupported();
    }

    
    /////////////////////////////////////////////////////////////
    // ZenPaymentListener callbacks
    /////////////////////////////////////////////////////////////

    @Override
    public void onPurchaseFinished(final int result, final ZenPaymentPurchaseData purchaseInfo, final String errorMsg) {
        // The JSON building and the native call happen inside the runnable given to
        // ZenSDK.AsyncRunOnGLThread, which captures the final parameters.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
                public void run() {
                    // Result 0 sends a JSON object with purchaseId, productId, receipt and
                    // signature; any other code sends errorMsg as given, so purchase() above
                    // yields (2, "no payment channel").
                    if(result == 0) {
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("purchaseId",  purchaseInfo.getPurchaseId());
                            jsonData.put("productId",     purchaseInfo.getProductId());
                            jsonData.put("receipt",         purchaseInfo.getReceipt());
                            jsonData.put("signature",      purchaseInfo.getSignature());
                            NativeDidCompletedTransaction(result, jsonData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A serialization failure is reported as result 1 with a fixed
                            // message, so native code still gets one completion.
                            NativeDidCompletedTransaction(1, "internal error");
                        }
                    }
                    else{
                        NativeDidCompletedTransaction(result, errorMsg);
                    }
                    
                }
            });
    }

    @Override
    public void onReceiveProducts(final int result, final List<ZenPaymentSkuData> products, final String errorMsg, final String extraInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
                public void run() {
                    if(result == 0) {
                        try {
                            JSONArray skusArray = new JSONArray();
                            for (ZenPaymentSkuData data:products) {
                                JSONObject skuJsonObj = new JSONObject();
                                skuJsonObj.put("productId",     data.getProductId());
                                skuJsonObj.put("title",             data.getTitle());
                                skuJsonObj.put("description",    data.getDescription());
                                skuJsonObj.put("price",             data.getPrice());
                                // On success error is the number 0, while the failure branch below
                                // stores the code as a string.
                                skuJsonObj.put("error",             0);
                                // extraInfo is copied into every entry and also passed as the
                                // second native argument, letting the caller match the reply to
                                // its request.
                                skuJsonObj.put("extraInfo",extraInfo);
                                skusArray.put(skuJsonObj);
                            }
                            
                            // A successful but empty product list still reaches native code as
                            // "[]".
                            NativeOnGetProductList(skusArray.toString(), extraInfo);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A failure is sent as a one-element array holding a placeholder entry;
                        // for result 5 the entry has productId, title, description and price all
                        // "" and error "5".
                        try {
                            JSONArray skusArray = new JSONArray();
                            
                            JSONObject skuJsonObj = new JSONObject();
                            skuJsonObj.put("productId",     "");
                            skuJsonObj.put("title",             "");
                            skuJsonObj.put("description",    "");
                            skuJsonObj.put("price",             "");
                            skuJsonObj.put("error",             Integer.toString(result));
                            skuJsonObj.put("extraInfo",extraInfo);
                            
                            skusArray.put(skuJsonObj);
                            NativeOnGetProductList(skusArray.toString(), extraInfo);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    @Override
    public void onGetUnverifiedReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
                public void run() {
                    // A null or empty list takes the else branch, so native code gets "" rather
                    // than "[]", together with errorInfo.
                    if(purchaseInfos != null && purchaseInfos.size() > 0)
                    {
                        JSONArray purchaseInfoArray = new JSONArray();
                        for (ZenPaymentPurchaseData data:purchaseInfos) {
                            JSONObject skuJsonObj = new JSONObject();
                            // An entry is added only after all four puts succeed, so an entry that
                            // fails is dropped while the rest are still sent.
                            try {
                                skuJsonObj.put("purchaseId",data.getPurchaseId());
                                skuJsonObj.put("productId",    data.getProductId());
                                skuJsonObj.put("receipt",        data.getReceipt());
                                skuJsonObj.put("signature",     data.getSignature());
                                purchaseInfoArray.put(skuJsonObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // The error argument is empty on this path even if errorInfo was set.
                        NativeOnGetUnverifiedReceiptList(purchaseInfoArray.toString(), "");
                        
                    }
                    else
                    {
                        NativeOnGetUnverifiedReceiptList("", errorInfo);
                    }
                }
            });
    }

    
    @Override
    public void onGetRecentHistoryReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
                public void run() {
                    // Same shape as the unverified list: a non-empty list becomes a JSON array
                    // with an empty error, and a null or empty list sends "" with errorInfo.
                    if(purchaseInfos != null && purchaseInfos.size() > 0)
                    {
                        JSONArray purchaseInfoArray = new JSONArray();
                        for (ZenPaymentPurchaseData data:purchaseInfos) {
                            JSONObject skuJsonObj = new JSONObject();
                            try {
                                skuJsonObj.put("purchaseId",data.getPurchaseId());
                                skuJsonObj.put("productId",    data.getProductId());
                                skuJsonObj.put("receipt",        data.getReceipt());
                                skuJsonObj.put("signature",     data.getSignature());
                                purchaseInfoArray.put(skuJsonObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        NativeOnGetRecentHistoryReceiptList(purchaseInfoArray.toString(), "");
                        
                    }
                    else
                    {
                        NativeOnGetRecentHistoryReceiptList("", errorInfo);
                    }
                }
            });
    }
    
    @Override
    public void onGetSubscriptionList(final List<ZenPaymentPurchaseData> purchaseList, final String errInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
                public void run() {
                    
                    JSONArray skuJsonArray = new JSONArray();
                    try {
                        // Unlike the receipt lists, a null or empty list still sends "[]", and
                        // errInfo is passed through in both cases.
                        if (purchaseList != null ) {
                            for (ZenPaymentPurchaseData data:purchaseList) {
                                JSONObject skuJsonObj = new JSONObject();
                                skuJsonObj.put("purchaseId",data.getPurchaseId());
                                skuJsonObj.put("productId",     data.getProductId());
                                skuJsonObj.put("receipt",         data.getReceipt());
                                skuJsonObj.put("signature",      data.getSignature());
                                skuJsonArray.put(skuJsonObj);
                            }
                        }
                        
                        NativeOnGetSubscriptionList(skuJsonArray.toString(), errInfo);
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any serialization failure discards partial results and sends an empty
                        // array with a fixed error object whose errorCode is -10000.
                        NativeOnGetSubscriptionList("[]", "{\"errorCode\":-10000}");// "[]" : empty subscription result
                    }
                    
                }
            });
    }
    
    @Override
    public void onConsume(final int result, final String errorMsg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
                public void run() {
                    // Result and message are forwarded unchanged; no JSON is built.
                    NativeOnConsumeTransaction(result, errorMsg);
                }
            }
        );
    }
    
    /**
     * Answers synchronously without going through AsyncRunOnGLThread: false when no channel is
     * selected, otherwise the channel's own answer, which is true by default in
     * ZenPaymentChannelBase.
     */
    public boolean isPurchaseServiceValid() {
        if (m_selected_channel == null)
        {
            Log.e(TAG, "isPurchaseServiceValid:Cannot find suitable payment channel");
            return false;
        }
        Log.i(TAG, "isPurchaseServiceValid using " + m_selected_channel.getPaymentChannelName());
        return m_selected_channel.isPurchaseServiceValid();
    }

    public void reconnectService() {
        // Does nothing apart from logging when no channel is selected.
        if (m_selected_channel == null)
        {
            Log.e(TAG, "reconnectService:Cannot find suitable payment channel");
            return ;
            
        }
        Log.i(TAG, "reconnectService using " + m_selected_channel.getPaymentChannelName());
        m_selected_channel.reconnectService();
        return ;
    }
    
    @Override
    public void onError(final String errJsonInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
                public void run() {
                    // The error text is forwarded unchanged.
                    NativeOnPurchaseError(errJsonInfo);
                }
            }
        );
    }
    
    /**
     * These are implemented in native code through JNI; the library defining them must be loaded
     * before any callback runs, otherwise the call throws UnsatisfiedLinkError.
     */
    protected static native void NativeDidCompletedTransaction(int result, String buyInfo);
    protected static native void NativeOnPurchaseError(String errJsonInfo);
    /**
     * The second argument receives extraInfo from onReceiveProducts, whatever the parameter name
     * says.
     */
    protected static native void NativeOnGetProductList(String products, String errorInfo);
    protected static native void NativeOnGetUnverifiedReceiptList(String receipt_list, String errorInfo);
    protected static native void NativeOnGetRecentHistoryReceiptList(String receipt_history_list, String errorInfo);
    protected static native void NativeOnGetSubscriptionList(String subscription_list, String errInfo);
    protected static native void NativeOnConsumeTransaction(int result, String receipt);
}
