/*
 * Toggles the playlist screen between its two sources on each tap. It flips the shared static
 * PlayListActivity.type, swaps the button icon to match the new mode and asks the activity to
 * reload its list.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageView;

import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class AddButtonClickListener implements View.OnClickListener {

	private PlayListActivity activity;
	private ImageView button;

	AddButtonClickListener(PlayListActivity activity, ImageView button) {
		this.activity = activity;
		this.button = button;
	}

	/**
	 * Switches the screen between the playlist and the podcast picker (all podcast items, ticked
	 * into the playlist by a tap) and reloads the list; the load task sets the title.
	 */
	@Override
	public void onClick(View v) {
		try {
			// type is static, so the chosen mode outlives this activity instance and is the same
			// value every other listener reads.
			if (PlayListActivity.type == PlayListSourceType.Podcast) {
				PlayListActivity.type = PlayListSourceType.PlayList;
				button.setImageResource(R.drawable.icon_addmore_default);
			} else {
				PlayListActivity.type = PlayListSourceType.Podcast;
				button.setImageResource(R.drawable.playlist_play);
			}
			activity.loadPlayList();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
