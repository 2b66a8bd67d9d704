/*
 * Overrides Robolectric's ActivityGroup shadow so getCurrentActivity returns the activity actually
 * running in the group.
 */
package com.wellaren.mobile;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's ActivityGroup answers getCurrentActivity from a field nothing sets; Android's reads
 * the group's LocalActivityManager, where the tab host starts each tab's activity.
 */
@Implements(ActivityGroup.class)
public class ShadowTabActivityGroup extends ShadowActivityGroup {

	@RealObject
	private ActivityGroup group;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		// The tab host starts the tab activities here, so the result follows the tab switches that
		// tests make.
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
