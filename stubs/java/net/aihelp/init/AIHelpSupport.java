/*
 * Stand-in for the AIHelp support SDK: updateUserInfo keeps the user; show(entrance) opens a plain
 * dialog naming the entrance and the user, over the host's activity (the real SDK opens its own
 * support screen).
 */
package net.aihelp.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.brilano.zensdk.ZenSDK;

import net.aihelp.config.UserConfig;

public class AIHelpSupport {
    private static UserConfig sUser = null;

    public static void updateUserInfo(UserConfig userConfig) {
        sUser = userConfig;
        System.out.println("aihelp: updateUserInfo " + userConfig.getUserId());
    }

    public static void show(final String entrance) {
        final String user = (sUser == null) ? "guest" : sUser.getUserId();
        System.out.println("aihelp: show " + entrance + " for " + user);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ZenSDK.getActivity();
                if (activity == null) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("AIHelp " + entrance)
                        .setMessage("Support for user " + user)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
