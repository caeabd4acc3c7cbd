/*
 * Singleton that owns the app's payment channels, forwards Activity lifecycle events to every one
 * of them, and sends purchases to a single selected channel. Channels are built by reflection from
 * config objects, initialised with the stored Activity and this manager as their listener, and
 * then registered. Purchase, verification and product results come back through the listener
 * methods, which queue the report to native code on the GL thread through ZenSDK.
 * createChannelsFromConfig stores the Activity that addChannelFromConfig and the no-channel dialog
 * use, so it runs first. onDestroy drops the singleton, so the next getInstance starts with no
 * channels.
 */
package com.brilano.payment.v1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ZenPaymentChannelManagerV1 implements ZenPaymentListenerV1 {
    private static String TAG = "zenpaymentchannelmanager";

    private List<ZenPaymentChannelV1> m_channels;
    private Activity m_context;
    /**
     * Target of purchase, getOwnedProducts and onInAppPurchaseSuccess; null means purchases report
     * "no payment channel".
     */
    private ZenPaymentChannelV1 m_selected_channel = null;
    private Boolean m_enable = false;

    private static ZenPaymentChannelManagerV1 s_instance = null;

    private ZenPaymentChannelManagerV1() {
        m_channels = new ArrayList<ZenPaymentChannelV1>();
    }

    /**
     * Creates the instance lazily on first use. After onDestroy this builds a fresh, empty
     * manager.
     */
    public static ZenPaymentChannelManagerV1 getInstance() {
        if (s_instance == null) {
            s_instance = new ZenPaymentChannelManagerV1();
        }

        return s_instance;
    }

    /**
     * A channel whose class fails to load or whose init throws is skipped and never registered.
     * Among the rest, the last config flagged selected wins over any current selection. Otherwise
     * the last config flagged is_default is used, but only if nothing is already selected.
     * Example: configs [A default, B default] with no prior selection select B.
     */
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfigV1 channel_config)
    {
        m_context = channel_config.context;
        ZenPaymentChannelV1 default_channel = null;
        ZenPaymentChannelV1 selected_channel = null;
        for(ZenPaymentChannelConfigV1 config : channel_config.channel_configs)
        {
            try {
                ZenPaymentChannelV1 channel = (ZenPaymentChannelV1) Class.forName(config.channel_class_name).newInstance();
                channel.init(config, m_context, this);
                registerNewPaymentChannel(channel);
                if(config.selected)
                    selected_channel = channel;
                else if(config.is_default)
                    default_channel = channel;
            } catch (Exception e) {
                if(e != null)
                    e.printStackTrace();
                continue;
            }
        }
        if(selected_channel != null)
            m_selected_channel = selected_channel;
        else if(default_channel != null && m_selected_channel == null)
            m_selected_channel = default_channel;
        // Runs after the loop, so it overwrites any earlier setEnable call.
        setEnable(channel_config.enable);
    }

    /**
     * Adds one channel using the Activity stored by createChannelsFromConfig. A selected flag
     * replaces the current channel; is_default only fills an empty selection.
     */
    public void addChannelFromConfig(ZenPaymentChannelConfigV1 channel_config) {

        try {
            ZenPaymentChannelV1 channel = (ZenPaymentChannelV1) Class.forName(channel_config.channel_class_name).newInstance();
            channel.init(channel_config, m_context, this);
            registerNewPaymentChannel(channel);
            if(channel_config.selected)
                m_selected_channel = channel;
            else if(channel_config.is_default && m_selected_channel == null)
                m_selected_channel = channel;
        } catch (Exception e) {
            if(e != null)
                e.printStackTrace();
        }
    }

    public void registerNewPaymentChannel(ZenPaymentChannelV1 channel) {

        m_channels.add(channel);
    }

    /**
     * Reflects only the enable flag; it does not check that a channel is selected.
     */
    public boolean CanPurchase() {
        return m_enable;
    }

    public void setEnable(Boolean bEnable) {
        m_enable = bEnable;
    }

    public void onCreate(Bundle savedInstanceState) {

        for(ZenPaymentChannelV1 channel : m_channels)
            channel.onCreate(savedInstanceState);
    }

    public void onStart(){
        for(ZenPaymentChannelV1 channel : m_channels)
            channel.onStart();
    }

    public void onStop(){
        for(ZenPaymentChannelV1 channel : m_channels)
            channel.onStop();
    }

    public void onPause(){
        for(ZenPaymentChannelV1 channel : m_channels)
            channel.onPause();
    }

    public void onResume(){
        for(ZenPaymentChannelV1 channel : m_channels)
            channel.onResume();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data){

        // check result
        for(ZenPaymentChannelV1 channel : m_channels)
        {
            // The first channel returning true claims the result. Later channels never see it, and
            // false means none claimed it or no channels exist.
            if(channel.onActivityResult(requestCode, resultCode, data))
                return true;
        }
        return false;
    }

    public void onNewIntent(Intent intent)
    {
        for(ZenPaymentChannelV1 channel : m_channels)
            channel.onNewIntent(intent);
    }

    public void onDestroy(){
        for(ZenPaymentChannelV1 channel : m_channels)
            channel.onDestroy();

        // Cleared after the channels are destroyed, so getInstance rebuilds the manager.
        s_instance = null;
    }

    /**
     * 向内购支付通道请求商品信息
     *
     * @param productIdArr 数组类型，多商品同时请求
     */
    public void requestProducts(final String[] productIdArr) {
        // Each registered channel is asked, not only the selected one.
        for(ZenPaymentChannelV1 channel : m_channels)
            channel.requestProducts(productIdArr);
    }

    /**
     * 发起内购支付
     *
     * @param strSku 商品唯一标识
     */
    public void purchase(String strSku) {

        // Code 1 maps to NativeDidFailedTransaction with null purchase data.
        if(CanPurchase() == false) {
            onPurchaseFinished(1, null, "payment is not enabled");
            return;
        }

        // The dialog needs the stored Activity. Any exception while building or showing it is only
        // logged, and the finally block still reports code 2, which native code receives as a
        // cancellation.
        if(m_selected_channel == null)
        {
            ZenLog.print(TAG, "Cannot find suitable payment channel");
            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);

                m_context.getString(R.string.error_iap);

                builder.setMessage("zenpayment: no payment channel\n");
                builder.setTitle(m_context.getString(R.string.error_title));
                builder.setPositiveButton(m_context.getString(R.string.error_button), null);
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();

                dialog.show();
            }
            catch(Exception e2)
            {
                ZenLog.print(TAG, e2.getMessage());
            }
            finally
            {
                onPurchaseFinished(2, null, "no payment channel");
            }

        }
        else {
        	// The log line is written after the channel's purchase call returns.
        	m_selected_channel.purchase(strSku);
            ZenLog.print(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
        }


    }

    /**
     * Null when no channel is selected; otherwise whatever raw List the channel returns.
     */
    public List getOwnedProducts() {

        if(m_selected_channel == null)
            return null;
        else
            return m_selected_channel.getOwnedProducts();
    }

    /**
     * Dropped silently when no channel is selected.
     */
    public void onInAppPurchaseSuccess(String Signature, String SignedData, String responseData) {
    	
        if(m_selected_channel != null)
        	m_selected_channel.iapAdSuccess(Signature, SignedData, responseData);

    }

    /**
     * Runs later on the GL thread, so native code is not called on the caller's thread. Codes: 0
     * completed locally, 1 failed, 2 cancelled, and any other value is ignored. error_msg is not
     * forwarded.
     */
    @Override
    public void onPurchaseFinished(final int result, final ZenPaymentPurchaseDataV1 purchase_data, String error_msg)
    {
    	ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
		    	switch(result)
		    	{
		    		case 2:
		    			NativeCancelledTransaction(purchase_data);
		    			break;
		    		case 1:
		    			NativeDidFailedTransaction(purchase_data, result);
		    			break;
		    		case 0:
		    			NativeDidCompleteTransactionLocally(purchase_data);
		    			break;
		    		default:
		    			break;
		    	}
            }
    	});
    }
    
    @Override
    public void onVerifyFinished(final int result, final ZenPaymentPurchaseDataV1 purchase_data, String error_msg)
    {
    	// 0 means verification passed. Any other code goes to the failed callback along with that
    	// code.
    	ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
				if (result == 0)
					NativeDidCompleteTransactionAndVerifySucceed(purchase_data);
				else
					NativeDidFailedTransaction(purchase_data, result);
            }
    	});
    }
    
    @Override
    public void onReceiveProducts(int result, final Map<String, ZenPaymentSkuDataV1> sku_data, String error_msg)
    {
    	// result and error_msg are ignored, and the map is handed to native code as received, even
    	// on error.
    	ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
				NativeOnReceivedProducts(sku_data);
            }
    	});
    }
    
    protected static native void NativeOnReceivedProducts(Map<String, ZenPaymentSkuDataV1> products);
    
    protected static native void NativeDidFailedTransaction(ZenPaymentPurchaseDataV1 purchase_data, int result);

    protected static native void NativeCancelledTransaction(ZenPaymentPurchaseDataV1 purchase_data);

    protected static native void NativeDidCompleteTransactionLocally(ZenPaymentPurchaseDataV1 purchase_data);

    protected static native void NativeDidCompleteTransactionAndVerifySucceed(ZenPaymentPurchaseDataV1 purchase_data);
    
    
}
