package com.wellaren.mobile.activity;

import android.content.Intent;

/**
 * Takes the result Intent only; the request and result codes are not passed.
 */
public interface ActivityResultHandler {
	public abstract void handleResult(Intent data);
}
