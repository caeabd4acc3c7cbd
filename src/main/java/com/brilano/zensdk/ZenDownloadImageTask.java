package com.brilano.zensdk;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads images in a background thread, each to the file named by the MD5 of its URL
 * (ZenUtils.getFilePath). URLs whose file is already there are skipped.
 */
public class ZenDownloadImageTask {
    private static final String TAG = "ZenDownloadImageTask";

    /** Called on the UI thread once every URL has been tried. */
    public interface OnDownloadCompletedListener {
        void onDownloadCompleted();
    }

    private final Activity m_activity;
    private final OnDownloadCompletedListener m_listener;

    public ZenDownloadImageTask(Activity activity, OnDownloadCompletedListener listener) {
        m_activity = activity;
        m_listener = listener;
    }

    public void execute(final String... urls) {
        // One plain thread for all URLs, so they download one after another; each execute starts a
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (urls != null) {
                    for (String url : urls) {
                        download(url);
                    }
                }
                // The listener is called even when some downloads failed or urls was null.
                if (m_listener != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            m_listener.onDownloadCompleted();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url) {
        // Null and empty entries are skipped without a log line.
        if (url == null || url.isEmpty()) {
            return;
        }
        File file = new File(ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(url)));
        // An existing file is never refreshed, even when the image behind the URL has changed.
        if (file.exists()) {
            return;
        }
        // Written to a temporary file first, so a failed download leaves no file that counts as
        // downloaded.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            URLConnection connection = new URL(url).openConnection();
            // 15 seconds each for connecting and for reading.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A connection that is not HTTP has no status code and is read as it is.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                ZenLog.print(TAG, "download failed: " + url + " answered "
                        + ((HttpURLConnection) connection).getResponseCode());
                ((HttpURLConnection) connection).disconnect();
                return;
            }
            InputStream in = connection.getInputStream();
            ZenSDK.copyFile(in, new FileOutputStream(tmp));
            // When the rename fails, the temporary file is removed, and the URL is tried again on
            // the next execute.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
            ZenLog.print(TAG, "downloaded " + url);
        } catch (Exception e) {
            // A partly written temporary file is removed, so the next execute starts over.
            tmp.delete();
            ZenLog.print(TAG, "download failed: " + url + " " + e);
        }
    }
}
