/*
 * Builds and shows a popup the size of the activity window that promotes one main game. The name
 * and description come from the game info, and the images are decoded from local files whose names
 * are derived from the MD5 of each image URL. One of two button layouts is filled and the other is
 * hidden, depending on whether more games exist. The download button opens the game link, tells
 * the native side, and closes the popup. The more-games button closes the popup and asks the
 * native side to show the more-games dialog. Any exception while building the popup is printed and
 * the constructor returns, possibly with nothing shown.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenUtils;

public class ZenCrossPromotionMainGameView {
	// JNI functions.
	private static native void showCrossPromotionMoreGamesDialog(boolean bSwitch);
	private static native void informCrossPromotionMainGameDownloaded(int id);
	/**
	 * Native query that picks the button image: true selects the plain button image, false selects
	 * the reward image.
	 */
	private static native boolean hasAMainGameBeenCrossPromoted(int id);
	
	private final boolean			m_areThereAnyMoreGames;
	private final ZenCrossPromotionGameInfo	m_mainGame;
	/**
	 * Assigned only at the end of the constructor; the click listeners read it when a click
	 * happens, which can only occur after the popup is shown.
	 */
	private PopupWindow				m_window = null;
	private Activity m_activity = null;

	public ZenCrossPromotionMainGameView(
			Activity				activity,
			boolean					areThereAnyMoreGames,
			final ZenCrossPromotionGameInfo	mainGame,
			final String			rewardButtonImageUrl,
			final String			buttonImageUrl,
			final String			downloadButtonText,
			final String			moreGamesButtonText)
	{
		m_activity = activity;
		
		m_areThereAnyMoreGames	= areThereAnyMoreGames;
		m_mainGame				= mainGame;

		try {
			LayoutInflater inflater = (LayoutInflater)m_activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.cross_promotion_main_game,
	    			m_activity.findViewById(R.id.cross_promotion_main_game));
			ZenUtils.setViewSystemUiVisibility(v);

			// Game name.
			TextView nameTv = v.findViewById(R.id.cp_main_game_name_text);
			nameTv.setText(mainGame.getName());
			nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().
					getDimensionPixelSize(R.dimen.main_game_name_text_font_size));

			// Close button.
			ImageButton closeButton = v.findViewById(R.id.cp_main_game_close_button);
			closeButton.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v)
	        	{
	        		// Close the dialog.
	        		m_window.dismiss();
	        	}
	        });
			
			// Game description.
			TextView descTv = v.findViewById(R.id.cp_main_game_description_text);
			descTv.setText(mainGame.getDescription());
			descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().
					getDimensionPixelSize(R.dimen.main_game_description_text_font_size));
			
			// Game image.
			ImageView imgView = v.findViewById(R.id.cp_main_game_main_image);
			String filePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(mainGame.getImage()));
			// The layout need not contain both the portrait and the landscape image view, so a
			// missing one is skipped; decodeFile returns null for a missing file, which leaves the
			// view blank.
			if (imgView != null) {
				imgView.setImageBitmap(BitmapFactory.decodeFile(filePath));
			}
			
			ImageView imgViewLand = v.findViewById(R.id.cp_main_game_main_image_land);
			String filePathLand = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(mainGame.getImageLandscape()));
			if (imgViewLand != null) {
				imgViewLand.setImageBitmap(BitmapFactory.decodeFile(filePathLand));
			}
			
			// Buttons.
			LinearLayout hasMoreGamesButtonLayout = v.findViewById(R.id.cp_main_game_has_more_games_button_layout);
			LinearLayout hasntMoreGamesButtonLayout = v.findViewById(R.id.cp_main_game_hasnt_more_games_button_layout);
			
			View.OnClickListener moreGamesButtonOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Close the dialog.
					m_window.dismiss();
					showCrossPromotionMoreGamesDialog(true);
				}
			};
			View.OnClickListener downloadOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// If startActivity throws, for example because no app can handle the link, the
					// native side is not told and the popup stays open.
					try {
						// Open the game using its link.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(m_mainGame.getLink()));
						m_activity.startActivity(i);
						// Inform the native that the main game has been downloaded.
						informCrossPromotionMainGameDownloaded(m_mainGame.getId());
						// Close the dialog.
						m_window.dismiss();
					}
					catch (Exception e) {
				        e.printStackTrace();
				    }
				}
			};
			// Optional button images.
			Bitmap rewardButtonImageBitmap = null;
			// A null or empty URL leaves the bitmap null, and the button then keeps the image from
			// the layout.
			if (rewardButtonImageUrl != null && !rewardButtonImageUrl.isEmpty()) {
				String rewardFilePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(rewardButtonImageUrl));
				rewardButtonImageBitmap = BitmapFactory.decodeFile(rewardFilePath);
			}
			Bitmap buttonImageBitmap = null;
			if (buttonImageUrl != null && !buttonImageUrl.isEmpty()) {
				String buttonFilePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(buttonImageUrl));
				buttonImageBitmap = BitmapFactory.decodeFile(buttonFilePath);
			}
			boolean hasBeenCrossPromoted = hasAMainGameBeenCrossPromoted(mainGame.getId());
			if (areThereAnyMoreGames) {
				// It has more games to promote.
				// Display corresponding buttons, set listeners, and hide useless buttons.
				// More games button.
				ImageButton moreGamesButton = v.findViewById(R.id.cp_main_game_hasmg_moregames_button);
				if (buttonImageBitmap != null) {
					moreGamesButton.setImageBitmap(buttonImageBitmap);
				}
				// Set the listener.
				moreGamesButton.setOnClickListener(moreGamesButtonOnClickListener);
				// Set the text.
				TextView moreGamesButtonTv = v.findViewById(R.id.cp_main_game_hasmg_moregames_button_text);
				moreGamesButtonTv.setText(moreGamesButtonText);
				moreGamesButtonTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().
						getDimensionPixelSize(R.dimen.main_game_hasmg_more_games_button_text_font_size));
				
				// Download button.
				ImageButton downloadButton = v.findViewById(R.id.cp_main_game_hasmg_download_button);
				// The image is replaced only when both bitmaps decoded; otherwise the button keeps
				// its layout image.
				if (rewardButtonImageBitmap != null && buttonImageBitmap != null) {
					downloadButton.setImageBitmap(hasBeenCrossPromoted ? buttonImageBitmap : rewardButtonImageBitmap);
				}
				// Set the listener.
				downloadButton.setOnClickListener(downloadOnClickListener);
				// Set the text.
				TextView downloadButtonTv = v.findViewById(R.id.cp_main_game_hasmg_download_button_text);
				downloadButtonTv.setText(downloadButtonText);
				downloadButtonTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().
						getDimensionPixelSize(R.dimen.main_game_hasmg_download_button_text_font_size));
				
				// Hide the buttons that are not needed.
				hasntMoreGamesButtonLayout.setVisibility(View.INVISIBLE);
			} else {
				// It has no more games to promote.
				// Only need to display one button.
				// Download button.
				ImageButton downloadButton = v.findViewById(R.id.cp_main_game_hasntmg_download_button);
				if (rewardButtonImageBitmap != null && buttonImageBitmap != null) {
					downloadButton.setImageBitmap(hasBeenCrossPromoted ? buttonImageBitmap : rewardButtonImageBitmap);
				}
				// Set the listener.
				downloadButton.setOnClickListener(downloadOnClickListener);
				// Set the text.
				TextView downloadButtonTv = v.findViewById(R.id.cp_main_game_hasntmg_download_button_text);
				downloadButtonTv.setText(downloadButtonText);
				downloadButtonTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().
						getDimensionPixelSize(R.dimen.main_game_hasntmg_download_button_text_font_size));
				
				// Hide the buttons that are not needed.
				hasMoreGamesButtonLayout.setVisibility(View.INVISIBLE);
			}			
			// The size is read from the decor view. Before the window has been laid out this is 0,
			// and the popup gets that size.
			int width = m_activity.getWindow().getDecorView().getWidth();
			int height = m_activity.getWindow().getDecorView().getHeight(); 
			// The popup is focusable, so it receives touch and key input ahead of the activity.
			m_window = new PopupWindow(v, width, height, true);
			m_window.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
			int flag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|
					   WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// Full-screen flags are added to the activity window and are not removed anywhere in
			// this class.
			m_activity.getWindow().addFlags(flag);
			// Hands the popup to ZenUtils so that the back key can act on it.
			ZenUtils.setViewBackPressedSupport(m_window);
		}
        catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
