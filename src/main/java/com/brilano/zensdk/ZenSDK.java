/*
 * Connects a game's host activity and its native engine through static methods only. Initialize
 * stores the context, activity and listener that most other methods read from static fields, so it
 * must run first. The activity's lifecycle and result callbacks are passed in a fixed order to the
 * tracking, social, payment and ad managers. Each group of calls shares one try block, so an
 * exception skips the remaining calls and is only printed. Ad channels are built from unit-id
 * arrays plus JSON configs, then registered with the ad manager. Results for the engine are posted
 * to the listener's GL thread and delivered through native methods: share, account-picker,
 * domain-check and deep-link outcomes.
 */
package com.brilano.zensdk;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.torreno.ad.ZenInitInterstitialAdsProtocol;
import com.torreno.ad.ZenInsertBannerControllerProtocol;
import com.torreno.adNew.AdNewManager;
import com.torreno.adNew.AdOpenManager;
import com.brilano.ad.ZenAdChannelAdMob;
import com.brilano.ad.ZenAdChannelFacebook;
import com.brilano.ad.ZenAdChannelFyber;
import com.brilano.ad.ZenAdChannelMaxReborn;
import com.brilano.ad.ZenAdChannelSlot;
import com.brilano.ad.ZenAdManager;
import com.brilano.crosspromotion.ZenCrossPromotionDownloadImageTask;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.crosspromotion.ZenCrossPromotionMainGameView;
import com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView;
import com.brilano.newBannerAd.NewBannerAdManager;
import com.brilano.payment.v1.ZenPaymentChannelManagerConfigV1;
import com.brilano.payment.v1.ZenPaymentChannelManagerV1;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.pn.ZenPnUser;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so it is shared process-wide and replaced by each later Initialize call.
 */
public class ZenSDK {
    /**
     * Set by Initialize. Methods that start activities, read assets or preferences, or touch the
     * intent use it without a null check, so calling them earlier throws.
     */
    private static Activity mActivity = null;
    /**
     * Set by Initialize. The simple getters below return null or an empty string while it is still
     * null, instead of throwing.
     */
    private static Context mContext = null;
    /**
     * Filled in the background by tryGetAdvertisingIdInfo, which onStart triggers. Until that
     * lookup succeeds, getGaid returns an empty string.
     */
    private static AdvertisingIdClient.Info mAdInfo = null;
    /**
     * Supplies the thread runners used by AsyncRunOnUiThread and AsyncRunOnGLThread. While it is
     * null, those calls log and drop the runnable.
     */
    private static ZenGameListener mListener = null;
    /**
     * Computed once in Initialize from manifest meta-data. When true, debug logging is switched
     * on.
     */
    private static boolean mIsInSandBoxMode = false;
    /**
     * Created on demand by scheduleTimerTask and discarded by cancelTimerTask. A cancelled Timer
     * accepts no new tasks, so it is reset to null and the next schedule builds a fresh one.
     */
    private static Timer mTimer;

    private static final String TAG = "ZenSDK";
    /**
     * Passed to the account picker activity and matched again in onActivityResult, which routes
     * that result to the native callback.
     */
    private static final int REQUEST_CODE_ACCOUNT_PICKER = 23410002;

    //need to be overwritten
    private static String mFileProviderAuthority = "";
    // data for share image
    private static final String SHARED_DIRECTORY = "sharing";
    /**
     * A fixed name, so each share overwrites the previous copy instead of adding files.
     */
    private static final String SHARED_IMAGE_FILE = "shared_img.png";

    /**
     * The function FetchPackageInfo can help fetching current package info, like app's version.
     *
     * @return a object about the ZenPackageInfo; If it fails, a null object will be returned.
     */
    public static ZenPackageInfo FetchPackageInfo() {
        if (mContext == null) {
            ZenLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
            return null;
        }

        ZenPackageInfo appPackageInfo = new ZenPackageInfo();
        PackageInfo pInfo;
        try {
            // Flags of 0 request only the basic package fields, which already include the version
            // code and name.
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // The integer version code is stored as text, e.g. 42 becomes "42".
            appPackageInfo.VersionCode = String.valueOf(pInfo.versionCode);
            appPackageInfo.VersionName = pInfo.versionName;
            return appPackageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package manager cannot find the app's own package name.
        return null;
    }

    /**
     * Returns the secure ANDROID_ID string, or an empty string before Initialize, so callers never
     * get null from a missing context.
     */
    public static String getAndroidId() {
        if (mContext != null) {
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    public static String getAppPackageName() {
        if (mContext != null) {
            return mContext.getPackageName();
        }
        return "";
    }

    /**
     * Returns null before Initialize. Callers must check for that, because this getter does not
     * log.
     */
    public static Context getmContext() {
        return mContext;
    }

    /**
     * Reads the cached advertising-id info rather than querying the service, so it never blocks.
     * The id it returns is also written to the log.
     */
    public static String getGaid() {
        if (mAdInfo != null) {
            //get google ad id
            String adId = mAdInfo.getId();
            ZenLog.print(TAG, "getGaid: " + adId);
            return adId;
        }
        ZenLog.print(TAG, "getGaid failed, empty string will be returned.");
        return "";
    }

    /**
     * A null adid from Adjust is turned into an empty string, so callers always receive a non-null
     * value.
     */
    public static String getAdjustId() {
        //get adjust id
        String adjustId = Adjust.getAdid();
        if(adjustId != null) {
            return adjustId;
        }
        return "";
    }

    public static String getIp(){
        if(mContext == null)
            return "";
        // Only the Wi-Fi connection's address is read. formatIpAddress takes the int low byte
        // first, so 0x0101A8C0 gives 192.168.1.1.
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * The function is used to AddTrackingProviders management for ZenSDKTracking.
     *
     * @param aTrackingProviders list of ITrackingProvider objects
     *
     * @return always true.
     */
    public static boolean AddTrackingProviders(List<ITrackingProvider> aTrackingProviders) {
        // Each provider is registered with the tracking singleton in list order. A null list
        // throws NullPointerException in the loop.
        for (ITrackingProvider trackingProvider : aTrackingProviders)
        {
            ZenTrackingManager.getInstance().RegisterTrackingProvider(trackingProvider);
        }
        return true;
    }

    /**
     * The function is used to register social SDK adapters for ZenSDKSocial.
     *
     * @param aSocialSDKs list of ZenSocialSDKAdapter objects
     *
     * @return always true.
     */
    public static boolean AddSocialManagers(List<ZenSocialSDKAdapter> aSocialSDKs) {
        // Adapters are registered with the social singleton in list order, and that singleton then
        // receives the lifecycle calls passed on below.
        for (ZenSocialSDKAdapter socialSDKAdapter : aSocialSDKs)
        {
            ZenSocialManager.getInstance().RegisterSocialManager(socialSDKAdapter);
        }
        return true;
    }

    /**
     * The function is used to add payment channels for ZenSDKPayment.
     *
     * @param aPaymentConfig list of target payment channels
     *
     * @return always true.
     */
    public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfigV1 aPaymentConfig)
    {
        // The two overloads pick the payment manager by config type: the V1 config goes to
        // ZenPaymentChannelManagerV1, the other to ZenPaymentChannelManager. Both managers are
        // called in the lifecycle handlers below, so both must exist even if only one is
        // configured.
        ZenPaymentChannelManagerV1.getInstance().createChannelsFromConfig(aPaymentConfig);
        return true;
    }

    public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig aPaymentConfig)
    {
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(aPaymentConfig);
        return true;
    }

    /**
     * The function is used to carry out corresponding tasks of onCreate() from ZenSDK.
     * @param savedInstanceState target savedInstanceState
     */
    static public void onCreate(Bundle savedInstanceState) {
        // Only tracking, social and the two payment managers get onCreate; the ad managers do not.
        // Because the four calls share one try block, an exception in an earlier manager skips the
        // later ones.
        try {
            ZenTrackingManager.getInstance().onCreate(savedInstanceState);
            ZenSocialManager.getInstance().onCreate(savedInstanceState);
            ZenPaymentChannelManagerV1.getInstance().onCreate(savedInstanceState);
            ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * The function is used to carry out corresponding tasks of onDestory() from ZenSDK.
     */
    static public void onDestory() {
        // Spelled onDestory, so the host activity has to call this exact name. It also tears down
        // the ad manager and the new banner manager, which onCreate never set up.
        try {
            ZenTrackingManager.getInstance().onDestroy();
            ZenSocialManager.getInstance().onDestroy();
            ZenPaymentChannelManagerV1.getInstance().onDestroy();
            ZenPaymentChannelManager.getInstance().onDestroy();
            ZenAdManager.getInstance().onDestroy();
            NewBannerAdManager.onDestroy();
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * The function is used to carry out corresponding tasks of onPause() from ZenSDK.
     */
    static public void onPause() {
        // Calls the managers in a fixed order inside one try block. A throw from any manager means
        // the ones after it, ending with NewBannerAdManager, miss the pause.
        try {
            ZenTrackingManager.getInstance().onPause();
            ZenSocialManager.getInstance().onPause();
            ZenPaymentChannelManagerV1.getInstance().onPause();
            ZenPaymentChannelManager.getInstance().onPause();
            ZenAdManager.getInstance().onPause();
            NewBannerAdManager.onPause();
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    static private String m_deepLinkURL = "";
    static public String GetDeepLinkURL() {
        return m_deepLinkURL;
    }
    static public void SetDeepLinkURL(String url) {
        m_deepLinkURL = url;
    }

    /**
     * The function is used to carry out corresponding tasks of onResume() from ZenSDK.
     */
    static public void onResume() {
        // Besides passing the resume on, this reads any deep link carried by the activity's
        // current intent.
        try {
            ZenTrackingManager.getInstance().onResume();
            ZenSocialManager.getInstance().onResume();
            ZenPaymentChannelManagerV1.getInstance().onResume();
            ZenPaymentChannelManager.getInstance().onResume();
            ZenAdManager.getInstance().onResume();
            NewBannerAdManager.onResume();

            // Runs after the manager calls, so if one of them throws, this resume's deep link is
            // not read.
            Intent i = mActivity.getIntent();
            Uri u = i.getData();

            if(u != null) {
                // A Uri without a host yields the text "null" followed by the path, because
                // getHost returns null and string concatenation prints it.
                String path = u.getHost() + u.getPath();
                SetDeepLinkURL(path);
                // Clearing the data makes later resumes with the same intent skip it, so each link
                // is recorded once. onNewIntent replaces the intent, so the next resume sees a
                // fresh link.
                mActivity.getIntent().setData(null);
            }
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * Starts the background advertising-id lookup between the payment and ad calls. A failure in
     * an earlier manager therefore also skips the lookup and leaves getGaid empty.
     */
    static public void onStart() {
        try {
            ZenTrackingManager.getInstance().onStart();
            ZenSocialManager.getInstance().onStart();
            ZenPaymentChannelManagerV1.getInstance().onStart();
            ZenPaymentChannelManager.getInstance().onStart();
            tryGetAdvertisingIdInfo();
            ZenAdManager.getInstance().onStart();
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * The function is used to carry out corresponding tasks of onStop() from ZenSDK.
     */
    static public void onStop() {
        // Unlike onPause and onResume, NewBannerAdManager is not called here.
        try {
            ZenTrackingManager.getInstance().onStop();
            ZenSocialManager.getInstance().onStop();
            ZenPaymentChannelManagerV1.getInstance().onStop();
            ZenPaymentChannelManager.getInstance().onStop();
            ZenAdManager.getInstance().onStop();
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    static public void showMaxDebugger() {
        // Opens the ad inspector with the stored context. The close listener ignores any error it
        // reports.
        MobileAds.openAdInspector(mContext, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(AdInspectorError adInspectorError) {

            }
        });
    }

    /**
     * The function is used to carry out corresponding tasks of onActivityResult() from ZenSDK.
     * @param requestCode target onActivityResult requestCode
     * @param resultCode target onActivityResult resultCode
     * @param data target onActivityResult data
     */
    static public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Every result goes to the payment, social and image-picker handlers whatever its request
        // code. Only the account-picker code is then handled here directly.
        try {
            ZenPaymentChannelManagerV1.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenSocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);

            ResultOfShowingFyberRewardedVideo(requestCode, resultCode, data);

            if (requestCode == REQUEST_CODE_ACCOUNT_PICKER) {
                // account name picked by the user; a cancelled picker gives no data
                final String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                // The native callback is posted to the GL thread. If Initialize has not set a
                // listener, it is dropped with only a log entry.
                AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnAccountPickerResult(resultCode, accountName);
                    }
                });
            }
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * The function is used to carry out corresponding tasks of onBackPressed() from ZenSDK.
     */
    static public void onBackPressed() {
        // Only the ad manager receives back presses. There is no try block here, so an exception
        // from it reaches the activity.
        ZenAdManager.getInstance().onBackPressed();
    }

    /**
     * The function is used to carry out corresponding tasks of onNewIntent() from ZenSDK.
     * @param intent target onNewIntent intent
     */
    static public void onNewIntent(Intent intent) {
        try {
            // The new intent is stored first so that the next onResume reads its data Uri as a
            // deep link; otherwise getIntent would still return the launch intent.
            mActivity.setIntent(intent);
            ZenSocialManager.getInstance().onNewIntent(intent);
            ZenPaymentChannelManagerV1.getInstance().onNewIntent(intent);
            ZenPaymentChannelManager.getInstance().onNewIntent(intent);
        }
        catch(Exception e)
        {
            if(e != null) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * The function is to initialize the ZenSDK. This function should be called only once.
     */
    static public boolean Initialize(Context aContext, Activity aActivity, ZenGameListener aListener) {
        // Context and activity must be stored before isInSandBoxMode, which reads the manifest
        // through mActivity. With a null activity that lookup fails and sandbox mode stays off.
        mContext = aContext;
        mActivity = aActivity;
        mListener = aListener;

        //check current game is running in sandbox mode or not
        mIsInSandBoxMode = isInSandBoxMode();
        if(mIsInSandBoxMode) {
            ZenLog.enableDebugLog();
        }

        // Gives the social manager the same listener that the thread runners in this class use.
        ZenSocialManager.getInstance().setGameListener(aListener);

        // The app-open ad manager is set up here with the activity only. initAdOpenManager later
        // calls another overload that also takes a config string.
        AdOpenManager.getInstance().initAdOpen(aActivity);
        return true;
    }

    /**
     * The function is to initialize the ZenSDKPn for Parse usage.
     */
    static public void InitializePn(Application aApplication, String aParseApplicationID, String aParseClientKey) {
        // Parse is set up only when both the application id and the client key are non-null and
        // non-empty; otherwise the call does nothing.
        if ((aParseApplicationID != null) && (aParseApplicationID.length() != 0) &&
                (aParseClientKey != null) && (aParseClientKey.length() != 0)) {
            // The subclass and the local datastore are registered before Parse.initialize, because
            // the Parse SDK reads both during initialization.
            ParseObject.registerSubclass(ZenPnUser.class);
            Parse.enableLocalDatastore(aApplication);
            Parse.initialize(aApplication, aParseApplicationID, aParseClientKey);
            // saveEventually queues the installation record and sends it once a connection is
            // available, so this call does not block.
            ParseInstallation.getCurrentInstallation().saveEventually();
        }
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread, so every call to this
     * method, one per onStart, starts its own thread.
     */
    private static void tryGetAdvertisingIdInfo() {
        final Thread theThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info theAdInfo = null;
                try {
                    theAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The result is published through runOnUiThread, so in this class mAdInfo is
                    // only written from the UI thread. A failed lookup leaves the previous value
                    // in place.
                    final AdvertisingIdClient.Info fIdInfo = theAdInfo;
                    // If there is no activity yet, a successful lookup is discarded.
                    if(mActivity != null&& fIdInfo !=null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdInfo = fIdInfo;
                            }
                        });

                    }
                }
            }
        });
        theThread.start();
    }

    public static void initNewBannerAd(String[] bannerIdArray, String admobBannerStrategy, int[] refreshTimeArray) {
        // Passes the stored activity, so this must come after Initialize. The id and refresh-time
        // arrays go unchanged to NewBannerAdManager.
        NewBannerAdManager.initNewBannerAd(mActivity, bannerIdArray, admobBannerStrategy, refreshTimeArray);
    }

    public static void setBannerOrders(String[] orderIds) {
        // The new banner manager is driven through static methods, unlike the singleton managers
        // used elsewhere.
        NewBannerAdManager.setBannerOrders(orderIds);
    }

    public static void showNewBanner() {
        NewBannerAdManager.showBannerFromJS();
    }

    public static void hideNewBanner() {
        NewBannerAdManager.hideBannerFromJS();
    }

    static public void initFacebookNativeAd(String[] facebookNativePlacementIds, final int facebookNativeCacheRoundNum, final int facebookNativeCacheInterval, int channelWeight) {
    }

    static public void initFbNativeAdManager(String[] facebookNativePlacementIds) {
    }

    static public void initOneFacebookNativeAd(final String facebookNativePlacementId, final int channelWeight) {
    }

    static public void copyFile(InputStream in, OutputStream out) throws Exception {
        // Copies in 1 KB chunks until read reports end of stream, then closes both streams itself,
        // so callers must not use them afterwards.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) > 0) {
            out.write(buffer, 0, bytesRead);
        }
        in.close();
        out.close();
    }

    private static String getFilename(Uri _uriData) {
        return _uriData.getLastPathSegment();
    }

    private static Uri saveImageToExternalDirectory(Uri _uriData, String sourcePath, boolean isCached) throws Exception {
        File pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getFilename(_uriData));
        try {
            FileOutputStream desFile = new FileOutputStream(pictureFile);

            FileInputStream sourceFile;
            if (isCached) {
                sourceFile = mActivity.getAssets().openFd(sourcePath).createInputStream();
            } else {
                File originFile = new File(_uriData.getPath());
                sourceFile = new FileInputStream(originFile);
            }
            copyFile(sourceFile, desFile);
        } catch (Exception e) {
            return null;
        }

        //Based on the path, insert the image into media and return its content Uri
        return Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), pictureFile.getAbsolutePath(), null, null));
    }

    /**
     * The function will be called before share function is called to set the file provider
     * authority appropriately.
     */
    public static void setFileProviderAuthority(String aFileProviderAuthority) {
        mFileProviderAuthority = aFileProviderAuthority;
    }

    /**
     * Returns a FileProvider content Uri for a private copy of the image, or null if the folder
     * cannot be made or the copy or Uri step fails.
     */
    private static Uri getShareableUri(Context context, String urlData) {
        //save a copy in the sharing folder of the app's internal files.
        File dir = new File(context.getFilesDir(), SHARED_DIRECTORY);

        if (!dir.isDirectory()) {
            // mkdirs runs only when the folder is missing, so a false result here means it could
            // not be created.
            if (!dir.mkdirs()) {
                Log.e(TAG, "Fail to create temp file for bitmap sharing.");
                return null;
            }
        }

        File file = new File(dir, SHARED_IMAGE_FILE);

        try {
            // A path that names an existing file is read directly. Anything else is treated as an
            // asset name, and openFd only opens assets stored uncompressed in the APK, so a
            // compressed asset ends in the catch and returns null.
            FileInputStream sourceFile = new File(urlData).isFile() ? new FileInputStream(urlData)
                    : mActivity.getAssets().openFd(urlData).createInputStream();
            FileOutputStream out = new FileOutputStream(file);
            copyFile(sourceFile, out);
            return FileProvider.getUriForFile(context, mFileProviderAuthority, file);
        } catch (Exception e) {
            Log.e(TAG, "Fail to write bitmap inside the temp file.");
            return null;
        }
    }


    /**
     * Expects a JSON object with string fields title, content, url and image. A missing field
     * makes getString throw; the final catch only logs it, so the engine gets no result for that
     * call.
     */
    public static void share(String jsonString) {
        // Checked before parsing, since getShareableUri needs the authority. Result code 1 means
        // failure or cancel, and 0 means success together with the chosen package.
        if (mFileProviderAuthority.equals("")) {
            AsyncRunOnGLThread(new Runnable() {
                @Override
                public void run() {
                    OnNativeShareResult(1, "FILE_PROVIDER_AUTHORITY not set");
                }
            });

            return;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            String title = json.getString("title");
            String content = json.getString("content");
            String url = json.getString("url");
            String image = json.getString("image");


            if (title.isEmpty()) {
                title = "";
            }

            if (content.isEmpty()) {
                content = "";
            }

            if (url.isEmpty()) {
                url = "";
            }

            // The fields are joined with single spaces, so empty ones leave extra gaps, e.g. title
            // Hi, empty content and url u give "Hi  u".
            String totalString = title + " " + content + " " + url;
            // Mail gets the title as subject and content plus url as body. The two extra providers
            // are sent text only, with the image disabled.
            IntentShare share = IntentShare.with(mContext)
                    .text(totalString)
                    .mailSubject(title)
                    .mailBody(content + " " + url)
                    .twitterBody(totalString)
                    .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.katana")
                            .disableImage())
                    //facebook messenger
                    .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.orca")
                            .disableImage());

            if (!image.isEmpty()) {
                //if the image is included to apk
                if (image.contains(mActivity.getApplicationContext().getPackageName())) {
                    String strArray[] = image.split("/");
                    String imageName = strArray[strArray.length - 1];
                    Uri imageUri = Uri.parse("content://" + mActivity.getApplicationContext().getPackageName() + "/" + imageName);
                    share.image(imageUri);
                } else //the image is downloaded
                {
                    // Any other image, a downloaded file or else an asset, is copied into the
                    // sharing folder. If the copy fails, a null Uri is passed on.
                    share.image(getShareableUri(mContext, image));
                }
            }

            // The listener reports to native code on the GL thread either the chosen package with
            // result 0, or cancellation as result 1 with "unknown".
            share.listener(new IntentShareListener() {
                @Override
                public void onCompleted(final String packageName) {
                    AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            OnNativeShareResult(0, packageName);
                        }
                    });
                }

                @Override
                public void onCanceled() {
                    AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            OnNativeShareResult(1, "unknown");
                        }
                    });
                }
            }).deliver();
        } catch(Exception e) {
            Log.e(TAG, "incorrect share info: " + e);
        }
    }

    static public void RequestFyberRewardedVideo() {

    }

    static public void ShowFyberRewardedVideo() {

    }

    static public void ResultOfShowingFyberRewardedVideo(int requestCode, int responseCode, Intent intent) {

    }

    static public boolean IsFyberRewardedVideoReady() {
        return false;
    }

    static public void InitializeRewardedVideoSdk(Context aContext) {
    }

    static public void InitializeRewardedVideoMediationFyberSdk(Activity aActivity, String aFyberAppId, String aFyberSecurityToken) {
    }

    static public void ShowApplovinRewardedVideo() {
    }

    static public boolean IsApplovinRewardedVideoReady() {
        return false;
    }

    /**
     * The function is to determine if the network is connected.
     */
    static public boolean isNetworkConnected() {
        // A network that is still connecting counts as connected. The system service is taken from
        // mActivity, so this throws before Initialize.
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The function forwards a change of the device's orientation to the ad manager and the new banners.
     */
    static public void onOrientationChanged() {
        ZenAdManager.getInstance().onOrientationChanged();
        NewBannerAdManager.onOrientationChanged();
    }

    static public void initChartboostAdChannelWithFloors(String chartboostAppId, String chartboostAppSig, String[] chartboostInterstitialPlacementIds, int chartboostCacheStrategy, String chartboostInterstitialPlacementsConfigs, String defaultChartboostInterstitialUnitId, String defaultChartboostInterstitialUnitConfig, String chartboostCacheConfigs, int channelWeight) {

    }

    static public void initMopubAdChannelWithFloors(String moPubAdUnitId, String[] moPubInterstitialPlacementIds, int moPubCacheStrategy, String moPubInterstitialPlacementsConfigs, String defaultMoPubInterstitialUnitId, String defaultMoPubInterstitialUnitConfig, String moPubCacheConfigs, int channelWeight) {
    }

    /**
     * Parses a JSON array with one object per unit and writes that object's aKey integer into
     * values[i]. The array length must equal values.length, otherwise nothing is written and false
     * is returned. A missing key keeps the preset default, e.g. [{"k":5},{}] with key k and
     * defaults {30,30} gives {5,30}. A non-object element throws, which returns false after
     * earlier slots were already filled.
     */
    static private boolean parseIntInterstitialUnitsConfigs(String adInterstitialUnitsConfigs, String aKey, int [] values){
        try {
            JSONArray jsonAdInterstitialUnitsConfigs = new JSONArray(adInterstitialUnitsConfigs);
            if (jsonAdInterstitialUnitsConfigs.length() != values.length) {
                ZenLog.print(TAG, "incorrect admob interstitial units configs, check it out, please");
                return false;
            }

            for (int i = 0; i < jsonAdInterstitialUnitsConfigs.length(); i++) {
 				JSONObject jsonAdInterstitialUnitConfig = jsonAdInterstitialUnitsConfigs.getJSONObject(i);
                try {
                    values[i] = jsonAdInterstitialUnitConfig.getInt(aKey);
                } catch (JSONException e) {
 					e.printStackTrace();
 				}
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Single-object form with a one-slot array as output parameter. A missing key keeps the
     * default and still returns true; only unparsable JSON returns false.
     */
    static private boolean parseIntInterstitialUnitConfig(String adInterstitialUnitConfig, String aKey, int [] value){
        if (value.length != 1) {
            ZenLog.print(TAG, "we just need one value for the default ad interstitial unit.");
            return false;
        }

        try {
            JSONObject jsonAdInterstitialUnitConfig = new JSONObject(adInterstitialUnitConfig);
            try {
                value[0] = jsonAdInterstitialUnitConfig.getInt(aKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Both output arrays must have exactly one slot. Each key is read in its own try, so a missing
     * round-number key does not stop the interval from being read.
     */
    static private boolean parseAdCacheConfigs(String adCacheConfigs, int [] cacheRoundNum, int [] cacheInterval){
        if (cacheRoundNum.length != 1) {
            ZenLog.print(TAG, "we just need one value for the config of the round number of the ad caching");
            return false;
        }

        if (cacheInterval.length != 1) {
            ZenLog.print(TAG, "we just need one value for the config of the interval of the ad caching");
            return false;
        }

        try {
            JSONObject jsonAdCacheConfigs = new JSONObject(adCacheConfigs);
            try {
                cacheRoundNum[0] = jsonAdCacheConfigs.getInt(ZenConstants.getKeyCacheRoundNum());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                cacheInterval[0] = jsonAdCacheConfigs.getInt(ZenConstants.getKeyCacheInterval());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The per-unit arrays are filled with defaults before parsing, so a mismatched or unreadable
     * config still leaves usable values. The parse results themselves are ignored.
     */
    static private boolean initAdInterstitial(ZenInitInterstitialAdsProtocol aInterstitialController, String[] adInterstitialUnitIds, String adInterstitialUnitsConfigs) {
        //parse the configs of "delayToNextCache"
        int [] delayToNextCache = new int[adInterstitialUnitIds.length];
        for (int i = 0 ; i < delayToNextCache.length; i++) {
            delayToNextCache[i] = ZenConstants.getDefaultValueDelayToNextCache();
        }
        parseIntInterstitialUnitsConfigs(adInterstitialUnitsConfigs, ZenConstants.getKeyDelayToNextCache(), delayToNextCache);
        //parse the configs of "tryCacheTimes"
        int [] tryCacheTimes = new int[adInterstitialUnitIds.length];
        for (int i = 0 ; i < tryCacheTimes.length; i++) {
            tryCacheTimes[i] = ZenConstants.getDefaultValueTryCacheTimes();
        }
        parseIntInterstitialUnitsConfigs(adInterstitialUnitsConfigs, ZenConstants.getKeyTryCacheTimes(), tryCacheTimes);

        boolean hasAdInterstitialUnitId = false;
        int priority = 0;
        // Units are inserted from last to first, so the last non-empty id gets priority 0. Empty
        // ids are skipped and use up no priority, e.g. ids {"a","","c"} insert c with 0 and then a
        // with 1.
        for (int i = (adInterstitialUnitIds.length - 1); i >= 0; i--) {
            if (adInterstitialUnitIds[i].length() != 0) {
                aInterstitialController.insertInterstitialController(mContext, adInterstitialUnitIds[i], delayToNextCache[i], tryCacheTimes[i], priority++);
                hasAdInterstitialUnitId = true;
            }
        }
        // False when every id is empty, which tells the caller that no interstitial was set up.
        return hasAdInterstitialUnitId;
    }

    /**
     * Used when the id array is empty. An empty default id inserts nothing and returns false;
     * otherwise the single unit gets priority 0.
     */
    static private boolean initDefaultAdInterstitial(ZenInitInterstitialAdsProtocol aInterstitialController, String adInterstitialUnitId, String adInterstitialUnitConfig) {
        boolean hasAdInterstitialUnitId = false;
        if (adInterstitialUnitId.length() != 0) {
            //parse the config of "delayToNextCache"
            int [] delayToNextCache = new int [1];
            delayToNextCache[0] = ZenConstants.getDefaultValueDelayToNextCache();
            parseIntInterstitialUnitConfig(adInterstitialUnitConfig, ZenConstants.getKeyDelayToNextCache(), delayToNextCache);
            //parse the config of "tryCacheTimes"
            int [] tryCacheTimes = new int [1];
            tryCacheTimes[0] = ZenConstants.getDefaultValueTryCacheTimes();
            parseIntInterstitialUnitConfig(adInterstitialUnitConfig, ZenConstants.getKeyTryCacheTimes(), tryCacheTimes);

            aInterstitialController.insertInterstitialController(mContext, adInterstitialUnitId, delayToNextCache[0], tryCacheTimes[0], 0);
            hasAdInterstitialUnitId = true;
        }
        return hasAdInterstitialUnitId;
    }

    /**
     * Applies values in every case, falling back to the ZenConstants defaults for keys that are
     * missing or unreadable, and always returns true.
     */
    static private boolean setAdCacheConfigs(ZenInitInterstitialAdsProtocol aInterstitialController, String adCacheConfigs) {
        int [] cacheRoundNum = new int [1];
        cacheRoundNum[0] = ZenConstants.getDefaultValueCacheRoundNum();
        int [] cacheInterval = new int [1];
        cacheInterval[0] = ZenConstants.getDefaultValueCacheInterval();
        parseAdCacheConfigs(adCacheConfigs, cacheRoundNum, cacheInterval);

        aInterstitialController.setInterstitialAdCacheConfigs(cacheRoundNum[0], cacheInterval[0]);
        return true;
    }

    /**
     * Sets the cache strategy, then inserts units from the array or, when the array is empty, the
     * single default unit. Cache configs are applied only if a unit was inserted. Because
     * setAdCacheConfigs always returns true, the result is false exactly when no interstitial unit
     * exists.
     */
    static private boolean initAdInterstitialImpl(ZenInitInterstitialAdsProtocol aInterstitialController, String [] adInterstitialUnitIds, int cacheStrategy, String adInterstitialUnitsConfigs, String defaultAdInterstitialUnitId, String defaultAdInterstitialUnitConfig, String adCacheConfigs) {
        boolean res = true;
        //InterstitialController
        //for Caching
        aInterstitialController.setInterstitialAdCacheStrategy(cacheStrategy);

        //insert ad interstitial unit id
        if (adInterstitialUnitIds.length != 0) {
            res = initAdInterstitial(aInterstitialController, adInterstitialUnitIds, adInterstitialUnitsConfigs);
        } else {
            res = initDefaultAdInterstitial(aInterstitialController, defaultAdInterstitialUnitId, defaultAdInterstitialUnitConfig);
        }

        // if failed to init the ad intestitial, don't even need to continue setting the cache arguments
        if (res != true) {
            return res;
        }

        // set ad cache arguments
        res = setAdCacheConfigs(aInterstitialController, adCacheConfigs);
        return res;
    }

    static public void initAppLovinAdChannel(int appLovinChannelWeight) {

    }

    static public void initAppLovinAdChannelWithUnitId(String appLovinAdUnitId, int appLovinChannelWeight) {

    }

    static public void initAppLovin() {

    }

    static public void initIronSource(String ironSourceAppKey, boolean hasDisplayTrack, int ironSourceChannelWeight) {

    }

    static public void initAdmobNoFloor(String admobInterstitialUnitId, int admobChannelWeight) {
    }

    /**
     * Same reverse-order priority scheme as initAdInterstitial, but banners receive mActivity
     * rather than mContext and take no per-unit config.
     */
    static private boolean initAdBanner(ZenInsertBannerControllerProtocol aBannerController, String [] adBannerUnitIds) {
        boolean hasAdBannerId = false;
        int priority = 0;
        for (int i = (adBannerUnitIds.length - 1); i >= 0; i--) {
            if (adBannerUnitIds[i].length() != 0) {
                aBannerController.insertBannerController(mActivity, adBannerUnitIds[i], priority++);
                hasAdBannerId = true;
            }
        }
        return hasAdBannerId;
    }

    static private boolean initDefaultAdBanner(ZenInsertBannerControllerProtocol aBannerController, String adBannerUnitId) {
        boolean hasAdBannerId = false;
        if (adBannerUnitId.length() != 0) {
            aBannerController.insertBannerController(mActivity, adBannerUnitId, 0);
            hasAdBannerId = true;
        }
        return hasAdBannerId;
    }

    static private boolean initAdBannerImpl(ZenInsertBannerControllerProtocol aBannerController, String [] adBannerUnitIds, String defaultAdBannerUnit){
        // An empty array selects the default banner id. The result tells whether any banner was
        // inserted.
        return (adBannerUnitIds.length != 0) ? initAdBanner(aBannerController, adBannerUnitIds) : initDefaultAdBanner(aBannerController, defaultAdBannerUnit);
    }

    static public void initUnityAdChannelWithFloors(String unityAdsGameId, String[] interstitialPlacementIds, int unityAdsCacheStrategy, String interstitialPlacementsConfigs, String defaultUnityAdsInterstitialUnit, String defaultUnityAdsInterstitialUnitConfig, String unityAdsCacheConfigs, int channelWeight) {

    }

    static public void initPangolinAdChannel(String pangolinAdId, String[] interstitialPlacementIds, int pangolinAdsCacheStrategy, String interstitialPlacementsConfigs, String defaultPangolinAdsInterstitialUnit, String defaultPangolinAdsInterstitialUnitConfig, String pangolinAdsCacheConfigs, int channelWeight) {

    }

    static public void initCriteoAdChannelWithFloors(String criteoPublisherId, String[] interstitialPlacementIds, int criteoCacheStrategy, String interstitialPlacementsConfigs, String defaultCriteoInterstitialUnitId, String defaultCriteoInterstitialUnitConfig, String criteoCacheConfigs, int channelWeight) {

    }

    static public void initAdmob(String [] admobInterstitialUnitIds, int admobCacheStrategy, String admobInterstitialUnitsConfigs, String defaultAdmobInterstitialUnitId, String defaultAdmobInterstitialUnitConfig, String [] admobBannerUnitIds, String defaultAdmobBannerUnit, String admobCacheConfigs) {
        // The weight comes from ZenConstants, not from a parameter. The channel is registered if
        // either an interstitial or a banner unit was inserted.
        final ZenAdChannelAdMob adChannelAdMob = new ZenAdChannelAdMob(mActivity);
        adChannelAdMob.setInterstitialAdCacheStrategy(admobCacheStrategy);

        boolean hasAdInterstitialUnitId = initAdInterstitialImpl(adChannelAdMob, admobInterstitialUnitIds, admobCacheStrategy, admobInterstitialUnitsConfigs, defaultAdmobInterstitialUnitId, defaultAdmobInterstitialUnitConfig, admobCacheConfigs);
        boolean hasAdBannerUnitId = initAdBannerImpl(adChannelAdMob, admobBannerUnitIds, defaultAdmobBannerUnit);

        // The AdMob channel is registered if it got either an interstitial or a banner unit.
        if(hasAdInterstitialUnitId || hasAdBannerUnitId) {
            ZenAdManager.getInstance().registerAdChannel(adChannelAdMob, ZenConstants.getAdchannelWeightAdmob(), false);
        }
    }

    static public void initMaxAdChannelWithFloors(String maxSdkKey, String[] maxInterstitialPlacementIds, int maxCacheStrategy, String maxInterstitialPlacementsConfigs, String defaultMaxInterstitialUnitId, String defaultMaxInterstitialUnitConfig, String maxCacheConfigs, int channelWeight) {

    }

    static public void initMaxRebornAdChannelWithFloors(final String[] maxRebornInterstitialPlacementIds,
                                                        final int maxCacheStrategy, final String maxRebornInterstitialPlacementsConfigs,
                                                        final String defaultMaxRebornInterstitialUnit,
                                                        final String defaultMaxRebornInterstitialUnitConfig,
                                                        final String[] maxRebornBannerPlacementIds,
                                                        final String defaultMaxRebornBannerUnit,
                                                        final String maxRebornCacheConfigs,
                                                        final int channelWeight)
    {
        ZenLog.print(TAG, "Start to init MaxReborn SDK!!" );
        // The results of both setup steps are not checked, so this channel is registered with
        // channelWeight even when it got no units.
        final ZenAdChannelMaxReborn adChannelMaxReborn = new ZenAdChannelMaxReborn(mActivity);

        initAdInterstitialImpl(adChannelMaxReborn, maxRebornInterstitialPlacementIds, maxCacheStrategy,
                maxRebornInterstitialPlacementsConfigs, defaultMaxRebornInterstitialUnit,
                defaultMaxRebornInterstitialUnitConfig, maxRebornCacheConfigs);

        initAdBannerImpl(adChannelMaxReborn, maxRebornBannerPlacementIds, defaultMaxRebornBannerUnit);

        ZenAdManager.getInstance().registerAdChannel(adChannelMaxReborn, channelWeight, false);
    }

    static public void initInMobiAdChannelWithFloors(String inMobiAppId, String[] interstitialPlacementIds, int inMobiCacheStrategy, String interstitialPlacementsConfigs, String defaultInMobiInterstitialUnit, String defaultInMobiInterstitialUnitConfig, String inMobiCacheConfigs, int channelWeight) {

    }

    static public void initApplovinAdChannelWithFloors(String applovinAdChannelZoneIds[], int applovinCacheStrategy, String applovinConfigs, String defaultApplovinZoneId, String defaultApplovinConfig, String[] adChannelApplovinBannerZoneIds, String defaultApplovinBannerZoneId, String cacheConfigs, int channelWeight) {

    }

    static public void initAolAd(String aolAdNetworkId, String aolAdSiteId, int channelWeight) {

    }

    static public void initAolWithFloors(String aolNetworkId, String [] adInterstitialUnitIds, int cacheStrategy, String adInterstitialUnitsConfigs, String defaultAdInterstitialUnitId, String defaultAdInterstitialUnitConfig, String adCacheConfigs, int channelWeight) {

    }

    static public void initAdChannelSlot(String slotKey, String jsonConfigStr) {
        // The slot channel parses its own config string. It is registered with the default weight
        // and a third argument of true; every other registration in this class passes false.
        ZenAdChannelSlot adChannelSlot = new ZenAdChannelSlot(mActivity, slotKey, jsonConfigStr);
        ZenAdManager.getInstance().registerAdChannel(adChannelSlot, ZenConstants.getAdchannelWeightDefault(), true);
    }

    static public void initFacebookRTB(final String bidderToken,
                                       final String placementID,
                                       final int channelWeight) {
    }

    static public void initFacebookRTB(final String facebookAuctionId,
                                       final String [] facebookRTBInterstitialPlacementIds,
                                       int facebookRTBCacheStrategy,
                                       final String facebookRTBInterstitialPlacementsConfigs,
                                       String defaultFacebookRTBInterstitialUnitId,
                                       String defaultFacebookRTBInterstitialUnitConfig,
                                       final String facebookRTBCacheConfigs,
                                       final int channelWeight,
                                       final int requestFailedNumUntilDowngrade) {
    }



    static public void initFacebookAd(String facebookPlacementId, int facebookChannelWeight) {
        // One placement with fixed values: cache strategy 4, delay 0, try count 1, priority 0. The
        // channel is registered even if the id is empty.
        final ZenAdChannelFacebook adChannelFacebook = new ZenAdChannelFacebook(mContext);

        adChannelFacebook.setInterstitialAdCacheStrategy(4);
        adChannelFacebook.insertInterstitialController(mContext, facebookPlacementId, 0, 1, 0);

        ZenAdManager.getInstance().registerAdChannel(adChannelFacebook, facebookChannelWeight, false);
    }

    static public void initFacebookAd(String [] facebookInterstitialPlacementIds, int facebookCacheStrategy, String facebookInterstitialPlacementsConfigs, String defaultFacebookInterstitialUnitId, String defaultFacebookInterstitialUnitConfig, String facebookCacheConfigs, int channelWeight) {
        // Registered only if at least one interstitial placement was inserted, since this channel
        // has no banner step.
        final ZenAdChannelFacebook adChannelFacebook = new ZenAdChannelFacebook(mContext);

        boolean hasAdInterstitialUnitId = initAdInterstitialImpl(adChannelFacebook, facebookInterstitialPlacementIds, facebookCacheStrategy, facebookInterstitialPlacementsConfigs, defaultFacebookInterstitialUnitId, defaultFacebookInterstitialUnitConfig, facebookCacheConfigs);
        if(hasAdInterstitialUnitId) {
            ZenAdManager.getInstance().registerAdChannel(adChannelFacebook, channelWeight, false);
        }
    }

    static public void initFyberAdWithFloors(String fyberApplicationId, String [] fyberInterstitialPlacementIds, int fyberCacheStrategy, String fyberInterstitialPlacementsConfigs, String defaultFyberInterstitialUnitId, String defaultFyberInterstitialUnitConfig, String [] fyberBannerPlacementIds, String defaultFyberBannerUnit, String fyberCacheConfigs, int channelWeight) {
        ZenLog.print(TAG, "Start to init Fyber SDK!!" );
        // The channel needs the activity and the application id. It is registered only if an
        // interstitial or a banner unit was inserted.
        final ZenAdChannelFyber adChannelFyber = new ZenAdChannelFyber(mActivity, fyberApplicationId);

        //InterstitialController
        boolean hasAdInterstitialUnitId = initAdInterstitialImpl(adChannelFyber, fyberInterstitialPlacementIds, fyberCacheStrategy, fyberInterstitialPlacementsConfigs, defaultFyberInterstitialUnitId, defaultFyberInterstitialUnitConfig, fyberCacheConfigs);
        //BannerController
        boolean hasAdBannerUnitId = initAdBannerImpl(adChannelFyber, fyberBannerPlacementIds, defaultFyberBannerUnit);

        if(hasAdInterstitialUnitId || hasAdBannerUnitId) {
            ZenAdManager.getInstance().registerAdChannel(adChannelFyber, channelWeight, false);
        }
    }

    /**
     * Hands the action to the listener's runOnJavaThread. Before Initialize the action is dropped
     * with only a log entry.
     */
    static public void AsyncRunOnUiThread(final Runnable action) {
        if (mListener == null) {
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }

        mListener.runOnJavaThread(action);
    }

    /**
     * Each native callback invoked in this class goes through here, so it runs on the engine's GL
     * thread rather than on the calling thread.
     */
    static public void AsyncRunOnGLThread(final Runnable action) {
        if (mListener == null) {
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }

        mListener.runOnGLThread(action);
    }

    static public void AsyncRunOnUiThreadDelayed(final Runnable action, long delayMillis) {
        // Unlike the two runners above, this does not need Initialize: it posts straight to the
        // main looper after delayMillis.
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }

    static public void pruchaseNBOTest() {
    }

    static public Activity getActivity() {
        return mActivity;
    }

    static public void tryAccountPicker() {
        // The list is limited to Google accounts. The choice comes back through onActivityResult
        // with REQUEST_CODE_ACCOUNT_PICKER, so the host activity must pass its results there.
        String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                accountTypes, false, null, null, null, null);

        mActivity.startActivityForResult(intent, REQUEST_CODE_ACCOUNT_PICKER);
    }

    static private native void OnRewardedVideoBegin();
    static private native void OnRewardedVideoEnd();
    static private native void OnRewardedVideoFinished();

    public static boolean checkPackageInstalled(final String packageName) {
        return false;
    }

    public static String getAccounts() {
        return "";
    }

    /**
     * Native entry points called from handleAdjustDeeplinkUrlParameters on the GL thread. Calling
     * them before the native library is loaded throws UnsatisfiedLinkError.
     */
    static public native void openAppByRewardKey(String key);

    static public native void setUrlParameters(String urlParams);

    public static void downloadAllCrossPromotionImages(String[] aIconUrls) {
         new ZenCrossPromotionDownloadImageTask(mActivity, aIconUrls);
    }

    public static void showCrossPromotionMainGameDialog(final boolean aIsThereAnyMoreGames,
                                                        final ZenCrossPromotionGameInfo aMainGame,
                                                        final String aRewardButtonImageUrl,
                                                        final String aButtonImageUrl,
                                                        final String aDownloadButtonText,
                                                        final String aMoreGamesButtonText) {
        new ZenCrossPromotionMainGameView(mActivity,
                aIsThereAnyMoreGames,
                aMainGame,
                aRewardButtonImageUrl,
                aButtonImageUrl,
                aDownloadButtonText,
                aMoreGamesButtonText);
    }

    public static void showCrossPromotionMoreGamesDialog(final ZenCrossPromotionGameInfo[] aMoreGames,
                                                         final String aRewardButtonImageUrl,
                                                         final String aButtonImageUrl,
                                                         final String aDownloadButtonText,
                                                         final String aMoreGamesTitleText,
                                                         final boolean aShowBackground) {
        new ZenCrossPromotionMoreGamesView(mActivity,
                aMoreGames,
                aRewardButtonImageUrl,
                aButtonImageUrl,
                aDownloadButtonText,
                aMoreGamesTitleText,
                aShowBackground);
    }

    /**
     * Preference file and key that hold the whole cross-promotion config as one string. Reading
     * returns null until a write has happened.
     */
    private static String CROSS_PROMOTION_SHARED_PREFERENCES_NAME = "CrossPromotion.sharedPreferences";
    private static String KEY_CROSS_PROMOTION_CONFIGS = "keyCrossPromotionConfigs";

    public static String readCrossPromotionConfigs() {
        // Uses mActivity with MODE_PRIVATE, so the file is readable only by this app and this
        // throws before Initialize.
        SharedPreferences sharedPreferences = mActivity.
                getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME,
                        Context.MODE_PRIVATE);
        return sharedPreferences.
                getString(KEY_CROSS_PROMOTION_CONFIGS, null);
    }

    public static void writeCrossPromotionConfigs(String crossPromotionConfigs) {
        SharedPreferences sharedPreferences = mActivity.
                getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CROSS_PROMOTION_CONFIGS,
                         crossPromotionConfigs);
        // commit writes synchronously and blocks until the file is saved, unlike apply.
        editor.commit();
    }

    public static void tryShowImagePicker(String url) {
        // The picked image comes back through onActivityResult, which passes results on to
        // ZenImagePicker.
        ZenImagePicker.getInstance().show(mActivity, url);
    }

    static public void initAdOpenManager(final String adOpenConfig) {
        AdOpenManager.getInstance().initAdOpen(mActivity, adOpenConfig);
    }

    static public boolean isAdOpenReady() {
        return AdOpenManager.getInstance().isAdReady();
    }

    static public void showOpenAd() {
        AdOpenManager.getInstance().showAdIfAvailable();
    }

    static public void loadOpenAd() {
        AdOpenManager.getInstance().loadOpenAd();
    }

    static public void tryShowFbNativeLoadingAd(String aPlacementId, String aSkipTextId, int aAutoHideDurationInMS, boolean aShowLog) {
        ZenAdManager.getInstance().createFbNativeLoadingAd(mActivity, aPlacementId, aSkipTextId, aAutoHideDurationInMS, aShowLog);
    }

    static public void downloadRecommendImages(String[] urls)
    {
        // The same activity-based cache is later checked by getDownloadedRecommendImageIds.
        new ZenDownloadImageTask(mActivity, null).execute(urls);
    }

    /**
     *
     * @param bannerIds         the banner ids to query
     * @param imageUrls         the image url correspond to the banner ids
     *  ex. bannerIds[i] -> imageUrls[i]
     * @param downloadedIds     the output param, will fill up with the downloaded banner ids
     * @param toBeDownloadedUrls the output param, will fill up with the download urls
     */
    static public void getDownloadedRecommendImageIds(int[] bannerIds, String[] imageUrls,
                                                      ArrayList<Integer> downloadedIds,
                                                      ArrayList<String> toBeDownloadedUrls) {
        // Only index pairs up to the shorter array are checked. Each url goes through
        // ZenUtils.getMd5 and getFilePath to find its cached file. An existing file adds the
        // banner id to downloadedIds; a missing one adds the url to toBeDownloadedUrls. E.g. ids
        // {7,8} and urls {u1,u2} with only u2 cached give downloadedIds {8} and toBeDownloadedUrls
        // {u1}.
        int numOfCheck = Math.min(bannerIds.length, imageUrls.length);
        for (int i = 0; i < numOfCheck; ++i) {
            String url = imageUrls[i];
            String md5 = ZenUtils.getMd5(url);
            String filepath = ZenUtils.getFilePath(mActivity, md5);
            if (new File(filepath).exists()) {
                downloadedIds.add(bannerIds[i]);
            }
            else {
                toBeDownloadedUrls.add(url);
            }
        }
    }

    static public void openUrl(String url) {
        try {
            // A url that no installed app can handle makes startActivity throw
            // ActivityNotFoundException, which is caught and only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void setIsReadyFrom(String aIsReadyFrom) {
        ZenAdManager.getInstance().setIsReadyFrom(aIsReadyFrom);
    }

    static public int getBannerAdHeightInPixels() {
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        // Converts the constant dp height to pixels for the current density, e.g. 50 dp at density
        // 2.0 gives 100 px. The cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ZenConstants.getBannerAdHeight(),
                displayMetrics);
    }

    static private native void OnIsDomainAvailable(String url, boolean valid);
    static public void checkIsDomainAvailable(final String host){
        // A DNS lookup may not run on the main thread, so it runs on a new thread. Only
        // UnknownHostException marks the host as unavailable; the resolved address is just logged.
        // The outcome goes to native code on the GL thread.
        final Thread checkIsDomainAvailableThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isAvailable = true;
                try {
                    InetAddress inetAddress = InetAddress.getByName(host);
                    String ipAddress = inetAddress.getHostAddress();
                    ZenLog.print(TAG, "detect " + host + " is " + ipAddress);
                } catch (UnknownHostException exception) {
                    exception.printStackTrace();
                    ZenLog.print(TAG, "unkown host:" + host);
                    isAvailable = false;
                }
                final boolean fIsAvailable = isAvailable;
                AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnIsDomainAvailable(host, fIsAvailable);
                    }
                });
            }
        });
        checkIsDomainAvailableThread.start();
    }

    /**
     * Native results for the account picker and the share flow; this class calls both only through
     * AsyncRunOnGLThread.
     */
    static private native void OnAccountPickerResult(int aResultCode, String aAccountName);
    static private native void OnNativeShareResult(int result, String activityName);

    static public String getAndroidPhoneInfo()
    {
        // Brand and model joined with a hyphen, e.g. brand B and model M give B-M.
        return Build.BRAND + "-" + Build.MODEL;
    }

    static public String getAndroidSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    static public void initNewRvAdManager(final String adConfigs) {
        // Hands the reward-video config string, together with the stored activity, to
        // AdNewManager. isRewardVideoReady and showRewardVideo query the same singleton.
        AdNewManager.getInstance().initAdRvManager(mActivity, adConfigs);
    }

    static public boolean isRewardVideoReady() {
        return AdNewManager.getInstance().isRvAdReady();
    }

    static public void showRewardVideo() {
        AdNewManager.getInstance().showRewardVideo();
    }

    /**
     * All tasks share one Timer thread. ms is the first delay and total_time the period between
     * runs, both in milliseconds. Scheduling an already scheduled TimerTask makes Timer throw
     * IllegalStateException.
     */
    static public void scheduleTimerTask(TimerTask tt, int ms, int total_time) {
        if(mTimer == null){
            mTimer = new Timer();
        }

        mTimer.schedule(tt, ms, total_time);
    }

    /**
     * Cancels every task on the shared timer at once, not just one. purge then removes the
     * cancelled tasks from its queue.
     */
    static public void cancelTimerTask() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    static public boolean hasTimer() {
        return mTimer != null;
    }

    static public String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] tokens;
        String memTotal = null;
        int res = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            // Splitting on runs of whitespace puts the number in tokens[1]. An unexpected format
            // throws inside the try and leaves memTotal null, so the result is "0GB".
            tokens = firstLine.split("\\s+");
            memTotal = tokens[1];
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // E.g. the line "MemTotal: 3903252 kB" yields 3903252; 3903252 / 1048576 is about 3.72,
        // which rounds up to 4, giving "4GB".
        if (memTotal != null) {
            // the value is in kB, rounded up to whole GB
            res = (int) Math.ceil(Float.valueOf(memTotal) / (1024 * 1024));
        }

        return res + "GB";
    }

    static public String getTotalStorage() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both factors are long, so the byte count does not overflow for large partitions.
        // Formatter then picks a unit suffix for the context's locale.
        long totalSize = totalBlocks * blockSize;
        return Formatter.formatFileSize(mContext, totalSize);
    }

    static public boolean handleAdjustDeeplinkUrlParameters(Uri uri) {
        boolean deeplinkUrlParametersProcessed = false;

        if (uri != null) {
            String url = uri.toString().trim();
            Log.d(TAG, "Origin Deeplink String: " + url);
            if(url.length() <= 0){
                return deeplinkUrlParametersProcessed;
            }

            final JSONObject jsonObject = new JSONObject();

            String deeplinkRKparam = "";

            // Splitting on ? keeps only the text between the first and second question marks as
            // the query.
            String[] urlParts = url.split("[?]");
            if (urlParts.length > 1 && urlParts[1] != null) {
                String urlParams = urlParts[1];

                String pairs[] = urlParams.split("[&]");
                for (String pair : pairs) {
                    // A pair without = or with an empty value splits into one element and is
                    // skipped. For a=b=c only b is kept, and a repeated key keeps its last value.
                    String keyValue[] = pair.split("[=]");

                    if (keyValue.length > 1) {
                        try {
                            if (keyValue[0].compareTo("rk") == 0) {
                                deeplinkRKparam = keyValue[1];
                            }
                            jsonObject.put(keyValue[0], keyValue[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                deeplinkUrlParametersProcessed = true;

                Log.d(TAG, "deep link url params: " + jsonObject.toString());
                Log.d(TAG, "deep link rk param: " + deeplinkRKparam);

                final String valueRK = deeplinkRKparam;
                AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("BaseMain", "runOnGLThread");

                        if (valueRK != null && valueRK.length() > 0) {
                            //if deeplink has reward key
                            openAppByRewardKey(valueRK);
                        }

                        // The JSON text is never shorter than {}, so setUrlParameters runs
                        // whenever a query was present, possibly with an empty object.
                        if (jsonObject.toString().length() > 0) {
                            setUrlParameters(jsonObject.toString());
                        }
                    }
                });
            }
        }

        return deeplinkUrlParametersProcessed;
    }

    /**
     * True only when the GameEnvironment meta-data is exactly "sandbox". A missing entry or a
     * failed lookup yields null and therefore false.
     */
    public static boolean isInSandBoxMode() {
        String targetEnvironment = getManifestMetaDataString("GameEnvironment");
        ZenLog.print(TAG, "Game environment is: " + targetEnvironment);

        return ("sandbox".equals(targetEnvironment));
    }

    /**
     * Reads application-level meta-data through mActivity. A null activity, or an app with no
     * meta-data bundle, throws NullPointerException, which is caught and logged, and null is
     * returned. A non-string value also comes back as null.
     */
    private static String getManifestMetaDataString(String tag) {
        String retMsg = null;
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            retMsg = bundle.getString(tag);
        } catch (PackageManager.NameNotFoundException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return retMsg;
    }
}
