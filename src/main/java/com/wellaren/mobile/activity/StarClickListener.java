/*
 * Toggles the star on the current item. The title bar button and the star icon on the visible page
 * both switch to the opposite state before activity.toggleStar is called.
 */
package com.wellaren.mobile.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

final class StarClickListener implements View.OnClickListener {

	private FeedItemDetailActivity activity;

	StarClickListener(FeedItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		try{
			// Icons are picked from the state before toggling, so a starred item gets the off and
			// grey icons.
			ImageButton star = (ImageButton) activity.findViewById(R.id.title_button_star);
			
			if (this.activity.feedItem.getIsStar())
			{
				star.setImageResource(R.drawable.ic_bar_star_off);
			}
			else
			{
				star.setImageResource(R.drawable.ic_bar_star_on);
			}
			
			ImageView descStar = (ImageView)activity.viewFlow.getSelectedView().findViewById(R.id.feeditem_status_star);
			if (this.activity.feedItem.getIsStar())
			{
				descStar.setImageResource(R.drawable.star_grey);
			}
			else
			{
				descStar.setImageResource(R.drawable.status_star);
			}
			
			activity.toggleStar(this.activity.feedItem);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}
}
