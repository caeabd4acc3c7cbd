/*
 * Stand-in for the Adjust SDK's OnDeeplinkResponseListener: told of the deep link of the
 * attribution; the Adjust stand-in ignores the answer.
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
