package com.brilano.crosspromotion;

import android.app.Activity;

import com.brilano.zensdk.ZenDownloadImageTask;

/**
 * Downloads the cross-promotion images in the background, each to the file named by the MD5 of its
 * URL. Constructing it starts the download; nothing is reported back.
 */
public class ZenCrossPromotionDownloadImageTask {
    public ZenCrossPromotionDownloadImageTask(Activity activity, String[] urls) {
        // The null listener means the task never posts to the UI thread; URLs whose file exists
        // are not fetched again.
        new ZenDownloadImageTask(activity, null).execute(urls);
    }
}
