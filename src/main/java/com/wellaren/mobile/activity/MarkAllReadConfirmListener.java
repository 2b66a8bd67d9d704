/*
 * Listener for MainActivity's mark-all-read confirmation; each positive answer builds a new
 * MainMarkAllReadTask, since an AsyncTask can run only once.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class MarkAllReadConfirmListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	MarkAllReadConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only the positive button starts a MainMarkAllReadTask; every other button does nothing here.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			new MainMarkAllReadTask(activity).execute();
			break;
		}
	}
}
