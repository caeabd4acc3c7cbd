/*
 * Static helpers the game calls for device details, email, rating, local notifications, deep-link
 * and launch-notification strings, the AIHelp support screen and the clipboard. Most Android calls
 * go through the activity held in SolitaireJS.app. Notifications are queued in the shared static
 * notifyList: beginScheduleNotification empties it, addNotification and addRepeatNotification
 * append to it, and endScheduleNotification cancels the old alarms through AlarmHelper, schedules
 * the queued batch and empties the list again. The deep-link and launch-notification values are
 * kept in static fields that setters write and getters read back.
 */
package net.brilano;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class ZNativeUtil {
    static final String TAG = "ZNativeUtil";
    private static HashMap<String, Object> mMetaData = new HashMap<>();

    /**
     * One queued notification; seconds is passed to AlarmHelper unchanged, while intervalSeconds
     * is turned into milliseconds at scheduling time and is 0 for one-shot entries.
     */
    static class NotifyRec {
        public int id;
        public int seconds;
        public String title;
        public String text;
        public int intervalSeconds;
    }

    /**
     * Filled between beginScheduleNotification and endScheduleNotification, and emptied by both,
     * so each batch starts from nothing.
     */
    static List<NotifyRec> notifyList = new ArrayList<>();
    /**
     * Initialised to a non-null value so the getter returns a string even before the first set.
     */
    private static String deepLinkUrl = "";
    private static String launchNotification = "";

    private static SolitaireJS getGameActivity() {
        return SolitaireJS.app;
    }

    public static final String getUUID() {
        return Settings.Secure.getString(getGameActivity().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static final boolean isInterfaceLandscape() {
        return getGameActivity().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The subject gets the app's versionCode appended, so "Feedback" with versionCode 42 becomes
     * "Feedback(Android 42)". The toast at the end appears in every case except a successful
     * chooser launch: no resolving app, only the fallback handler, a failed launch, or any
     * exception.
     */
    public static final void sendEmail(String to, String subject, String body) {
        try {
            String mailTitle = subject;
            PackageManager manager = getGameActivity().getPackageManager();
            mailTitle = mailTitle + "(Android " + manager.getPackageInfo(
                    getGameActivity().getPackageName(), 0).versionCode + ")";
            // ACTION_SENDTO with a bare mailto URI limits the resolved apps to email clients, so
            // the recipient has to travel in EXTRA_EMAIL.
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(new Uri.Builder().scheme("mailto").build());
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            i.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
            i.putExtra(Intent.EXTRA_TEXT, body);
            ComponentName cn = i.resolveActivity(getGameActivity().getPackageManager());
            ComponentName fallback = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
            // The system fallback handler means no real mail app is available
            if (cn != null && !cn.equals(fallback)) {
                try {
                    i = Intent.createChooser(i, "Send email with");
                    getGameActivity().startActivity(i);
                    // Returning here is the only way to skip the toast below.
                    return;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getGameActivity(), "Couldn't find an email app and account", Toast.LENGTH_LONG).show();
    }

    public static final void rateApp() {
        getGameActivity().rateApp();
    }

    public static final void beginScheduleNotification() {
        notifyList.clear();
    }

    /**
     * A one-shot notification is a repeat notification with an interval of 0.
     */
    public static final void addNotification(int id, int seconds, String title, String text) {
        Log.e(TAG, "addNotification");
        ZNativeUtil.addRepeatNotification(id, seconds, title, text, 0);
    }

    /**
     * Only queues the record; nothing reaches the alarm system until endScheduleNotification runs.
     */
    public static final void addRepeatNotification(int id, int seconds, String title, String text, int repeat_seconds) {
        Log.e(TAG, "addRepeatNotification");
        NotifyRec rec = new NotifyRec();
        rec.id = id;
        rec.seconds = seconds;
        rec.title = title;
        rec.text = text;
        rec.intervalSeconds = repeat_seconds;
        notifyList.add(rec);
    }

    /**
     * Below SDK 33, notification permission is granted at install, so nothing is requested there;
     * on 33 and above the dialog is shown only when the permission is missing.
     */
    public static final void RequestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(SolitaireJS.app, android.Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            ActivityCompat.requestPermissions(SolitaireJS.app, new String[]{
                    android.Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    public static final void endScheduleNotification() {
        try {
            // On SDK 33 (POST_NOTIFICATIONS) and above, without notification permission the batch is dropped and
            // nothing, old alarms included, is cancelled or scheduled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(SolitaireJS.app, android.Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    notifyList.clear();
                    return;
                }
            }
            AlarmHelper alarm = new AlarmHelper(getGameActivity());
            // Old alarms are cancelled first, so the new batch replaces the earlier schedule
            // instead of adding to it.
            alarm.unScheduleNotification();
            for (NotifyRec rec : notifyList) {
                Log.e(TAG, "alarm.scheduleNotification" + rec.id + "," + rec.title + "," + rec.intervalSeconds);
                // The repeat interval is converted to milliseconds, e.g. 86400 seconds becomes
                // 86400000, while the delay in seconds is passed unchanged.
                alarm.scheduleNotification(rec.id, rec.title, rec.text, rec.seconds, rec.intervalSeconds*1000);
            }
        } catch (Exception e) {
            // An exception in the middle of the loop leaves the later records unscheduled; the
            // list is still cleared below.
            e.printStackTrace();
        }
        // Cleared on every path that reaches here, so the records do not leak into the next batch.
        notifyList.clear();
    }

    public static final void goUpdate(String url) {
        Uri uri = Uri.parse(url);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        // There is no resolve check, so a URL that no app can open makes startActivity throw to
        // the caller.
        getGameActivity().startActivity(myIntent);
    }

    public static final void setDeepLinkUrl(String deepLinkUrlValue) {
        deepLinkUrl = deepLinkUrlValue;
    }

    public static final String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public static final String getSystemUpTime() {
        // Milliseconds since boot, counting deep sleep, as a decimal string.
        return Long.toString(SystemClock.elapsedRealtime());
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static final void setLaunchNotification(String launchNotificationValue) {
        launchNotification = launchNotificationValue;
    }

    public static String getLaunchNotification() {
        return launchNotification;
    }

    public static String getAppPackageName() {
        return ZenSDK.getAppPackageName();
    }

    public static String getIP() {
        return ZenSDK.getIp();
    }

    public static String GetDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceCode() {
        // Returns the same value as GetDeviceModel.
        return Build.MODEL;
    }

    public static String GetOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String GetLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String GetExternalStorageDirectory() {
        // Path of the primary shared storage root.
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String GetAndroidId() {
        return ZenSDK.getAndroidId();
    }

    public static String getGaid() {
        return ZenSDK.getGaid();
    }

    public static void initAD() {
    }

    public static void initBanner(final String adUnitId) {
    }

    public static void initBannerAdFloor() {
    }

    public static void addAdFloor(final String placement, final int index){
    }

    public static void addBannerAdFloor(final String placement, final int index) {
    }

    /**
     * metaData must be a JSON object with a string userId, and the whole object is sent as custom
     * data. Malformed JSON or a missing userId makes getString or the constructor throw
     * JSONException, which is printed, and the support screen is not shown.
     */
    public static void helpShift(String metaData){
        try {
            JSONObject jsonObject = new JSONObject(metaData);
            String userId = jsonObject.getString("userId");
            UserConfig userConfig = new UserConfig.Builder()
                    .setUserId(userId)
                    .setCustomData(jsonObject.toString())
                    .build();
            AIHelpSupport.updateUserInfo(userConfig);
            AIHelpSupport.show("E002");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(final String str) {
        // Clipboard access is posted as a Runnable to the UI thread rather than done on the
        // calling thread; str is final so that the Runnable can capture it.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getGameActivity().getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // "Label" is only the clip's user-visible description; the copied text is str.
                ClipData clip = ClipData.newPlainText("Label", str);
                clipboard.setPrimaryClip(clip);
            }
        });

    }

    public static final String getDeployPlatform() {
        // A fixed value, independent of the device or the installer.
        return "googleplay";
    }
}
