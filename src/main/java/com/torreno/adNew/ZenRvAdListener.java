/*
 * Passes reward-video events from the Java ad layer to native code. Each public static callback
 * wraps one native method in a Runnable and hands it to ZenSDK.AsyncRunOnGLThread, so the native
 * call runs later from that queue rather than inside the caller. Channels in the rewardvideo
 * package call these methods with a channel name and an ad unit id. Integer times are turned into
 * decimal strings before they reach native code. The callbacks keep no state between calls.
 */
package com.torreno.adNew;

import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class ZenRvAdListener
{
    private final static String TAG = "RVListener_Java";

    /**
     * These are implemented in native code and bound by name and signature, so renaming one or
     * changing its parameter types breaks the link when it is called.
     */
    private static native void OnRewardedVideoBegin(String channelName, String rvId);
    private static native void OnRewardedVideoBeginNew(String channelName, String rvId);
    private static native void OnRewardedVideoClicked(String channelName, String rvId);
    private static native void OnRewardedVideoClickedNew(String channelName, String rvId, String clicktime);
    private static native void OnRewardedVideoEnd();
    private static native void OnRewardedVideoEndNew(String channelName, String rvId, String closetime);
    private static native void OnRewardedVideoTryLoad(String channelName, String rvId);
    private static native void OnRewardedVideoLoadFailed(String channelName, String rvId);
    private static native void OnRewardedVideoLoadFailedNew(String channelName, String rvId);
    private static native void OnRewardedVideoLoadSucceeded(String channelName, String rvId, int loadtime);
    private static native void OnRewardedVideoLoadSucceededNew(String channelName, String rvId, String loadtime);
    private static native void OnRewardedVideoFinishedWithoutFulView();
    private static native void OnRewardedVideoFinished(String channelName, String rvId);
    private static native void onRewardedVideoFinishedNew(String channelName, String rvId);
    private static native void onRewardedVideoAdShowNew(String channelName, String rvId, String loadtime);

    /**
     * The parameters are final so the anonymous Runnable can capture them. The native notice
     * happens only when the queued Runnable runs, not when this method returns.
     */
    public static void callbackRvFinished(final String channelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                onRewardedVideoFinishedNew(channelName, unitId);
            }
        });
    }

    /**
     * No channel name or unit id is passed, so native code cannot tell from this call which ad or
     * channel finished.
     */
    public static void callbackRvFinishedWithoutFulView()
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoFinishedWithoutFulView();
            }
        });
    }

    public static void callbackRvBegin(final String channelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoBeginNew(channelName, unitId);
            }
        });
    }

    public static void callbackRvEnd(final String channelName, final String unitId, final int closetime)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The int close time becomes its decimal string, for example 1200 becomes "1200",
                // to match the String parameter of the native method.
                OnRewardedVideoEndNew(channelName, unitId, ""+closetime);
            }
        });
    }

    public static void callbackRvTryLoad(final String channelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoTryLoad(channelName, unitId);
            }
        });
    }

    public static void callbackRvLoadFailed(final String channelName, final String unitId)
    {
        // The log line is written at once on the calling thread, ahead of the queued native call.
        ZenLog.print(TAG, "onLoadRVFailed: ChannelName is [" + channelName + "], RVId is [" + unitId + "]");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoLoadFailedNew(channelName, unitId);
            }
        });
    }

    public static void callbackRvLoadSucceeded(final String channelName, final String unitId, final int loadtime)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                // This uses the same int-to-string conversion as the close time, so a load time of
                // 0 is sent as "0".
                OnRewardedVideoLoadSucceededNew(channelName, unitId, ""+loadtime);
            }
        });
    }

    public static void callbackRvClicked(final String channelName, final String unitId, final int clicktime)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoClickedNew(channelName, unitId, ""+clicktime);
            }
        });
    }

    /**
     * This goes to the lower-case onRewardedVideoAdShowNew native method, whose name must match
     * the native side exactly.
     */
    public static void callbackOnAdShow(final String channelName, final String unitId, final int loadtime)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                onRewardedVideoAdShowNew(channelName, unitId, ""+loadtime);
            }
        });
    }
}
