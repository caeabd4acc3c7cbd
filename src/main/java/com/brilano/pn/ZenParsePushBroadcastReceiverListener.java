package com.brilano.pn;

/**
 * Receives the pnType and pnData of a push notification the player opened, while the app has
 * registered it with ZenParsePushBroadcastReceiver.registerListener.
 */
public interface ZenParsePushBroadcastReceiverListener {
	/**
	 * SolitaireJS wraps both values in a JSON object for the engine.
	 */
	public void onPushOpen(String pnType, String pnData);
}
