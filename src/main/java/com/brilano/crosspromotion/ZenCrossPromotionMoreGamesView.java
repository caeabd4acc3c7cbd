/*
 * Builds and shows a full-window popup listing cross-promoted games, one row per entry of the
 * array passed to the constructor. Constructing the object is what displays it: the constructor
 * inflates the layout, sets the title and close button, attaches the inner list adapter and shows
 * the popup, and if any step throws, the exception is printed and the popup may not appear. Each
 * row picks its button image through the native hasAMoreGameBeenCrossPromoted check. Tapping that
 * button dismisses the popup, opens the game link and reports the game id to native code. The
 * adapter reads the outer activity, inflater, game array and window directly.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenUtils;

public class ZenCrossPromotionMoreGamesView {

    /**
     * Assigned near the end of the constructor, then dismissed by the close button and by every
     * row's download button.
     */
    private PopupWindow m_window = null;
    private Activity m_activity = null;

    /**
     * Kept as a field so the list adapter can inflate its row layouts with the same inflater.
     */
    LayoutInflater m_inflater = null;

    private final ZenCrossPromotionGameInfo[] m_moreGames; // member defines

    /**
     * Implemented in native code; its answer chooses between the plain and the reward button image
     * for a row.
     */
    private native static boolean hasAMoreGameBeenCrossPromoted(int id); // executed
                                                                         // by
                                                                         // native
                                                                         // methods

    public ZenCrossPromotionMoreGamesView(Activity activity, final ZenCrossPromotionGameInfo[] moreGames, final String rewardButtonImageURL,
            final String buttonImageURL, final String downloadButtonText, final String moreGamesTitleText, final boolean showBackground) {
        m_activity = activity;
        m_moreGames = moreGames;
        try {
            m_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = m_inflater.inflate(R.layout.cross_promotion_more_games, m_activity.findViewById(R.id.cross_promotion_more_games));

            if (showBackground) {
                view.setBackgroundDrawable(m_activity.getResources().getDrawable(R.drawable.cpmg_background));
            }
            ZenUtils.setViewSystemUiVisibility(view);

            TextView cpTitle = view.findViewById(R.id.cp_more_games_title_text);
            cpTitle.setText(moreGamesTitleText);
            cpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.more_game_title_text_font_size));

            // The listener reads m_window when it is clicked, not when it is created, so it sees
            // the popup assigned further down.
            final View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_window.dismiss();
                }
            };

            ImageButton closeButton = view.findViewById(R.id.cp_more_games_close_button);
            closeButton.setOnClickListener(closeListener);

            ListView list = view.findViewById(R.id.cp_more_games_list);
            list.setAdapter(new ZenCrossPromotionMoreGamesListAdapter(rewardButtonImageURL, buttonImageURL, downloadButtonText));// data
                                                                                                                                 // -
                                                                                                                                 // from
                                                                                                                                 // CP

            final int screenWidth = m_activity.getWindow().getDecorView().getWidth();
            final int screenHeight = m_activity.getWindow().getDecorView().getHeight();

            // The popup takes the decor view's current width and height, so it covers the activity
            // window, and the final true makes it focusable so it receives touches and keys.
            m_window = new PopupWindow(view, screenWidth, screenHeight, true);
            m_window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            ZenUtils.setViewBackPressedSupport(m_window);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves rows straight from m_moreGames, so the count is the array length and an item's id is
     * simply its position.
     */
    private class ZenCrossPromotionMoreGamesListAdapter extends BaseAdapter { // ListAdapter
                                                                              // 传入item数量
        private final String m_rewardButtonImageURL;
        private final String m_buttonImageURL;
        private final String m_downloadButtonText;

        // constructor
        public ZenCrossPromotionMoreGamesListAdapter(final String rewardButtonImageURL, final String buttonImageURL, final String downloadButtonText) {
            m_rewardButtonImageURL = rewardButtonImageURL;
            m_buttonImageURL = buttonImageURL;
            m_downloadButtonText = downloadButtonText;
        }

        @Override
        public int getCount() { // 返回ListView列表项数量
            return m_moreGames.length;
        }

        @Override
        public Object getItem(int position) { // 返回要显示的对象（ListView里的item）
            return m_moreGames[position];
        }

        @Override
        public long getItemId(int position) { // 取出列表项id（position）
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = m_inflater.inflate(R.layout.cross_promotion_more_games_item, parent, false);
            ZenCrossPromotionGameInfo gameInfo = m_moreGames[position];
            ImageView itemBackground = view.findViewById(R.id.cp_more_games_item_background);
            // The icon is read from a local file whose name is the MD5 of the icon URL, as
            // resolved by ZenUtils.getFilePath. If that file cannot be decoded,
            // Drawable.createFromPath returns null and the row background stays empty.
            String backgroundFile = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(gameInfo.getIcon()));
            itemBackground.setImageDrawable(Drawable.createFromPath(backgroundFile));

            View.OnClickListener downloadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the link opens. The native report runs only
                    // after startActivity returns, so an exception from it, for example when no
                    // app handles the link, is printed and the report is skipped.
                    try {
                        m_window.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gameInfo.getLink()));
                        m_activity.startActivity(intent);
                        informCrossPromotionOneOfMoreGamesDownloaded(gameInfo.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ImageButton downloadButton = view.findViewById(R.id.cp_more_games_item_download_button);
            // Games the native side reports as already promoted get m_buttonImageURL, and the rest
            // get the reward image. A null or empty URL leaves the layout's default button image;
            // otherwise the image comes from a local file named by the MD5 of the URL.
            String url = hasAMoreGameBeenCrossPromoted(gameInfo.getId()) ? m_buttonImageURL : m_rewardButtonImageURL;
            if (url != null && !url.isEmpty()) {
                String buttonImageFile = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(url));
                downloadButton.setImageBitmap(BitmapFactory.decodeFile(buttonImageFile));
            }

            downloadButton.setOnClickListener(downloadListener);

            TextView downloadText = view.findViewById(R.id.cp_more_games_item_download_button_text);
            downloadText.setText(m_downloadButtonText);
            downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.download_button_text_font_size));
            return view;
        }
    };

    /**
     * Native callback told which game id's download button was tapped.
     */
    private native static void informCrossPromotionOneOfMoreGamesDownloaded(int id);
}
