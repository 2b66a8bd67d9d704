/*
 * Answers MainActivity's delete-all confirmation dialog by starting a MainDeleteAllTask on the
 * positive button.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	DeleteAllConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	//#region 事件	
	/**
	 * 确认按钮点击事件
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Only the positive button starts the deletion. Other buttons do nothing here.
			case DialogInterface.BUTTON_POSITIVE: {
				// A new task for each confirmation, since an AsyncTask instance can be executed
				// only once.
				new MainDeleteAllTask(activity).execute();
			}
		}
	}
	//#endregion
}
