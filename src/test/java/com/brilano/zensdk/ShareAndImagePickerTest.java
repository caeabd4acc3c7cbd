/*
 * Drives sharing and the image picker through Engine.bridge, the same entry the engine uses, on an
 * activity built by Robolectric. It checks the intents the activity starts and the answers it
 * sends back, which show up as recorded Engine calls. Each test gets a freshly set-up activity and
 * an empty call log from setUp, and tearDown takes the activity through pause, stop and destroy.
 * Share answers are read from the last OnNativeShareResult call. Picker results are fed to the
 * activity's shadow and checked by reading the file the engine named.
 */
package com.brilano.zensdk;

import static engine.Engine.bridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import engine.Engine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Sharing and the image picker, through the bridge as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndImagePickerTest {
    /**
     * Owns the activity's lifecycle so tearDown can end it; activity is the same instance, kept
     * for shadow and content resolver lookups.
     */
    private ActivityController<SolitaireJS> controller;
    private SolitaireJS activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        // Runs what setup posted to the main looper now, so that work does not fire in the middle
        // of a test.
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        // Cleared after setup so calls the activity makes while starting do not appear in a test's
        // assertions.
        Engine.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Builds the JSON the engine passes to share; image is inserted unescaped, and an empty string
     * gives the text-only share checked in the second test.
     */
    private static String shareInfo(String image) {
        return "{\"title\":\"Won!\",\"content\":\"In 93 moves\",\"url\":\"https://example.com/s\",\"image\":\"" + image + "\"}";
    }

    /**
     * Returns the arguments of the latest OnNativeShareResult call, or null if none was made since
     * the last Engine.clear; that null is how a silent share is told apart from a failed one.
     */
    private static Object[] shareResult() {
        Engine.Call call = Engine.last("OnNativeShareResult");
        return call == null ? null : call.args;
    }

    @Test
    public void shareOffersTextAndAssetImageAndReportsTheChosenApp() throws Exception {
        bridge("share", shareInfo("share_image.png"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is title, content and url joined by single spaces, while the subject
        // is the title alone.
        assertEquals("Won! In 93 moves https://example.com/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Won!", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // An asset name is served through the app's FileProvider authority (package name plus
        // .fileprovider) under the sharing path with the fixed name shared_img.png, and its bytes
        // must equal the asset's.
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/sharing/shared_img.png", image.toString());
        byte[] asset;
        try (InputStream in = activity.getAssets().open("share_image.png")) {
            asset = in.readAllBytes();
        }
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            assertArrayEquals(asset, in.readAllBytes());
        }

        // A downloaded image, by its path.
        File downloaded = Files.createTempFile("won", ".png").toFile();
        // A path that is not an asset name is read from the file system; three known bytes are
        // enough to tell this file from the asset.
        Files.write(downloaded.toPath(), new byte[]{1, 2, 3});
        bridge("share", shareInfo(downloaded.getPath()));
        image = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        // The player picks an app in the chooser.
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        chosen.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.chat", "com.example.chat.Share")), null, null);
        // The answer reaches the engine through the main looper, so it is idled before reading.
        ShadowLooper.idleMainLooper();
        // A picked app answers with code 0 and the package name of the chosen component.
        assertArrayEquals(new Object[]{0, "com.example.chat"}, shareResult());
    }

    @Test
    public void canceledMalformedOrUnconfiguredShareAnswersAsItShould() throws Exception {
        // With an empty image the inner send intent has type text/plain rather than an image type.
        bridge("share", shareInfo(""));
        assertEquals("text/plain", ((Intent) shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Pausing and resuming with no chooser result stands for the player backing out; that is
        // answered with code 1 and unknown.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Object[]{1, "unknown"}, shareResult());

        // A key missing: nothing is shown and nothing answered.
        Engine.clear();
        bridge("share", "{\"title\":\"Won!\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shareResult());

        // With an empty authority even a text-only share starts no activity, and the engine gets
        // code 1 with this message.
        ZenSDK.setFileProviderAuthority("");
        bridge("share", shareInfo(""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(new Object[]{1, "FILE_PROVIDER_AUTHORITY not set"}, shareResult());
    }

    @Test
    public void pickedImageIsCopiedToThePathTheEngineGave() throws Exception {
        // The avatar folder is not created by the test, so the copy itself has to produce the file
        // at this path.
        File target = new File(activity.getFilesDir(), "avatar/me.png");
        bridge("tryShowImagePicker", target.getPath());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/12");
        byte[] bytes = {1, 2, 3, 4};
        // Registers the bytes the content resolver returns for the picked URI, so the copy reads
        // these instead of a media store.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        // The file is checked right after with no looper idle, so the copy must be finished by the
        // time receiveResult returns.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void canceledPickerCopiesNothing() throws Exception {
        File target = new File(activity.getFilesDir(), "avatar/me.png");
        bridge("tryShowImagePicker", target.getPath());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Canceled with null data: nothing must be written, so the target file must not exist.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(target.exists());
    }
}
