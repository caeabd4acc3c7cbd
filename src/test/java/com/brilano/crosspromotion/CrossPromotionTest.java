package com.brilano.crosspromotion;

import static engine.Engine.bridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenUtils;

import engine.Engine;

import java.io.File;
import java.io.FileOutputStream;

import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Cross-promotion images, dialogs and configs, through the bridge as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * A new activity is built in setUp and destroyed in tearDown.
     */
    private ActivityController<SolitaireJS> controller;
    private SolitaireJS activity;
    private File sources;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        // Under the cache dir, so each test's files stay inside the activity's own storage.
        sources = new File(activity.getCacheDir(), "sources");
        sources.mkdirs();
        // Cleared after startup so Engine.last sees only calls from the test's own clicks.
        Engine.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A solid image at a file:// URL (no network here); its colour tells the images apart. */
    private String image(String name, int color) throws Exception {
        // A 4×4 bitmap is enough, since only pixel (0, 0) is ever read back.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(sources, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour read back after decoding equals the one written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Writing the same name again replaces the file, which the recommend-images test relies
        // on.
        return Uri.fromFile(file).toString();
    }

    private File downloaded(String url) {
        // The download is looked for at ZenUtils' file path for the MD5 of the URL.
        return new File(ZenUtils.getFilePath(activity, ZenUtils.getMd5(url)));
    }

    /** Downloads run in the background: wait for the file while the main looper runs. */
    private void await(String url) throws Exception {
        File file = downloaded(url);
        // At most 200 polls of 25 ms, about 5 s, with the main looper idled between polls so
        // posted work also runs.
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The URL is the failure message, so a timeout names the image that never arrived.
        assertTrue(url, file.exists());
    }

    private static int color(View root, int id) {
        // The cast fails if the view shows something other than a bitmap, such as a placeholder
        // drawable.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private PopupWindow shownPopup() {
        // The popup the application most recently recorded; it must still be showing.
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window;
    }

    private void assertOpened(String link) {
        // Each click is expected to start one view intent whose data string is the link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void mainGameDialogShowsTheDownloadedImagesAndItsButtonsWork() throws Exception {
        String portrait = image("portrait.png", Color.RED);
        String reward = image("reward.png", Color.GREEN);
        String button = image("button.png", Color.BLUE);
        // The cast to Object passes the array as one argument rather than spreading it across the
        // varargs.
        bridge("downloadAllCrossPromotionImages", (Object) new String[]{portrait, reward, button});
        // Waits only for the button image before the dialog is shown.
        await(button);
        // Arguments: id 7, name, description, portrait image URL, empty landscape and icon URLs,
        // and the store link.
        ZenCrossPromotionGameInfo game = new ZenCrossPromotionGameInfo(7, "Spider", "Two suits",
                portrait, "", "", "market://details?id=spider");

        // With a true first flag the has-more-games buttons are used and the single-button layout
        // stays invisible.
        bridge("showCrossPromotionMainGameDialog", true, game, reward, button, "Get it", "More games");
        PopupWindow window = shownPopup();
        View view = window.getContentView();
        assertEquals("Spider", text(view, R.id.cp_main_game_name_text));
        assertEquals("Two suits", text(view, R.id.cp_main_game_description_text));
        assertEquals("Get it", text(view, R.id.cp_main_game_hasmg_download_button_text));
        assertEquals("More games", text(view, R.id.cp_main_game_hasmg_moregames_button_text));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cp_main_game_hasnt_more_games_button_layout).getVisibility());
        assertEquals(Color.RED, color(view, R.id.cp_main_game_main_image));
        assertEquals(Color.BLUE, color(view, R.id.cp_main_game_hasmg_moregames_button));
        // The reward image until the game was downloaded through the promotion.
        assertEquals(Color.GREEN, color(view, R.id.cp_main_game_hasmg_download_button));

        // The download click opens the link, tells the engine the game id, and closes the popup.
        view.findViewById(R.id.cp_main_game_hasmg_download_button).performClick();
        assertOpened("market://details?id=spider");
        assertArrayEquals(new Object[]{7}, Engine.last("informCrossPromotionMainGameDownloaded").args);
        assertFalse(window.isShowing());

        // Shown again after that download, the download button now carries the button image
        // instead of the reward image.
        bridge("showCrossPromotionMainGameDialog", true, game, reward, button, "Get it", "More games");
        window = shownPopup();
        assertEquals(Color.BLUE, color(window.getContentView(), R.id.cp_main_game_hasmg_download_button));
        window.getContentView().findViewById(R.id.cp_main_game_hasmg_moregames_button).performClick();
        // The more-games button asks the engine to open that dialog, passing true, and closes this
        // popup.
        assertArrayEquals(new Object[]{true}, Engine.last("showCrossPromotionMoreGamesDialog").args);
        assertFalse(window.isShowing());

        bridge("showCrossPromotionMainGameDialog", true, game, reward, button, "Get it", "More games");
        window = shownPopup();
        // The back key closes it.
        View decor = window.getContentView().getRootView();
        // A down and up pair is sent to the root view of the popup's content.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(window.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void mainGameWithoutMoreGamesHasOneButtonAndKeepsItsPlaceholderWithoutImageUrls() throws Exception {
        // The land qualifier makes the landscape layout inflate, so only the landscape main image
        // view exists.
        String landscape = image("landscape.png", Color.YELLOW);
        bridge("downloadAllCrossPromotionImages", (Object) new String[]{landscape});
        await(landscape);
        ZenCrossPromotionGameInfo game = new ZenCrossPromotionGameInfo(8, "Klondike", "Classic",
                "", landscape, "", "market://details?id=klondike");

        // False means no more-games button; empty reward and button URLs leave the download
        // button's default image in place.
        bridge("showCrossPromotionMainGameDialog", false, game, "", "", "Get it", "More games");
        View view = shownPopup().getContentView();
        assertNull(view.findViewById(R.id.cp_main_game_main_image));
        assertEquals(Color.YELLOW, color(view, R.id.cp_main_game_main_image_land));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cp_main_game_has_more_games_button_layout).getVisibility());
        assertEquals("Get it", text(view, R.id.cp_main_game_hasntmg_download_button_text));
        ImageView download = (ImageView) view.findViewById(R.id.cp_main_game_hasntmg_download_button);
        // Without a downloaded image the placeholder stays, so the drawable is not a
        // BitmapDrawable.
        assertFalse(download.getDrawable() instanceof BitmapDrawable);

        // The single button still opens the link and reports the id, 8.
        download.performClick();
        assertOpened("market://details?id=klondike");
        assertArrayEquals(new Object[]{8}, Engine.last("informCrossPromotionMainGameDownloaded").args);
    }

    @Test
    public void moreGamesDialogListsTheGamesAndADownloadTellsTheEngine() throws Exception {
        String icon1 = image("icon1.png", Color.RED);
        String icon2 = image("icon2.png", Color.YELLOW);
        String reward = image("reward.png", Color.GREEN);
        String button = image("button.png", Color.BLUE);
        // All four images are requested in one call; the test waits only for the last one.
        bridge("downloadAllCrossPromotionImages", (Object) new String[]{icon1, icon2, reward, button});
        await(button);
        // Each game here has only an icon URL and a link; the other image fields are empty.
        ZenCrossPromotionGameInfo[] games = {
                new ZenCrossPromotionGameInfo(1, "Spider", "", "", "", icon1, "market://details?id=spider"),
                new ZenCrossPromotionGameInfo(2, "FreeCell", "", "", "", icon2, "market://details?id=freecell")};

        // The last flag is true for this first showing and false for the second one below.
        bridge("showCrossPromotionMoreGamesDialog", games, reward, button, "Get", "More games", true);
        PopupWindow window = shownPopup();
        View view = window.getContentView();
        // The popup's root gets a background.
        assertNotNull(view.getBackground());
        assertEquals("More games", text(view, R.id.cp_more_games_title_text));
        ListView list = (ListView) view.findViewById(R.id.cp_more_games_list);
        // One row per game; the child count is read straight from the list as laid out.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Get", text(second, R.id.cp_more_games_item_download_button_text));
        assertTrue(((ImageView) second.findViewById(R.id.cp_more_games_item_background)).getDrawable() instanceof BitmapDrawable);
        // Before any download both rows would show the reward image; the second row does here.
        assertEquals(Color.GREEN, color(second, R.id.cp_more_games_item_download_button));

        // Clicking a row's download button closes the popup, opens that game's link and reports
        // its id, 2.
        second.findViewById(R.id.cp_more_games_item_download_button).performClick();
        assertFalse(window.isShowing());
        assertOpened("market://details?id=freecell");
        assertArrayEquals(new Object[]{2}, Engine.last("informCrossPromotionOneOfMoreGamesDownloaded").args);

        // After game 2 was downloaded, its row shows the button image while game 1 keeps the
        // reward image.
        bridge("showCrossPromotionMoreGamesDialog", games, reward, button, "Get", "More games", false);
        window = shownPopup();
        list = (ListView) window.getContentView().findViewById(R.id.cp_more_games_list);
        assertEquals(Color.GREEN, color(list.getChildAt(0), R.id.cp_more_games_item_download_button));
        assertEquals(Color.BLUE, color(list.getChildAt(1), R.id.cp_more_games_item_download_button));
        window.getContentView().findViewById(R.id.cp_more_games_close_button).performClick();
        assertFalse(window.isShowing());
    }

    @Test
    public void recommendImagesAreReportedByIdAndTheMissingOnesDownloadedOnce() throws Exception {
        String kept = image("kept.png", Color.RED);
        String missing = image("missing.png", Color.BLUE);
        bridge("downloadRecommendImages", (Object) new String[]{kept});
        await(kept);

        // Ids pair with URLs by position; only id 1 has its file, and the call also starts
        // downloading the missing URL.
        assertArrayEquals(new int[]{1}, (int[]) bridge("getDownloadedRecommendImageIds", new int[]{1, 2}, new String[]{kept, missing}));
        // Waiting on the missing URL proves that the query itself started its download.
        await(missing);
        assertArrayEquals(new int[]{1, 2}, (int[]) bridge("getDownloadedRecommendImageIds", new int[]{1, 2}, new String[]{kept, missing}));

        // A file already there is not downloaded again; a URL that cannot be read leaves no file.
        image("kept.png", Color.GREEN);
        // This URL points at a file that was never written.
        String broken = Uri.fromFile(new File(sources, "none.png")).toString();
        String last = image("last.png", Color.YELLOW);
        // The source for kept now holds a green image, but kept's cached file is already present.
        bridge("downloadRecommendImages", (Object) new String[]{kept, broken, last});
        await(last);
        // Still red, so the file already present was not downloaded again.
        assertEquals(Color.RED, BitmapFactory.decodeFile(downloaded(kept).getPath()).getPixel(0, 0));
        assertFalse(downloaded(broken).exists());
        // Id 4's URL could not be read, so only id 3 is reported.
        assertArrayEquals(new int[]{3}, (int[]) bridge("getDownloadedRecommendImageIds", new int[]{3, 4}, new String[]{last, broken}));
    }

    @Test
    public void configsAreKeptUntilOverwritten() throws Exception {
        // With nothing written yet, reading gives null.
        assertNull(bridge("readCrossPromotionConfigs"));
        bridge("writeCrossPromotionConfigs", "{\"shown\":3}");
        assertEquals("{\"shown\":3}", bridge("readCrossPromotionConfigs"));
    }
}
