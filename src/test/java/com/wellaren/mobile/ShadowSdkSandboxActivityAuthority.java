/*
 * Stubs one static platform check so Robolectric can start tab activities without a system
 * context.
 */
package com.wellaren.mobile;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's ActivityThread has no system context, which Android 15 reads when a tab's activity
 * is started through LocalActivityManager. No intent of this app is an SDK-sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent is treated as an ordinary activity, so the platform never reaches for the
		// missing context.
		return false;
	}
}
