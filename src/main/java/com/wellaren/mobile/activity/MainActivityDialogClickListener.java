package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	MainActivityDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only the positive button starts a MainRefreshTask2; every other button does nothing here.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			new MainRefreshTask2(activity).execute();
			break;
		}
	}
}
