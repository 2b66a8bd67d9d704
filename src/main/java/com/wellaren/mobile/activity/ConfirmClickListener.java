package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	ConfirmClickListener(MainActivity activity) {
		this.activity = activity;
	}

	//#region 事件	
	/**
	 * 确认按钮点击事件
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Only the positive button starts a reload. Other buttons do nothing here.
			case DialogInterface.BUTTON_POSITIVE: {
				new MainReloadTask(activity).execute();
			}
		}
	}
	//#endregion
}
