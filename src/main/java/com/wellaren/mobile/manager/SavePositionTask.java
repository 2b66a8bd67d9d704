package com.wellaren.mobile.manager;

import android.os.AsyncTask;

import com.wellaren.mobile.util.ErrorLogger;

/**
 * Saves a media playback position on a background thread.
 */
final class SavePositionTask extends AsyncTask
{
	private MediaPlaybackManager owner;
	private int position;
	private Integer itemId;

	public SavePositionTask(MediaPlaybackManager owner, int position)
	{
		this.owner = owner;
		this.position = position;
		// Read now: releasePlayer nulls the player and selectItem changes the item right after.
		if ((this.owner.mediaPlayer != null) && (this.owner.currentItem != null))
		{
			this.itemId = this.owner.currentItem.getFeedItemId();
		}
	}

	private Void updatePosition()
	{
		try
		{
			// Skips the save when the player or the current item was null.
			if (this.itemId != null)
			{
				this.owner.context.dataManager.saveEnclosurePosition(this.itemId, Integer.valueOf(this.position));
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}

		return null;
	}

	protected final Object doInBackground(Object[] dataArray)
	{
		return updatePosition();
	}
 
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
