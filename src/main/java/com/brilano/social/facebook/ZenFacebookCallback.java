/*
 * Forwards Facebook login, logout, share and graph-request outcomes from Java to native code. Each
 * public entry logs the result, then queues a task through ZenSocialManager's runOnGLThread, so
 * the matching native method runs on that thread rather than on the caller's. The task reads the
 * pointer from ZenSocialSDKFacebook.getNativePtr() when it runs and passes it along with the code
 * and message. Graph results also carry a callback id, which lets the native side match each reply
 * to its request.
 */
package com.brilano.social.facebook;

import android.util.Log;

import com.brilano.social.ZenSocialManager;

public class ZenFacebookCallback {

	/**
	 * Result codes for onActionResult; the int goes to native code unchanged, so these values
	 * define what the native side receives.
	 */
	public final static int ACTION_RET_LOGIN_SUCCEED = 0;
	public final static int ACTION_RET_LOGIN_FAILED = 1;
	public final static int ACTION_RET_LOGIN_CANCELED = 2;
	public final static int ACTION_RET_LOGOUT_SUCCEED = 3;

	public final static int SHARE_RESULT_SUCCESS = 0;
	public final static int SHARE_RESULT_FAIL = 1;
	public final static int SHARE_RESULT_CANCEL = 2;
	public final static int SHARE_RESULT_TIMEOUT = 3;
	
	public final static int GRAPH_RESULT_SUCCESS = 0;
	public final static int GRAPH_RESULT_FAIL = 1;
	public final static int GRAPH_RESULT_CANCEL = 2;
	public final static int GRAPH_RESULT_TIMEOUT = 3;

	static private String TAG = "ZenFacebookCallback";

	/**
	 * The parameters are final so the queued Runnable can still read them after this method has
	 * returned.
	 */
	static public void onActionResult(final int retCode, final String msg) {
		Log.d(TAG, "onActionResult: retCode: " + retCode + ",msg:" + msg);
		ZenSocialManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnActionResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg);
			}
		});
	}
	
	static public void onShareResult(final int retCode, final String msg) {
		Log.d(TAG, "onShareResult: retCode: " + retCode + ",msg:" + msg);
		ZenSocialManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnShareResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg);
			}
		});
	}
	
	static public void onGraphResult(final int retCode, final String msg, final int cbId) {
		Log.d(TAG, "onGraphResult: retCode: " + retCode + ",msg:" + msg + ",cbId:" + cbId);
		ZenSocialManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnGraphResult(ZenSocialSDKFacebook.getNativePtr(), retCode, msg, cbId);
			}
		});
	}

	private static native void nativeOnActionResult(long instance, int retCode, String msg);
	private static native void nativeOnShareResult(long instance, int retCode, String msg);
	private static native void nativeOnGraphResult(long instance, int retCode, String msg, int cbId);
}
