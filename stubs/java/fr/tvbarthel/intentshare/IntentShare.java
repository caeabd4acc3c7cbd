/*
 * Replacement for the IntentShare library (fr.tvbarthel.intentshare), which no reachable registry
 * serves: builds the ACTION_SEND intent from the text, mail subject/body, twitter body and image,
 * starts the system chooser, and reports the chosen app (from the chooser's chosen-component
 * callback) or the cancel (the host came back with nothing chosen) to its listener.
 */
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.chooser.ChooserResult;

import java.util.ArrayList;
import java.util.List;

public class IntentShare {
    private static final String ACTION_CHOSEN = "fr.tvbarthel.intentshare.CHOSEN";
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String[] MAIL_PACKAGES = {"com.google.android.gm", "com.android.email"};

    /** What one target app gets instead of the default extras. */
    public static class ExtraProvider {
        private final String packageName;
        private boolean imageDisabled = false;

        public ExtraProvider(String packageName) {
            this.packageName = packageName;
        }

        public ExtraProvider disableImage() {
            imageDisabled = true;
            return this;
        }
    }

    private final Context context;
    private String text = "";
    private String mailSubject = "";
    private String mailBody = null;
    private String twitterBody = null;
    private Uri image = null;
    private final List<ExtraProvider> extraProviders = new ArrayList<>();
    private IntentShareListener listener = null;

    private IntentShare(Context context) {
        this.context = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare text(String text) {
        this.text = text;
        return this;
    }

    public IntentShare mailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
        return this;
    }

    public IntentShare mailBody(String mailBody) {
        this.mailBody = mailBody;
        return this;
    }

    public IntentShare twitterBody(String twitterBody) {
        this.twitterBody = twitterBody;
        return this;
    }

    public IntentShare image(Uri image) {
        this.image = image;
        return this;
    }

    public IntentShare addExtraProvider(ExtraProvider extraProvider) {
        extraProviders.add(extraProvider);
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void deliver() {
        System.out.println("IntentShare: share text=\"" + text + "\" subject=\"" + mailSubject
                + "\" image=" + image);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(image != null ? "image/*" : "text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        if (image != null) {
            send.putExtra(Intent.EXTRA_STREAM, image);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Per app: mail apps get the mail body, Twitter its body, providers without image no image.
        Bundle replacements = new Bundle();
        if (mailBody != null) {
            for (String mail : MAIL_PACKAGES) {
                replacement(replacements, mail).putString(Intent.EXTRA_TEXT, mailBody);
            }
        }
        if (twitterBody != null) {
            replacement(replacements, TWITTER_PACKAGE).putString(Intent.EXTRA_TEXT, twitterBody);
        }
        for (ExtraProvider provider : extraProviders) {
            if (provider.imageDisabled) {
                replacement(replacements, provider.packageName).putParcelable(Intent.EXTRA_STREAM, null);
            }
        }

        Delivery delivery = new Delivery((Application) context.getApplicationContext(), listener);
        IntentFilter filter = new IntentFilter(ACTION_CHOSEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            delivery.application.registerReceiver(delivery, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            delivery.application.registerReceiver(delivery, filter);
        }
        delivery.application.registerActivityLifecycleCallbacks(delivery);

        Intent chosenIntent = new Intent(ACTION_CHOSEN).setPackage(context.getPackageName());
        PendingIntent chosen = PendingIntent.getBroadcast(context, 0, chosenIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        // The system chooser takes the place of the IntentShare library's own list of target apps.
        Intent chooser = Intent.createChooser(send, null, chosen.getIntentSender());
        chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Waits for the chooser's answer: the chosen component, or the host resumed (after the chooser
     * paused it) with nothing chosen, which is a cancel. Either ends the wait.
     */
    private static class Delivery extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks {
        final Application application;
        private final IntentShareListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean done = false;
        private boolean hostLeft = false;

        Delivery(Application application, IntentShareListener listener) {
            this.application = application;
            this.listener = listener;
        }

        private boolean finish() {
            if (done) {
                return false;
            }
            done = true;
            application.unregisterReceiver(this);
            application.unregisterActivityLifecycleCallbacks(this);
            return true;
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            if (!finish()) {
                return;
            }
            ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            if (chosen == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                ChooserResult result = intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT, ChooserResult.class);
                chosen = result != null ? result.getSelectedComponent() : null;
            }
            final String packageName = chosen != null ? chosen.getPackageName() : "";
            System.out.println("IntentShare: chosen " + packageName);
            if (listener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(packageName);
                    }
                });
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            hostLeft = true;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!hostLeft || !finish()) {
                return;
            }
            System.out.println("IntentShare: canceled");
            if (listener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCanceled();
                    }
                });
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    private static Bundle replacement(Bundle replacements, String packageName) {
        Bundle extras = replacements.getBundle(packageName);
        if (extras == null) {
            extras = new Bundle();
            replacements.putBundle(packageName, extras);
        }
        return extras;
    }
}
