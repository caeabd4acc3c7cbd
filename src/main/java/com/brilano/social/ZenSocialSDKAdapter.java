package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A social SDK driven by the activity lifecycle; ZenSocialManager holds the registered adapters
 * and forwards every call to them.
 */
public interface ZenSocialSDKAdapter {
	public void init(ZenSocialSDKAdapterConfig config, Activity activity);
	public void onCreate(Bundle savedInstanceState);
	public void onDestroy();
	public void onStart();
	public void onStop();
	public void onPause();
	public void onResume();
	/**
	 * Every adapter sees every result, so each must skip the request codes it did not start.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent);
	public void onNewIntent(Intent intent);
}
