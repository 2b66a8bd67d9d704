/*
 * Dialog button listener that closes its dialog whichever button was pressed and takes no other
 * action.
 */
package com.wellaren.mobile.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	DismissDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	//#region 事件	
	/**
	 * 关闭对话框
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	//#endregion
}
