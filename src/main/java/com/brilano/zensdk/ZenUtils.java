package com.brilano.zensdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ZenUtils {
    private static final String TAG = "ZenUtils";

    /**
     * The MD5 of the string as 32 lowercase hex digits; downloaded images are kept in files with
     * this name. A null string gives an empty name.
     */
    public static String getMd5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 bytes, so the same URL names the same file on every device.
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            // %032x keeps the leading zeros that BigInteger drops: a digest whose first byte is
            // 0x0a gives "0a...", not "a...".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            ZenLog.print(TAG, "getMd5 failed: " + e);
            return "";
        }
    }

    /** The file of that name in the app's own files directory. */
    public static String getFilePath(Context context, String fileName) {
        // Internal storage, so these files are removed when the app is uninstalled.
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    /** Lays the view out full screen, with the status and navigation bars hidden. */
    public static void setViewSystemUiVisibility(View view) {
        // With IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again on their own.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The back key and a tap outside the popup dismiss it. */
    public static void setViewBackPressedSupport(PopupWindow window) {
        // On older Android versions a popup needs a background before a tap outside it can dismiss
        // it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // Applies the changed settings to a popup that is already showing.
        window.update();
    }
}
