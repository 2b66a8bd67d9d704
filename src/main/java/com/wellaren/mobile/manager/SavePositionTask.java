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

	public SavePositionTask(MediaPlaybackManager paramMediaPlaybackManager, int paramInt)
	{
		this.owner = paramMediaPlaybackManager;
		this.position = paramInt;
	}

	private Void updatePosition()
	{
		try
		{
			// Skips the save when the player or the current item is null.
			if ((this.owner.mediaPlayer != null) && (this.owner.currentItem != null))
			{
				this.owner.context.dataManager.saveEnclosurePosition(this.owner.currentItem.getFeedItemId(), Integer.valueOf(this.position));
			}
		}
		catch (Exception localException)
		{
			ErrorLogger.log(localException);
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
