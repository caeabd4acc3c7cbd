/*
 * Provides a lazily created singleton that forwards Activity lifecycle and intent calls to each
 * registered social SDK adapter, in registration order. It also holds one game listener, through
 * which work can be posted to the GL thread. onDestroy discards the singleton, so the next
 * getInstance starts with no adapters and no listener.
 */
package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.List;

public class ZenSocialManager implements ZenSocialSDKAdapter {
	private static ZenSocialManager mInstance = null;
	/**
	 * Adapters are never removed, and registering the same adapter twice makes it receive each
	 * call twice.
	 */
	private List<ZenSocialSDKAdapter> mSocialManagers = new ArrayList<ZenSocialSDKAdapter>();
	private ZenGameListener mGameListener = null;
	
	private ZenSocialManager() {
		
	}
	
	public static ZenSocialManager getInstance() {
		if (mInstance == null) {
			mInstance = new ZenSocialManager();
		}
		return mInstance;
	}
	
	public void RegisterSocialManager(ZenSocialSDKAdapter socialMgr) {
		mSocialManagers.add(socialMgr);
	}
	
	/**
	 * Only a non-null listener counts as already set, so passing null first still allows a later
	 * real assignment. A second non-null assignment throws.
	 */
	public void setGameListener(ZenGameListener listener) {
		String TAG = "zensocial";
		if (mGameListener != null) {
			ZenLog.print(TAG, "ZenSocialManager: you cannot call ZenSocialManager.setGameListener() more than once!");
			throw new IllegalStateException("ZenSocialManager: you cannot call ZenSocialManager.setGameListener() more than once!");
		}
		mGameListener = listener;
	}
	
	/**
	 * Without a listener, the runnable is silently dropped and never runs.
	 */
	public void runOnGLThread(Runnable runnable) {
		if (mGameListener != null) {
			mGameListener.runOnGLThread(runnable);
		}
	}
	
	/**
	 * Does nothing; each adapter is expected to be initialized separately before it is registered.
	 */
	@Override
	public void init(ZenSocialSDKAdapterConfig config, Activity activity) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onDestroy() {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onDestroy();
		}
		// Drops the static reference after the adapters are notified, so this instance and its
		// adapter list are no longer reachable through getInstance.
		mInstance = null;
	}

	@Override
	public void onStart() {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onStart();
		}
	}

	@Override
	public void onStop() {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onStop();
		}
	}

	@Override
	public void onPause() {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onPause();
		}
	}

	@Override
	public void onResume() {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onActivityResult(requestCode, responseCode, intent);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		for(ZenSocialSDKAdapter one : mSocialManagers) {
			one.onNewIntent(intent);
		}
	}
}
